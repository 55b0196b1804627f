/*
 * Lets the user turn points into account balance by picking one of six fixed amounts in a
 * three-column grid and pressing the exchange button. initView reads the cached user record for
 * the current points total and the rate label, then initAdapter fills the grid with the first
 * amount preselected. Tapping a cell stores its value in amount and moves the highlight.
 * httpExChange posts that amount and, on success, subtracts it from the cached total, saves the
 * record and asks the host MineIntegralActivity to display the new figure.
 */
package com.brilavik.client.ui.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.mvp.model.DataBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.utils.DensityUtil;
import com.brilavik.client.utils.ScreenUtils;
import com.brilavik.client.utils.ToastUtils;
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

/**
 * @Description: 积分兑换
 */
public class MineAccountExchangeFragment extends BaseFragment {

    private RecyclerView mList;
    private TextView mExChangeTv;

    private List<ItemBean> mData = new ArrayList<>();

    private CommonAdapter<ItemBean> mAdapter;
    /**
     * Host activity set in onAttach; used after a successful exchange to display the new total.
     */
    private MineIntegralActivity mActivity;
    /**
     * Starts at 100 to match the first grid item, which initAdapter marks as selected.
     */
    private int amount  = 100;
    private DataBean userInfo;
    /**
     * Points total read once from the cached user record and then updated locally after each
     * successful exchange.
     */
    private int totalNum;

    @Override
    protected int initLayout() {
        return R.layout.in_exchange_layout;
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View RootView) {
        mExChangeTv = RootView.findViewById(R.id.ex_change_tv);
        mList = RootView.findViewById(R.id.integral_list_rv);

        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mList.setLayoutManager(manager);
        mList.setHasFixedSize(true);

        userInfo = UserInfo.getUserInfo(getActivity());
        userInfo = UserInfo.getUserInfo(getActivity());
        totalNum = userInfo.getIntegral();

        RootView.findViewById(R.id.exchange_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpExChange();
            }
        });

        // This local record shadows the field and is only used for the rate label.
        DataBean userInfo = UserInfo.getUserInfo(mContext);

        Integer userDeduction = userInfo.getUserDeduction();

        // If getUserDeduction returns null, string concatenation prints it as "null" in the label.
        mExChangeTv.setText("说明：兑换比率1元=" + userDeduction + "积分");


        initAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity, so
        // it can only be hosted by MineIntegralActivity.
        mActivity = (MineIntegralActivity) context;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initRefresh() {

    }

    private void initAdapter() {
        // Fixed exchange amounts in points; the loop below runs six times to match this array.
        int[] valueArr = {100, 200, 500, 1000, 5000, 10000};

        for (int i = 0; i < 6; i++) {
            ItemBean itemBean = new ItemBean();
            itemBean.value = valueArr[i];
            // Only index 0 starts selected, matching the initial value of amount.
            itemBean.isSelect = i == 0;
            mData.add(itemBean);
        }

        mAdapter = new CommonAdapter<ItemBean>(mContext, R.layout.integral_exchange_item, mData) {
            @Override
            protected void convert(ViewHolder holder, ItemBean itemBean, int position) {

                TextView textTv = holder.getView(R.id.ex_integral_tv);
                ViewGroup.LayoutParams layoutParams = textTv.getLayoutParams();
                // Splits the screen into three equal cells after four 15dp gaps; for example, if
                // 15dp comes to 45px on a 1080px-wide screen, the width is (1080 - 180) / 3 =
                // 300px.
                layoutParams.width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 15) * 4) / 3;

                textTv.setText(itemBean.value + "积分");

                if (itemBean.isSelect) {
                    textTv.setBackgroundResource(R.drawable.shape_yellow_round_8);
                } else {
                    textTv.setBackgroundResource(R.drawable.shape_gray_round);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped value becomes the amount sent by the next exchange request.
                        amount  = itemBean.value;

                        // Clears every other flag so exactly one cell stays highlighted, then
                        // redraws the whole grid.
                        for (int j = 0; j < mData.size(); j++) {
                            ItemBean item = mData.get(j);
                            item.isSelect = (position == j);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        mList.setAdapter(mAdapter);

    }

    /**
     * 兑换
     * 积分兑换余额接口
     */
    private void httpExChange() {

        Map<String, String> map = new HashMap<>();
        // amount is the only parameter and is sent as a string.
        map.put("amount", String.valueOf(amount));

        ApiServiceManager.getInstance()
                .getApiServices(getActivity())
                .integralTransferBalance(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<Void> bean) {
                        // Success needs result 1 and the exact message "success"; anything else
                        // only shows the server's message.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {

                            // Example: with 1500 points and 500 selected, the saved and displayed
                            // total becomes 1000.
                            totalNum = totalNum - amount;
                            userInfo.setIntegral(totalNum);
                            UserInfo.saveUserInfo(getActivity(), userInfo);

                            mActivity.showIntergral(totalNum);
                            ToastUtils.showToast(getActivity(), "兑换成功");

                        } else {
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only show a toast; the local total and the selection stay
                        // unchanged.
                        ToastUtils.showToast(mContext, "兑换失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Grid row model holding the points value and whether that cell is highlighted.
     */
    private static class ItemBean {
        int value;
        boolean isSelect;
    }
}
