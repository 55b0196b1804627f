/*
 * Shows the user's balance history as a paged list with pull-to-refresh and load-more. initView
 * builds the list, and initAdapter also issues the first request. The refresh listener resets
 * pageNum to 1 and the load-more listener advances it before calling httpGetDetailList. A reply
 * replaces mData on page 1 and appends to it otherwise. showEmpty then switches between the list
 * and the empty text and ends whichever refresh or load-more animation isLoad names.
 */
package com.brilavik.client.ui.me.account;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.me.model.AccountBean;
import com.brilavik.client.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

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

public class MineAccountDetailFragment extends BaseFragment {

    /**
     * Backing list handed to the adapter; it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<AccountBean.IntergralBean> mData = new ArrayList<>();
    private RecyclerView mList;
    private CommonAdapter<AccountBean.IntergralBean> mAdapter;
    private SmartRefreshLayout mRefresh;
    private TextView emptyTv;
    /**
     * 1-based page index sent to the server; each request asks for 10 entries.
     */
    private int pageNum = 1;
    /**
     * True while the running request came from load-more, false for a refresh or the first load;
     * it decides which animation showEmpty finishes and whether a failed request rolls pageNum
     * back.
     */
    private boolean isLoad;

    @Override
    protected int initLayout() {
        return R.layout.refresh_list_layout;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initRefresh() {
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                pageNum = 1;
                httpGetDetailList();

            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                // Moves to the next page before requesting it; a failed reply undoes this step, so
                // the next load-more asks for the same page again.
                pageNum += 1;
                httpGetDetailList();
            }
        });
    }


    @Override
    protected void initView(View rootView) {
        mRefresh = rootView.findViewById(R.id.refresh_load);
        mList = rootView.findViewById(R.id.list_rv);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(manager);

        emptyTv = rootView.findViewById(R.id.empty_tv);
        initAdapter();
    }

    @Override
    protected void initData() {

    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<AccountBean.IntergralBean>(mContext, R.layout.account_detail_item, mData) {
            @Override
            protected void convert(ViewHolder holder, AccountBean.IntergralBean integralBean, int position) {
                if (null == holder) {
                    return;
                }

                // changeType is a string code from "1" to "9" that picks the icon and the label;
                // operateType only picks the sign of the amount.
                int operateType = integralBean.operateType;
                String changeType = integralBean.changeType;
                int res = 0;
                String text = "";
                if ("1".equals(changeType)) {//充值
                    res = R.mipmap.chong_zhi_iv;
                    text = "充值";
                } else if ("2".equals(changeType)) {//消费
                    res = R.mipmap.xiao_fei_iv;
                    text = "消费";
                } else if ("3".equals(changeType)) {//提现
                    res = R.mipmap.ti_xian_iv;
                    text = "提现";
                } else if ("4".equals(changeType)) {//退款
                    res = R.mipmap.tui_kuan_iv;
                    text = "退款";
                } else if ("5".equals(changeType)) {//积分兑换
                    res = R.mipmap.dui_huan_iv;
                    text = "积分兑换";
                } else if ("6".equals(changeType)) {//余额
                    // Code "6" reuses the exchange icon but shows its own label.
                    res = R.mipmap.dui_huan_iv;
                    text = "余额";
                } else if ("7".equals(changeType)) {//现金红包
                    res = R.mipmap.xian_jin_hb_iv;
                    text = "现金红包";
                } else if ("8".equals(changeType)) {//佣金返利
                    res = R.mipmap.yong_jin_fan_li_iv;
                    text = "佣金";
                } else if ("9".equals(changeType)) {//奖励
                    res = R.drawable.jl_iv;
                    text = "奖励";
                }

                // For a code outside "1" to "9", res stays 0 and text stays empty, so
                // setBackgroundResource(0) removes the icon background and the label is blank.
                ImageView iconIv = holder.getView(R.id.left_icon_iv);
                iconIv.setBackgroundResource(res);

                TextView totalTimeTv = holder.getView(R.id.account_type_tv);
                totalTimeTv.setText(text);

                TextView dateTv = holder.getView(R.id.account_time_tv);
                // changeTime is read as epoch milliseconds and shown as two-digit month and day
                // followed by 24-hour time; Locale.US fixes the digits to Western numerals.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm", Locale.US);
                dateTv.setText(sdf.format(new Date(integralBean.changeTime)));

                TextView numTv = holder.getView(R.id.account_num_tv);
                // operateType 1 marks an increase, so a money of 50 shows as "+50"; any other
                // operateType shows "-50".
                numTv.setText((operateType == 1 ? "+" : "-") + integralBean.money);
            }
        };
        // The adapter must be set before httpGetDetailList runs, because the reply calls
        // mAdapter.notifyDataSetChanged.
        mList.setAdapter(mAdapter);
        // First load: pageNum is 1 and isLoad is false, so the reply clears mData and showEmpty
        // ends the refresh animation.
        httpGetDetailList();
    }

    private void showEmpty(boolean show) {
        if (show) {
            emptyTv.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            emptyTv.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }

        // showEmpty is called from both onNext and onError, so the indicator started by the
        // gesture is finished on each reply and each error.
        if (isLoad) {
            mRefresh.finishLoadMore();
        } else {
            mRefresh.finishRefresh();
        }
    }

    /**
     * 获取 余额明细列表
     */
    private void httpGetDetailList() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", "10");
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .getAdvanceList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<AccountBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<AccountBean> accountBeanBaseBean) {
                        if (accountBeanBaseBean.getResult() == 1 && "success".equals(accountBeanBaseBean.getMessage())) {
                            ArrayList<AccountBean.IntergralBean> list = accountBeanBaseBean.getData().list;
                            // Page 1 means a refresh or the first load, so old entries are dropped
                            // before the new page is appended.
                            if (pageNum == 1) {
                                mData.clear();
                            }
                            mData.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(getActivity(), accountBeanBaseBean.getMessage());
                            // Keeps pageNum on the last page that actually loaded, so a retry asks
                            // for the same page.
                            if (isLoad) {
                                pageNum -= 1;
                            }
                        }

                        // The empty view depends on the whole list, not the page: an empty third
                        // page still leaves the earlier entries visible.
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isLoad) {
                            pageNum -= 1;
                        }
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
