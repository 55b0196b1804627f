/*
 * Shows the discounts one shop offers and lets the user claim one by tapping it. initData reads
 * the shop id from the host activity's "shopId" intent extra and passes it to getZheKouListData.
 * That method requests the list with shop_type 2 and, when the list is non-empty, builds a fresh
 * adapter through initAdapter. Each row's click handler sends a receive request for that row's
 * red_id, and on success offers a dialog whose confirm button opens MineDiscountActivity. mParam1,
 * set from the factory argument, decides whether rows are drawn with the invalid marker and
 * overlay.
 */
package com.brilavik.client.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.mvp.model.ZhekouRedModel;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.MyDialog;
import com.brilavik.client.utils.ScreenUtils;
import com.brilavik.client.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public class MineDiscountFragmentMao extends BaseFragment {
    /**
     * Bundle key written by getInstance and read in onCreate.
     */
    private static String ARG_PARAM1 = "POSITION";
    private RecyclerView mList;
    private CommonAdapter<ZhekouRedModel.DataBean.DiscountsBean> mAdapter;
    /**
     * When this is 1, rows get the invalid marker and overlay. Any other value, including the
     * default 0 when no arguments exist, draws normal rows.
     */
    private int mParam1;
    private SmartRefreshLayout mRefresh;
    /**
     * The last list fetched. It is reassigned on each successful reply and handed to a new adapter
     * when it is non-empty.
     */
    private List<ZhekouRedModel.DataBean.DiscountsBean> discounts;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 0 for valid discounts, 1 for invalid ones
     * @return A new instance of fragment MineDiscountFragmentMao.
     */
    public static MineDiscountFragmentMao getInstance(int param1) {
        MineDiscountFragmentMao fragment = new MineDiscountFragmentMao();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        LinearLayoutManager manger = new LinearLayoutManager(mContext);
        manger.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(manger);
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        // Requires the fragment to be attached, since getActivity() is dereferenced. A missing
        // extra yields null, which getZheKouListData turns into a toast with no request.
        String shopId = getActivity().getIntent().getStringExtra("shopId");
        getZheKouListData(shopId);
    }

    private List<String> mData = new ArrayList<>();

    @Override
    protected void initRefresh() {

    }

    private boolean isFirst = true;


    /**
     * Creates a new adapter on every call and swaps it into the RecyclerView, so each successful
     * non-empty fetch replaces all rows rather than appending.
     */
    private void initAdapter(List<ZhekouRedModel.DataBean.DiscountsBean> discounts) {
        mAdapter = new CommonAdapter<ZhekouRedModel.DataBean.DiscountsBean>(mContext, R.layout.discount_hg_item, discounts) {
            @Override
            protected void convert(ViewHolder holder, final ZhekouRedModel.DataBean.DiscountsBean discountsBean, int position) {
                if (holder != null) {
                    RelativeLayout parent1 = holder.getView(R.id.parent_con1_rel);
                    // Even positions use coupon_two and odd positions use coupon.
                    parent1.setBackgroundResource(position % 2 == 0 ? R.mipmap.coupon_two : R.mipmap.coupon);

                    TextView priceTv = holder.getView(R.id.jin_e_tv);
                    priceTv.setText("¥" + discountsBean.getPrice());

                    TextView nameTv = holder.getView(R.id.shop_name_tv);
                    nameTv.setText(discountsBean.getShop_name());

                    TextView introTv = holder.getView(R.id.discount_intro_tv);
                    introTv.setText(discountsBean.getName());

                    TextView timeTv = holder.getView(R.id.limit_time_tv);
                    // Times are epoch-millisecond strings formatted with dashes in the default
                    // time zone. Long.valueOf throws NumberFormatException on non-numeric text.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String begain = sdf.format(Long.valueOf(discountsBean.getBegin_time()));
                    String end = sdf.format(Long.valueOf(discountsBean.getEnd_time()));
                    timeTv.setText("使用期限:" + begain + "-" + end);
                    ImageView invalidIv = holder.getView(R.id.invalid_iv);
                    invalidIv.setVisibility(mParam1 == 1 ? View.VISIBLE : View.GONE);

                    ImageView is_get = holder.getView(R.id.is_get);
                    // An isGet of 0 hides the claimed marker, and any other value shows it. Both
                    // branches set visibility, so recycled rows are always reset.
                    if (discountsBean.getIsGet() == 0) {
                        is_get.setVisibility(View.GONE);
                    } else {
                        is_get.setVisibility(View.VISIBLE);
                    }
                    if (mParam1 == 1) {
                        View parentV = holder.getView(R.id.parent_con_v);
                        ViewGroup.LayoutParams lp = parentV.getLayoutParams();
                        lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.1875);
                        parentV.setLayoutParams(lp);
                        parentV.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                    }
                    // The listener is set again on every bind and captures the final
                    // discountsBean, so a tap always claims the item currently bound to that
                    // holder.
                    holder.getView(R.id.discount).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
                            loadingDialog.show();
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("red_id", discountsBean.getRed_id());
                            // Both request fields come from the row and a fixed get_type of 1.
                            // Every tap sends a new request, even for an item already marked as
                            // claimed.
                            params.put("get_type", 1);
                            ApiServiceManager.getInstance().getApiServices(getActivity()).receiveZhekou(params)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<BaseBean>() {
                                        @Override
                                        public void accept(BaseBean baseBean) throws Exception {
                                            loadingDialog.dismiss();
                                            // Only "success" opens the dialog; any other message
                                            // is toasted. Nothing here refreshes the list, so the
                                            // claimed marker stays as last fetched.
                                            if (baseBean.getMessage().equals("success")) {
                                                DialogUtils.getRedP(getActivity(), "进入折扣账户", new DialogUtils.OnDialogClickListener() {
                                                    @Override
                                                    public void onCancleClick() {

                                                    }

                                                    @Override
                                                    public void onConfirmClick() {

                                                        // Only confirm navigates; cancel simply closes the
                                                        // dialog with no further action.
                                                        startActivity(new Intent(getActivity(), MineDiscountActivity.class));

                                                    }
                                                });
                                            } else {
                                                ToastUtils.showToast(getActivity(), baseBean.getMessage());
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            loadingDialog.dismiss();
                                            ToastUtils.showToast(getActivity(), throwable.getMessage());
                                        }
                                    });
                        }
                    });
                }
            }
        };
        mList.setAdapter(mAdapter);
    }

    /**
     * Validates the shop id, then loads the shop's discounts behind a loading dialog. A null or
     * empty id shows a toast and sends no request.
     */
    public void getZheKouListData(String shopId) {
        if (shopId == null || shopId.isEmpty()) {
            ToastUtils.showToast(getActivity(), "获取店铺信息失败");
        } else {
            final MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
            loadingDialog.show();
            HashMap<String, Object> params = new HashMap<>();
            params.put("shop_id", shopId);
            params.put("shop_type", 2);
            ApiServiceManager.getInstance().getApiServices(getActivity()).getZhekouList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ZhekouRedModel>() {
                        @Override
                        public void accept(ZhekouRedModel zhekouRedModel) throws Exception {
                            loadingDialog.dismiss();
                            // A message other than "success" or null data leaves the screen
                            // unchanged with no toast. Only the dialog is dismissed.
                            if (zhekouRedModel.getMessage().equals("success") && zhekouRedModel.getData() != null) {
                                discounts = zhekouRedModel.getData().getDiscounts();
                                // An empty list shows a toast and leaves any adapter already
                                // attached in place, so rows from an earlier fetch stay on screen.
                                if (discounts.size() > 0) {
                                    initAdapter(discounts);
                                } else {
                                    ToastUtils.showToast(getActivity(), "该店铺暂时没有发放折扣红包哦");
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                            // Network errors show the throwable's message; the list and adapter
                            // are left as they were.
                            ToastUtils.showToast(getActivity(), throwable.getMessage());
                        }
                    });
        }
    }
}
