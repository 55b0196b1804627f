/*
 * Lists a shop's discount red packets and lets the user claim one. The shop id is read from the
 * host activity's intent, the list is fetched with a loading dialog, and the adapter is built only
 * once a non-empty list arrives. The tab position passed to getInstance decides whether rows are
 * drawn in the expired style. Each row's button sends a claim request; on success it shows the
 * claimed mark and offers a jump to MineDiscountActivity.
 */
package com.brilavik.client.ui.me.userinfo;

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
import com.brilavik.client.ui.me.account.MineDiscountActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MineDiscountFragmentMao extends BaseFragment {
    /**
     * This is the argument key under which getInstance stores the tab position.
     */
    private static String ARG_PARAM1 = "POSITION";
    private SmartRefreshLayout mRefresh;
    private RecyclerView mList;
    /**
     * This is the tab position read in onCreate. The value 1 turns on the expired marker and the
     * resized, half-transparent row cover; if no arguments are set, it stays 0.
     */
    private int mParam1;
    private CommonAdapter<ZhekouRedModel.DataBean.DiscountsBean> mAdapter;
    private List<ZhekouRedModel.DataBean.DiscountsBean> discounts;

    /**
     * The position goes into the fragment arguments, not a field, so onCreate can read it back
     * even when the system recreates the fragment.
     */
    public static MineDiscountFragmentMao getInstance(int position) {
        MineDiscountFragmentMao tab = new MineDiscountFragmentMao();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PARAM1, position);
        tab.setArguments(bundle);
        return tab;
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
    protected void initToolbar() {

    }

    @Override
    protected void initView(View view) {
        mRefresh = view.findViewById(R.id.refresh_layout);
        mList = view.findViewById(R.id.list_rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mList.setHasFixedSize(true);
        mList.setLayoutManager(linearLayoutManager);

    }

    @Override
    protected void initData() {
        // The shop id comes from the host activity's intent extra "shopId", not from this
        // fragment's arguments.
        getZheKouListData(getActivity().getIntent().getStringExtra("shopId"));
    }

    @Override
    protected void initRefresh() {

    }

    /**
     * This is called only after a response with a non-empty list arrives; until then the
     * RecyclerView has no adapter.
     */
    private void initAdapter(List<ZhekouRedModel.DataBean.DiscountsBean> discounts) {
        mAdapter = new CommonAdapter<ZhekouRedModel.DataBean.DiscountsBean>(mContext, R.layout.discount_hg_item, discounts) {
            @Override
            protected void convert(ViewHolder holder, final ZhekouRedModel.DataBean.DiscountsBean item, int i) {
                if (holder != null) {
                    // An isGet of 0 means the packet has not been claimed: the row gets the
                    // coupon_two background and the claimed icon is hidden. Any other value uses
                    // coupon and shows the icon.
                    int isGet = item.getIsGet();
                    //根据是否已领取设置背景
                    RelativeLayout bgRl = holder.getView(R.id.parent_con1_rel);
                    bgRl.setBackgroundResource(isGet == 0?R.mipmap.coupon_two: R.mipmap.coupon);
                    //满减金额
                    holder.setText(R.id.jin_e_tv,"¥"+ item.getPrice());
                    //品牌名称
                    holder.setText(R.id.brand_name_tv, item.getShop_name());
                    //折扣说明
                    holder.setText(R.id.discount_intro_tv, item.getName());
                    //期限
                    TextView limitTimeTv = holder.getView(R.id.limit_time_tv);
                    // begin_time and end_time are turned into Long values with Long.valueOf, and
                    // SimpleDateFormat reads a Long as epoch milliseconds. The text is both dates
                    // as yyyy-MM-dd joined by "-".
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    limitTimeTv.setText("使用期限:" +simpleDateFormat.format(Long.valueOf(item.getBegin_time())) + "-" + simpleDateFormat.format(Long.valueOf(item.getEnd_time())));
                    //是否失效
                    ImageView invalidIv = holder.getView(R.id.invalid_iv);
                    invalidIv.setVisibility(mParam1 == 1 ? View.VISIBLE : View.GONE);

                    //已领取显示，未领取隐藏
                    ImageView isGetIv = holder.getView(R.id.is_get);
                    if (item.getIsGet() == 0) {
                        isGetIv.setVisibility(View.GONE);
                    } else {
                        isGetIv.setVisibility(View.VISIBLE);
                    }

                    //已过期的根据条目比例调整底层背景大小
                    if (mParam1 == 1) {
                        // The cover height is 0.1875 of the screen height; on a 1920px-tall screen
                        // that is 360px. The color #80FFFFFF is white with an alpha of 0x80, so it
                        // is about half transparent.
                        View parentCon = holder.getView(R.id.parent_con_v);
                        ViewGroup.LayoutParams layoutParams = parentCon.getLayoutParams();
                        layoutParams.height = (int) ((ScreenUtils.getScreenHeight(mContext)) * 0.1875);
                        parentCon.setLayoutParams(layoutParams);
                        parentCon.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                    }

                    View discountBtn = holder.getView(R.id.discount);
                    // A claim sends red_id together with get_type 1. The loading dialog is
                    // dismissed in both the success and the error consumer.
                    discountBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
                                loadingDialog.show();
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("red_id", item.getRed_id());
                                params.put("get_type", 1);
                                ApiServiceManager.getInstance().getApiServices(getActivity()).receiveZhekou(params).
                                        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseBean>() {
                                    @Override
                                    public void accept(BaseBean baseBean) throws Exception {
                                        loadingDialog.dismiss();
                                        // Success is judged only by the message being "success".
                                        // The claimed icon is then shown on this holder's row, and
                                        // a dialog offers to open MineDiscountActivity. Any other
                                        // message is shown as a toast.
                                        if (baseBean.getMessage().equals("success")) {
                                            holder.getView(R.id.is_get).setVisibility(View.VISIBLE);
                                            DialogUtils.getRedP(getActivity(), "进入折扣账户", new DialogUtils.OnDialogClickListener() {
                                                @Override
                                                public void onConfirmClick() {
                                                    startActivity(new Intent(getActivity(), MineDiscountActivity.class));
                                                }

                                                @Override
                                                public void onCancleClick() {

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
     * @description 获取折扣红包列表
     */
    public void getZheKouListData(String shopID) {
        // An empty shop id stops before the loading dialog or any network call.
        if (shopID.isEmpty()) {
            ToastUtils.showToast(getActivity(), "获取店铺信息失败");
            return;
        }
        MyDialog loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shopID);
        // Every list request sends shop_type 2 with the shop id.
        params.put("shop_type", 2);
        ApiServiceManager.getInstance().getApiServices(getActivity()).getZhekouList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ZhekouRedModel>() {
            @Override
            public void accept(ZhekouRedModel zhekouRedModel) throws Exception {
                loadingDialog.dismiss();
                // If the message is not "success" or data is null, the dialog is still dismissed,
                // but no toast appears and the list stays as it was.
                if (zhekouRedModel.getMessage().equals("success") && zhekouRedModel.getData() != null) {
                    discounts = zhekouRedModel.getData().getDiscounts();
                    // An empty list only shows a toast, so no adapter is built.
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
                ToastUtils.showToast(getActivity(), throwable.getMessage());
            }
        });
    }

}
