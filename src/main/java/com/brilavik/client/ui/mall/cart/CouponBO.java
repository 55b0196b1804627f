/*
 * Shows a shop's coupons in a dialog and lets the user claim them. The first showCouponsDialog
 * call inflates the view, builds and shows the dialog, and wires the list, which triggers a single
 * fetch of the coupon list; later calls only re-show the existing dialog, so the list is not
 * fetched again. Tapping an unclaimed coupon sends a claim request, and a success marks that
 * coupon as claimed. Both requests run on a new thread, and their results arrive on the main
 * thread, where the shared mCoupons list and its adapter are updated.
 */
package com.brilavik.client.ui.mall.cart;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.ReceiveCouponsAdapter;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.model.B2CGoodsDetailVo;
import com.brilavik.client.ui.mall.model.DiscountRedPacketVo;
import com.brilavik.client.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponBO {

    private Context mContext;
    private B2CGoodsDetailVo mBean;
    private ApiService apiService;
    /**
     * The same list instance is given to the adapter, so appending to it followed by
     * notifyDataSetChanged updates the display.
     */
    private List<DiscountRedPacketVo.DiscountRedPacket> mCoupons;
    private ReceiveCouponsAdapter mCouponsAdapter;
    private RecyclerView mCouponsRv;
    private TextView mEmptyTv;
    private Dialog mDiscountDialog;

    public CouponBO(Context context, B2CGoodsDetailVo bean) {
        mContext = context;
        mBean = bean;
        apiService = ApiServiceManager.getInstance().getApiServices(mContext);
    }

    /**
     * 显示优惠券
     */
    public void showCouponsDialog() {
        // Everything is built lazily on the first call; mCoupons and the adapter exist only after
        // this branch has run.
        if (mDiscountDialog == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.goods_attributes, null);
            mCouponsRv = contentView.findViewById(R.id.list_receive_coupons);
            mEmptyTv = contentView.findViewById(R.id.tv_coupons_empty);
            // The dialog is built by SkuBo.getDialog with the value 250.
            mDiscountDialog = SkuBo.getDialog(mContext, contentView, 250);
            mDiscountDialog.show();
            mCoupons = new ArrayList<>();
            setRecyclerView();
        } else if (!mDiscountDialog.isShowing()) {
            mDiscountDialog.show();
        }
    }

    /**
     * 设置优惠券列表
     */
    private void setRecyclerView() {
        mCouponsRv.setLayoutManager(
                new LinearLayoutManager(mContext) {
                    @Override
                    public boolean canScrollVertically() {
                        return true;
                    }
                });
        mCouponsAdapter = new ReceiveCouponsAdapter(mContext, R.layout.item_couponspoint_blue,
                                                    mCoupons);
        mCouponsRv.setAdapter(mCouponsAdapter);

        mCouponsAdapter.setChooseClick(new ReceiveCouponsAdapter.IChooseClick() {
            @Override
            public void choose(int position) {
                DiscountRedPacketVo.DiscountRedPacket bean = mCoupons.get(position);
                // Only coupons with isGet equal to "0" are claimed; any other value, including
                // null, ignores the tap.
                if ("0".equals(bean.isGet)) {
                    // 去领取优惠券
                    httpGetDiscount(position);
                }
            }
        });

        httpGetDiscountList();
    }

    /**
     * 请求优惠券列表
     */
    private void httpGetDiscountList() {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", mBean.goodsShopVO.shopId);
        // shop_type is "2" only when goodsType is "2"; any other goodsType, including null, sends
        // "1".
        map.put("shop_type", ("2".equals(mBean.goodsType) ? "2" : "1"));
        apiService.getDiscountList(map).subscribeOn(Schedulers.newThread()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Observer<BaseBean<DiscountRedPacketVo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<DiscountRedPacketVo> discountBean) {
                        // Data is used only when the result is 1 and data is present; any other
                        // response leaves the list and the empty view unchanged.
                        if (discountBean.getResult() == 1 && discountBean.getData() != null) {
                            List<DiscountRedPacketVo.DiscountRedPacket> discounts
                                    = discountBean.getData().discounts;
                            if (discounts != null) {
                                // Results are appended rather than replacing existing entries; a
                                // null discounts field still updates the empty state.
                                mCoupons.addAll(discounts);
                            }
                            mCouponsAdapter.notifyDataSetChanged();
                            showEmpty(mCoupons.size() == 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the empty text shows only if nothing has been loaded.
                        showEmpty(mCoupons.size() == 0);
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * 领取优惠券
     *
     * @param position
     */
    private void httpGetDiscount(int position) {
        // The coupon object is captured when the claim starts, so the success handler updates that
        // object even if positions change in the meantime.
        DiscountRedPacketVo.DiscountRedPacket bean = mCoupons.get(position);
        Map<String, String> map = new HashMap<>();
        map.put("red_id", bean.red_id);
        map.put("get_type", "1");
        apiService.getDiscount(map).subscribeOn(Schedulers.newThread()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseBean<String> response) {
                if (response.getResult() == 1 && "success"
                        .equals(response.getMessage())) {
                    // Marking the coupon as claimed makes the choose handler skip it on later
                    // taps.
                    bean.isGet = "1";
                } else {
                    ToastUtils.showToast(mContext, "获取优惠券列表失败！");
                }
                // Runs on both success and failure; a request error reaches onError, which leaves
                // the list unchanged.
                mCouponsAdapter.notifyDataSetChanged();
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
     * 显示空数据
     *
     * @param show
     */
    private void showEmpty(boolean show) {
        // The empty text and the list are shown mutually exclusively.
        mEmptyTv.setVisibility(show ? View.VISIBLE : View.GONE);
        mCouponsRv.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
