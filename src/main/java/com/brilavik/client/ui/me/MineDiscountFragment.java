/*
 * Shows a paged, pull-to-refresh list of discount entries. The integer passed to getInstance
 * chooses whether the list comes from the valid-discount endpoint or the invalid-discount
 * endpoint. initData loads the first page, and the refresh layout's listeners reset or advance
 * pageNum before calling the same loader. Each loader asks for 10 rows of the current pageNum,
 * merges the reply into the shared data list, and steps pageNum back when a page fails or comes
 * back empty. It then calls setDiscountData to build or notify the adapter, and showEmpty to
 * toggle the empty text. The success handlers read pageNum when the reply arrives, not when the
 * request was sent, so the merge relies on pageNum not changing while a request is in flight.
 */
package com.brilavik.client.ui.me;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.mvp.model.DiscountList;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.ScreenUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MineDiscountFragment extends BaseFragment {
    /**
     * Bundle key under which getInstance stores the list kind and from which onCreate reads it
     * back.
     */
    private static String ARG_PARAM1 = "POSITION";
    private RecyclerView mList;
    private CommonAdapter<DiscountList.DataBean> mAdapter;
    /**
     * 0 selects the valid-discount endpoint, and any other value selects the invalid endpoint,
     * whose rows setDiscountData draws with type 1.
     */
    private int mParam1;
    private SmartRefreshLayout mRefresh;
    /**
     * Rows accumulated since the last page-1 load. The adapter built in setDiscountData wraps this
     * same list object, so loaders change it in place with clear and addAll rather than assigning
     * a new list.
     */
    List<DiscountList.DataBean> data;
    private TextView mEmptyTv;
    /**
     * 1-based number of the page to request. Load-more raises it before the request, and the
     * handlers lower it again on failure or on an empty page, so the next load-more asks for the
     * same page.
     */
    private int pageNum = 1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 0 for valid discounts, 1 for invalid ones
     * @return A new instance of fragment MineDiscountFragment.
     */
    public static MineDiscountFragment getInstance(int param1) {
        MineDiscountFragment fragment = new MineDiscountFragment();
        Bundle args = new Bundle();
        // Putting the value in the arguments bundle lets it survive fragment recreation, because
        // onCreate reads it back from there.
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mParam1 keeps its default of 0 and the fragment loads the valid list.
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.refresh_list_layout;
    }

    @Override
    protected void initView(View RootView) {
        mRefresh = RootView.findViewById(R.id.refresh);
        mList = RootView.findViewById(R.id.list_rv);
        mEmptyTv = RootView.findViewById(R.id.empty_tv);
        // Created before any loader runs, because the handlers and setDiscountData call methods on
        // it directly.
        data = new ArrayList<>();
        LinearLayoutManager manger = new LinearLayoutManager(mContext);
        manger.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(manger);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts paging at page 1, so the next successful reply replaces
                // the list.
                pageNum = 1;
                if (mParam1 == 0) {
                    getDiscountData();
                } else {
                    getInvalidDiscountData();
                }
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, on page 2 a load-more sets pageNum to 3 and then requests page 3.
                pageNum++;
                if (mParam1 == 0) {
                    getDiscountData();
                } else {
                    getInvalidDiscountData();
                }
            }
        });
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        if (mParam1 == 0) {
            getDiscountData();
        } else {
            getInvalidDiscountData();
        }
    }


    /**
     * Fetches the invalid discounts for the current pageNum behind a loading dialog. The reply is
     * merged exactly as in getDiscountData, except that the adapter is built with type 1.
     */
    private void getInvalidDiscountData() {
        final MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNum", pageNum);
        ApiServiceManager.getInstance().getApiServices(getActivity()).getInvalidDiscountData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiscountList>() {
                    @Override
                    public void accept(DiscountList discountList) throws Exception {
                        loadingDialog.dismiss();
                        // Any message other than "success" is shown as a toast and treated like a
                        // failed page, so pageNum steps back when it is above 1.
                        if (discountList.getMessage().equals("success")) {
                            // Only page 1 clears the list, even when that page comes back empty.
                            // Later pages append, so data holds every row loaded since
                            // the last refresh.
                            if (discountList.getData().size() > 0) {
                                if (pageNum == 1) {
                                    data.clear();
                                }
                                data.addAll(discountList.getData());
                                setDiscountData(1);
                            } else if (pageNum == 1) {
                                data.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Example: load-more moved pageNum from 2 to 3, and page 3 came
                                // back empty, so pageNum returns to 2 and the next load-more
                                // requests page 3 again.
                                pageNum--;
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), discountList.getMessage());
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        // Both finish calls run whatever the outcome, which stops whichever of the
                        // two animations the refresh layout had started.
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                        // The empty text appears only when no rows have accumulated, so a failed
                        // load-more over existing rows leaves them visible.
                        showEmpty(data.size() == 0 ? true : false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure here shows no toast, unlike getDiscountData. It only steps the
                        // page back, stops the loaders and updates the empty state.
                        loadingDialog.dismiss();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                        showEmpty(data.size() == 0 ? true : false);
                    }
                });
    }

    /**
     * Fetches the valid discounts for the current pageNum, using the same merge rules as
     * getInvalidDiscountData but passing type 0. On a network error it also shows the throwable's
     * message.
     */
    private void getDiscountData() {
        final MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNum", pageNum);
        ApiServiceManager.getInstance().getApiServices(getActivity()).getDiscountData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiscountList>() {
                    @Override
                    public void accept(DiscountList discountList) throws Exception {
                        loadingDialog.dismiss();
                        if (discountList.getMessage().equals("success")) {
                            if (discountList.getData().size() > 0) {
                                if (pageNum == 1) {
                                    data.clear();
                                }
                                data.addAll(discountList.getData());
                                setDiscountData(0);
                            } else if (pageNum == 1) {
                                data.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Stepping back keeps pageNum pointing at the last page that
                                // actually returned rows.
                                pageNum--;
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), discountList.getMessage());
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                        showEmpty(data.size() == 0 ? true : false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        mRefresh.finishLoadMore();
                        mRefresh.finishRefresh();
                        showEmpty(data.size() == 0 ? true : false);
                        // The toast comes after the view updates, so the loaders stop and the
                        // empty state is correct even if showing the toast fails.
                        ToastUtils.showToast(getActivity(), throwable.getMessage());
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }
                });
    }

    /**
     * 加载列表数据和适配器
     * @param type 表示有效和无效，0表示有效，1表示无效
     */
    private void setDiscountData(final int type) {
        // The first non-empty page for this list view builds a layout manager and an adapter over
        // the whole data list; later pages only notify it. The adapter therefore always shows
        // every row loaded so far, not just the newest page.
        if (mAdapter != null && mList.getAdapter() == mAdapter) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Replaces the layout manager set in initView. This runs only when the RecyclerView holds
        // no adapter or an adapter other than mAdapter.
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommonAdapter<DiscountList.DataBean>(getActivity(), R.layout.discount_hg_item, data) {
            @Override
            protected void convert(ViewHolder holder, DiscountList.DataBean dataBean, int position) {
                RelativeLayout parent1 = holder.getView(R.id.parent_con1_rel);
                // Even positions (0, 2, 4…) use one background and odd positions use the other.
                parent1.setBackgroundResource(position % 2 == 0 ? R.mipmap.discount_hb_com : R.mipmap.discount_hb_spe);
                ImageView invalidIv = holder.getView(R.id.invalid_iv);
                holder.setText(R.id.jin_e_tv, "¥" + dataBean.getPrice());
                holder.setText(R.id.shop_name_tv, dataBean.getShop_name());
                holder.setText(R.id.discount_intro_tv, dataBean.getName());
                // Begin and end times are strings of epoch milliseconds, converted with
                // Long.valueOf and formatted with dots in the device's default time zone. A
                // non-numeric value makes Long.valueOf throw NumberFormatException.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                String begain = sdf.format(Long.valueOf(dataBean.getBegin_time()));
                String end = sdf.format(Long.valueOf(dataBean.getEnd_time()));
                holder.setText(R.id.limit_time_tv, "使用期限：" + begain + "-" + end);
                // For type 1, the row shows the invalid marker and an overlay whose height is
                // 0.1875 of the screen height.
                if (type == 1) {
                    invalidIv.setVisibility(View.VISIBLE);
                    View parentV = holder.getView(R.id.parent_con_v);
                    ViewGroup.LayoutParams lp = parentV.getLayoutParams();
                    // The cast truncates toward zero; for example, a 1280 px screen gives 240 and
                    // a 1366 px screen gives 256.
                    lp.height = (int) (ScreenUtils.getScreenHeight(mContext)*0.1875);
                    parentV.setLayoutParams(lp);
                    // The overlay color has alpha 0x80, which makes it half-transparent white over
                    // the card.
                    parentV.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                }
            }
        };
        mList.setAdapter(mAdapter);
    }

    /**
     * true shows the empty text; false removes it from layout with GONE rather than INVISIBLE.
     */
    private void showEmpty(boolean empty) {
        mEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initRefresh() {

    }

    /**
     * Builds an adapter over the given list whose rows show fixed text rather than fields of each
     * item. Only the background alternation and the invalid marker and overlay (mParam1 == 1) vary
     * per row.
     */
    private void initAdapter(List<DiscountList.DataBean> data) {
        mAdapter = new CommonAdapter<DiscountList.DataBean>(mContext, R.layout.discount_hg_item, data) {
            @Override
            protected void convert(ViewHolder holder, DiscountList.DataBean dataBean, int position) {
                if (holder != null) {
                    RelativeLayout parent1 = holder.getView(R.id.parent_con1_rel);
                    parent1.setBackgroundResource(position % 2 == 0 ? R.mipmap.discount_hb_com : R.mipmap.discount_hb_spe);
                    TextView moenyTv = holder.getView(R.id.jin_e_tv);
                    moenyTv.setText("¥400");
                    TextView shopNameTv = holder.getView(R.id.shop_name_tv);
                    shopNameTv.setText("洁丽雅丫丫毛衣专卖店");
                    TextView discountIntroTv = holder.getView(R.id.discount_intro_tv);
                    discountIntroTv.setText("满100元可以使用，仅限此店丫");
                    TextView limitTv = holder.getView(R.id.limit_time_tv);
                    limitTv.setText("使用期限：2017.10.16-2018.10.16");
                    ImageView invalidIv = holder.getView(R.id.invalid_iv);
                    // Unlike setDiscountData, this sets the marker's visibility in both cases, so
                    // a recycled row never keeps a marker from a previous bind.
                    invalidIv.setVisibility(mParam1 == 1 ? View.VISIBLE : View.GONE);
                    if (mParam1 == 1) {
                        View parentV = holder.getView(R.id.parent_con_v);
                        ViewGroup.LayoutParams lp = parentV.getLayoutParams();
                        lp.height = (int) (ScreenUtils.getScreenHeight(mContext)*0.1875);
                        parentV.setLayoutParams(lp);
                        parentV.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                    }
                }
            }
        };
        mList.setAdapter(mAdapter);
    }
}
