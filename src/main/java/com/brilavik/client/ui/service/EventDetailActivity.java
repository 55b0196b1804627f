/*
 * Shows one welfare event, looked up by the order ID from the launching intent, and lets the user
 * sign up for it. On each resume it fetches the detail from the server, fills the text views and
 * image banner, and shows the sign-up button only when the state and the user's flags allow it.
 * The sign-up button posts the order ID and opens RegisterResultActivity on success. The join_in
 * button opens RegistrationDetailsActivity, passing the order ID, the type and, once a fetch has
 * succeeded, the author and join flags from the latest response.
 */
package com.brilavik.client.ui.service;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.BannerViewHolder;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.ui.service.model.WelfareOrderDetailVo;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.service.model.BannerDefault;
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

    private Button join_in;
    private ImageView mBack;
    private MZBannerView mBanner;
    private TextView mTiltleTv;
    private TextView nameTv;
    private TextView applyNumTV;
    private TextView timeTv;
    private TextView infoTv;

    /**
     * Read once in initView and reused by the detail request, the join request and the intent sent
     * from join_in.
     */
    private String orderId;//活动订单ID
    private String type;//活动类型
    /**
     * Latest successful detail response, replaced only when a fetch succeeds; it stays null until
     * then, so an early join_in click sends only orderId and type.
     */
    private WelfareOrderDetailVo data;

    /**
     * Despite its name, this is the sign-up button on this screen; showInfo sets its visibility
     * and onClick sends it to httpJoin.
     */
    private Button btn_addnewaddress;
    private String phone;

    @Override
    protected int initLayout() {
        return R.layout.activity_eventdetail;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("orderId");
        getIntent().getStringExtra("welfareState");

        join_in = findViewById(R.id.join_in);
        mBack = findViewById(R.id.back_iv);
        btn_addnewaddress = (Button) findViewById(R.id.btn_addnewaddress);

        mBanner = findViewById(R.id.banner_bv);
        mTiltleTv = findViewById(R.id.title_tv);
        nameTv = findViewById(R.id.name_tv);
        applyNumTV = findViewById(R.id.apply_num_tv);
        timeTv = findViewById(R.id.time_tv);
        infoTv = findViewById(R.id.info_tv);

        // The type comes from the intent's MIME type field rather than an extra, and is passed on
        // through setType in onClick.
        type = getIntent().getType();

        Log.i("MyLog",  "======httpGetWelDetail=====initView()=");
    }

    @Override
    protected void initData() {
        Log.i("MyLog",  "======httpGetWelDetail===initData()=");


    }

    @Override
    protected void initClick() {
        join_in.setOnClickListener(this);
        btn_addnewaddress.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_in:
                Intent intent = new Intent(mContext, RegistrationDetailsActivity.class);
                intent.putExtra("orderId", orderId);
                // An empty string is sent when no type was supplied, so the next screen never gets
                // a null type from here.
                intent.setType(!TextUtils.isEmpty(type) ? type : "");
                // Author and join flags exist only after a successful fetch, so these extras are
                // added only in that case.
                if (data != null) {
                    intent.putExtra("author", data.author);
                    intent.putExtra("authorPhone", data.authorPhone);
                    intent.putExtra("isRelease", data.isRelease);
                    intent.putExtra("isJoin", data.isJoin);
                }
                startActivity(intent);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.btn_addnewaddress:
                // 报名
                httpJoin();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到页面时刷新详情

        Log.i("MyLog",  "======httpGetWelDetail===onResume()=");
        // Refetching here keeps isJoin, isRelease and the sign-up button visibility in line with
        // the server's latest answer after the user returns from a screen this one opened.
        httpGetWelDetail();


    }

    /**
     * Builds the banner pages from the image URLs, skipping null entries; for example ["a", null,
     * "b"] gives two pages. If nothing is left, one local default image is shown through
     * BannerDefault instead of BannerViewHolder.
     */
    private void initBannerData(List<String> data) {
        List<String> list = new ArrayList<>();
        // Null URLs are dropped. A null list counts as empty.
        for (String str : data != null ? data : new ArrayList<String>()) {
            if (str != null) {
                list.add(str);
            }

        }

        // The page indicator is hidden for both the default image and real images.
        mBanner.setIndicatorVisible(false);

        //图片为空的时候，初始化Banner数据:
        if (list.size() == 0) {
            ArrayList<Integer> res = new ArrayList();
            res.add(R.mipmap.banner_default);
            //设置Banner的数据
            mBanner.setPages(res, new MZHolderCreator<BannerDefault>() {
                @Override
                public BannerDefault createViewHolder() {
                    return new BannerDefault();
                }
            });
        } else {
            //设置Banner的数据
            mBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
        }

    }

    private void showInfo(WelfareOrderDetailVo bean) {
        mTiltleTv.setText(bean.welfareTitle);
        nameTv.setText(bean.author);

        // An empty or null count shows as "0人", and "12" shows as "12人".
        applyNumTV.setText((TextUtils.isEmpty(bean.peopleCounting) ? "0" :bean.peopleCounting) + "人");

        // The deadline is read as epoch milliseconds and formatted in the device's default time
        // zone; with UTC, 0 shows as 1970/01/01.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String endTime = sdf.format(new Date(bean.deadline));
        timeTv.setText(endTime);

        infoTv.setText(bean.welfareContent);


        // welfareState == 3 且未参与、不是自己发布时才显示报名按钮

        int isJoin = bean.isJoin;
        int isRelease = bean.isRelease;

        if (bean.welfareState == 3) {
            if ( isJoin == 0 && isRelease == 0) {
                //可以点击报名
                btn_addnewaddress.setVisibility(View.VISIBLE);
            } else {
                // 不能报名了。
                btn_addnewaddress.setVisibility(View.GONE);
            }

        } else {
            // 不能报名了。
            btn_addnewaddress.setVisibility(View.GONE);
        }


    }

    /**
     * 获取公益详情
     */
    private void httpGetWelDetail() {

        // The request subscribes on a new thread but delivers results on the main thread, so
        // showInfo and initBannerData can update views directly.
        ApiServiceManager.getInstance().getApiServices(this)
                .getWelfareDetail(String.valueOf(orderId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<WelfareOrderDetailVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {


                    }

                    @Override
                    public void onNext(BaseBean<WelfareOrderDetailVo> bean) {
                        // Success needs both result 1 and the exact message "success"; any other
                        // reply shows the server message as a toast and leaves the previous data
                        // and views as they were.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            data = bean.getData();
                            showInfo(data);

                            // The banner is filled after showInfo, so a null image list still gets
                            // the default page.
                            List<String> serviceImgs = data.serviceImgs;
                            initBannerData(serviceImgs);

                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                       // Network errors are only logged; the screen keeps whatever it showed
                       // before.
                       Log.i("MyLog",  "======httpGetWelDetail=====Throwable=" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    //=============请求接口==========================================================================

    private void httpJoin() {

        // The request body has a single key, orderId, sent as form fields through welfareJoin.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);//公益ID
        ApiServiceManager.getInstance().getApiServices(this)
                .welfareJoin(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        // The same result-and-message check as the detail request; on success the
                        // result screen opens and this one stays underneath, so coming back
                        // triggers onResume and a new fetch.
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
                        Log.i("LiveHelpApplication",  "===========Throwable=" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }


}
