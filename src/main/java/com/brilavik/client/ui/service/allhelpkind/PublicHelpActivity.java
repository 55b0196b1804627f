/*
 * Collects a public-welfare request on one form and submits it: a title, a title image chosen from
 * a server-supplied row, publisher name and phone, a description and photos from the upload view,
 * and a deadline day from a date picker. initView wires the listeners and starts loading the title
 * images, and initData builds the picker whose callback fills deadlineTime. The submit button runs
 * httpPublishWelfare, which checks the fields in a fixed order and only then posts a map to
 * insertWelfareOrder. Permission and activity results are forwarded to inherited helpers together
 * with the name and phone fields and the upload view.
 */
package com.brilavik.client.ui.service.allhelpkind;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
    private EditText mName;
    private EditText mPhone;
    private UploadPhotosView mUploadPhotosViewPublicHelp;
    private TextView chooseTimeTv;
    /**
     * Stays 0 until the picker callback parses a date, and the submit check treats 0 as no
     * deadline chosen.
     */
    private long deadlineTime;
    private CustomDatePicker customDatePicker1;
    /**
     * Current time in the picker's required "yyyy-MM-dd HH:mm" pattern, used both as the picker's
     * lower bound and as the position it opens at.
     */
    private String nowTime;
    /**
     * Image strings returned by getWelfareTitleImg, in server order; setTitleImg builds one icon
     * per entry.
     */
    private List<String> mTitleImg = new ArrayList<>();
    /**
     * Currently selected title image, sent as welfareTitleImg; set to the first entry when the
     * list loads and changed by tapping an icon.
     */
    private String titleImg;
    private LinearLayout mTitleImgSR;
    private EditText mTitleEt;

    @Override
    protected int initLayout() {
        return R.layout.activity_publichelp;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        Toolbar t = findViewById(R.id.t_publichelp);
        t.findViewById(R.id.tv_publichelp_notice).setOnClickListener(this);
        mName = findViewById(R.id.tv_publichelp_name);
        mPhone = findViewById(R.id.tv_publichelp_phone);

        mUploadPhotosViewPublicHelp = findViewById(R.id.uploadphotoview_publichelp);
        mTitleImgSR = findViewById(R.id.pic);
        mTitleEt = findViewById(R.id.title_et);
        // Tapping the photo row asks for permissions, and the answer arrives in
        // onRequestPermissionsResult, which hands it to the upload view.
        findViewById(R.id.kind_r_second_publichelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionss();
            }
        });
        t.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The price bar is hidden on this screen.
        findViewById(R.id.ll_bottom_price).setVisibility(View.GONE);

        findViewById(R.id.rl_stoptime).setOnClickListener(this);

        chooseTimeTv = findViewById(R.id.tv_choosetime);
        Button mSureBtn = findViewById(R.id.btn_addnewaddress);
        mSureBtn.setOnClickListener(this);
        // The title image request starts as soon as the views exist, so the icons can load while
        // the user fills in the form.
        httpGetTitleImg();
    }

    @Override
    protected void initData() {
        //日期
        //2009-10-13 16:57
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        nowTime = sdf.format(new Date());
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker reports "yyyy-MM-dd HH:mm"; splitting on the space keeps only the
                // date part, which is shown and parsed.
                String timeLong = time.split(" ")[0];
                chooseTimeTv.setText(timeLong);
                // The constant is 23 h + 59 min + 59 s + 999 ms = 82,800,000 + 3,540,000 + 59,000
                // + 999 = 86,399,999 ms, one millisecond short of a day, added to the parsed day
                // value. If parsing fails, deadlineTime keeps its earlier value, 0 when nothing
                // was picked yet.
                try {
                    // 截止到所选日期的最后一毫秒
                    deadlineTime = 1000 * 60 * 60 * 23 + 60 * 1000 * 59 + 59 * 1000 + 999 + TimeUtils.getLongTimeByString(timeLong);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, nowTime, "2999-01-01 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        customDatePicker1.showSpecificTime(false);     // 不显示时和分
        customDatePicker1.setIsLoop(false);


    }

    @Override
    protected void initClick() {
        // Hands this activity to the upload view, the same activity whose permission and activity
        // results are routed back to it below.
        mUploadPhotosViewPublicHelp.setActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Notice opens NoticeActivity with type "sysm" and a title extra; the confirm button
        // submits; the stop-time row opens the date picker.
        switch (v.getId()) {
            case R.id.ll_bottom_price:
                showPriceDetail();
                break;
            case R.id.t:
                finish();
                break;
            case R.id.tv_publichelp_notice:
                Intent intent = new Intent(this, NoticeActivity.class);
                intent.setType("sysm");
                intent.putExtra("hfivetitle", "使用须知");
                startActivity(intent);
                break;
            case R.id.btn_addnewaddress:
                httpPublishWelfare();
                break;
            case R.id.rl_stoptime:
                // The picker always opens at the current time, not at the day chosen before.
                customDatePicker1.show(nowTime);
                break;


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result with the upload view so the helper can act on the photo permission
        // request.
        readPermissionsResult(requestCode, permissions, grantResults, mUploadPhotosViewPublicHelp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the name and phone fields as well as the upload view, so the inherited helper can
        // fill whichever the returning screen targets.
        onResultDone(requestCode, resultCode, data, mName, mPhone, mUploadPhotosViewPublicHelp);
    }

    /**
     * Builds a row of square icons, one per entry. Width is screen width minus two 10 dp side
     * margins and six 7 dp gaps, divided by five; for example, if dip2px(10f) is 30 and dip2px(7f)
     * is 21 on a 1080 px screen, (1080 − 60 − 126) / 5 = 178 px per icon.
     */
    private void setTitleImg(List<String> list, LinearLayout mTitleImgSR) {
        ImageView[] ivS = new ImageView[list.size()];
        // Clearing first means a second call replaces the row instead of appending to it.
        mTitleImgSR.removeAllViews();
        int iconW = (ScreenUtils.getScreenWidth(mContext) - DpPxUtils.dip2px(10f) * 2 - DpPxUtils.dip2px(7f) * 6) / 5;
        for (int i = 0, len = list.size(); i < len; i++) {
            final int p = i;
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconW, iconW);
            lp.setMargins(DpPxUtils.dip2px(5f), 0, 0, 0);
            imageView.setLayoutParams(lp);
            int p5 = DpPxUtils.dip2px(2f);
            imageView.setPadding(p5, p5, p5, p5);
            // The first icon starts highlighted to match titleImg, which the caller sets to the
            // first entry.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.shape_yellow_round_5);
            }
            // The loop fills ivS before any tap can happen, so on each tap the selected icon is
            // set yellow and every other icon white, and titleImg is updated.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleImg = list.get(p);
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        ivS[i1].setBackgroundResource(p == i1 ? R.drawable.shape_yellow_round_5 : R.drawable.shape_white_round_5);
                    }
                }
            });
            GlideUtils.INSTANCE.showImg(list.get(i), mContext, imageView);
            mTitleImgSR.addView(imageView);
            ivS[i] = imageView;
        }
    }

    /**
     * Runs the request on the IO scheduler and handles it on the main thread. Only result 1 with
     * message "success" fills the list; any other reply shows the server message.
     */
    private void httpGetTitleImg() {
        ApiServiceManager.getInstance().getApiServices(this).getWelfareTitleImg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String[]>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String[]> bean) {
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            mTitleImg.addAll(Arrays.asList(bean.getData()));
                            // The first image is the default selection, so submission can pass the
                            // title image check without a tap.
                            titleImg = mTitleImg.get(0);
                            setTitleImg(mTitleImg, mTitleImgSR);
                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                    }

                    // Errors are swallowed, so a failed request leaves the row empty and titleImg
                    // null, and the title image check then stops submission.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks title, title image, publisher, phone, description and deadline in that order and
     * shows the first failing message only. Spaces are removed from the phone before both the
     * check and the upload.
     */
    private void httpPublishWelfare() {
        String author = mName.getText().toString();
        String authorPhone = mPhone.getText().toString();
        String serviceProjectName = mTitleEt.getText().toString();
        String welfareContent = mUploadPhotosViewPublicHelp.getEt_des().getText().toString();
        if (TextUtils.isEmpty(serviceProjectName)) {
            ToastUtils.showToast(mContext, "请填写标题");
        } else if (TextUtils.isEmpty(titleImg)) {
            ToastUtils.showToast(mContext, "请选择标题图片");
        } else if (TextUtils.isEmpty(author)) {
            ToastUtils.showToast(mContext, "请填发布人");
        } else if (!Tools.isPhone(authorPhone.replace(" ", ""))) {
            ToastUtils.showToast(mContext, "请填写有效手机号");
        } else if (TextUtils.isEmpty(welfareContent)) {
            ToastUtils.showToast(mContext, "请填写公益内容");
        } else if (deadlineTime == 0) {
            ToastUtils.showToast(mContext, "请填选择截止时间");
        } else {
            Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("welfareTitle", serviceProjectName);
            jsonMap.put("welfareTitleImg", titleImg);
            jsonMap.put("author", author);
            jsonMap.put("authorPhone", authorPhone.replace(" ", ""));
            jsonMap.put("welfareContent", welfareContent);
            jsonMap.put("deadline", deadlineTime);
            // Location fields come from global Config values, not from anything on this form.
            jsonMap.put("adcode", Config.SER_ADCODE);
            jsonMap.put("address", Config.ADDRESS);

            // Uploaded photo paths are sent as one comma-joined string.
            jsonMap.put("serviceImgs", getPaths(mUploadPhotosViewPublicHelp.getPicStr()));


            // The loading dialog is dismissed in both onNext and onError, so it closes whether the
            // request succeeds or fails.
            final MyDialog dialog = DialogUtils.createLoadingDialog(mContext);
            dialog.show();
            ApiServiceManager.getInstance().getApiServices(this).insertWelfareOrder(jsonMap)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseBean<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseBean<String> bean) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                                ToastUtils.showToast(mContext, "公益提交审核成功");
                                // The screen closes only on success; on a rejected reply the form
                                // stays filled so the user can retry.
                                finish();
                            } else {
                                ToastUtils.showToast(mContext, bean.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Joins the entries with commas and no trailing comma, for example ["a","b","c"] gives
     * "a,b,c"; an empty list gives an empty string.
     */
    private String getPaths(List<String> list) {
        StringBuilder sb = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            sb.append(list.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
