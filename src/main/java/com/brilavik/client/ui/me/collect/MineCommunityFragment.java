/*
 * Shows a paged, pull-to-refresh list of WelfareOrderDetailVo items from one of two ApiService
 * queries, chosen by the "URL" argument given to newInstance. The refresh and load-more gestures
 * set pageNum and isLoad, then call httpGetData. httpGetData replaces or extends mData on the main
 * thread, and showEmpty then ends whichever gesture is running. The adapter calls delete back,
 * which cancels one order on the server and drops it from mData.
 */
package com.brilavik.client.ui.me.collect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.CommunityListAdapter;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.service.model.WelfareOrderDetailVo;
import com.brilavik.client.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineCommunityFragment extends BaseFragment implements CommunityListAdapter.IUpdateListener {
    /**
     * Bundle key written by newInstance; onCreate reads the same "URL" literal, so both must stay
     * equal.
     */
    private static final String ARG_PARAM1 = "URL";
    private RecyclerView mList;
    private CommunityListAdapter mAdapter;
    /**
     * List handed to the adapter in initData; each change to it is followed by
     * notifyDataSetChanged, and its size decides whether the empty text shows.
     */
    private List<WelfareOrderDetailVo> mData = new ArrayList<>();
    private SmartRefreshLayout mRefresh;
    private TextView mEmptyTv;
    /**
     * Page to request next; a response for page 1 replaces mData instead of appending to it.
     */
    int pageNum = 1;
    /**
     * True for a load-more and false for a refresh, so showEmpty knows which indicator to finish.
     */
    boolean isLoad;
    /**
     * "fb" selects queryIssueMyFaBu and an immediate first load; any other value, or null, selects
     * queryIssueMyCanYu.
     */
    private String url;


    public static MineCommunityFragment newInstance(String param1) {
        MineCommunityFragment fragment = new MineCommunityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing when the fragment is built without newInstance, which leaves url
        // null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("URL");
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initView(View view) {
        mEmptyTv = view.findViewById(R.id.empty_tv);
        mList = view.findViewById(R.id.community_list_rv);
        mRefresh = view.findViewById(R.id.refresh_Layout);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        mList.setLayoutManager(manager);
        // A refresh restarts at page 1 so onNext clears mData before adding the new rows.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoad = false;
                pageNum = 1;
                httpGetData();
            }
        });
        // The page advances before the request: from page 2 it asks for pageNum 3 with pageSize 10
        // and appends the result.
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                pageNum++;
                httpGetData();
            }
        });
    }

    @Override
    protected void initRefresh() {

    }

    @Override
    protected void initData() {
        // Uses mList from initView, so initView must have run first; the adapter also receives url
        // through setType.
        mAdapter = new CommunityListAdapter(mContext, R.layout.community_list_item, mData);
        mList.setAdapter(mAdapter);
        mAdapter.setUpdateListener(this);
        mAdapter.setType(url);
        // For any other url nothing loads until the user pulls to refresh or httpGetData is called
        // from outside.
        if ("fb".equals(url)) {
            httpGetData();
        }
    }

    private void showEmpty(boolean is) {
        if (is) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }

        // Finishing the indicator here stops it after both successful and failed requests.
        if (isLoad) {
            mRefresh.finishLoadMore();
        } else {
            mRefresh.finishRefresh();
        }
    }

    /**
     * The request runs on a new thread, and the result is handled on the main thread, where mData
     * and the views are touched.
     */
    public void httpGetData() {

        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(10));
        ApiService apiService = ApiServiceManager.getInstance().getApiServices(getActivity());

        Observable<BaseBean<ArrayList<WelfareOrderDetailVo>>> observable;
        if ("fb".equals(url)) {
            observable = apiService.queryIssueMyFaBu(params);

        } else {
            observable = apiService.queryIssueMyCanYu(params);

        }

        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<ArrayList<WelfareOrderDetailVo>>>() {


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseBean<ArrayList<WelfareOrderDetailVo>> arrayListBaseBean) {

                // Only result 1 together with the exact message "success" counts; otherwise the
                // server message is shown as a toast and mData is left unchanged.
                if (arrayListBaseBean.getResult() == 1 && "success".equals(arrayListBaseBean.getMessage())) {
                    ArrayList<WelfareOrderDetailVo> list = arrayListBaseBean.getData();
                    if (list != null) {
                        // A null list leaves mData as it was, even on page 1.
                        if (pageNum == 1) mData.clear();
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToast(mContext, arrayListBaseBean.getMessage());
                }
                showEmpty(mData.size() == 0 ? true : false);
            }

            @Override
            public void onError(Throwable e) {
                // On an error, rows loaded earlier stay visible; the empty text appears only if
                // mData is empty.
                showEmpty(mData.size() == 0 ? true : false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void delete(int position) {
        deleteOrder(position);
    }

    private void deleteOrder(int position) {
        ApiService apiService = ApiServiceManager.getInstance().getApiServices(getActivity());
        // Reads the orderId at position before the request, so position must be a valid index into
        // mData when delete is called.
        apiService.updateCancelWelfareOrder(mData.get(position).orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // On success a fixed toast is shown and the row is removed locally,
                        // without reloading the page; any other result shows a fixed failure
                        // toast.
                        if (stringBaseBean.getResult() == 1 && "success".equals(stringBaseBean.getMessage())) {
                            ToastUtils.showToast(mContext, "取消成功");
                            mData.remove(mData.get(position));
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext, "取消失败");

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
}
