/*
 * Paged list of community orders for one tab, whose type string travels in the arguments under the
 * key "URL". newInstance stores the type and onCreate reads it back. initData passes it to
 * CommunityListAdapter and loads page 1 only for "fb". httpGetData calls queryIssueMyFaBu for "fb"
 * and queryIssueMyCanYu otherwise, and the refresh and load-more listeners set pageNum before each
 * call. The adapter reports cancel requests through IUpdateListener.delete, which cancels the
 * order on the server and drops the row once the server reports success.
 */
package com.brilavik.client.ui.me;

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
import com.brilavik.client.ui.service.model.WelfareOrderDetailVo;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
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
    private TextView mEmptyTv;
    private RecyclerView mList;
    private SmartRefreshLayout mRfresh;
    private CommunityListAdapter mAdapter;
    private List<WelfareOrderDetailVo> mData = new ArrayList<>();
    /**
     * Package-private so the host activity can reset it to 1 when the tab is shown.
     */
    int pageNum = 1;

    /**
     * Argument key under which the tab type ("fb" or "cy") is stored.
     */
    private static final String ARG_PARAM1 = "URL";
    private String url;

    public static MineCommunityFragment newInstance(String url) {
        MineCommunityFragment fragment = new MineCommunityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments url stays null, so httpGetData uses the queryIssueMyCanYu branch.
        if (bundle != null) {
            url = bundle.getString(ARG_PARAM1);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_community;
    }

    @Override
    protected void initView(View RootView) {
        mEmptyTv = (TextView) RootView.findViewById(R.id.empty_tv);
        mList = (RecyclerView) RootView.findViewById(R.id.community_list_rv);
        mRfresh = (SmartRefreshLayout) RootView.findViewById(R.id.smart_refresh);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(manager);

        mRfresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes onNext clear the list before adding.
                pageNum = 1;
                httpGetData();
            }
        });

        mRfresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances to the next page of ten.
                pageNum++;
                httpGetData();
            }
        });
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        mAdapter = new CommunityListAdapter(mContext, R.layout.community_list_item, mData);
        mList.setAdapter(mAdapter);
        mAdapter.setUpdateListener(this);
        // The adapter receives the same type string, so its rows can differ between the two tabs.
        mAdapter.setType(url);

        // Only the "fb" tab loads on creation; the "cy" tab waits for the activity's page-selected
        // callback.
        if ("fb".equals(url)) httpGetData();
    }

    @Override
    protected void initRefresh() {

    }

    private void showEmpty (boolean isEmpty) {
        if (isEmpty) {
            mEmptyTv.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * pageNum is per instance here. The refresh and load-more listeners, and the activity when a tab
     * is shown, set it before calling this method.
     */
    public void httpGetData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(10));
        ApiService apiServices = ApiServiceManager.getInstance().getApiServices(getActivity());
        Observable<BaseBean<ArrayList<WelfareOrderDetailVo>>> observable;
        // Any url other than "fb", including null, selects the participation endpoint.
        if ("fb".equals(url))
            observable = apiServices.queryIssueMyFaBu(map);
        else
             observable = apiServices.queryIssueMyCanYu(map);
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<WelfareOrderDetailVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<WelfareOrderDetailVo>> bean) {
                        int result = bean.getResult();
                        // Success requires both result 1 and the exact message "success"; anything
                        // else shows the message as a toast.
                        if (result == 1 && "success".equals(bean.getMessage())) {
                            ArrayList<WelfareOrderDetailVo> data = bean.getData();
                            // A null list leaves the current rows in place, even on page 1.
                            if (data != null) {
                                if (pageNum == 1) {
                                    mData.clear();
                                }
                                mData.addAll(data);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else
                            ToastUtils.showToast(mContext, bean.getMessage());
                        showEmpty(!(mData.size() != 0));
                        // Indicators are stopped here because onComplete is empty.
                        mRfresh.finishRefresh();
                        mRfresh.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list keeps its rows, and only the empty view and
                        // indicators are updated.
                        showEmpty(mData.size() == 0);
                        mRfresh.finishRefresh();
                        mRfresh.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void delete(int position) {
        // Called by the adapter with the row's position.
        deleteOrder(position);
    }

    private void deleteOrder(final int position) {
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .updateCancelWelfareOrder(mData.get(position).orderId)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            ToastUtils.showToast(mContext, "取消成功");
                            // Removes by element, fetched with the position captured when the
                            // request was made.
                            mData.remove(mData.get(position));
                            mAdapter.notifyDataSetChanged();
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
