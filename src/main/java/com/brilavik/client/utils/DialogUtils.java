/*
 * Static factory methods that build and show the app's dialogs. Each one inflates a layout, fills
 * in its texts and wires click handlers that notify a caller-supplied listener and close the
 * dialog, then sizes and shows the window. The pay, red-packet, input and common dialogs are
 * stored in the shared static field, and their handlers dismiss through that field at click time.
 * The bottom-sheet, sex-choice and address dialogs keep their own local reference instead. The
 * four methods returning Dialog return it already shown, while createLoadingDialog returns a
 * configured MyDialog that the caller still has to show.
 */
package com.brilavik.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;

import java.io.File;

public class DialogUtils {

    /**
     * Overwritten by showPayDialog, getRedP, showInputDialog and showDialog, whose click handlers
     * read it when the click happens, not when the dialog is built.
     */
    private static Dialog dialog;
    /**
     * Set only through the instance setter further down; the static factories take their listener
     * as a parameter instead.
     */
    private OnInputDialogClickListener onInputDialogClickListener;

    public interface OnPayDialogClickListener {

        void onCancleClick();

        void onSureClick(String password);
    }

    /**
     * The listener is called without a null check, so it must be non-null. Both buttons dismiss
     * before notifying, and confirm passes the entered password with surrounding whitespace
     * trimmed.
     */
    public static Dialog showPayDialog(Context context, final OnPayDialogClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
        final EditText password = (EditText) view.findViewById(R.id.password);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onCancleClick();
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onSureClick(password.getText().toString().trim());
            }
        });
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(view);
        // The view was inflated with no parent, so it has layout params only after setContentView
        // attaches it; reading them earlier would give null.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DpPxUtils.dip2px(280);
        view.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public interface OnDialogClickListener {

        void onCancleClick();

        void onConfirmClick();
    }

    /**
     * Confirm is triggered by tapping the text view, and cancel by the close image. The listener
     * may be null, and it is notified before the dismiss, the reverse of the pay dialog's order.
     */
    public static Dialog getRedP(Context context, String text, final OnDialogClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_redp, null);
        final TextView tv_update = (TextView) view.findViewById(R.id.tv_updata);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        tv_update.setText(text);
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DpPxUtils.dip2px(280);
        view.setLayoutParams(layoutParams);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancleClick();
                }
                dialog.dismiss();
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public interface OnInputDialogClickListener {

        void onCancleClick();

        void onConfirmClick(String text);
    }

    /**
     * @param context
     * @param title   对话框标题
     * @param cancle  取消按钮文字
     * @param confirm 确认按钮文字
     * @param hint    输入框提示文字
     * @return 需要接收该返回值，以便后续关闭对话框
     */
    public static Dialog showInputDialog(final Context context, String title, String cancle, String confirm,
                                         String hint, final OnInputDialogClickListener listener) {
        // Unlike the other centred dialogs, no width is forced here, so the layout's own size
        // applies.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_input, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
        editText.setHint(hint);
        setText(R.id.dialog_title, title, view);
        setText(R.id.dialog_cancle_text, cancle, view);
        setText(R.id.dialog_confirm_text, confirm, view);
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(view);
        Button btnCancle = (Button) view.findViewById(R.id.dialog_cancle_text);
        Button btnConfirm = (Button) view.findViewById(R.id.dialog_confirm_text);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancleClick();
                }
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString = editText.getText().toString();
                // TextUtils.isEmpty only checks for null or zero length, so whitespace such as "
                // " (length 2) passes and is delivered untrimmed. Empty input shows a toast and
                // returns before dismiss, which keeps the dialog open for another try.
                if (TextUtils.isEmpty(inputString)) {
                    ToastUtils.showToast(context, "请输入！");
                    return;
                }
                if (listener != null) {
                    listener.onConfirmClick(inputString);
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Instance setter for the field above, despite its capitalised name matching the interface.
     */
    public void OnInputDialogClickListener(OnInputDialogClickListener onInputDialogClickListener) {
        this.onInputDialogClickListener = onInputDialogClickListener;
    }

    /*
        普通对话框

     */
    public static Dialog showDialog(Context context, String title, String cancle, String confirm,
                                    final OnDialogClickListener listener) {
        // Same click flow as the input dialog without a text field. The content is forced to
        // DpPxUtils.dip2px(312) by DpPxUtils.dip2px(144) after setContentView has attached it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        setText(R.id.dialog_title, title, view);
        setText(R.id.dialog_cancle_text, cancle, view);
        setText(R.id.dialog_confirm_text, confirm, view);
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DpPxUtils.dip2px(312);
        layoutParams.height = DpPxUtils.dip2px(144);
        view.setLayoutParams(layoutParams);
        Button btnCancle = (Button) view.findViewById(R.id.dialog_cancle_text);
        Button btnConfirm = (Button) view.findViewById(R.id.dialog_confirm_text);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancleClick();
                }
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Reuses showDialog with fixed prompt and button texts. Only confirm acts, handing the
     * TextView to VersionUtils.copyWXAccount; cancel does nothing beyond the dismiss that
     * showDialog performs.
     */
    public static void copyWeChatNum(final Context mContext, final TextView weChatNumTv) {
        showDialog(mContext, "微信号已经复制在剪切板\n" +
                "是否打开微信?", "取消", "确定", new
                   OnDialogClickListener() {
                       @Override
                       public void onConfirmClick() {
                           VersionUtils.copyWXAccount(mContext, weChatNumTv);
                       }

                       @Override
                       public void onCancleClick() {

                       }
                   });
    }

    /**
     * The id must resolve to a TextView or a subclass in the given view. The Button ids work
     * because Button extends TextView, and a missing id throws NullPointerException.
     */
    private static void setText(int id, String text, View view) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(text);
    }

    public interface OnBottomDialogClickListener {

        void onCancleClick();

        void onCamera();

        void onPhoto();
    }

    /**
     * Uses a local final dialog rather than the shared field, so each sheet's handlers dismiss
     * their own instance. The listener must be non-null and is notified before the dismiss.
     */
    public static void showBottomDialog(Context context, final OnBottomDialogClickListener listener) {
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.bottom_layout, null);
        //添加选择相机选项点击
        root.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCamera();
                mCameraDialog.dismiss();
            }
        });
        //添加选择图片选项点击
        root.findViewById(R.id.btn_choose_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhoto();
                mCameraDialog.dismiss();
            }
        });
        //添加取消选项
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancleClick();
                mCameraDialog.dismiss();
            }
        });
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        // Gravity.BOTTOM anchors the window to the screen's bottom edge, so the x and y values set
        // below are offsets from that edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomAnimation); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        // Width is the full display width in raw pixels, so the sheet spans the screen in either
        // orientation.
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes UNSPECIFIED specs, so the root reports its natural content height,
        // which then becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        mCameraDialog.setCanceledOnTouchOutside(true);
        mCameraDialog.show();
    }

    public interface OnSexDialogClickListener {

        void onCancle();

        void onBoy();

        void onGirl();
    }

    /**
     * Built the same way as showBottomDialog with a different layout and three choices. The local
     * final dialog lets each handler dismiss its own instance, and the listener must be non-null.
     */
    public static void showChooseSexDialog(Context context, final OnSexDialogClickListener listener) {
        final Dialog chooseSexDialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.choose_sex_layout, null);
        //添加帅哥选择点击
        root.findViewById(R.id.sex_nan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBoy();
                chooseSexDialog.dismiss();
            }
        });
        //添加美女
        root.findViewById(R.id.sex_nv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGirl();
                chooseSexDialog.dismiss();
            }
        });
        root.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancle();
                chooseSexDialog.dismiss();
            }
        });
        chooseSexDialog.setContentView(root);
        Window dialogWindow = chooseSexDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomAnimation); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        chooseSexDialog.setCanceledOnTouchOutside(true);
        chooseSexDialog.show();
    }


    public interface OnAddressSecletClickListener {

        void onAddressChoosed(String address, String code);

        void onCancel();
    }

    /**
     * The local BottomDialog shadows the static field, so this method leaves that field untouched.
     */
    public static void showAddressDialog(Context context, final OnAddressSecletClickListener listener) {
        final BottomDialog dialog = new BottomDialog(context);
        dialog.setOnAddressSelectedListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Province province, City city, County county, Street street) {
                // Names of the non-null levels are joined with no separator, and the code comes
                // only from the county. For example, province "P" and city "C" with county and
                // street null give address "PC" and code "".
                listener.onAddressChoosed((province == null ? "" : province.name) + (city == null ? "" : city.name) +
                        (county == null ? "" : county.name) + (street == null ? "" : street.name), county == null ? "" : county.code);//四级支持
                dialog.cancel();
            }
        });
        dialog.setDialogDismisListener(new AddressSelector.OnDialogCloseListener() {
            @Override
            public void dialogclose() {
                listener.onCancel();
                dialog.cancel();
            }
        });
        // The colour setters receive framework colour resource ids from android.R.color, not
        // resolved colour values.
        dialog.setTextSize(14f);
        dialog.setIndicatorBackgroundColor(android.R.color.holo_orange_light);
        dialog.setTextSelectedColor(android.R.color.holo_orange_light);
        dialog.setTextUnSelectedColor(android.R.color.holo_blue_light);
        dialog.setSelectorAreaPositionListener(new AddressSelector.onSelectorAreaPositionListener() {
            @Override
            public void selectorAreaPosition(int width, int height, int x, int y) {
            }
        });
        dialog.show();
    }


    /**
     * 用系统安装程序打开指定的apk文件
     */
    void update(Context context, File file) {
        // Builds the view request from a file-scheme URI of the given file, with the
        // package-archive MIME type used to match an installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    /**
     * Any exception while inflating or configuring is logged and swallowed, so the result can be
     * null and callers must check it. The returned dialog is not yet shown.
     */
    public static MyDialog createLoadingDialog(Context context) {
        MyDialog loadingDialog = null;
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
            ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
            // 加载动画
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                    context, R.anim.loading_animation);
            // 使用ImageView显示动画
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            loadingDialog = new MyDialog(context, R.style.loading_dialog);// 创建自定义样式dialog
            // The back key can cancel the loading dialog, but touching outside it cannot.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(layout);
        } catch (Exception e) {
            Log.i("MyLog", "==================dialog=" + e.toString());
        }
        return loadingDialog;
    }

}
