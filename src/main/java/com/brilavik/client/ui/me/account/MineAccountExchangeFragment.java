/*
 * Lets the user turn points into balance by picking one of six fixed point amounts. initView reads
 * the stored user's point total and the conversion rate for the note text. initAdapter then fills
 * a three-column grid where tapping a cell marks it selected and stores its value in amount. The
 * exchange button posts amount to the transfer endpoint. On success the local point total is
 * reduced, saved back to the stored user and passed to the hosting MineIntegralActivity for
 * display, so the fragment must be attached to that activity.
 */
package com.brilavik.client.ui.me.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.utils.DensityUtil;
import com.brilavik.client.utils.ScreenUtils;
import com.brilavik.client.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineAccountExchangeFragment extends BaseFragment {

    private RecyclerView mList;
    private CommonAdapter<ItemBean> mAdapter;
    private List<ItemBean> mData = new ArrayList<>();
    private TextView mExChangeTv;
    /**
     * Points to exchange; starts at 100 to match the first grid cell, which is preselected.
     */
    private int amount = 100;
    private MineIntegralActivity mActivity;
    /**
     * Point total taken from the stored user; after each successful exchange it is reduced locally
     * rather than read again.
     */
    private int totalNum;
    private DataBean userInfo;

    @Override
    protected int initLayout() {
        return R.layout.in_exchange_layout;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initRefresh() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View rootView) {
        mExChangeTv = rootView.findViewById(R.id.ex_change_tv);
        mList = rootView.findViewById(R.id.integral_list_rv);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mList.setLayoutManager(manager);
        mList.setHasFixedSize(true);

        userInfo = UserInfo.getUserInfo(getActivity());
        userInfo = UserInfo.getUserInfo(getActivity());
        totalNum = userInfo.getIntegral();


        rootView.findViewById(R.id.exchange_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpExChange();
            }
        });

        Integer userDeduction = UserInfo.getUserInfo(mContext).getUserDeduction();
        // userDeduction is shown as the number of points worth one yuan.
        mExChangeTv.setText("说明：兑换比率1元=" + userDeduction + "积分");
        initAdapter();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity type; httpExChange
        // relies on mActivity to show the new total.
        mActivity = (MineIntegralActivity) context;
    }

    private void initAdapter() {
        int[] arr = new int[]{100, 200, 500, 1000, 5000, 10000};
        // Builds six cells from arr; only index 0 starts selected, matching amount's starting
        // value of 100.
        for (int i = 0; i < 6; i++) {
            ItemBean bean = new ItemBean();
            bean.value = arr[i];
            bean.isSelect = i == 0;
            mData.add(bean);
        }

        mAdapter = new CommonAdapter<ItemBean>(mContext, R.layout.integral_exchange_item, mData) {
            @Override
            protected void convert(ViewHolder holder, ItemBean itemBean, int position) {
                TextView tv = holder.getView(R.id.ex_integral_tv);
                ViewGroup.LayoutParams params = tv.getLayoutParams();
                // Three equal columns with four 15dp gaps: on a 1080px-wide screen where 15dp is
                // 45px, each cell is (1080 - 4 * 45) / 3 = 300px wide.
                params.width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 15f) * 4) / 3;

                tv.setText(itemBean.value + "积分");
                if (itemBean.isSelect) {
                    tv.setBackgroundResource(R.drawable.shape_yellow_round_8);
                } else {
                    tv.setBackgroundResource(R.drawable.shape_gray_round);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice: the tapped position becomes selected, every other cell is
                        // cleared, and the whole grid is redrawn.
                        amount = itemBean.value;
                        for (int i = 0; i < mData.size(); i++) {
                            mData.get(i).isSelect = position == i;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        mList.setAdapter(mAdapter);
    }

    /**
     * 积分兑换余额
     */
    private void httpExChange() {
        Map<String, String> map = new HashMap<>();
        map.put("amount", amount + "");
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .integralTransferBalance(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<Void> voidBaseBean) {
                        if (voidBaseBean.getResult() == 1 && "success".equals(voidBaseBean.getMessage())) {
                            // The reply carries no data, so the total is reduced locally: 1000
                            // points minus an amount of 200 leaves 800, which is saved and shown.
                            totalNum = totalNum - amount;
                            userInfo.setIntegral(totalNum);
                            UserInfo.saveUserInfo(getActivity(), userInfo);
                            mActivity.showIntergral(totalNum);
                            ToastUtils.showToast(getActivity(), "兑换成功");
                        } else {
                            // Any unsuccessful reply shows a fixed failure message instead of the
                            // server's message.
                            ToastUtils.showToast(mContext, "兑换失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(mContext, "兑换失败！");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * One grid cell, holding a point amount and whether it is the current choice.
     */
    private static class ItemBean {
        int value;
        boolean isSelect;
    }
}
