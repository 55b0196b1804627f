/*
 * Shows the cash account screen: a header, the balance and in-transit reward amounts, and two tabs
 * for charging and the fund details. initView finds the views and builds the tabs, initData sets
 * the header texts and requests both amounts, and initClick wires the back button, the header
 * button and the reward row, which opens AwardRankActivity. After every focus change, the balance
 * label is given the same width as the reward label so the two rows line up.
 */
package com.brilavik.client.ui.me.account;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.TabVpAdapter;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.me.model.AwardBean;
import com.brilavik.client.utils.TabUtils;
import com.brilavik.client.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineAccountCashActivity  extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView mRight;
    private TextView mTitle;
    private TextView mAccountTipTv;
    private TextView mAccountTv;
    private TextView mRewardsTipTV;
    private TextView mRewardsTv;
    private TabLayout mTab;
    private ViewPager mVp;
    private RelativeLayout mRewardsRel;
    @Override
    protected int initLayout() {
        return R.layout.activity_account;
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.tv_notice_title);
        mRight = ((TextView) findViewById(R.id.tv_right));
        mAccountTipTv = (TextView) findViewById(R.id.balance_text_tv);
        mAccountTv = (TextView) findViewById(R.id.balance_amount_tv);
        mRewardsTipTV =(TextView) findViewById(R.id.rewards_text_tv);
        mRewardsTv = (TextView) findViewById(R.id.rewards_amount_tv);
        mRewardsRel = (RelativeLayout) findViewById(R.id.balance_rewards_rel);
        mTab = (TabLayout) findViewById(R.id.tab_tl);
        mVp = (ViewPager) findViewById(R.id.container_vp);
        // The tabs are built as soon as the views are found, and the ViewPager adapter is set
        // before the TabLayout is linked to it.
        initTab();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Widths are measured only after layout, so reading them here rather than in initView
        // gives a real value instead of 0. This runs every time the window's focus changes.
        int templateWidth = mRewardsTipTV.getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAccountTipTv.getLayoutParams();
        // Copying the width of the reward label keeps both amount columns starting at the same x
        // position.
        layoutParams.width = templateWidth;
        mAccountTipTv.setLayoutParams(layoutParams);
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initData() {
        mTitle.setText("现金账户");
        mRight.setText("现金说明");
        showAccount();
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mRewardsRel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.balance_rewards_rel:
                Intent intent = new Intent(mContext, AwardRankActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * The order of fragments must match the order of tabTitles: charge first, then fund details.
     */
    private void initTab(){
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new MineAccountChargeFragment());
        mFragments.add(new MineAccountDetailFragment());
        String [] tabTitles = new String[]{"充值","资金明细"};
        // The titles come from the list passed in, in the same order as mFragments.
        TabVpAdapter tabVpAdapter = new TabVpAdapter(getSupportFragmentManager(), mFragments, Arrays.asList(tabTitles));
        mVp.setAdapter(tabVpAdapter);
        mTab.setupWithViewPager(mVp);
        // Adds divider drawables between the tabs once they exist, so it has to come after
        // setupWithViewPager.
        TabUtils.setDivider(mContext,mTab, R.drawable.tab_divider);
    }

    public void showAccount() {
        // A new two-decimal formatter is made on each call and passed to the request, so an amount
        // of 8 shows as ¥8.00.
        DecimalFormat df = new DecimalFormat("0.00");
        httpGetBalanceAward(df);
    }

    //首字符按0.5相对大小显示
    private SpannableString getRelativeFontSpan(String append) {
        SpannableString spanStr = new SpannableString(append);
        // Shrinks only the character at index 0, the ¥ sign, to half size. The input must be at
        // least one character long, which holds here because the callers always start it with ¥.
        spanStr.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    //查看我的奖励和账户余额
    private void httpGetBalanceAward(final DecimalFormat df) {
        // Fetches the balance and the in-transit reward in one request on a new thread and handles
        // the reply on the main thread.
        ApiServiceManager.getInstance().getApiServices(mContext)
                .getBalanceAwardAmount()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<AwardBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<AwardBean> awardBeanBaseBean) {
                        // Both amounts are set only when result is 1 and the message is exactly
                        // success; otherwise the server message is shown as a toast and the
                        // amounts keep their previous text.
                        if (awardBeanBaseBean.getResult() == 1
                                && "success".equals(awardBeanBaseBean.getMessage())) {
                            AwardBean result = awardBeanBaseBean.getData();
                            // advance fills the balance field and stayBackMoney fills the reward
                            // field, each formatted to two decimals with a half-size ¥ in front.
                            mAccountTv.setText(getRelativeFontSpan("¥" + df.format(result.advance)));
                            mRewardsTv.setText(getRelativeFontSpan("¥" + df.format(result.stayBackMoney)));
                        } else {
                            ToastUtils.showToast(mContext, awardBeanBaseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the amounts keep whatever text they had.
                        Log.i("MyLog", "================在途奖励Throwable====" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
}
