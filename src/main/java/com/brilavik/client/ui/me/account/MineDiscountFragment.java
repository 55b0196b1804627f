/*
 * Shows the signed-in user's coupons as a paged list inside a SmartRefreshLayout, with one
 * instance per tab chosen by the position argument. A position of 0 loads usable coupons through
 * getDiscountData, and any other value loads invalid ones through getInvalidDiscountData.
 * Pull-to-refresh resets pageNum to 1 and load-more advances it. Both fetch methods read pageNum,
 * fill the shared data list and hand off to setDiscountData, which builds the adapter once and
 * afterwards only notifies it. showEmpty swaps the empty text and the list, then closes the
 * refresh or load-more indicator according to isLoad, which the gesture listeners set before each
 * request.
 */
package com.brilavik.client.ui.me.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.mvp.model.DiscountList;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.ScreenUtils;
import com.brilavik.client.utils.ShareDialogUtils;
import com.brilavik.client.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MineDiscountFragment extends BaseFragment {
    private SmartRefreshLayout mRefresh;
    private RecyclerView mList;
    private TextView mEmptyTv;

    /**
     * Bundle key under which getInstance stores the tab position and onCreate reads it back.
     */
    private static String ARG_PARAM1 = "POSITION";

    /**
     * Tab position from the arguments. 0 selects getDiscountData; any other value selects the
     * invalid list, and in the adapter the value 1 switches rows to the stamped, overlaid style.
     */
    private int mParam1;
    private CommonAdapter<DiscountList.DataBean> mAdapter;
    /**
     * Backing list shared by both fetch methods and the adapter, which holds this same reference,
     * so changes appear only after notifyDataSetChanged.
     */
    List<DiscountList.DataBean> data;

    /**
     * 1-based page number sent as pageNum. For example, with page 3 shown, load-more asks for 4; a
     * failed or empty reply sets it back to 3, so the next gesture asks for 4 again.
     */
    private int pageNum = 1;
    /**
     * True while the pending request came from load-more, and showEmpty reads it to pick which
     * indicator to finish. It defaults to false, so the first load from initData closes the
     * refresh indicator.
     */
    private boolean isLoad;

    /**
     * Formats prices with exactly two decimals, e.g. 5 becomes 5.00 and 12.5 becomes 12.50.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Builds the fragment for one tab; the position goes into the arguments so it is still there
     * when the system recreates the fragment.
     */
    public static MineDiscountFragment getInstance(int position){
        MineDiscountFragment fragment=new MineDiscountFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(ARG_PARAM1,position);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 keeps its default 0, so the fragment acts as the usable-coupon
        // tab.
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.refresh_list_layout;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initView(View view) {
        mRefresh = view.findViewById(R.id.refreshLayout);
        mList = view.findViewById(R.id.list_rv);
        mEmptyTv = view.findViewById(R.id.empty_tv);

        data = new ArrayList<>();
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A fixed size lets the RecyclerView skip measuring itself again when only item content
        // changes.
        mList.setHasFixedSize(true);
        mList.setLayoutManager(layoutManager);

        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the success branch clears data before adding the
                // reply.
                isLoad = false;
                pageNum = 1;
                if(mParam1 == 0){
                    getDiscountData();
                }else {
                    getInvalidDiscountData();
                }
            }
        });

        // The page is advanced before the request, and stepped back if the request fails or
        // returns nothing.
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoad = true;
                pageNum += 1;
                if (mParam1 == 0) {
                    getDiscountData();
                } else {
                    getInvalidDiscountData();
                }
            }
        });
    }

    @Override
    protected void initRefresh() {

    }

    @Override
    protected void initData() {
        // Only the usable tab loads on creation; the invalid tab stays empty until the user pulls
        // to refresh.
        if(mParam1 == 0){
            getDiscountData();
        }
    }

    /**
     * Fetches one page of 10 invalid coupons. Page 1 replaces the list and later pages append. An
     * empty later page leaves data as it was, so earlier rows stay visible. Both indicators
     * are finished here as well as in showEmpty, so whichever gesture started the call is closed.
     */
    @SuppressLint("CheckResult")
    public void getInvalidDiscountData(){
        // Each request gets its own loading dialog, and both callbacks dismiss it first.
        final MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        HashMap<String,Object> params = new HashMap<>();
        // Page size is fixed at 10; pageNum is read from the field as it stands when the call is
        // made.
        params.put("pageSize",10);
        params.put("pageNum",pageNum);

        ApiServiceManager.getInstance().getApiServices(getActivity()).getInvalidDiscountData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiscountList>() {
                    @Override
                    public void accept(DiscountList DiscountList) throws Exception {
                        loadingDialog.dismiss();
                        // Only a message equal to success counts as a good reply. Any other
                        // message is shown as a toast and takes back a load-more page number,
                        // while page 1 is never lowered.
                        if(DiscountList.getMessage().equals("success")){
                            if(DiscountList.getData().size()>0){
                                if(pageNum == 1){
                                    data.clear();
                                }
                                data.addAll(DiscountList.getData());
                                setDiscountData(1);
                            }else if(pageNum == 1){
                                data.clear();
                                if(mAdapter != null) mAdapter.notifyDataSetChanged();
                            }else {
                                pageNum--;
                            }
                        }else {
                            ToastUtils.showToast(getActivity(),DiscountList.getMessage());
                            if(pageNum > 1) pageNum--;
                        }
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                        showEmpty(data.size() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        if(pageNum > 1) pageNum--;
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                        showEmpty(data.size()==0);
                    }
                });
    }

    /**
     * Fetches one page of 10 usable coupons with the same merge and rollback rules as
     * getInvalidDiscountData, but leaves the indicators to showEmpty, which closes only the one
     * matching isLoad.
     */
    @SuppressLint("CheckResult")
    public void getDiscountData(){
        final MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        HashMap<String,Object> params = new HashMap<>();
        params.put("pageSize",10);
        params.put("pageNum",pageNum);
        ApiServiceManager.getInstance().getApiServices(getActivity()).getDiscountData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiscountList>() {
                    @Override
                    public void accept(DiscountList DiscountList) {
                        loadingDialog.dismiss();
                        if(DiscountList.getMessage().equals("success")){
                            if(DiscountList.getData().size()>0){
                                if(pageNum == 1){
                                    data.clear();
                                }
                                data.addAll(DiscountList.getData());
                                setDiscountData(0);
                            }else if(pageNum == 1){
                                data.clear();
                                if(mAdapter != null) mAdapter.notifyDataSetChanged();
                            }else {
                                pageNum--;
                            }
                        }else {
                            ToastUtils.showToast(getActivity(),DiscountList.getMessage());
                            if(pageNum > 1) pageNum--;
                        }
                        // Runs on every reply, good or bad, so the empty text and the indicator
                        // are always brought up to date.
                        showEmpty(data.size() == 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.i("MyLog", "=======================throwable=" + throwable.toString());
                        loadingDialog.dismiss();
                        if(pageNum > 1) pageNum--;
                        showEmpty(data.size()==0);
                    }
                });
    }

    /**
     * The first successful page installs a layout manager and an adapter over the whole of data.
     * Later pages reuse that adapter and notify it, so the scroll position is kept.
     */
    private void setDiscountData(final int levelNum){
        if (mAdapter != null && mList.getAdapter() == mAdapter) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Replaces the layout manager set in initView with a new vertical one built on the
        // activity.
        mList.setLayoutManager( new LinearLayoutManager(getActivity()));
        mAdapter = new CommonAdapter<DiscountList.DataBean>(getActivity(),R.layout.discount_hg_item,data) {
            @Override
            protected void convert(ViewHolder holder, final DiscountList.DataBean dataBean, int position) {
                final RelativeLayout parentRel = holder.getView(R.id.parent_con1_rel);
                // Price is shown after a yen sign with two decimals, e.g. 8 becomes ¥8.00.
                holder.setText(R.id.jin_e_tv, "¥"+df.format(dataBean.getPrice()));
                holder.setText(R.id.shop_tv,dataBean.getShop_name());
                holder.setText(R.id.discount_intro_tv,dataBean.getName());
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                // Begin and end times go through Long.valueOf and are formatted as epoch
                // milliseconds in year.month.day form, joined by a dash after the validity label.
                holder.setText(R.id.limit_time_tv,"使用期限："+format.format(Long.valueOf(dataBean.getBegin_time()))+"-"+format.format(Long.valueOf(dataBean.getEnd_time())));

                final ImageView invalidIv = holder.getView(R.id.invalid_iv);
                ImageView getIv = holder.getView(R.id.is_get);

                // Value 1 draws the invalid style: the stamp image replaces the get marker, and a
                // translucent overlay covers the row.
                if(mParam1 == 1){
                    invalidIv.setVisibility(View.VISIBLE);
                    getIv.setVisibility(View.GONE);
                    int isuse = dataBean.isuse;
                    // isuse 1 selects the use_time_iv stamp and 2 selects out_time_iv.
                    if(isuse == 1){
                        invalidIv.setBackgroundResource(R.mipmap.use_time_iv);
                    }else if(isuse == 2){
                        invalidIv.setBackgroundResource(R.mipmap.out_time_iv);
                    }

                    View parentConView = holder.getView(R.id.parent_con_v);
                    ViewGroup.LayoutParams layoutParams = parentConView.getLayoutParams();
                    // The overlay height is 18.75% of the screen height, e.g. a 1920 px screen
                    // gives 360 px.
                    layoutParams.height = (int) (ScreenUtils.getScreenHeight(mContext)*0.1875);
                    parentConView.setLayoutParams(layoutParams);
                    // #80FFFFFF is white with alpha 0x80, about half opacity, so the row
                    // underneath shows through dimmed.
                    parentConView.setBackgroundColor(Color.parseColor("#80FFFFFF"));//透明蒙层
                }else {
                    final int share_type = dataBean.getShare_type();//红包折扣背景区分
                    getIv.setVisibility(View.VISIBLE);
                    invalidIv.setVisibility(View.GONE);
                    // share_type 1 gets the red-packet background and a share action; any other
                    // value gets the plain coupon background and only a toast on tap.
                    parentRel.setBackgroundResource(share_type==1?R.mipmap.discount_hb_spe:R.mipmap.coupon);
                    holder.getView(R.id.discount).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(share_type == 1){
                                DataBean userInfo = UserInfo.getUserInfo(mContext);
                                // The link appends the coupon's red_id, the current user's id and
                                // the user's nickname as query parameters to
                                // Config.SHARE_DISCOUNT_HB.
                                String shareUrl = Config.SHARE_DISCOUNT_HB+"?id="+dataBean.getRed_id()+"&userId="+userInfo.getUserId()+"&userName="+userInfo.getNickName();
                                Log.i("MyLog", "折扣红包分享路径url=" + shareUrl);
                                ShareDialogUtils.shareLinkWithRes(getActivity(), mContext, shareUrl, dataBean.getShop_name(), R.drawable.red_share, "示例应用");
                            }else {
                                ToastUtils.showToast(mContext,"该优惠券不可分享");
                            }
                        }
                    });
                }
            }
        };
        mList.setAdapter(mAdapter);
    }

    /**
     * Swaps the empty text and the list, then closes only the indicator the last gesture opened:
     * load-more when isLoad is true, refresh otherwise.
     */
    private void showEmpty(boolean isEmpty){
        mEmptyTv.setVisibility(isEmpty?View.VISIBLE:View.GONE);
        mList.setVisibility(isEmpty?View.GONE:View.VISIBLE);
        if(isLoad)mRefresh.finishLoadMore();
        else mRefresh.finishRefresh();
    }
}
