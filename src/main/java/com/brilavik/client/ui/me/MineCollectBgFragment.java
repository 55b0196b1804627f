/*
 * Shows the user's collected helpers as a paged list with pull-to-refresh and load-more, lets the
 * host MineCollectActivity put rows into a multi-select delete mode, and opens a service screen
 * for a helper from its latest order. Pages of 10 rows come from getUserHlperList into mData,
 * which the adapter renders. pageNum tracks the last page requested and steps back when a load
 * fails. Row selection is kept twice, as position flags in cbFlags and as the HelperBean objects
 * in mDelAllList, and loading the first page, select-all and delete each update both. The activity
 * drives selection through selectAllBgS, deleteBgs, getDelListSize and updateDataToUi.
 */
package com.brilavik.client.ui.me;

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
import com.brilavik.client.ui.me.model.HelperBean;
import com.brilavik.client.ui.me.model.SubscribeBean;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.service.allhelpkind.DomesticHelpActivity;
import com.brilavik.client.ui.service.allhelpkind.DriverHelpActivity;
import com.brilavik.client.ui.service.allhelpkind.FindHelperActivity;
import com.brilavik.client.ui.service.allhelpkind.LogWorkActivity;
import com.brilavik.client.ui.service.allhelpkind.RepairHelpActivity;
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

/**
 * 收藏帮工
 */

public class MineCollectBgFragment extends BaseFragment {


    private RecyclerView mRecyclerView;
    private CommonAdapter<HelperBean> mAdapter;
    /**
     * Backing list handed to the adapter; rows are appended per page and removed in place, so the
     * adapter keeps reading this same instance.
     */
    private List<HelperBean> mData = new ArrayList<>();


    /**
     * Helpers currently checked for deletion; httpDeleteHelperCollection builds its id list from
     * these and getDelListSize reports their count.
     */
    private List<HelperBean> mDelAllList = new ArrayList<>();
    /**
     * Checked state by adapter position, read when a row is bound so a recycled view shows the
     * right box; a missing key reads as false.
     */
    private SparseBooleanArray cbFlags = new SparseBooleanArray();
    /**
     * Last page requested, counted from 1; load-more raises it before the request and a failure
     * lowers it again, but never below 1.
     */
    public int pageNum = 1;

    private MineCollectActivity mActivity;
    private SmartRefreshLayout mRefresh;
    private TextView mEmptyTv;

    @Override
    protected int initLayout() {
        return R.layout.fragment_collect_bg;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MineCollectActivity, whose ismFlag and isAllSelect
        // are read while binding rows and selecting all.
        mActivity= (MineCollectActivity) context;
    }

    @Override
    protected void initView(View RootView) {
        mRefresh = RootView.findViewById(R.id.refresh_layout);
        mEmptyTv = RootView.findViewById(R.id.empty_tv);
        mRecyclerView =  RootView.findViewById(R.id.collect_list_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The list and delete requests go through this field, so it has to be set here before
        // initData triggers the first load.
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
                // Advance first so the request asks for the next page; after page 2 is shown, a
                // pull-up requests page 3, and if that fails pageNum drops back to 2.
                pageNum += 1;
                httpGetHelperList();
            }
        });
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                 // Resetting to 1 makes the response handler clear the list, flags and selection
                 // before adding the fresh page.
                 pageNum=1;
                httpGetHelperList();
            }
        });
    }


    private void initAdapter() {
        mAdapter = new CommonAdapter<HelperBean>(mContext, R.layout.collect_bg_item, mData) {
            @Override
            protected void convert(ViewHolder holder, final HelperBean helper, final int position) {
                if (holder != null) {
                    final CheckBox selectCB = holder.getView(R.id.check_select_cb);
                    // Detach the old listener before setChecked, otherwise binding a recycled
                    // holder would fire its previous row's listener and change that row's flag and
                    // selection.
                    selectCB.setOnCheckedChangeListener(null);
                    selectCB.setVisibility(mActivity.ismFlag() ? View.VISIBLE : View.GONE);
                    selectCB.setChecked(cbFlags.get(position));
                    selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // position is the index captured when this row was bound, and the same
                            // index picks the helper out of mData.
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
                    TextView nameTv = holder.getView(R.id.bg_name_tv);
                    nameTv.setText(helper.helperName);

                    TextView stateTv = holder.getView(R.id.state_iv);
                    // A workStatus of 2 gets the green background and the first label; any other
                    // value gets the red background and the other label.
                    stateTv.setBackgroundResource( (helper.workStatus==2?
                            R.drawable.shape_green_bg: R.drawable.shape_red_ret));
                    stateTv.setText(helper.workStatus==2?"闲":"忙");
                    LinearLayout liner = holder.getView(R.id.liner_ll);
                    // helperLevel becomes a row of five stars, drawn by setRatingNum.
                    setRatingNum(helper.helperLevel, liner);
                    TextView  helpTv = holder.getView(R.id.help_tv);
                    helpTv.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            httpSubscirbe(helper.helperId);
                        }
                    });

                }
            }


        };
        mRecyclerView.setAdapter(mAdapter);
        // The first page loads as soon as the adapter is attached, with pageNum at its starting
        // value of 1.
        httpGetHelperList();
    }

    /**
     * Rebuilds the star row from scratch each time, because the LinearLayout belongs to a recycled
     * holder and would otherwise keep stars from an earlier row. It always adds five images with
     * the first num selected: num 3 gives three selected and two unselected, num 0 or less gives
     * none, and 5 or more fills all five.
     */
    private void setRatingNum(int num, LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(mContext);
            linearLayout.addView(imageView);
            imageView.setBackgroundResource(i < num ? R.mipmap.start_select : R.mipmap.start_unselect);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin is 10 raw pixels, since LayoutParams margins are not converted from dp.
            lp.rightMargin = 10;
            imageView.setLayoutParams(lp);
        }


    }


    /**
     * Size of mDelAllList, meaning the helpers checked right now, whether checked by hand or by
     * select-all.
     */
    public int getDelListSize() {
        return mDelAllList.size();
    }

    /**
     * Rebinds every row, which re-reads ismFlag so the checkboxes appear or hide after the
     * activity switches mode.
     */
    public void updateDataToUi() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the activity's select-all state onto every loaded row. Any existing selection is
     * cleared first, so select-all does not add a helper twice.
     */
    public void selectAllBgS() {
        // Flags are set only for positions 0 to size-1, so rows added later by load-more start
        // unchecked even while select-all is on.
        for (int i = 0; i < mData.size(); i++) {
            cbFlags.append(i, mActivity.isAllSelect());
        }
        if (mActivity.isAllSelect()){
            if (!mDelAllList.isEmpty()){
                mDelAllList.clear();
            }
            mDelAllList.addAll(mData);
        }else{
            mDelAllList.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends mDelAllList to the server; the list and selection change only when the server answers
     * with success.
     */
    public void deleteBgs() {
        httpDeleteHelperCollection();
    }



    /**
     * Shows the empty text in place of the list when b is true, and the reverse when it is false.
     */
    private void showEmpty(boolean b) {
        mEmptyTv.setVisibility(b ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    /**
     * Requests page pageNum with 10 rows; the response is observed on the main thread, where mData
     * and the views are changed.
     */
    public void httpGetHelperList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        apiService.getUserHlperList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<HelperBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<HelperBean>> bean) {
                        // Success needs both result 1 and the exact message "success"; anything
                        // else is treated as a failure and shows a toast.
                        if (bean.getResult()==1&&"success".equals(bean.getMessage())){
                            ArrayList<HelperBean> helperVOList=bean.getData();
                            // Page 1 replaces the list, so the flags and selection are cleared
                            // with it because their positions refer to the old rows.
                            if (pageNum==1) {
                                mData.clear();
                                mDelAllList.clear();
                                cbFlags.clear();
                            }
                            // A null page adds nothing, but the handler still refreshes, updates
                            // the empty view and stops the indicators.
                            if (helperVOList!=null) {
                                mData.addAll(helperVOList);
                            }
                            mAdapter.notifyDataSetChanged();
                        }else{
                            ToastUtils.showToast(mContext,"获取帮工收藏列表失败");
                            // Undo the load-more increment so the next pull-up retries the same
                            // page; a failed page 3 leaves pageNum at 2.
                            if (pageNum > 1) pageNum -= 1;
                        }
                        showEmpty(mData.size() == 0);
                        // Both finish calls run in every branch, so the indicator stops whether a
                        // refresh or a load-more started the request.
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request or parse failures land here with the same page rollback and
                        // indicator stop as the failure branch above, but without a toast.
                        Log.i("LiveHelpApplication","==============Throwable="+e.toString());
                        if (pageNum > 1) pageNum -= 1;
                        mRefresh.finishRefresh();
                        mRefresh.finishLoadMore();
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void httpDeleteHelperCollection() {
        // Joins the checked helper ids with a comma after each one: ids 7 and 9 give "7,9,", and
        // an empty selection sends an empty string.
        StringBuilder sb = new StringBuilder();
        for (HelperBean bean : mDelAllList) {
            sb.append(bean.helperId).append(",");
        }
        Map<String,String> map = new HashMap<>();
        map.put("helperIds",sb.toString());
        apiService.deleteHlperCollection(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (bean.getResult()==1&&"success".equals(bean.getMessage())){
                            // Removes the deleted helpers by object match, then marks each
                            // remaining position unchecked so the flags line up with the shorter
                            // list.
                            mData.removeAll(mDelAllList);
                            mDelAllList.clear();
                            for (int i=0;i<mData.size();i++){
                                cbFlags.append(i,false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }else{
                            ToastUtils.showToast(mContext,"取消帮工收藏失败");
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
     * Client for the list and delete requests; httpSubscirbe fetches its own client from
     * ApiServiceManager instead.
     */
    private ApiService  apiService;
    //去订阅
    private void  httpSubscirbe(String id){
        // Fetches the helper's latest order and, on success, opens the service screen that matches
        // the order's type, passing the order along.
        Map<String,String> map = new HashMap<>();
        map.put("helperId",id);
        ApiServiceManager.getInstance().getApiServices(getActivity()).getLatestOrderByHelperId(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<SubscribeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<SubscribeBean> bean) {
                        if (bean.getResult()==1&&"success".equals(bean.getMessage())){
                            Intent i = new Intent();
                            SubscribeBean data = bean.getData();
                            // The type picks the screen: 1 driver, 2 domestic, 3 repair, 4
                            // find-helper, and 5 or 6 log-work.
                            int type = data.type;
                            if (type==1){
                                i.setClass(getActivity(),DriverHelpActivity.class);

                            }else if (type==2){
                                i.setClass(getActivity(), DomesticHelpActivity.class);

                            }else if (type==3){
                                i.setClass(getActivity(), RepairHelpActivity.class);

                            }else if (type==4){
                                i.setClass(getActivity(), FindHelperActivity.class);

                            }else if (type==5||type==6){
                                i.setClass(getActivity(), LogWorkActivity.class);
                            }
                            // The whole SubscribeBean is passed under the "bean" key for the
                            // chosen screen to read.
                            i.putExtra("bean",data);
                            startActivity(i);
                        }else{
                            // On failure the toast shows the server's own message.
                            ToastUtils.showToast(getActivity(),bean.getMessage());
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
