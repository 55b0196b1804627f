/*
 * Shows the user's collected goods as a paged list of 10 per page with pull-to-refresh and
 * load-more, and lets the host MineCollectActivity check rows and delete them in one request.
 * Pages come from getCollectionGoodsList with shopType 2 and are appended to mData, which the
 * adapter renders. A refresh or the first load resets pageNum to 1 and replaces the list. Checked
 * rows are tracked both as position flags in cbFlags and as the CollectGoodsBean objects in
 * mDelList, and the activity acts on them through selectAllGoods, deleteGoods, getDelListSize and
 * updateDataToUi.
 */
package com.brilavik.client.ui.me;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.bean.BasePage;
import com.brilavik.client.ui.me.model.CollectGoodsBean;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.cart.SkuBo;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineCollectGoodsFragment extends BaseFragment {
    private RecyclerView mList;
    private TextView mEmptyTv;
    private SmartRefreshLayout mRefresh;
    private CommonAdapter<CollectGoodsBean> mAdapter;
    private List<CollectGoodsBean> mData = new ArrayList<>();
    /**
     * Goods checked for deletion; their collectionId values, not goods ids, make up the delete
     * request.
     */
    private List<CollectGoodsBean> mDelList = new ArrayList<>();
    private SparseBooleanArray cbFlags=new SparseBooleanArray();
    /**
     * Static, so one counter is shared by every instance of this fragment; initAdapter sets it
     * back to 1 before the first load.
     */
    public static int pageNum = 1;

    @Override
    protected int initLayout() {
        return R.layout.fragment_collect_goods;
    }

    @Override
    protected void initView(View RootView) {
        mEmptyTv = RootView.findViewById(R.id.empty_tv);
        mRefresh = RootView.findViewById(R.id.refresh_layout);
        mList = RootView.findViewById(R.id.list_rv);
        LinearLayoutManager manger = new LinearLayoutManager(mContext);
        manger.setOrientation(OrientationHelper.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(manger);
        apiService=ApiServiceManager.getInstance().getApiServices(getActivity());

    }

    private MineCollectActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires a MineCollectActivity host, whose ismFlag and isAllSelect drive checkbox
        // visibility and select-all.
        mActivity= (MineCollectActivity) context;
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
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes the response replace mData and clear the flags and selection.
                pageNum=1;
                httpGetData();
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request, and onError lowers it again: a failed page 4 leaves
                // pageNum at 3.
                pageNum += 1;
                httpGetData();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<CollectGoodsBean>(mContext, R.layout.collect_goods_item, mData) {
            @Override
            protected void convert(ViewHolder holder, final CollectGoodsBean goods, final int position) {
                if (holder != null) {
                   CheckBox  selectCB = holder.getView(R.id.check_select_cb);
                    // Cleared before setChecked so that binding a recycled holder does not fire
                    // the previous row's listener and alter its selection.
                    selectCB.setOnCheckedChangeListener(null);
                    selectCB.setVisibility( mActivity.ismFlag() ? View.VISIBLE : View.GONE);
                    selectCB.setChecked(cbFlags.get(position));
                    selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            cbFlags.append(position, isChecked);
                            if (isChecked) {
                                mDelList.add(mData.get(position));
                            } else {
                                mDelList.remove(mData.get(position));
                            }
                        }
                    });

                    ImageView goodsImgIv = holder.getView(R.id.goods_img_iv);
                    ViewGroup.LayoutParams lp = goodsImgIv.getLayoutParams();
                    // Image height scales with screen height at 180 per 1920, and the width is 4/3
                    // of the height: a 1920-pixel-high screen gives 180 by 240, and a
                    // 1280-pixel-high one gives 120 by 160.
                    int h = (int) (ScreenUtils.getScreenHeight(mContext)*180/1920d);
                    lp.height=h;
                    lp.width= (int) (h*4/3d);
                    goodsImgIv.setLayoutParams(lp);
                    GlideUtils.INSTANCE.showImg(goods.goodsImgMaster, mContext, goodsImgIv);
                    TextView nameTv = holder.getView(R.id.goods_name);
                    nameTv.setText(goods.goodsName);
                    TextView priceTv = holder.getView(R.id.goods_price_Tv);
                    // The price is passed to SkuBo.setFormatPrice as a string, and that call
                    // writes the text into priceTv.
                    SkuBo.setFormatPrice(String.valueOf(goods.goodsPrice),priceTv);
                }

            }

        };
        mList.setAdapter(mAdapter);
        // Reset here because the static counter may still hold a later page from an earlier
        // instance.
        pageNum = 1;
        httpGetData();
    }


    public int getDelListSize() {
        return mDelList.size();
    }

    public void updateDataToUi() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the activity's select-all state onto every loaded row. The selection is cleared
     * first, so items already checked are not added twice.
     */
    public void selectAllGoods() {
        // Only rows loaded so far get a flag; rows from a later load-more start unchecked.
        for (int i = 0; i < mData.size(); i++) {
            cbFlags.append(i, mActivity.isAllSelect());
        }
        if (mActivity.isAllSelect()){
            mDelList.clear();
            mDelList.addAll(mData);
        }else{
            mDelList.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    public void deleteGoods() {
        httpDeleteGoods();
    }

    private void showEmpty(boolean b) {
        mEmptyTv.setVisibility(b ? View.VISIBLE : View.GONE);
        mList.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    private ApiService apiService;

    /**
     * Every field is sent as a string, and shopType is fixed at 2 for this list.
     */
    public void httpGetData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(10));
        map.put("shopType", "2");
        apiService.getCollectionGoodsList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<BasePage<CollectGoodsBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<BasePage<CollectGoodsBean>> bean) {
                        // Only result 1 counts as success here; the message is not checked.
                        if (bean.getResult() == 1) {
                            // Rows sit in the page wrapper's list field, and a null list adds
                            // nothing.
                            ArrayList<CollectGoodsBean> data = bean.getData().list;
                            if (pageNum == 1) {
                              mData.clear();
                              mDelList.clear();
                              cbFlags.clear();
                            }
                            if (data != null) {
                                mData.addAll(data);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A failed result shows the server's message and leaves pageNum
                            // unchanged.
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Roll back the load-more step so the next pull-up asks for the same page
                        // again.
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onComplete() {
                        // On success or a failed result, the indicators stop here. When the
                        // request fails, onError stops them instead, because RxJava does not call
                        // onComplete after onError.
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                    }
                });
    }

    private void httpDeleteGoods() {
        // Joins the collectionIds with a comma after each one, so 12 and 15 give "12,15,".
        StringBuilder sn = new StringBuilder();
        for (CollectGoodsBean item : mDelList) {
            sn.append(item.collectionId).append(",");
        }
        Map<String, String> map = new HashMap<>();
        map.put("collectionIds", sn.toString());
        apiService.deleteGoodsCollection(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> bean) {
                        if (bean.getResult() == 1) {
                            // Removes the deleted goods by object match, then unchecks each
                            // remaining position and updates the empty view, because deleting the
                            // last rows can leave the list empty.
                            mData.removeAll(mDelList);
                            mDelList.clear();
                            for (int i = 0; i < mData.size(); i++) {
                                cbFlags.append(i, false);
                            }
                            mAdapter.notifyDataSetChanged();
                            showEmpty(mData.size() == 0);
                        }
                        // The server's message is shown as a toast whether or not the delete
                        // succeeded.
                        ToastUtils.showToast(mContext,bean.getMessage());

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
