/*
 * Lists the coupons the user has shared, ten per page; tapping a row's see button opens a bottom
 * popup that lists who received that coupon and whether each has used it. The main list and the
 * popup each have their own page counter, adapter and SmartRefreshLayout. pageSize and mData feed
 * the main list through httpGetShareList, while page_size and mDetailList feed the popup through
 * httpGetShareDetail. The tapped row's red_id is kept in a field, so the popup's first load and
 * every later refresh or load-more query that coupon until another row is tapped.
 */
package com.brilavik.client.ui.me.account;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.mvp.model.DiscountList;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.me.model.DiscountDetailVo;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.utils.ScreenUtils;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MineDiscountShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mList;
    private TextView mEmptyTv;

    private CommonAdapter<DiscountList.DataBean> mAdapter;
    /**
     * Page number of the main list despite its name: set to 1 on refresh, incremented on load-more
     * and sent as pageNum.
     */
    private  int  pageSize = 1;
    /**
     * Shared with mAdapter, which is built over this same list, so additions appear after
     * notifyDataSetChanged.
     */
    private ArrayList<DiscountList.DataBean> mData = new ArrayList<>();
    private LinearLayout mParent;
    private PopupWindow mPopupWindow;
    /**
     * Page number of the popup's detail list, reset to 1 whenever a row opens the popup.
     */
    private int page_size = 1;
    private SmartRefreshLayout mDetailRefresh;
    private CommonAdapter<DiscountDetailVo> mDetailAdapter;
    private ArrayList<DiscountDetailVo> mDetailList = new ArrayList<>();
    /**
     * Coupon whose recipients the popup shows; the row click sets it before showPop, and every
     * detail request sends it.
     */
    private String red_id;
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_discount_share;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.back_iv);
        mTitle = findViewById(R.id.title_tv);
        mRefresh = findViewById(R.id.refreshLayout);
        mList = findViewById(R.id.list_rv);
        mParent = findViewById(R.id.con_rel);
        mEmptyTv = findViewById(R.id.empty_tv);
        mList.setLayoutManager(new LinearLayoutManager(mContext));
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the next good reply replaces mData instead of
                // appending to it.
                pageSize = 1;
                httpGetShareList();
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
               pageSize++;
               httpGetShareList();
            }
        });
    }

    @Override
    protected void initData() {
        mTitle.setText("分享列表");
        // The adapter must exist before the first request, because onNext notifies mAdapter
        // directly.
        initAdapter();
        httpGetShareList();
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    /**
     * Only toggles visibility; callers finish the refresh indicators themselves.
     */
    private void showEmpty(boolean isEmpty) {
        mEmptyTv.setVisibility(isEmpty?View.VISIBLE:View.GONE);
        mList.setVisibility(isEmpty?View.GONE:View.VISIBLE);
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<DiscountList.DataBean>(mContext, R.layout.discount_hg_item, mData) {
            @Override
            protected void convert(ViewHolder holder, final DiscountList.DataBean item, int position) {
                if (holder!=null){
                    RelativeLayout relativeLayout = holder.getView(R.id.parent_con1_rel);
                    // Every row gets the red-packet background and a visible see button.
                    relativeLayout.setBackgroundResource(R.mipmap.discount_hb_spe);
                    TextView priceTv = holder.getView(R.id.jin_e_tv);
                    priceTv.setText("¥"+df.format(item.getPrice()));
                    TextView shop_nameTv = holder.getView(R.id.shop_tv);
                    shop_nameTv.setText(item.getShop_name());
                    TextView mianyueTv = holder.getView(R.id.discount_intro_tv);
                    // The intro states the minimum spend, e.g. a restrict_price of 50 reads as
                    // usable on orders of 50 yuan or more, at this shop only.
                    mianyueTv.setText("满"+item.getRestrict_price()+"元可以使用，仅限此店使用");
                    TextView limit_time_tv = holder.getView(R.id.limit_time_tv);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                    // Begin and end times are passed to Date as epoch milliseconds and printed in
                    // year.month.day form, joined by a dash.
                    limit_time_tv.setText("使用期限："+format.format(new Date(item.getBegin_time()))+"-"+format.format(new Date(item.getEnd_time())));
                    TextView seeTv = holder.getView(R.id.see_tv);
                    seeTv.setVisibility(View.VISIBLE);
                    seeTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Order matters: page_size and red_id must be set before showPop,
                            // whose first detail request reads both.
                            page_size = 1;
                            red_id = item.getRed_id();
                            showPop();
                        }
                    });
                }

            }
        };
        mList.setAdapter(mAdapter);
    }

    private void httpGetShareList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("pageNum", pageSize);
         ApiServiceManager.getInstance().getApiServices(mContext).getShareDiscountList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<DiscountList.DataBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<DiscountList.DataBean>> arrayListBaseBean) {
                        // A reply counts only when result is 1 and the message is success;
                        // otherwise its message is shown as a toast and mData is left as it was.
                        if (arrayListBaseBean.getResult()==1&&"success".equals(arrayListBaseBean.getMessage())){
                            ArrayList<DiscountList.DataBean> data = arrayListBaseBean.getData();
                            // Page 1 replaces the list and later pages append, e.g. after three
                            // full pages mData holds 30 rows.
                            if (pageSize==1){
                                mData.clear();
                            }
                            mData.addAll(data);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            ToastUtils.showToast(mContext,arrayListBaseBean.getMessage());
                        }
                        showEmpty(mData.size()==0);
                        // Both indicators are finished because this observer has no record of
                        // which gesture started the request.
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request keeps the current rows; the empty text appears only if
                        // nothing was loaded before.
                        showEmpty(mData.size()==0);
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a new popup on each call, full width and 60% of the screen height (a 1920 px screen
     * gives 1152 px), anchored to the bottom of mParent.
     */
    private void showPop() {
        View inflate = getLayoutInflater().inflate(R.layout.pop_layout, null);
        RecyclerView mRecyclerView = inflate.findViewById(R.id.get_list_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mDetailRefresh = inflate.findViewById(R.id.refresh_layout);
        ImageView closePopIv = inflate.findViewById(R.id.close_iv);
        int height = ScreenUtils.getScreenHeight(mContext);
        mPopupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, (int) (height*0.6));
        mPopupWindow.setOutsideTouchable(true);
        // The activity window is dimmed to half alpha while the popup is up, and the dismiss
        // listener restores full alpha whether the close icon or an outside touch closes it.
        setBackgroundAlpha(0.5f);
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM,0,0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        closePopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // Cleared before the adapter is built, so a newly opened popup never shows the previous
        // coupon's recipients.
        mDetailList.clear();
        initPopAdapter(mRecyclerView);
    }

    private void initPopAdapter(RecyclerView mRecyclerView) {
        // Each popup gets a new adapter over mDetailList, and its listeners drive
        // httpGetShareDetail through page_size. The first page is requested at the end of this
        // method.
        mDetailAdapter = new CommonAdapter<DiscountDetailVo>(mContext, R.layout.pop_list_item, mDetailList) {
            @Override
            protected void convert(ViewHolder holder, DiscountDetailVo item, int position) {
                ImageView img_iv = holder.getView(R.id.img_iv);
                TextView nameTv = holder.getView(R.id.name_tv);
                TextView state_tv = holder.getView(R.id.state_tv);
                GlideUtils.INSTANCE.showImg(item.portrait,mContext,img_iv);
                nameTv.setText(item.username);
                int isuse = item.isuse;
                // isuse 0 is labelled unused and 1 is labelled used, each with its own background.
                if (isuse==0){
                    state_tv.setText("未使用");
                    state_tv.setBackgroundResource(R.mipmap.discount_hg_unused);
                }
                if (isuse==1){
                    state_tv.setText("已使用");
                    state_tv.setBackgroundResource(R.mipmap.discount_hg_used);
                }
            }
        };
        mRecyclerView.setAdapter(mDetailAdapter);
        mDetailRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
               page_size++;
               httpGetShareDetail();
            }
        });
        mDetailRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
               page_size = 1;
               httpGetShareDetail();
            }
        });
        httpGetShareDetail();

    }
    /**
     * Sets the window alpha, between 0 and 1; the cast requires mContext to be the hosting
     * Activity.
     */
    public void setBackgroundAlpha(float bgAlpha)  {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private void httpGetShareDetail() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        map.put("pageNum", page_size);
        // Ten recipients per page of the coupon in red_id, paged by page_size.
        map.put("red_id", red_id);
        ApiServiceManager.getInstance().getApiServices(mContext).getShareDiscountDetail(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<DiscountDetailVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<DiscountDetailVo>> arrayListBaseBean) {
                        // Uses the same acceptance rule as the main list: page 1 replaces
                        // mDetailList and later pages append. mDetailAdapter must already exist,
                        // since it is notified directly.
                        if (arrayListBaseBean.getResult()==1&&"success".equals(arrayListBaseBean.getMessage())){
                            if (page_size==1){
                                mDetailList.clear();
                            }
                            mDetailList.addAll(arrayListBaseBean.getData());
                            mDetailAdapter.notifyDataSetChanged();
                        }else{
                            ToastUtils.showToast(mContext,arrayListBaseBean.getMessage());
                        }
                       mDetailRefresh.finishRefresh();
                        mDetailRefresh.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDetailRefresh.finishRefresh();
                        mDetailRefresh.finishLoadMore();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
