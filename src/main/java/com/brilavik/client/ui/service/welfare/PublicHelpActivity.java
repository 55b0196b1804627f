/*
 * Collects a public-help post (title, title image, publisher name and phone, description with
 * photos, and a deadline) and submits it to the server for review. initView wires the views and
 * immediately fetches candidate title images, which setTitleImg renders as a row of selectable
 * thumbnails whose current choice is kept in titleImg. initData prepares the date picker that
 * fills deadlineTime. The submit button runs httpPublishWelfare, which checks the fields in a
 * fixed order, builds the request map and closes the screen when the server accepts it. Permission
 * and activity results are passed to MiddleActivity helpers together with the UploadPhotosView.
 */
package com.brilavik.client.ui.service.welfare;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.me.NoticeActivity;
import com.brilavik.client.ui.service.classify.MiddleActivity;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.DpPxUtils;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.ScreenUtils;
import com.brilavik.client.utils.TimeUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.utils.Tools;
import com.brilavik.client.widget.CustomDatePicker;
import com.brilavik.client.widget.UploadPhotosView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PublicHelpActivity extends MiddleActivity implements View.OnClickListener {
    private LinearLayout mTitleImgSR;
    private EditText mName;
    private EditText mPhone;
    private EditText mTitleEt;
    private UploadPhotosView mUploadPhotosViewPublicHelp;
    /**
     * Image URLs from the title-image request; filled once in httpGetTitleImg and read by
     * setTitleImg's click handlers.
     */
    private List<String> mTitleImg = new ArrayList<>();
    /**
     * URL of the chosen title image; it defaults to the first fetched URL and stays null until
     * that request succeeds, in which case submission stops at the title-image check.
     */
    private String titleImg;
    private String nowTime;
    private CustomDatePicker customDatePicker1;
    /**
     * Deadline in milliseconds; 0 means no date has been picked yet, and httpPublishWelfare
     * refuses to submit in that case.
     */
    private long deadlineTime;
    private TextView chooseTimeTv;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the photo view's adapter after the base class teardown.
        mUploadPhotosViewPublicHelp.desAdapter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_publichelp;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.t_publichelp);
        toolbar.findViewById(R.id.tv_publichelp_notice).setOnClickListener(this);
        mName = findViewById(R.id.tv_publichelp_name);
        mPhone = findViewById(R.id.tv_publichelp_phone);
        mUploadPhotosViewPublicHelp = findViewById(R.id.uploadphotoview_publichelp);
        mTitleImgSR = findViewById(R.id.pic);
        mTitleEt = findViewById(R.id.title_et);

        // Tapping the add-photo row first requests permissions; the grant result returns through
        // onRequestPermissionsResult.
        findViewById(R.id.kind_r_second_publichelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissionss();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayout ll_bottom_price = findViewById(R.id.ll_bottom_price);
        ll_bottom_price.setVisibility(View.GONE);
        findViewById(R.id.rl_stoptime).setOnClickListener(this);
        chooseTimeTv = findViewById(R.id.tv_choosetime);
        findViewById(R.id.btn_addnewaddress).setOnClickListener(this);
        //请求标题图片
        httpGetTitleImg();
    }

    @Override
    protected void initData() {
        // Current minute in the picker's "yyyy-MM-dd HH:mm" format; it is both the earliest
        // selectable time and the position the picker opens at each time.
        nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker hands back date and time separated by a space; only the date part is
                // shown and parsed, since hours and minutes are hidden.
                String text = time.split(" ")[0];
                chooseTimeTv.setText(text);
                try {
                    // Adds 24*60*60*1000 - 1 = 86,399,999 ms to the parsed date value, so a parsed
                    // value T becomes T + 86,399,999, one millisecond short of the next day. If
                    // parsing fails, the trace is printed and deadlineTime keeps its previous
                    // value (0 if nothing was picked before).
                    deadlineTime = TimeUtils.getLongTimeByString(text) + 24 * 60 * 60 * 1000L - 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, nowTime, "2999-01-01 00:00");
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    @Override
    protected void initClick() {
        mUploadPhotosViewPublicHelp.setActivity(this);
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addnewaddress:
                httpPublishWelfare();
                break;
            case R.id.t:
                finish();
                break;
            case R.id.ll_bottom_price:
                showPriceDetail();
                break;
            case R.id.rl_stoptime:
                // Opens the picker at the time captured in initData, not at the date chosen last.
                customDatePicker1.show(nowTime);
                break;
            case R.id.tv_publichelp_notice:
                //使用须知
                Intent intent = new Intent(this, NoticeActivity.class);
                // NoticeActivity receives a type and a title extra.
                intent.setType("sysm");
                intent.putExtra("hfivetitle", "使用须知");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to the base class helper along with the photo view.
        readPermissionsResult(requestCode, grantResults, mUploadPhotosViewPublicHelp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands picker results to the base class helper together with the name, phone and photo
        // views.
        onResultDone(requestCode, resultCode, data, mName, mPhone, mUploadPhotosViewPublicHelp);
    }

    /**
     * Rebuilds the thumbnail row from the URL list: one square ImageView per URL, loaded through
     * GlideUtils. All views are kept in ivS so a click can repaint every border.
     */
    private void setTitleImg(final List<String> list, LinearLayout titleImgSR) {
        final ImageView[] ivS = new ImageView[list.size()];
        titleImgSR.removeAllViews();
        // Screen width minus 10 dp of padding on each side and six 7 dp gaps, split into five
        // equal squares. For example, with a 1080 px screen where dip2px(10) gives 30 and
        // dip2px(7) gives 21, the result is (1080 - 60 - 126) / 5 = 178 px per thumbnail.
        int width = ScreenUtils.getScreenWidth(mContext) - DpPxUtils.dip2px(10) * 2 - DpPxUtils.dip2px(7) * 6;
        int widthMin = width / 5;
        for (int i = 0, size = list.size(); i < size; i++) {
            ImageView iv = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthMin, widthMin);
            params.setMargins(DpPxUtils.dip2px(5), 0, 0, 0);
            iv.setLayoutParams(params);
            int padding = DpPxUtils.dip2px(2);
            iv.setPadding(padding, padding, padding, padding);
            // Captures the index for the click handler; ivS[i] is filled at the end of this
            // iteration, before any click can happen.
            final int finalI = i;
            // The first thumbnail starts highlighted to match the default titleImg set in
            // httpGetTitleImg.
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.shape_yellow_round_5);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click selects that URL and gives the yellow border to the clicked view
                    // only, with white borders on all others.
                    titleImg = list.get(finalI);
                    for (int j = 0; j < list.size(); j++) {
                        ivS[j].setBackgroundResource(finalI == j ? R.drawable.shape_yellow_round_5 : R.drawable.shape_white_round_5);
                    }
                }
            });
            GlideUtils.INSTANCE.showImg(list.get(i), mContext, iv);
            titleImgSR.addView(iv);
            ivS[i] = iv;
        }
    }

    private void httpGetTitleImg() {
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // views are updated directly in onNext.
        ApiServiceManager.getInstance().getApiServices(this).getWelfareTitleImg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String[]>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String[]> baseBean) {
                        // Success requires both result 1 and the message "success"; otherwise the
                        // server's message is shown as a toast and no thumbnails are built.
                        if (1 == baseBean.getResult() && "success".equals(baseBean.getMessage())) {
                            mTitleImg.addAll(Arrays.asList(baseBean.getData()));
                            // Preselects the first URL so the post can be submitted without a
                            // click on a thumbnail.
                            titleImg = mTitleImg.get(0);
                            setTitleImg(mTitleImg, mTitleImgSR);
                        } else {
                            ToastUtils.showToast(mContext, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void httpPublishWelfare() {
        String name = mName.getText().toString();
        String phone = mPhone.getText().toString();
        String welfareTitle = mTitleEt.getText().toString();
        String des = mUploadPhotosViewPublicHelp.getEt_des().getText().toString();
        // The checks run in the same order as the form fields. The first failure shows its toast
        // and returns before any request is sent.
        if (TextUtils.isEmpty(welfareTitle)) {
            ToastUtils.showToast(mContext, "请填写标题");
            return;
        }
        if (TextUtils.isEmpty(titleImg)) {
            ToastUtils.showToast(mContext, "请选择标题图片");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(mContext, "请填写发布人");
            return;
        }
        // Spaces are stripped both for the phone check and for the value sent, so a number typed
        // with spaces still passes and is submitted without them.
        if (!Tools.isPhone(phone.replace(" ", ""))) {
            ToastUtils.showToast(mContext, "请填写有效手机号");
            return;
        }
        if (TextUtils.isEmpty(des)) {
            ToastUtils.showToast(mContext, "请填写公益内容");
            return;
        }
        if (deadlineTime == 0) {
            ToastUtils.showToast(mContext, "请填选择截止时间");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("welfareTitle", welfareTitle);
        map.put("welfareTitleImg", titleImg);
        map.put("author", name);
        map.put("authorPhone", phone.replace(" ", ""));
        map.put("welfareContent", des);
        map.put("deadline", deadlineTime);
        // Location values come from the shared Config fields, not from this form.
        map.put("adcode", Config.ADCODE);
        map.put("address", Config.ADDRESS);
        // Uploaded photo paths are sent as one comma-separated string built by getPaths.
        map.put("serviceImgs", getPaths(mUploadPhotosViewPublicHelp.getPicStr()));

        // The loading dialog is dismissed in both onNext and onError; a failed request closes the
        // dialog without showing any message.
        final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
        dialog.show();
        ApiServiceManager.getInstance().getApiServices(this).insertWelfareOrder(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (1 == baseBean.getResult() && "success".equals(baseBean.getMessage())) {
                            ToastUtils.showToast(mContext, "公益提交审核成功");
                            // Closes the form only after the server accepts the post. On any other
                            // response the form stays filled in so the user can retry.
                            finish();
                        } else {
                            ToastUtils.showToast(mContext, baseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Joins the paths with commas and adds no trailing separator: ["a", "b", "c"] becomes "a,b,c",
     * a single path is returned unchanged, and an empty list gives "".
     */
    private String getPaths(List<String> picStr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = picStr.size(); i < size; i++) {
            String path = picStr.get(i);
            sb.append(path);
            if (i != size - 1)
                sb.append(",");
        }
        Log.i("MyLog", "###############$$$$$$$$$$$$$path=" + sb.toString());
        return sb.toString();
    }
}
