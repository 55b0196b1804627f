/*
 * Lists the user's point changes ten per page, with pull-to-refresh and load-more. httpGetData
 * sends the current pageNum, and its main-thread callback either replaces mData (page 1) or
 * appends to it before notifying the adapter. pageNum and isLoad are shared between the refresh
 * listeners and the response callbacks. isLoad tells showEmpty which spinner to stop, and a failed
 * load-more steps pageNum back so the next pull asks for the same page again.
 */
package com.brilavik.client.ui.me.account;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.me.model.AccountBean;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MineIntegralDetailFragment extends BaseFragment {
  private SmartRefreshLayout mRefresh;
  private RecyclerView mList;
  private TextView mEmpty;
  private CommonAdapter<AccountBean.IntergralBean> mAdapter;
  /**
   * Set true by load-more and false by pull-to-refresh; still false for the first load started
   * from initView.
   */
  private boolean isLoad;
  private List<AccountBean.IntergralBean> mData = new ArrayList<>();
  /**
   * One-based page index sent to the server; page 1 replaces mData, any later page appends to it.
   */
  private int pageNum = 1;

  @Override
  protected int initLayout() {
    return R.layout.activity_integral_detail;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initToolbar() {

  }

  @Override
  protected void initView(View v) {
    mRefresh = (SmartRefreshLayout) v.findViewById(R.id.account_refresh);
    mList = (RecyclerView) v.findViewById(R.id.list_rv);
    mEmpty = (TextView) v.findViewById(R.id.empty_tv);
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mList.setHasFixedSize(true);
    mList.setLayoutManager(layoutManager);
    initAdapter();
    // The first page is requested as soon as the views exist, with isLoad still false, so its
    // response ends through finishRefresh.
    httpGetData();
  }

  @Override
  protected void initRefresh() {
    mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        isLoad = true;
        // Incremented before the request; if it fails the callbacks decrement it again, e.g. from
        // 3 back to 2, so the next load-more retries page 3.
        pageNum ++;
        httpGetData();
      }
    });
    mRefresh.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        isLoad = false;
        pageNum = 1;
        httpGetData();
      }
    });
  }

  private void initAdapter() {
    mAdapter = new CommonAdapter<AccountBean.IntergralBean>(mContext,R.layout.account_detail_item,mData) {
      @SuppressLint("SetTextI18n")
      @Override
      protected void convert(ViewHolder holder, AccountBean.IntergralBean bean, int position) {
        if(holder != null){
          int operateType = bean.operateType;//--1入 2出
          ImageView icon = (ImageView) holder.getView(R.id.left_icon_iv);
          TextView type = (TextView) holder.getView(R.id.account_type_tv);
          String mark = bean.changeType;//--:1-购物返 2-消费 3-提现 4-退还积分 5-积分转余额 6-余额转积分
          int id = 0;
          String name = "";
          // Any changeType other than "1" to "6", including null, falls to the last branch with
          // icon id 0, and setBackgroundResource(0) clears the background instead of showing an
          // icon.
          if("1".equals(mark)){
            name = "购物返";
            id = R.mipmap.consume_integral;
          }else if("2".equals(mark)){
            name = "消费";
            id = R.mipmap.task_integral;
          }else if("3".equals(mark)){
            name = "提现";
            id = R.mipmap.ti_xian_iv;
          }else if("4".equals(mark)){
            name = "退还积分";
            id = R.mipmap.tui_kuan_iv;
          }else if("5".equals(mark)){
            name = "积分转余额";
            id = R.mipmap.dui_huan_iv;
          }else if("6".equals(mark)){
            name = "余额转积分";
            id = R.mipmap.dui_huan_iv;
          }else{
            name = "其他";
          }
          type.setText(name);
          icon.setBackgroundResource(id);

          //时间设置
          TextView time = (TextView) holder.getView(R.id.account_time_tv);
          long date = bean.changeTime;
          // The pattern has no year and two spaces before the time, and uses the device's default
          // time zone; changeTime is read as epoch milliseconds because format receives a Number.
          SimpleDateFormat format = new SimpleDateFormat("MM-dd  HH:mm", Locale.US);
          time.setText(format.format(date));

          //金额设置
          DecimalFormat df1 = new DecimalFormat("0.00");//格式化小数
          TextView numTv = (TextView) holder.getView(R.id.account_num_tv);
          // Only operateType 1 gets a plus sign and text_question colour; every other value gets a
          // minus in orange, e.g. intergral 12.5 shows "+12.50" or "-12.50".
          numTv.setTextColor(getResources().getColor(operateType == 1?R.color.text_question:R.color.orange));
          numTv.setText((operateType==1?"+":"-")+df1.format(bean.intergral));
        }
      }
    };
    mList.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();
  }

  private void showEmpty(boolean empty){
    if(empty){
      mEmpty.setVisibility(View.VISIBLE);
      mList.setVisibility(View.GONE);
    }else{
      mEmpty.setVisibility(View.GONE);
      mList.setVisibility(View.VISIBLE);
    }
    // The spinner to stop depends on isLoad, not on the outcome, so a failed request still ends
    // the animation.
    if(!isLoad){
      mRefresh.finishRefresh();
    }else{
      mRefresh.finishLoadMore();
    }
  }

  private void httpGetData() {
    Map<String, String> map = new HashMap<>();
    map.put("pageSize", "10");
    map.put("pageNum", String.valueOf(pageNum));
    // The request runs on a new thread while the callbacks below, which touch views and mData, are
    // delivered on the main thread.
    ApiServiceManager.getInstance().getApiServices(getActivity()).getIntegralDetailList(map)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<BaseBean<AccountBean>>() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(BaseBean<AccountBean> baseBean) {
                int result = baseBean.getResult();
                // Success needs both result 1 and the exact message "success"; anything else is
                // shown as a toast with the server's message.
                if (result == 1 && "success".equals(baseBean.getMessage())) {
                  if(pageNum == 1){
                    mData.clear();
                  }
                  List<AccountBean.IntergralBean> list = baseBean.getData().list;
                  mData.addAll(list);
                  mAdapter.notifyDataSetChanged();
                } else {
                  ToastUtils.showToast(getActivity(), baseBean.getMessage());
                  if(isLoad){
                    pageNum --;
                  }
                }
                // Reached on success and failure alike, so the empty view reflects whatever mData
                // holds after this response.
                showEmpty(mData.size()==0);
              }

              @Override
              public void onError(Throwable e) {
                // Errors show no toast; they only undo the load-more page step and stop the
                // spinner.
                if(isLoad){
                  pageNum --;
                }
                showEmpty(mData.size()==0);
              }

              @Override
              public void onComplete() {

              }
            });
  }
}
