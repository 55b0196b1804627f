/*
 * Lists mall refund records inside the refund pager. initView attaches a MallBackMoneyPresenter to
 * this fragment, initData asks it for the list, and the presenter answers through getListSuccess.
 * Each answer builds a fresh CommonAdapter over the returned data, and every row shows the goods
 * image, name, specs, quantity and refund status. A row's cancel button sends that record's recid
 * back to the presenter.
 */
package com.brilavik.client.ui.me;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.mvp.model.BackMoneyListModel;
import com.brilavik.client.mvp.presenter.MallBackMoneyPresenter;
import com.brilavik.client.mvp.view.MallBackMoneyView;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MallBackMoneyFragment extends BaseFragment implements MallBackMoneyView {

    private MallBackMoneyPresenter mallBackMoneyPresenter;
    private TextView mEmptyTv;

    @Override
    protected int initLayout() {
        return R.layout.activity_back_money;
    }

    @Override
    protected void initView(View RootView) {
        mEmptyTv=RootView.findViewById(R.id.tv_empty);
        mallBackMoneyPresenter = new MallBackMoneyPresenter();
        // The presenter must be attached here before initData calls it.
        mallBackMoneyPresenter.attachView(this, getActivity());

        back_money_list = (RecyclerView) RootView.findViewById(R.id.back_money_list);

    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        mallBackMoneyPresenter.getMallBackMoneyList();
    }

    @Override
    protected void initRefresh() {

    }


    /**
     * Found in initView and filled by getListSuccess.
     */
    private RecyclerView back_money_list;

    @Override
    public void getListSuccess(@NotNull List<? extends BackMoneyListModel.DataBean> data) {
        // The layout manager and adapter are set again on every result, so each reload replaces
        // the whole list.
        back_money_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The wildcard list is cast to the element type that CommonAdapter is declared with.
        back_money_list.setAdapter(new CommonAdapter<BackMoneyListModel.DataBean>(getActivity(), R.layout.item_backmoney, (List<BackMoneyListModel.DataBean>) data) {
            @Override
            protected void convert(ViewHolder holder, BackMoneyListModel.DataBean dataBean, int position) {
                ImageView goods_img = (ImageView) holder.getView(R.id.goods_img);
                GlideUtils.INSTANCE.showImg(dataBean.getGoodsImgMaster(), mContext, goods_img);

                holder.setText(R.id.goods_title, dataBean.getGoodsName());
                holder.setText(R.id.goods_size,dataBean.getGoodsSpecs());
                holder.setText(R.id.goods_num, "X"+dataBean.getRefundNum());
                TextView btn_back_mall_goods = (TextView) holder.getView(R.id.back_back_money);


                // Status 13 shows as refund succeeded and 12 as refused, both without the cancel
                // button; every other value counts as in progress and keeps the button.
                int refundStatus=dataBean.getRefundStatus();
                if(refundStatus==13){
                    btn_back_mall_goods.setVisibility(View.GONE);
                    holder.setText(R.id.back_status, "退款成功");
                }else if(refundStatus==12){
                    btn_back_mall_goods.setVisibility(View.GONE);
                    holder.setText(R.id.back_status, "退款被拒绝");
                }else{
                    btn_back_mall_goods.setVisibility(View.VISIBLE);
                    holder.setText(R.id.back_status, "退款中");

                }
                // The listener is set on every bind because row views are reused, so each tap
                // cancels the record now shown in that row.
                btn_back_mall_goods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mallBackMoneyPresenter.backBackMoney(dataBean.getRecid());
                    }
                });
            }
        });
        // An empty result hides the list and shows the empty text instead.
        showEmpty(data.size() == 0 ? true : false);
    }

    private void showEmpty(boolean empty) {
        if (empty) {
            mEmptyTv.setVisibility(View.VISIBLE);
            back_money_list.setVisibility(View.GONE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
            back_money_list.setVisibility(View.VISIBLE);
        }
    }
}
