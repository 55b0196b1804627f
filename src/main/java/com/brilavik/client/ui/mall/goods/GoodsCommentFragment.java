/*
 * Shows a product's reviews in a paged list with four filter tabs (all, good, medium, poor) and a
 * review count per level. initView binds the views and the adapter, initRefresh makes
 * pull-to-refresh reload page 1 and load-more request the next page, and initData fetches the
 * first page and the counts. A tab click restarts at page 1 with a new level. getData is the only
 * place the list changes: it sends goodsId, pageNum, a page size of 10 and the level, then on
 * success clears or appends to data and only then updates type.
 */
package com.brilavik.client.ui.mall.goods;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.GoodsCommentAdapter;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.mall.model.B2CGoodsEvaluateVo;
import com.brilavik.client.ui.mall.model.EvaluateCountVo;
import com.brilavik.client.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品评价查询列表
 * <p>
 * 商品评价列表展示，及分页处理
 * </p>
 */
public class GoodsCommentFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "GoodsComment";
    private LinearLayout goodscomment_one, goodscomment_two, goodscomment_three, goodscomment_four;
    private TextView tv_one, tv_two_1, tv_two_2, tv_three_1, tv_three_2, tv_four_1, tv_four_2;
    private ImageView iv_one, iv_two, iv_three;
    private GoodsCommentAdapter goodsCommentAdapter;
    /**
     * Given to the adapter; getData's success handler clears or appends to it in place and then
     * notifies the adapter.
     */
    private ArrayList<B2CGoodsEvaluateVo> data = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private ApiService apiService;
    private String goodsId;//商品id
    /**
     * Page numbers start at 1; a load-more advances this before the request, and getData steps it
     * back if that page fails.
     */
    private int pageNum = 1;// 当前页码
    /**
     * Level of the list now shown, sent as evaluateLevel, with empty meaning all levels. It
     * changes only after a successful response, so refresh and load-more keep the old level until
     * a tab switch succeeds.
     */
    private String type = "";// 评价类型 1--好评;2--中评;3--差评
    /**
     * Decides whether getData's callbacks end the load-more or the refresh animation; tab clicks
     * leave it unchanged.
     */
    private boolean isRefreshLoad = false; // true:加载;false:刷新

    @Override
    protected int initLayout() {
        return R.layout.fragment_goods_comment;
    }

    @Override
    protected void initToolbar() {
    }

    /**
     * Dereferences mRefreshLayout, which initView assigns, so this must run after initView.
     */
    @Override
    protected void initRefresh() {
        // Advances pageNum before the request so getData asks for the next page. For example, at
        // page 2 a load-more asks for page 3, and if page 3 fails pageNum returns to 2.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                isRefreshLoad = true;
                pageNum++;
                getData(type);
            }
        });

        // Refetches page 1 of the current level; with pageNum at 1 the success handler replaces
        // the list instead of appending.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                isRefreshLoad = false;
                pageNum = 1;
                getData(type);
            }
        });
    }

    @Override
    protected void initView(View view) {
        // Read once from the host activity's intent and sent unchanged in every list and count
        // request.
        goodsId = getActivity().getIntent().getStringExtra("goodsId");
        RecyclerView rcv_goodscomment = view.findViewById(R.id.rcv_goodscomment);

        goodscomment_one = view.findViewById(R.id.goodscomment_one);
        tv_one = goodscomment_one.findViewById(R.id.tv_one);

        goodscomment_two = view.findViewById(R.id.goodscomment_two);
        iv_one = goodscomment_two.findViewById(R.id.iv_one);
        tv_two_1 = goodscomment_two.findViewById(R.id.tv_two_1);
        tv_two_2 = goodscomment_two.findViewById(R.id.tv_two_2);

        goodscomment_three = view.findViewById(R.id.goodscomment_three);
        iv_two = goodscomment_three.findViewById(R.id.iv_two);
        tv_three_1 = goodscomment_three.findViewById(R.id.tv_three_1);
        tv_three_2 = goodscomment_three.findViewById(R.id.tv_three_2);

        goodscomment_four = view.findViewById(R.id.goodscomment_four);
        iv_three = goodscomment_four.findViewById(R.id.iv_three);
        tv_four_1 = goodscomment_four.findViewById(R.id.tv_four_1);
        tv_four_2 = goodscomment_four.findViewById(R.id.tv_four_2);
        mRefreshLayout = view.findViewById(R.id.smartlayout_goodscomment);

        //RecyclerView
        rcv_goodscomment.setLayoutManager(new LinearLayoutManager(getActivity()));
        goodsCommentAdapter = new GoodsCommentAdapter(getActivity(), data);
        rcv_goodscomment.setAdapter(goodsCommentAdapter);

        goodscomment_one.setOnClickListener(this);
        goodscomment_two.setOnClickListener(this);
        goodscomment_three.setOnClickListener(this);
        goodscomment_four.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getData dereferences apiService, so it must be set before the first request and before
        // any refresh or load-more callback fires.
        apiService = ApiServiceManager.getInstance().getApiServices(getActivity());
        // type is still empty here, so the first request is page 1 of all levels.
        getData(type);
        getEvaluateCount();
    }

    @Override
    public void onClick(View v) {
        String tempType = null;//评价类型 1--好评;2--中评;3--差评
        //设置默认值
        pageNum = 1;
        // pageNum goes back to 1 first, so getData requests the first page of the chosen level and
        // the success handler replaces the list.
        switch (v.getId()) {
            case R.id.goodscomment_one:
                tempType = "";//全部
                // clear must run before this tab's own styling, or it would repaint the tab's
                // texts and icon in the unselected look.
                clear(goodscomment_one);
                tv_one.setTextColor(getResources().getColor(R.color.white));
                break;

            case R.id.goodscomment_two:
                tempType = "1";//好评
                clear(goodscomment_two);
                iv_one.setVisibility(View.GONE);
                tv_two_1.setTextColor(getResources().getColor(R.color.white));
                tv_two_2.setTextColor(getResources().getColor(R.color.white));
                break;

            case R.id.goodscomment_three:
                tempType = "2";//中评
                clear(goodscomment_three);
                iv_two.setVisibility(View.GONE);
                tv_three_1.setTextColor(getResources().getColor(R.color.white));
                tv_three_2.setTextColor(getResources().getColor(R.color.white));
                break;

            case R.id.goodscomment_four:
                tempType = "3";//差评
                clear(goodscomment_four);
                iv_three.setVisibility(View.GONE);
                tv_four_1.setTextColor(getResources().getColor(R.color.white));
                tv_four_2.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        // type is not changed here; getData stores tempType only on success, so after a failed
        // switch refresh and load-more still use the previous level even though the new tab looks
        // selected.
        getData(tempType);
    }

    /**
     * Resets all four tabs to the unselected look (yellow background, icons visible, texts in
     * c_fa5a44), then gives ll the selected background. Callers finish the selection by hiding
     * ll's icon and making its texts white.
     */
    private void clear(LinearLayout ll) {
        goodscomment_one.setBackground(getResources().getDrawable(R.drawable.shape_yellow_round_8));
        goodscomment_two.setBackground(getResources().getDrawable(R.drawable.shape_yellow_round_8));
        goodscomment_three.setBackground(getResources().getDrawable(R.drawable.shape_yellow_round_8));
        goodscomment_four.setBackground(getResources().getDrawable(R.drawable.shape_yellow_round_8));
        iv_one.setVisibility(View.VISIBLE);
        iv_two.setVisibility(View.VISIBLE);
        iv_three.setVisibility(View.VISIBLE);
        ll.setBackground(getResources().getDrawable(R.drawable.shape_comment));
        tv_one.setTextColor(getResources().getColor(R.color.c_fa5a44));
        tv_two_1.setTextColor(getResources().getColor(R.color.c_fa5a44));
        tv_two_2.setTextColor(getResources().getColor(R.color.c_fa5a44));
        tv_three_1.setTextColor(getResources().getColor(R.color.c_fa5a44));
        tv_three_2.setTextColor(getResources().getColor(R.color.c_fa5a44));
        tv_four_1.setTextColor(getResources().getColor(R.color.c_fa5a44));
        tv_four_2.setTextColor(getResources().getColor(R.color.c_fa5a44));
    }

    /**
     * Fills only the count labels of the good, medium and poor tabs; the all tab shows no count.
     */
    private void setEavCountUi(EvaluateCountVo evaluateCountVo) {
        tv_two_2.setText(String.valueOf(evaluateCountVo.goodNum));
        tv_three_2.setText(String.valueOf(evaluateCountVo.secondaryNum));
        tv_four_2.setText(String.valueOf(evaluateCountVo.poorNum));
    }

    private void getData(final String tempType) {
        // The page this request is for, so the failure paths can tell whether pageNum has moved on
        // since, for instance after a refresh reset it to 1.
        final int requestPage = pageNum;
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(10));
        map.put("evaluateLevel", tempType);
        apiService.searchEvaluateList(map).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<B2CGoodsEvaluateVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<B2CGoodsEvaluateVo>> bean) {
                        if (bean.getResult() == 1) {
                            ArrayList<B2CGoodsEvaluateVo> tempList = bean.getData();
                            // A different level or page 1 means the response starts a new list, so
                            // old items are dropped; otherwise the page is appended. This checks
                            // the current pageNum, not requestPage.
                            if (!type.equals(tempType) || pageNum == 1) {
                                data.clear();
                            }
                            data.addAll(tempList);
                            goodsCommentAdapter.notifyDataSetChanged();
                            // Storing the level only after success keeps later load-more requests
                            // on the level whose items are on screen.
                            type = tempType;
                        } else {
                            // Undoes the load-more increment only if no other request has changed
                            // pageNum since; page 1 is never decremented.
                            if (requestPage > 1 && pageNum == requestPage) pageNum--;
                            ToastUtils.showToast(mContext, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (requestPage > 1 && pageNum == requestPage) pageNum--;
                        // onNext ends no animation, so this handler or onComplete must end the one
                        // isRefreshLoad names.
                        if (isRefreshLoad) {
                            mRefreshLayout.finishLoadMore();
                        } else {
                            mRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isRefreshLoad) {
                            mRefreshLayout.finishLoadMore();
                        } else {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                });
    }

    private void getEvaluateCount() {
        apiService.getCountEvaluateByLevel(goodsId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<EvaluateCountVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<EvaluateCountVo> bean) {
                        // Counts are shown only when result is 1 and the message is exactly
                        // "success"; any other reply shows a toast, and request errors are
                        // ignored.
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            setEavCountUi(bean.getData());
                        } else {
                            ToastUtils.showToast(mContext, "获取评价列表失败！");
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
