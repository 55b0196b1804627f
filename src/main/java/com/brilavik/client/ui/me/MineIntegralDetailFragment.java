/*
 * Pages through points-change records from getIntegralDetailList, ten per request, into a
 * RecyclerView with pull-to-refresh and load-more. pageNum is the state the listeners and the
 * request share: refresh resets it to 1, load-more increments it before requesting, and a failed
 * request steps it back. A response for page 1 replaces the list, and any later page is appended.
 * After every response the empty view is toggled, and both refresh and load-more animations are
 * finished.
 */
package com.brilavik.client.ui.me;

import android.annotation.SuppressLint;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MineIntegralDetailFragment extends BaseFragment {
    private TextView mEmpty;
    private CommonAdapter<AccountBean.IntergralBean> mAdapter;
    private List<AccountBean.IntergralBean> mData = new ArrayList<>();
    /**
     * 1-based page index sent as "pageNum"; after a failure it returns to the last page that
     * loaded.
     */
    private int pageNum = 1;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mList;

    @Override
    protected int initLayout() {
        return R.layout.activity_integral_detail;
    }

    @Override
    protected void initView(View RootView) {
        mRefresh = (SmartRefreshLayout) RootView.findViewById(R.id.refresh);
        mList = (RecyclerView) RootView.findViewById(R.id.list_rv);
        mEmpty = (TextView) RootView.findViewById(R.id.empty_tv);
        LinearLayoutManager manger = new LinearLayoutManager(mContext);
        manger.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(manger);
        initAdapter();
        // The first page is requested as soon as the views exist, with pageNum still 1.
        httpGetData();
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initRefresh() {
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; both failure paths decrement it so that the next
                // load-more retries the same page.
                pageNum++;
                httpGetData();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset to 1 so that the response clears mData instead of appending to it.
                pageNum = 1;
                httpGetData();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<AccountBean.IntergralBean>(mContext, R.layout.account_detail_item, mData) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(ViewHolder holder, AccountBean.IntergralBean accountBean, int position) {
                if (holder != null) {
                    // operateType 1 gives the consume icon, the "balance to points" label, a "+"
                    // sign and text_question color; any other value gives the task icon, the
                    // "points to balance" label, a "-" sign and orange.
                    int operateType = accountBean.operateType;
                    ImageView iconIV = holder.getView(R.id.left_icon_iv);
                    iconIV.setBackgroundResource(operateType == 1 ? R.mipmap.consume_integral : R.mipmap.task_integral);

                    TextView accountType = holder.getView(R.id.account_type_tv);
                    accountType.setText(operateType == 1 ? "余额转积分" : "积分转余额");

                    TextView timeTv = holder.getView(R.id.account_time_tv);
                    long changeTime = accountBean.changeTime;
                    // changeTime is formatted as epoch milliseconds in the device time zone; for
                    // example, 5 March at 14:07 shows as "03:05  14:07".
                    SimpleDateFormat sdf = new SimpleDateFormat("MM:dd  HH:mm", Locale.US);
                    timeTv.setText(sdf.format(changeTime));

                    TextView numTv = holder.getView(R.id.account_num_tv);
                    numTv.setTextColor(getResources().getColor(operateType == 1 ? R.color.text_question : R.color.orange));

                    // For example, operateType 1 with intergral 50 shows "+50", and operateType 2
                    // shows "-50".
                    numTv.setText((operateType == 1 ? "+" : "-") + accountBean.intergral);

                }
            }
        };
        mList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The empty text and the list are never visible at the same time.
     */
    private void showEmpty(boolean b) {
        if (b) {
            mEmpty.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }

    private void httpGetData() {
        Map<String, String> map = new HashMap<>();
        // The page size is fixed at 10 and sent as a string, like every parameter in this map.
        map.put("pageSize", "10");
        map.put("pageNum", String.valueOf(pageNum));
        // The request runs on a new thread, and results are delivered on the main thread because
        // the handlers touch views.
        ApiServiceManager.getInstance()
                .getApiServices(getActivity())
                .getIntegralDetailList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<AccountBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<AccountBean> bean) {
                        // Success requires both result 1 and the message exactly "success";
                        // anything else is shown as a toast.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            // Only page 1 clears first, so a refresh replaces the rows and a later
                            // page adds to them.
                            if (pageNum == 1) {
                                mData.clear();
                            }
                            mData.addAll(bean.getData().list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(getActivity(), bean.getMessage());
                            // pageNum never drops below 1; a failed page 3 goes back to 2.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        // Decided by all rows loaded so far, so a failed later page keeps the
                        // earlier rows on screen.
                        showEmpty(mData.size() == 0);
                        // Both animations are finished because the same handler serves refresh and
                        // load-more.
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same rollback as the failed-result path, so the next load-more asks for
                        // the same page again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        showEmpty(mData.size() == 0);
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
