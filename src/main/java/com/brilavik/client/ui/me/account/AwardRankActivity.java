/*
 * Shows the reward-ranking screen: a summary of the user's current rank and rewards, plus a
 * top-ten list. initView finds the views and wires the back button and the header button that
 * opens NoticeActivity with the jlsm page. initData builds the adapter and then requests the data
 * once. The reply fills the summary and appends the list rows to mData, and the empty view or the
 * list is shown depending on whether mData holds any rows.
 */
package com.brilavik.client.ui.me.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.me.NoticeActivity;
import com.brilavik.client.ui.me.model.AwardRankBean;
import com.brilavik.client.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

//奖励排名
public class AwardRankActivity extends BaseActivity{
    private TextView mCurRankTv;
    private TextView mWardTv;
    private TextView mTotalWardTv;
    private RecyclerView mListRv;
    private TextView mEmptyTv;
    /**
     * Backs mAdapter; the list is never cleared, so each successful request appends to what is
     * already shown.
     */
    private ArrayList<AwardRankBean.RankBean> mData;
    private CommonAdapter<AwardRankBean.RankBean> mAdapter;
    /**
     * Formats every amount with exactly two decimals, for example 3.5 becomes 3.50 and 12 becomes
     * 12.00.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    @Override
    protected int initLayout() {
        return R.layout.activity_award_rank;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_notice_title)).setText("奖励排名");
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView rightTV = (TextView)findViewById(R.id.tv_right);
        rightTV.setVisibility(View.VISIBLE);
        rightTV.setText("说明");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//奖励说明
                Intent intent = new Intent();
                intent.setClass(mContext,NoticeActivity.class);
                intent.setType("jlsm");
                intent.putExtra("hfivetitle", "奖励说明");
                startActivity(intent);
            }
        });
        mCurRankTv = (TextView) findViewById(R.id.current_rank_tv);
        mWardTv = (TextView) findViewById(R.id.current_award_tv);
        mTotalWardTv = (TextView) findViewById(R.id.total_award_tv);
        mListRv = (RecyclerView) findViewById(R.id.top10_rank_rv);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initClick() {
    }

    @Override
    protected void initData() {
        // The adapter must exist before the request, because the reply calls
        // mAdapter.notifyDataSetChanged().
        initAdapter();
    }

    @SuppressLint("SetTextI18n")
    private void showViewData(AwardRankBean.Info info){
        // A missing info object leaves the summary views with their layout text while the list is
        // still filled.
        if(info == null){
            return;
        }
        mCurRankTv.setText("当前排名:" + info.ranking);
        // Shows the amount being given against the current amount, for example 5.00/20.00元. The
        // total line adds the order position in the form (第nowNum/allNum个订单).
        mWardTv.setText("正在奖励:"+df.format(info.giveMoney)+
                "/"+ df.format(info.nowMoney) +"元");
        mTotalWardTv.setText("累计奖励:"+df.format(info.gave) +
                "/"+df.format(info.all) +"(第"+info.nowNum+"/"+info.allNum+"个订单)");
    }

    private void initAdapter() {
        mData = new ArrayList<>();
        mListRv.setLayoutManager(new LinearLayoutManager(this));
        // Gives a rank label for positions 0 to 9; convert puts it in front of the nickname.
        final String [] ranks = {"第一名","第二名","第三名",
                "第四名","第五名","第六名","第七名","第八名","第九名","第十名"};
        mAdapter = new CommonAdapter<AwardRankBean.RankBean>(mContext,R.layout.ward_rank_item,mData) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(ViewHolder holder, AwardRankBean.RankBean listBean, int position) {
                ImageView imgRank = (ImageView) holder.getView(R.id.rank_no_tv);
                // The first three rows show a medal image chosen by position (one, two, three).
                // Later rows set it INVISIBLE rather than GONE, so the text stays aligned.
                if (position < 3) {
                    imgRank.setVisibility(View.VISIBLE);
                    int src = position == 0 ? R.drawable.rank_one_icon :
                            (position == 1 ? R.drawable.rank_two_icon : R.drawable.rank_three_icon);
                    imgRank.setBackgroundResource(src);
                }else {
                    imgRank.setVisibility(View.INVISIBLE);
                }
                ((TextView) holder.getView(R.id.rank_name_tv)).setText(ranks[position]+ listBean.nickname);
                ((TextView) holder.getView(R.id.self_total_tv)).setText(df.format(listBean.money)+
                        "/"+df.format(listBean.allMoney)+"元");
                // A phone of 11 or more characters keeps its first three and characters 7 to 10,
                // so 12345678901 shows as 123****8901. Shorter or null values are shown as they
                // are.
                TextView tvPhone = ((TextView) holder.getView(R.id.rank_phone_tv));
                String phone = listBean.phone;
                tvPhone.setText(phone != null && phone.length() >= 11
                        ? phone.substring(0,3)+"****"+phone.substring(7,11) : phone);
                // A new formatter is made for each bound row; the time prints like 2020/01/05
                // 09:30 with the 下单时间： prefix.
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd HH:mm", Locale.CHINESE);
                ((TextView) holder.getView(R.id.order_time_tv)).setText("下单时间："+sdf.format(listBean.orderTime));
            }
        };
        mListRv.setAdapter(mAdapter);
        // The single data request, made only after the RecyclerView has its adapter.
        httpRankList();
    }

    private void showEmpty(boolean isEmpty){
        mEmptyTv.setVisibility(isEmpty ? View.VISIBLE: View.GONE);
        mListRv.setVisibility(isEmpty ? View.GONE: View.VISIBLE);
    }

    private void httpRankList(){
        // Runs the request on a new thread and delivers the result on the main thread, so the
        // callbacks can touch views directly.
        ApiServiceManager.getInstance().getApiServices(mContext)
                .getAwardRankInfo()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<AwardRankBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<AwardRankBean> awardRankBeanBaseBean) {
                        // Success needs both result 1 and the exact message success; anything else
                        // shows the server message as a toast and adds no rows.
                        if (awardRankBeanBaseBean.getResult() == 1 &&
                                "success".equals(awardRankBeanBaseBean.getMessage())) {
                            AwardRankBean result = awardRankBeanBaseBean.getData();
                            showViewData(result.info);
                            ArrayList<AwardRankBean.RankBean> list = result.list;
                            // A null list adds nothing, but the summary is still shown and the
                            // adapter is still refreshed.
                            if (list != null) {
                                mData.addAll(list);
                            }
                            mAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.showToast(mContext,awardRankBeanBaseBean.getMessage());
                        }
                        // Runs after both success and failure, so an error reply with no earlier
                        // rows shows the empty view.
                        showEmpty(mData.size() == 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the list only if nothing was loaded before, then
                        // logs the error.
                        showEmpty(mData.size() == 0);
                        Log.i("MyLog", "=============="+"奖励排名列表"+e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
