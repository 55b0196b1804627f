/*
 * Shows the user's account entries as a paged list with pull-to-refresh and load-more. initView
 * finds the views and calls initAdapter, which binds each entry to a row and starts the first
 * request. initRefresh then either resets or advances pageNum before calling httpGetDetailList.
 * Every request sends the shared pageNum with a page size of 10. Its response either replaces
 * mData (page 1) or appends to it, then toggles the empty view and stops both refresh indicators,
 * and a failed load-more steps pageNum back so no page is skipped.
 */
package com.brilavik.client.ui.me;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.me.model.AccountBean;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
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

/**
 * @Description: 账户明细
 */
public class MineAccountDetailFragment extends BaseFragment {

    private RecyclerView mList;
    private SmartRefreshLayout mRefresh;
    private TextView emptyTv;

    /**
     * Backing list shared with the adapter; it is only changed in the response callback, and
     * notifyDataSetChanged follows each change.
     */
    private List<AccountBean.IntergralBean> mData = new ArrayList<>();
    private CommonAdapter<AccountBean.IntergralBean> mAdapter;
    /**
     * One-based page index sent with each request; refresh sets it to 1 and load-more increments
     * it before the call.
     */
    private int pageNum = 1;

    @Override
    protected int initLayout() {
        return R.layout.refresh_list_layout;
    }

    @Override
    protected void initView(View RootView) {
        mRefresh = RootView.findViewById(R.id.refresh_refresh);
        mList = RootView.findViewById(R.id.list_rv);

        LinearLayoutManager manger = new LinearLayoutManager(mContext);
        manger.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(manger);

        emptyTv = RootView.findViewById(R.id.empty_tv);

        // The first request is issued from inside initAdapter, so mList and emptyTv must already
        // be found here; the response callback touches both.
        initAdapter();
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initRefresh() {
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response clear mData instead of appending to it.
                pageNum = 1;
                httpGetDetailList();
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request and decremented by the callbacks if the page
                // fails, e.g. going from 3 to 4 and failing leaves it at 3, so the next load-more
                // asks for 4 again.
                pageNum++;
                httpGetDetailList();
            }
        });
    }

    private void initAdapter() {

        mAdapter = new CommonAdapter<AccountBean.IntergralBean>(mContext, R.layout.account_detail_item, mData) {
            @Override
            protected void convert(ViewHolder holder, AccountBean.IntergralBean accountBean, int position) {

                if (holder != null) {
                    int operateType = accountBean.operateType;
                    String change_type = accountBean.changeType;
                    String typeName;
                    // res stays 0 for an unknown changeType, and setBackgroundResource(0) then
                    // removes any icon left on a recycled row.
                    int res = 0;
                    // changeType is compared as a string: codes "1" to "8" each choose a label and
                    // icon, codes "5" and "6" share the same icon, and anything else, including
                    // null, gets the fallback label with no icon.
                    if ("1".equals(change_type)) {
                        typeName = "充值";
                        res = R.mipmap.chong_zhi_iv;
                    } else if ("2".equals(change_type)) {
                        typeName = "消费";
                        res = R.mipmap.xiao_fei_iv;
                    } else if ("3".equals(change_type)) {
                        typeName = "提现";
                        res = R.mipmap.ti_xian_iv;
                    } else if ("4".equals(change_type)) {
                        typeName = "退款";
                        res = R.mipmap.tui_kuan_iv;
                    } else if ("5".equals(change_type)) {
                        typeName = "积分兑换";
                        res = R.mipmap.dui_huan_iv;
                    } else if ("6".equals(change_type)) {
                        typeName = "余额";
                        res = R.mipmap.dui_huan_iv;
                    } else if ("7".equals(change_type)) {
                        typeName = "现金红包";
                        res = R.mipmap.xian_jin_hb_iv;
                    } else if ("8".equals(change_type)) {
                        typeName = "佣金";
                        res = R.mipmap.yong_jin_fan_li_iv;
                    } else {
                        typeName = "其他";
                    }

                    ImageView iconIV = holder.getView(R.id.left_icon_iv);
                    iconIV.setBackgroundResource(res);

                    TextView accountType = holder.getView(R.id.account_type_tv);
                    accountType.setText(typeName);

                    // The pattern puts a colon between month and day, so an entry at 14:07 on 5
                    // March shows as "03:05  14:07"; a new formatter is built per row and uses the
                    // device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM:dd  HH:mm", Locale.US);
                    TextView timeTv = holder.getView(R.id.account_time_tv);
                    // changeTime goes straight into new Date, so it is read as milliseconds since
                    // the epoch.
                    timeTv.setText(sdf.format(new Date(accountBean.changeTime)));

                    TextView numTv = holder.getView(R.id.account_num_tv);
                    // Only operateType 1 is shown as income; any other value gets a minus sign,
                    // e.g. money 20 with operateType 2 displays "-20".
                    numTv.setText((operateType == 1 ? "+" : "-") + accountBean.money);

                }
            }
        };

        mList.setAdapter(mAdapter);

        // Initial load for page 1, started as soon as the adapter is attached.
        httpGetDetailList();

    }

    /**
     * Swaps visibility between the empty text and the list so only one of them is shown.
     */
    private void showEmpty(boolean empty) {
        if (empty) {
            emptyTv.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            emptyTv.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }

    private void httpGetDetailList() {

        // Parameters are sent as strings, and the page size is fixed at 10.
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", "10");

        ApiServiceManager.getInstance()
                .getApiServices(getActivity())
                .getAdvanceList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<AccountBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<AccountBean> bean) {
                        // A response counts as successful only when result is 1 and the message is
                        // exactly "success"; any other combination takes the failure branch.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {

                            List<AccountBean.IntergralBean> list = bean.getData().list;

                            // Page 1 replaces the list so a refresh does not duplicate entries;
                            // later pages are appended in order.
                            if (pageNum == 1) {
                                mData.clear();
                            }
                            mData.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // The server's message is shown as is, and a failed load-more steps
                            // pageNum back so the same page is requested next time.
                            ToastUtils.showToast(getActivity(), bean.getMessage());
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        // Runs after both success and failure, so a failed first page with no
                        // earlier data shows the empty text.
                        showEmpty(mData.size() == 0);
                        // Both indicators are finished because the same method serves refresh and
                        // load-more and does not track which one started the call.
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors get the same page rollback as a rejected
                        // response, but no toast.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        showEmpty(mData.size() == 0);
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
