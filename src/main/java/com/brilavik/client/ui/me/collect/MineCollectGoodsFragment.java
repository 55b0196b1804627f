/*
 * Shows the user's collected goods with shopType "2" as a paged list that can be refreshed,
 * extended page by page, ticked and deleted. Pull-to-refresh and load-more set isLoad and the
 * static pageNum, then httpGetData fetches ten rows on a new thread and merges them into mData on
 * the main thread, where page 1 replaces everything. The adapter binds each row from mData and
 * records checkbox ticks both in cbFlags by position and in mDelList by item. Checkbox visibility
 * and the select-all state are read from the host MineCollectActivity, and selectAllGoods,
 * deleteGoods, updateDataToUi and getDelListSize are the public entry points.
 */
package com.brilavik.client.ui.me.collect;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.cart.SkuBo;
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity;
import com.brilavik.client.ui.me.model.CollectGoodsBean;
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
    private TextView mEmptyTv;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mList;

    private CommonAdapter<CollectGoodsBean> mAdapter;
    /**
     * This is the adapter's own backing list, so rows change by mutating it and then calling
     * notifyDataSetChanged; page 1 replaces it and later pages append to it.
     */
    private List<CollectGoodsBean> mData = new ArrayList<>(); //列表数据
    /**
     * Holds the items whose checkbox is ticked; deleteGoods sends their collectionId values and,
     * on success, removes exactly these items from mData.
     */
    private List<CollectGoodsBean> mDelList = new ArrayList<>();
    /**
     * Checked state keyed by adapter position; a missing key reads as false, so rows never touched
     * bind unchecked.
     */
    private SparseBooleanArray cbFlags = new SparseBooleanArray();

    /**
     * True when the running request came from load-more and false for refresh; showEmpty uses it
     * to stop the matching indicator.
     */
    private boolean isLoad = false;
    /**
     * Next page to request, starting at 1; being static, it is shared by every instance of this
     * class.
     */
    public static int pageNum = 1;

    private ApiService apiService;
    private MineCollectActivity mActivity;

    @Override
    protected int initLayout() {
        return R.layout.fragment_collect_goods;
    }

    @Override
    protected void initView(View view) {
        mEmptyTv = view.findViewById(R.id.empty_tv);
        mRefresh = view.findViewById(R.id.refresh);
        mList = view.findViewById(R.id.list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(layoutManager);

        apiService = ApiServiceManager.getInstance().getApiServices(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MineCollectActivity or this cast throws ClassCastException; row
        // binding and selectAllGoods read its state.
        mActivity = (MineCollectActivity) context;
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
                // Refresh restarts at page 1, which makes onNext drop the old rows, ticks and
                // delete list.
                isLoad = false;
                pageNum = 1;
                httpGetData();
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum is advanced before the request is sent; onError steps it back if the
                // request fails.
                isLoad = true;
                pageNum++;
                httpGetData();
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        mAdapter = new CommonAdapter<CollectGoodsBean>(mContext, R.layout.collect_goods_item, mData) {
            @Override
            protected void convert(ViewHolder holder, CollectGoodsBean item, int position) {
                if (holder == null) {
                    return;
                }

                CheckBox checkBox = holder.getView(R.id.check_select_cb);
                // The listener is detached before setChecked because a recycled view still carries
                // the listener of the row it showed before, which would otherwise change that old
                // row's flag and delete-list entry.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setVisibility(mActivity.ismFlag() ? View.VISIBLE : View.GONE);
                checkBox.setChecked(cbFlags.get(position));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // append replaces the value when the key already exists, so ticking and
                        // unticking a row overwrites its one flag.
                        cbFlags.append(position, isChecked);
                        if (isChecked) {
                            mDelList.add(mData.get(position));
                        } else {
                            mDelList.remove(mData.get(position));
                        }
                    }
                });

                ImageView goodsImg = holder.getView(R.id.goods_img_iv);
                ViewGroup.LayoutParams layoutParams = goodsImg.getLayoutParams();
                // Height is 180/1920 of the screen height and width keeps a 4:3 ratio; on a
                // 2340-pixel-high screen 2340 * 180 / 1920 = 219.375 gives 219, and the width is
                // 219 * 4 / 3 = 292.
                layoutParams.height = (int) (ScreenUtils.getScreenHeight(mContext) * 180 / 1920d);
                layoutParams.width = (int) (layoutParams.height * 4 / 3d);
                goodsImg.setLayoutParams(layoutParams);
                GlideUtils.INSTANCE.showImg(item.goodsImgMaster, mContext, goodsImg);
                TextView goodsName = holder.getView(R.id.goods_name);
                goodsName.setText(item.goodsName);
                TextView goodsPrice = holder.getView(R.id.goods_price_Tv);
                SkuBo.setFormatPrice(String.valueOf(item.goodsPrice), goodsPrice);

                // 商品详情
                holder.getView(R.id.item_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, GoodsDetailActivity.class);
                        // An isNew of 0 opens the detail screen with type "1" and gtVal 1; any
                        // other value uses type "3" and gtVal 4.
                        if (item.isNew == 0) {
                            intent.setType("1");
                            intent.putExtra("gtVal", 1);
                        } else {
                            intent.setType("3");
                            intent.putExtra("gtVal", 4);
                        }
                        intent.putExtra("goodsId", item.goodsId);
                        mContext.startActivity(intent);
                    }
                });
            }
        };
        mList.setAdapter(mAdapter);
        // Resetting the shared counter here makes the first request after setup ask for page 1.
        pageNum = 1;
    }

    /**
     * Count of rows currently ticked for deletion.
     */
    public int getDelListSize() {
        return mDelList.size();
    }

    /**
     * Rebinds every row, which is how a change in the host's ismFlag value shows or hides the
     * checkboxes.
     */
    public void updateDataToUi() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAllGoods() {
        // Every loaded position takes the host's isAllSelect value, so the rebind below shows all
        // rows ticked or all unticked.
        for (int i = 0; i < mData.size(); i++) {
            cbFlags.append(i, mActivity.isAllSelect());
        }

        if (mActivity.isAllSelect()) {
            // The delete list is cleared first so addAll does not add any row twice.
            mDelList.clear();
            mDelList.addAll(mData);
        } else {
            mDelList.clear();
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 删除商品
     */
    public void deleteGoods() {
        httpDeleteGoods();
    }

    /**
     * 是否显示空提示
     *
     * @param noData : true: 有提示;  false: 无提示, 显示数据
     */
    private void showEmpty(boolean noData) {
        mEmptyTv.setVisibility(noData ? View.VISIBLE : View.GONE);
        mList.setVisibility(noData ? View.GONE : View.VISIBLE);

        // Stops whichever indicator the current request started, so each result path that calls
        // this also ends the spinner.
        if (isLoad) {
            mRefresh.finishLoadMore();
        } else {
            mRefresh.finishRefresh();
        }
    }

    /**
     * 请求数据
     */
    public void httpGetData() {
        Map<String, String> stringMap = new HashMap<>();
        // Each request asks for ten rows of page pageNum, with shopType fixed at "2".
        stringMap.put("pageNum", String.valueOf(pageNum));
        stringMap.put("pageSize", String.valueOf(10));
        stringMap.put("shopType", "2"); //商品类型

        // The request runs on a new thread and the results are handled on the main thread, where
        // the views and lists are changed.
        apiService.getCollectionGoodsList(stringMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<BasePage<CollectGoodsBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<BasePage<CollectGoodsBean>> data) {
                        int result = data.getResult();
                        if (result == 1) {
                            List<CollectGoodsBean> lowGoodsBean = data.getData().list;
                            // Page 1 replaces the list, so old rows, ticks and the delete list are
                            // dropped; otherwise cbFlags positions would point at the wrong rows.
                            if (pageNum == 1) {
                                mData.clear();
                                mDelList.clear();
                                cbFlags.clear();
                            }
                            // A null list leaves mData unchanged, so that page adds nothing.
                            if (lowGoodsBean != null) {
                                mData.addAll(lowGoodsBean);
                            }

                            mAdapter.notifyDataSetChanged();
                        } else {
                            // The server's message is shown and the rows already on screen stay as
                            // they are.
                            ToastUtils.showToast(mContext, data.getMessage());
                        }

                        // Runs for both branches so the indicator always stops; a failed first
                        // load with no rows shows the empty text.
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request keeps the rows already shown, steps a load-more page
                        // back and stops the indicator.
                        if (isLoad && pageNum > 1) {
                            // Example: load-more from page 1 sets pageNum to 2; if that fails it
                            // returns to 1, so the next load-more asks for page 2 again.
                            pageNum--;
                        }
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 删除商品收藏
     */
    private void httpDeleteGoods() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each collectionId is followed by a comma, so ids 7 and 9 become "7,9,".
        for (CollectGoodsBean collectGoodsBean : mDelList) {
            stringBuilder.append(collectGoodsBean.collectionId);
            stringBuilder.append(",");
        }
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("collectionIds", stringBuilder.toString());

        apiService.deleteGoodsCollection(stringMap)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> data) {
                        // Success needs both result 1 and the message exactly "success"; anything
                        // else only shows the message.
                        if (data.getResult() == 1 && "success".equals(data.getMessage())) {
                            // Removal goes by the ticked items rather than positions, and the
                            // flags are then reset to false because the remaining rows move to new
                            // positions.
                            mData.removeAll(mDelList);
                            mDelList.clear();
                            for (int i = 0; i < mData.size(); i++) {
                                cbFlags.append(i, false);
                            }
                            mAdapter.notifyDataSetChanged();
                            // This also stops the refresh or load-more indicator chosen by isLoad.
                            showEmpty(mData.size() == 0);
                        } else {
                            ToastUtils.showToast(mContext, data.getMessage());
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
