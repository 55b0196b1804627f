/*
 * Shows one event's detail screen for the orderId passed in the starting Intent. Every onResume
 * fetches the detail through ApiServiceManager on a new thread, then on the main thread stores it
 * in data, fills the text views and join button through showInfo, and loads the image banner. The
 * stored data feeds the click handlers: the share link uses its title and image, and the
 * registration-details screen receives its author and flags. The join button posts the orderId and
 * opens RegisterResultActivity on success, and onDestroy pauses the banner.
 */
package com.brilavik.client.ui.service.welfare;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.bean.BannerViewHolder;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.service.model.BannerDefault;
import com.brilavik.client.ui.service.model.WelfareOrderDetailVo;
import com.brilavik.client.utils.ShareDialogUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.widget.mzbanner.MZBannerView;
import com.brilavik.client.widget.mzbanner.holder.MZHolderCreator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private MZBannerView mBanner;
    /**
     * Holds the last successfully loaded detail. It stays null until the first fetch succeeds, and
     * both the share and registration clicks check for that.
     */
    private WelfareOrderDetailVo data;
    private Button join_in;
    /**
     * Taken from the "orderId" extra. If the extra is missing, String.valueOf sends the text null
     * to the detail request.
     */
    private String orderId;
    private TextView mTiltleTv, nameTv, applyNumTV, timeTv, infoTv;
    private ImageView shareIV;
    private Button btn_addnewaddress;
    /**
     * MIME type of the starting Intent, forwarded to RegistrationDetailsActivity.
     */
    private String type;

    @Override
    protected int initLayout() {
        return R.layout.activity_eventdetail;
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getType();
        join_in = findViewById(R.id.join_in);
        mBack = findViewById(R.id.back_iv);
        shareIV = findViewById(R.id.share_iv);

        btn_addnewaddress = findViewById(R.id.btn_addnewaddress);
        mBanner = findViewById(R.id.banner_bv);
        mTiltleTv = findViewById(R.id.title_tv);
        nameTv = findViewById(R.id.name_tv);
        applyNumTV = findViewById(R.id.apply_num_tv);
        timeTv = findViewById(R.id.time_tv);
        infoTv = findViewById(R.id.info_tv);

        // The share icon is wired here and the other three buttons in initClick; all four go
        // through onClick.
        shareIV.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyLog", "======httpGetWelDetail===onResume()=");
        // Fetching here rather than in initData reloads the detail each time the screen comes
        // back, for example after the result or registration screen closes, so the count and join
        // button show the server's latest state.
        httpGetWelDetail();
    }

    @Override
    protected void initData() {
        Log.i("MyLog", "======httpGetWelDetail===initData()=");
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initClick() {
        join_in.setOnClickListener(this);
        btn_addnewaddress.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.join_in: //报名详情
                Intent intent = new Intent(mContext, RegistrationDetailsActivity.class);
                intent.putExtra("orderId", orderId);
                // Falls back to an empty string when the starting Intent carried no type.
                String type_tmp = !TextUtils.isEmpty(type) ? type : "";
                intent.setType(type_tmp);
                // If the detail has not loaded, only orderId and type are sent, and the author and
                // flag extras are simply absent.
                if (data != null) {
                    intent.putExtra("author", data.author);
                    intent.putExtra("authorPhone", data.authorPhone);
                    intent.putExtra("isRelease", data.isRelease);//0:不是发布者，1是发布者
                    intent.putExtra("isJoin", data.isJoin);
                }
                startActivity(intent);
                break;
            case R.id.back_iv:
                finish();
                break;

            case R.id.share_iv://分享
                // 详情未加载时无可分享内容
                if (data == null) {
                    break;
                }
                // Example: with orderId 42 the link is SHARE_WERLFARE followed by
                // ?orderId=42&adcode= and the current Config.ADCODE.
                String fullLink = Config.SHARE_WERLFARE
                        + "?orderId="
                        + orderId + "&adcode=" + Config.ADCODE;

                // Passes the activity and context, the link, the loaded title and title image, and
                // a fixed display string.
                ShareDialogUtils.
                        shareLink(this, mContext, fullLink,
                                data.welfareTitle, data.welfareTitleImg, "奈斯牛");
                break;

            case R.id.btn_addnewaddress://参加活动
                httpJoin();
                break;
        }
    }

    /**
     * banner数据处理
     *
     * @param mData
     */
    private void initBannerData(List<String> mData) {
        // Keeps only non-null entries and treats a null list as empty, so [null, "a.jpg"] becomes
        // ["a.jpg"].
        List<String> tmp = new ArrayList<>();
        for (String s : mData != null ? mData : new ArrayList<String>()) {
            if (s != null) {
                tmp.add(s);
            }
        }
        mBanner.setIndicatorVisible(true);
        // With no usable image, a single local default page is shown, and start() is not called
        // for it.
        if (tmp.size() == 0) {
            List<Integer> mDateList = new ArrayList<>();
            mDateList.add(R.mipmap.banner_default);
            mBanner.setPages(mDateList, new MZHolderCreator<BannerDefault>() {
                @Override
                public BannerDefault createViewHolder() {
                    return new BannerDefault();
                }
            });
        } else {
            mBanner.setPages(tmp, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
            // Auto-play starts only when real images were set.
            mBanner.start();
        }
    }

    /**
     * Runs only after a successful fetch, so data is non-null here. It also decides whether the
     * join button is visible.
     */
    private void showInfo(WelfareOrderDetailVo data) {
        mTiltleTv.setText(data.welfareTitle);
        nameTv.setText(data.author);
        // An empty or null count shows as "0人"; otherwise the server text is shown as it is,
        // followed by 人.
        applyNumTV.setText((TextUtils.isEmpty(data.peopleCounting) ? "0" : data.peopleCounting) + "人");
        // Formats the millisecond deadline as year/month/day in the device's time zone; for
        // example, 0 gives 1970/01/01 at UTC+0.
        String date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(data.deadline));
        timeTv.setText(date);
        infoTv.setText(data.welfareContent);
        int isJoin = data.isJoin;
        int isRelease = data.isRelease;
        //welfareState:1报名中，2:已结束，3未开始
        //isJoin: 0未被报名，1已被报名
        if (data.welfareState == 3) {
            //如果未报名且不是发布者的情况下才显示报名按钮
            if ((isJoin == 0) && (isRelease == 0)) {
                btn_addnewaddress.setVisibility(View.VISIBLE);
            } else {
                btn_addnewaddress.setVisibility(View.GONE);
            }
        } else {
            // Every state other than 3 hides the button, whatever isJoin and isRelease say.
            btn_addnewaddress.setVisibility(View.GONE);
        }
    }

    //get活动详情请求
    private void httpGetWelDetail() {
        // The request runs on a fresh thread, and results come back on the main thread because
        // onNext updates views.
        ApiServiceManager
                .getInstance()
                .getApiServices(this)
                .getWelfareDetail(String.valueOf(orderId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<WelfareOrderDetailVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<WelfareOrderDetailVo> bean) {
                        // Success needs both result 1 and the exact message "success". Anything
                        // else keeps the previous data and shows the server message as a toast.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            // data is set before the views and banner are filled, so later clicks
                            // see the same object that is on screen.
                            data = bean.getData();
                            showInfo(data);
                            // This list may be null; initBannerData treats null as empty and shows
                            // the default page.
                            List<String> mData = data.serviceImgs;
                            initBannerData(mData);

                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. data keeps its previous value, so the share
                        // click stays a no-op if nothing has loaded yet.
                        Log.i("MyLog", "======httpGetWelDetail=====Throwable=" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //参加活动
    private void httpJoin() {

        // Only the orderId is sent, and the button that triggers this call is visible only under
        // showInfo's conditions.
        Map<String, String> map = new HashMap<>();

        map.put("orderId", orderId);


        ApiServiceManager
                .getInstance()
                .getApiServices(this)
                .welfareJoin(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // Same success test as the detail fetch. After the result screen closes,
                        // onResume refetches, so the button follows the server's updated isJoin.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            Intent intent = new Intent(mContext, RegisterResultActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, with no message shown to the user.
                        Log.i("LiveHelpApplication", "===========Throwable=" + e.toString());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the banner that initBannerData may have started. The null check covers the case
        // where initView did not get to assign it.
        if (mBanner != null) {
            mBanner.pause();
        }
    }
}
