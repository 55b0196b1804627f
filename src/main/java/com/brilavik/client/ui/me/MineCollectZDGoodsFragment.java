/*
 * Shows a paged list of the user's collected goods (requested with shopType "1") and lets rows be
 * checked for batch deletion. initData builds the adapter and loads page 1. The refresh listener
 * resets pageNum and the load-more listener advances it, and both then call httpGetData, which
 * replaces the list on page 1 and appends on later pages. Checked rows are tracked by position in
 * cbFlags, and the chosen beans are kept in mDelList. The host MineCollectActivity drives edit
 * mode, select-all and deletion through getDelListSize, updateDataToUi, selectAllGoods and
 * deleteGoods, and its flags are read while rows are bound.
 */
package com.brilavik.client.ui.me;

import android.content.Context;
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

public class MineCollectZDGoodsFragment extends BaseFragment {
    private RecyclerView mList;
    private CommonAdapter<CollectGoodsBean> mAdapter;
    private TextView mEmptyTv;
    /**
     * Page index sent to the server, starting at 1. Because it is static, every instance of this
     * class shares it.
     */
    public static int pageNum = 1;
    private SmartRefreshLayout mRefresh;
    private List<CollectGoodsBean> mData = new ArrayList<>();
    private ApiService apiService;
    /**
     * Beans queued for deletion. httpDelGoods sends their collectionId values, and getDelListSize
     * reports how many there are.
     */
    private List<CollectGoodsBean> mDelList = new ArrayList<>();
    /**
     * Checked state keyed by adapter position. Positions never set read back as false in convert.
     */
    private SparseBooleanArray cbFlags = new SparseBooleanArray();
    /**
     * Host activity whose ismFlag decides checkbox visibility and whose isAllSelect decides what
     * selectAllGoods does.
     */
    private MineCollectActivity mActivity;

    @Override
    protected int initLayout() {
        return R.layout.fragment_collect_goods;
    }

    @Override
    protected void initView(View RootView) {
        mEmptyTv = (TextView) RootView.findViewById(R.id.empty_tv);
        mRefresh = (SmartRefreshLayout) RootView.findViewById(R.id.smart_refresh);
        mList = (RecyclerView) RootView.findViewById(R.id.list_rv);
        LinearLayoutManager manger = new LinearLayoutManager(mContext);
        manger.setOrientation(LinearLayoutManager.VERTICAL);

        mList.setHasFixedSize(true);
        mList.setLayoutManager(manger);
        apiService = ApiServiceManager.getInstance().getApiServices(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MineCollectActivity; any other host throws
        // ClassCastException here.
        mActivity = (MineCollectActivity) context; // 要在attach中获取关联的Activity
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
                // Restarting at page 1 makes onNext clear the list, flags and queued deletions
                // before adding the new rows.
                pageNum = 1;
                httpGetData();
            }
        });

        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances to the next page; onError steps it back if the request fails.
                pageNum++;
                httpGetData();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<CollectGoodsBean>(mContext, R.layout.collect_goods_item, mData) {
            @Override
            protected void convert(final ViewHolder holder, final CollectGoodsBean mt, final int position) {
                if (holder == null)
                    return;
                CheckBox selectCB = holder.getView(R.id.check_select_cb);
                // Removing the listener first means setChecked below, applied to a recycled row,
                // cannot fire the previous binding's listener and alter cbFlags or mDelList.
                selectCB.setOnCheckedChangeListener(null); // 先复位
                // Checkboxes appear only while the activity reports edit mode.
                selectCB.setVisibility(mActivity.ismFlag() ? View.VISIBLE : View.GONE);
                selectCB.setChecked(cbFlags.get(position));
                selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Records the row's state by position so it survives rebinding, and keeps
                        // mDelList in step with the check.
                        cbFlags.append(position, isChecked);
                        if (isChecked)
                            mDelList.add(mData.get(position));
                        else
                            mDelList.remove(mData.get(position));
                    }
                });

                ImageView goodsImgIv = holder.getView(R.id.goods_img_iv);
                ViewGroup.LayoutParams lp = goodsImgIv.getLayoutParams();
                // Height is scaled from 180 px on a 1920 px screen and width keeps a 4:3 ratio; a
                // 2340 px screen gives 2340*180/1920 = 219.375, so 219 high and 292 wide.
                int h = (int) (ScreenUtils.getScreenHeight(mContext) * 180 / 1920.0);
                lp.height = h;
                lp.width = (int) (h * 4 / 3.0);
                goodsImgIv.setLayoutParams(lp); // 设置长宽
                GlideUtils.INSTANCE.showImg(mt.goodsImgMaster, mContext, goodsImgIv);
                TextView nameTv = holder.getView(R.id.goods_name);
                nameTv.setText(mt.goodsName);
                TextView priceTv = holder.getView(R.id.goods_price_Tv);
                SkuBo.setFormatPrice(String.valueOf(mt.goodsPrice), priceTv);
            }
        };
        mList.setAdapter(mAdapter);
        // The first load always asks for page 1.
        pageNum = 1;
        httpGetData();
    }

    public int getDelListSize() {
        return mDelList.size();
    }

    /**
     * Lets the activity redraw rows, for example after it toggles edit mode so checkbox visibility
     * changes.
     */
    public void updateDataToUi() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets every loaded position to the activity's select-all state, then either queues all of
     * mData or empties the queue.
     */
    public void selectAllGoods() {
        for (int i = 0; i < mData.size(); i++) {
            cbFlags.append(i, mActivity.isAllSelect()); // 重置所有选中状态
        }

        if (mActivity.isAllSelect()) {
            // Any queued items are emptied first so addAll does not add a bean twice.
            if (!mDelList.isEmpty()) {  // 先清空，避免重复加入
                mDelList.clear();
            }
            mDelList.addAll(mData); // 全选按钮 - 加入到待删除列别
        } else
            mDelList.clear(); // 非全选
        // Redraws so every checkbox picks up its new flag.
        mAdapter.notifyDataSetChanged();
    }

    public void deleteGoods() {
        httpDelGoods(); // 删除网络请求
    }

    /**
     * Shows the empty text instead of the list when true, and the reverse when false.
     */
    private void showEmpty(boolean b) {
        mEmptyTv.setVisibility(b ? View.VISIBLE : View.GONE);
        mList.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    public void httpGetData() {
        // Ten items per page.
        int pageSize = 10;
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("shopType", "1");
        apiService.getCollectionGoodsList(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<BasePage<CollectGoodsBean>>>(){

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<BasePage<CollectGoodsBean>> bean) {
                        // A result of 1 is success; any other result shows the server message and
                        // leaves the list unchanged.
                        if (bean.getResult() == 1) {
                            ArrayList<CollectGoodsBean> data = bean.getData().list;
                            if (pageNum == 1) { // 如果是第一页，先清空数据
                                mData.clear();
                                // Flags and queued deletions are cleared with the data because
                                // their positions would otherwise point at the new rows.
                                cbFlags.clear();
                                mDelList.clear();
                            }

                            // A null page list adds nothing, so page 1 then shows the empty view.
                            if (data != null)
                                mData.addAll(data);

                            mAdapter.notifyDataSetChanged();
                        } else
                            ToastUtils.showToast(mContext, bean.getMessage());

                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the load-more increment so the next load-more asks for the same
                        // page again; page 1 stays 1.
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                        // Both indicators are stopped because either a refresh or a load-more may
                        // have started this request.
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onComplete() {
                        // On success the indicators are stopped here, since onNext does not stop
                        // them.
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                    }
                });
    }

    private void httpDelGoods() {
        // Ids are joined with a trailing comma; ids 5 and 9 give "5,9,". An empty queue sends an
        // empty string.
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
                            // Removes the queued beans from the loaded list only after the server
                            // reports success.
                            mData.removeAll(mDelList); // 网络请求删除成功
                            mDelList.clear();
                            // Remaining rows have shifted position after the removal, so their
                            // flags are reset to unchecked.
                            for (int i = 0; i < mData.size(); i++) { // 重置勾选选中状态
                                cbFlags.append(i, false);
                            }
                            mAdapter.notifyDataSetChanged();
                            showEmpty(mData.size() == 0);
                        }
                        // The server message is shown whether the delete succeeded or not.
                        ToastUtils.showToast(mContext, bean.getMessage());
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
