/*
 * Shows the user's collected helpers in a paged, pull-to-refresh list with a checkbox on each row,
 * and lets the user uncollect the checked helpers or start hiring one. Checkbox state is kept in
 * cbFlags, keyed by adapter position, and the checked beans themselves are kept in mDelAllList.
 * The host MineCollectActivity drives select-all, delete and redraws, and it supplies the
 * edit-mode and select-all flags through ismFlag() and isAllSelect(). List requests send pageNum
 * with a page size of 10. Page 1 replaces all rows and later pages append, and isLoad tells
 * showEmpty which refresh indicator to stop. Every request subscribes on a new thread and delivers
 * its result on the main thread.
 */
package com.brilavik.client.ui.me.collect;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.me.model.HelperBean;
import com.brilavik.client.ui.me.model.SubscribeBean;
import com.brilavik.client.ui.service.classify.DomesticHelpActivity;
import com.brilavik.client.ui.service.classify.DriverHelpActivity;
import com.brilavik.client.ui.service.classify.FindHelperActivity;
import com.brilavik.client.ui.service.classify.LogWorkActivity;
import com.brilavik.client.ui.service.classify.RepairHelpActivity;
import com.brilavik.client.utils.GlideUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineCollectBgFragment extends BaseFragment {
    private TextView mEmptyTv;
    private CommonAdapter<HelperBean> mAdapter;
    /**
     * The adapter is built on this same list, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<HelperBean> mData = new ArrayList<>();//主数据
    /**
     * Holds the checked beans. Its size gates deletion, and its helperIds make up the delete
     * request. Removal here goes through HelperBean's equals.
     */
    private List<HelperBean> mDelAllList = new ArrayList<>();//选中的数据
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefresh;
    private MineCollectActivity mActivity;
    private ApiService apiService;
    // 用来记录 item 对应的 CheckBox 的选择状态
    private SparseBooleanArray cbFlags = new SparseBooleanArray();
    /**
     * True while a load-more request is pending and false for a refresh or the first load;
     * showEmpty uses it to stop the matching indicator.
     */
    private boolean isLoad;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MineCollectActivity; any other host throws
        // ClassCastException here.
        mActivity = (MineCollectActivity) context;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_collect_bg;
    }

    @Override
    protected void initView(View mContentView) {
        mRefresh = mContentView.findViewById(R.id.refreshLayoutBg);
        mEmptyTv = mContentView.findViewById(R.id.empty_tv);
        mRecyclerView = mContentView.findViewById(R.id.collect_list_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        apiService = ApiServiceManager.getInstance().getApiServices(getActivity());
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {

        initAdapter();
    }

    @Override
    protected void initRefresh() {
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum is advanced before the request. The failure paths in httpGetHelperList
                // step it back, so the next load-more asks for the same page again.
                isLoad = true;
                pageNum++;
                httpGetHelperList();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onNext clear the old rows, selections and flags before
                // it adds the new data.
                isLoad = false;
                pageNum = 1;
                httpGetHelperList();
            }
        });
    }

    /**
     * desc: RecyclerView绑定适配器
     */
    private void initAdapter() {
        mAdapter = new CommonAdapter<HelperBean>(mContext, R.layout.collect_bg_item, mData) {
            @Override
            protected void convert(ViewHolder holder, final HelperBean helper, final int position) {
                if (holder == null) return;
                CheckBox mSelectCb = holder.getView(R.id.check_select_cb);
                // The old listener is detached first, so that restoring a recycled row's saved
                // state does not fire the previous binding's listener and change cbFlags or
                // mDelAllList.
                mSelectCb.setOnCheckedChangeListener(null);
                mSelectCb.setVisibility(mActivity.ismFlag() ? View.VISIBLE : View.GONE);
                // SparseBooleanArray.get returns false for a position that was never recorded, so
                // such rows start unchecked.
                mSelectCb.setChecked(cbFlags.get(position));
                mSelectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // append overwrites any existing value for this position, so each row
                        // keeps only its latest state.
                        cbFlags.append(position, isChecked);
                        if (isChecked) {
                            mDelAllList.add(mData.get(position));
                        } else {
                            mDelAllList.remove(mData.get(position));
                        }
                    }
                });
                ImageView headIv = holder.getView(R.id.head_img_iv);
                GlideUtils.INSTANCE.showRoundImg(helper.portrait, mActivity, headIv);
                ((TextView) holder.getView(R.id.name_tv)).setText(helper.helperName);
                TextView stateTv = holder.getView(R.id.state_iv);
                // Only workStatus 2 shows the green 闲 badge; every other value shows the red 忙
                // badge.
                stateTv.setBackgroundResource(helper.workStatus == 2 ? R.drawable.shape_green_bg : R.drawable.shape_red_ret);
                stateTv.setText(helper.workStatus == 2 ? "闲" : "忙");
                LinearLayout ratingLl = holder.getView(R.id.liner_ll);
                setRatingNum(helper.helperLevel, ratingLl);
                //僱佣
                TextView helpTv = holder.getView(R.id.help_tv);//点击雇佣按钮
                helpTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping hire looks up the helper's latest order first, and httpSubscirbe
                        // then opens a screen chosen by that order's type.
                        httpSubscirbe(helper.helperId);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        httpGetHelperList();
    }

    /**
     * desc: 进入页面的默认的评级控制
     */
    private void setRatingNum(int num, LinearLayout ratingLl) {
        // Each bind rebuilds five star views, and the first num of them are selected. For example,
        // num 3 gives three selected stars and two unselected; a value of 0 or less selects none,
        // and 5 or more selects all. Every star gets a 10-pixel right margin.
        ratingLl.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView mRatingIv = new ImageView(mContext);
            ratingLl.addView(mRatingIv);
            mRatingIv.setBackgroundResource(i < num ? R.mipmap.start_select : R.mipmap.start_unselect);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            mRatingIv.setLayoutParams(params);

        }
    }

    public int getDelListSize() {
        return mDelAllList.size();
    }

    /**
     * desc: 刷新UI
     */
    public void updateDataToUi() {
        // A full redraw is needed after an edit-mode change, because convert reads ismFlag() for
        // every row.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * desc: 全选和全不选
     */
    public void selectAllBgS() {
        // Sets the flag of every loaded position to the activity's new select-all value.
        // mDelAllList then becomes exactly mData, cleared first to avoid duplicates, or becomes
        // empty. For example, with 12 rows loaded, select-all leaves 12 entries.
        for (int i = 0; i < mData.size(); i++) {
            cbFlags.append(i, mActivity.isAllSelect());
        }
        if (mActivity.isAllSelect()) {//全选的时候:判断被选中的个数是否为全部
            if (!mDelAllList.isEmpty()) {//原先有勾选，置空之后重新赋值所有数据的状态
                mDelAllList.clear();
            }
            mDelAllList.addAll(mData);
        } else {
            mDelAllList.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    //取消收藏
    public void deleteBgs() {

        // The activity calls this only after getDelListSize() has returned a non-zero value.
        httpDeleteHelperCollection();
    }

    private void showEmpty(boolean isEmpty) {
        // The empty text and the list swap visibility, and the pending refresh or load-more
        // indicator is stopped.
        mEmptyTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isLoad)
            mRefresh.finishRefresh();
        else mRefresh.finishLoadMore();
    }

    /**
     * One-based page index. Load-more changes it, refresh resets it, and the failure paths step it
     * back.
     */
    public int pageNum = 1;

    /**
     * 获取帮工收藏列表数据
     */
    public void httpGetHelperList() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNum", pageNum);
        param.put("pageSize", 10);
        apiService.getUserHlperList(param)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<HelperBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HelperBean>> value) {
                        // A response counts as success only when result is 1 and the message is
                        // exactly "success". Anything else shows a toast and undoes a load-more
                        // page increment.
                        if (value.getResult() == 1 && "success".equals(value.getMessage())) {
                            ArrayList<HelperBean> beans = value.getData();
                            // A first-page response replaces everything. Selections and position
                            // flags are cleared too, because their positions would otherwise point
                            // at the new rows.
                            if (pageNum == 1) {
                                mData.clear();
                                mDelAllList.clear();
                                cbFlags.clear();
                            }
                            // A null data field is handled as an empty page, so nothing is
                            // appended.
                            if (beans != null) {
                                mData.addAll(beans);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext, "获取帮工收藏列表失败");
                            if (pageNum > 1) pageNum -= 1;
                        }
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("LiveHelpApplication", "==============Throwable=" + e.toString());
                        if (pageNum > 1) pageNum -= 1;
                        // On a network error the existing rows stay, a load-more page is stepped
                        // back, the indicator stops and the empty state is recomputed.
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 取消帮工收藏
     */
    private void httpDeleteHelperCollection() {
        // Each id is followed by a comma. For example, ids 7 and 9 produce "7,9,".
        StringBuilder builder = new StringBuilder();
        for (HelperBean helperBean : mDelAllList) {
            builder.append(helperBean.helperId);
            builder.append(",");
        }
        Map<String, String> map = new HashMap<>();
        map.put("helperIds", builder.toString());
        apiService.deleteHlperCollection(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        if (value.getResult() == 1 && "success".equals(value.getMessage())) {
                            // On success the uncollected beans leave the list, the selection
                            // empties, and each remaining position's flag is set back to false
                            // before the redraw.
                            mData.removeAll(mDelAllList);
                            mDelAllList.clear();
                            for (int i = 0; i < mData.size(); i++) {
                                cbFlags.append(i, false);
                            }
                            ToastUtils.showToast(mContext, "取消收藏成功");
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext, "取消帮工收藏失败");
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

    /**
     * desc: 雇佣
     *
     * @param helperId:被雇佣的帮工HelperID
     */
    private void httpSubscirbe(String helperId) {
        Map<String, String> map = new HashMap<>();
        map.put("helperId", helperId);
        // Requests the latest order for this helper. The returned type picks the screen that opens
        // next.
        ApiServiceManager.getInstance().getApiServices(getActivity()).getLatestOrderByHelperId(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<SubscribeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<SubscribeBean> value) {
                        if (value.getResult() == 1 && "success".equals(value.getMessage())) {

                            Intent intent = new Intent();
                            SubscribeBean bean = value.getData();
                            int type = bean.type;
                            // Types 1 to 4 each have their own screen; types 5 and 6 share
                            // LogWorkActivity.
                            if (type == 1) {
                                intent.setClass(getActivity(), DriverHelpActivity.class);
                            } else if (type == 2) {
                                intent.setClass(getActivity(), DomesticHelpActivity.class);
                            } else if (type == 3) {
                                intent.setClass(getActivity(), RepairHelpActivity.class);
                            } else if (type == 4) {
                                intent.setClass(getActivity(), FindHelperActivity.class);
                            } else if (type == 5 || type == 6) {
                                intent.setClass(getActivity(), LogWorkActivity.class);
                            }
                            // The whole SubscribeBean goes along as the "bean" extra, which needs
                            // a putExtra overload that accepts its type.
                            intent.putExtra("bean", bean);
                            startActivity(intent);
                        } else {
                            // On failure the server's own message is shown as the toast.
                            ToastUtils.showToast(getActivity(), value.getMessage());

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
