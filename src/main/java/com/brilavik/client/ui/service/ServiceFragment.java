/*
 * Builds the home service page from four parts: a three-column grid of service categories, a
 * banner carousel, up to three welfare activity rows, and a toolbar whose look follows the scroll
 * position. Three independent network calls fill these parts, and each switches to the main thread
 * before touching views. httpGetSuperType fills the shared firstType list behind the grid,
 * getBanner feeds the carousel, and httpGetWelfareList rebuilds the activity rows. Pull-to-refresh
 * reruns all three. Returning from the location chooser with request code 100 reruns the two calls
 * that depend on Config.ADCODE. The login state read in onResume decides whether a category tap
 * opens that category or the login screen.
 */
package com.brilavik.client.ui.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.bean.BannerViewHolder;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.ui.me.userinfo.LoginActivity;
import com.brilavik.client.ui.service.classify.DomesticHelpActivity;
import com.brilavik.client.ui.service.classify.DriverHelpActivity;
import com.brilavik.client.ui.service.classify.FindHelperActivity;
import com.brilavik.client.ui.service.classify.LogWorkActivity;
import com.brilavik.client.ui.service.classify.RepairHelpActivity;
import com.brilavik.client.ui.service.model.BannerDefault;
import com.brilavik.client.ui.service.model.ServiceBannerVo;
import com.brilavik.client.ui.service.model.TypeVo;
import com.brilavik.client.ui.service.model.WelfareOrderVO;
import com.brilavik.client.ui.service.welfare.CommonwealActivity;
import com.brilavik.client.ui.service.welfare.EventDetailActivity;
import com.brilavik.client.ui.service.welfare.PublicHelpActivity;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.utils.LogUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.widget.CustomScrollView;
import com.brilavik.client.widget.mzbanner.MZBannerView;
import com.brilavik.client.widget.mzbanner.holder.MZHolderCreator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServiceFragment extends BaseFragment implements View.OnClickListener, CustomScrollView.OnScrollListener {
    private TextView location_current_service;
    /**
     * Banner page data: the advertisement_type strings from the last non-empty banner reply,
     * cleared and rebuilt on each such reply.
     */
    private List<String> list = new ArrayList<>();
    private MZBannerView mMZBanner;
    private LinearLayout service_commonweal_activity_list;
    private TextView search_service;
    private TextView more_activity;
    private RelativeLayout rl_toolbar;
    private CustomScrollView sl_service;

    private TextView tv_search_service;
    private TextView tv_current_location;

    private RecyclerView mClassRv;
    private CommonAdapter<TypeVo> classAdapter;
    private ApiService apiService;
    private SmartRefreshLayout mRefresh;
    /**
     * Backing list of classAdapter; the grid is updated by changing this list in place and then
     * calling notifyDataSetChanged.
     */
    private ArrayList<TypeVo> firstType = new ArrayList<>();
    /**
     * True when a token is stored. It is set on each onResume and starts as true, so before the
     * first onResume a category tap behaves as if the user is logged in.
     */
    private boolean isLgion = true;

    @Override
    protected int initLayout() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initRefresh() {
        // Only httpGetSuperType ends the refresh animation, in both its success and error paths;
        // the banner and welfare calls complete on their own.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The grid is emptied and redrawn straight away so old categories do not stay
                // visible while the new list loads.
                firstType.clear();
                classAdapter.notifyDataSetChanged();
                httpGetSuperType();
                httpGetWelfareList();
                getBanner();
            }
        });
    }

    @Override
    protected void initView(View view) {
        location_current_service = (TextView) view.findViewById(R.id.location_current_service);
        mMZBanner = view.findViewById(R.id.mMZBanner);
        service_commonweal_activity_list = view.findViewById(R.id.service_commonweal_activity_list);
        search_service = view.findViewById(R.id.search_service);
        more_activity = view.findViewById(R.id.more_activity);
        rl_toolbar = view.findViewById(R.id.rl_toolbar);
        sl_service = view.findViewById(R.id.sl_service);
        tv_search_service = view.findViewById(R.id.tv_search_service);
        tv_current_location = view.findViewById(R.id.tv_current_location);
        mClassRv = view.findViewById(R.id.classify_rv);
        mRefresh = view.findViewById(R.id.refesh);
        // apiService must be set before initClassAdapter runs, because initClassAdapter calls
        // httpGetSuperType right away.
        apiService = ApiServiceManager.getInstance().getApiServices(getActivity());
        initClassAdapter();
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initData() {
        // Categories are already requested from initClassAdapter during initView, so only the
        // welfare list and the banner are loaded here.
        firstType.clear();
        httpGetWelfareList();
        getBanner();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume so that logging in or out on another screen changes how
        // category taps behave.
        isLgion = !TextUtils.isEmpty(UserInfo.getToken(mContext));
        location_current_service.setText(Config.DISTRICT);
        tv_current_location.setText(Config.DISTRICT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when ChooseAddressActivity is opened from either location
        // label; on a confirmed choice the lists keyed by Config.ADCODE are loaded again.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            //刷新页面
            httpGetWelfareList();
            getBanner();
        }
    }

    private void initClassAdapter() {
        // Three columns, so six categories fill two rows.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mClassRv.setLayoutManager(manager);
        classAdapter = new CommonAdapter<TypeVo>(mContext, R.layout.item_menu, firstType) {
            @Override
            protected void convert(ViewHolder holder, TypeVo typeVo, int position) {
                String serveCatyName = typeVo.serveCatyName;
                String serve_picture = typeVo.serve_picture;
                String serveCatyId = typeVo.serveCatyId;
                // twoServer is a raw List that is passed unchanged to the category screen when the
                // row is tapped.
                List twoServer = typeVo.twoServer;
                int id = 0;
                // Stays null for a category name outside the six handled below, which leaves the
                // intent without a target component.
                Class aClass = null;
                // A new intent is made for each bound row and captured by that row's click
                // listener, so each row opens its own category.
                final Intent intent = new Intent();

                // Each known category name selects both a bundled icon and the screen to open.
                if ("跑腿帮".equals(serveCatyName)) {
                    id = R.mipmap.icon_paotui;
                    aClass = LogWorkActivity.class;

                } else if ("家政帮".equals(serveCatyName)) {
                    id = R.mipmap.icon_jiazheng;
                    aClass = DomesticHelpActivity.class;
                } else if ("维修帮".equals(serveCatyName)) {
                    id = R.mipmap.icon_weixiu;
                    aClass = RepairHelpActivity.class;
                } else if ("司机帮".equals(serveCatyName)) {
                    id = R.mipmap.icon_siji;
                    aClass = DriverHelpActivity.class;
                } else if ("找帮手".equals(serveCatyName)) {
                    id = R.mipmap.icon_zhaobangshou;
                    aClass = FindHelperActivity.class;
                } else if ("公益帮".equals(serveCatyName)) {
                    id = R.mipmap.icon_gongyi;
                    aClass = PublicHelpActivity.class;
                }

                if (aClass != null) {
                    intent.setClass(mContext, aClass);
                }
                holder.setText(R.id.tv_title, serveCatyName);
                // A server picture takes priority; without one the bundled icon is loaded, and for
                // an unknown name the id is still 0.
                if (TextUtils.isEmpty(serve_picture)) {
                    Glide.with(mContext).load(id).into((ImageView) holder.getView(R.id.img_class));
                } else {
                    Glide.with(mContext).load(serve_picture).into((ImageView) holder.getView(R.id.img_class));
                }
                holder.getView(R.id.item_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When logged in, a tap on an unknown category returns early because its
                        // intent has no target; when logged out, every tap opens LoginActivity.
                        if (isLgion) {
                            if (intent.getComponent() == null) {
                                return;
                            }
                            // The category id and its second-level list go to the category screen;
                            // the list is cast to Serializable, so its elements must be
                            // serializable for the extra to be stored.
                            intent.putExtra("id", serveCatyId);
                            intent.putExtra("list", (Serializable) twoServer);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    }
                });
            }
        };
        mClassRv.setAdapter(classAdapter);
        httpGetSuperType();
    }


    //展示主页面的义工活动列表
    @SuppressLint("SetTextI18n")
    private void initCommonwealActivityList(final List<WelfareOrderVO> wlist) {
        // The More link appears only when there are more than three activities; e.g. five entries
        // give three rows with More shown, and three entries give three rows with More hidden.
        if (wlist.size() > 3) {
            more_activity.setVisibility(View.VISIBLE);
        } else {
            more_activity.setVisibility(View.GONE);
        }
        int count;
        // Old rows are removed first so that repeated loads replace the rows instead of adding to
        // them.
        service_commonweal_activity_list.removeAllViews();
        LayoutInflater linflater = getLayoutInflater();
        count = wlist.size();
        for (int j = 0; j < count; j++) {
            // Stops after the third row, so at most three activities are shown.
            if (j == 3) {
                break;
            }
            final WelfareOrderVO lb = wlist.get(j);
            String strImg = lb.welfareTitleImg;
            String strTitle = lb.welfareTitle;
            String strApply = String.valueOf(lb.peopleCounting);
            ImageView ivState;
            TextView tvTitle, tvApply, tvActivityTime;
            final ImageView imageView;
            View item = linflater.inflate(R.layout.item_commonweal_activity, null);

            ivState = (ImageView) item.findViewById(R.id.join_state_iv);
            imageView = (ImageView) item.findViewById(R.id.img_commonweal_list);
            tvTitle = (TextView) item.findViewById(R.id.item_title);
            tvApply = (TextView) item.findViewById(R.id.apply_tv);
            tvActivityTime = (TextView) item.findViewById(R.id.activity_time_tv);

            // A welfareState of "4" shows the finished badge; any other value, null included,
            // shows the in-progress badge.
            ivState.setBackgroundResource("4".equals(lb.welfareState) ? R.mipmap.activity_done : R.mipmap.activity_doing);
            GlideUtils.INSTANCE.showImg(strImg, mContext, imageView);

            tvTitle.setText(strTitle);

            strApply = TextUtils.isEmpty(strApply) ? "0" : strApply;
            tvApply.setText(strApply);
            // deadline is read as epoch milliseconds and formatted as year/month/day in the
            // device's default time zone.
            tvActivityTime.setText("活动时间：" + new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(lb.deadline)));
            service_commonweal_activity_list.addView(item);
            final TextView finalTvTitle = tvTitle;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is checked at tap time, not through isLgion, so the tap follows
                    // the current login state.
                    if (!TextUtils.isEmpty(UserInfo.getToken(mContext))) {
                        Intent i = new Intent(mContext, EventDetailActivity.class);
                        Pair<View, String> pair1 = new Pair<>((View) imageView, "img");
                        Pair<View, String> pair2 = new Pair<>((View) finalTvTitle, "title");
                        // The image and title are shared elements named "img" and "title" for the
                        // transition into EventDetailActivity.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair1, pair2);
                        i.putExtra("orderId", lb.orderId);
                        i.putExtra("welfareState", lb.welfareState);
                        startActivity(i, options.toBundle());
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            });
        }
    }

    @Override
    protected void initOnClick() {
        super.initOnClick();
        location_current_service.setOnClickListener(this);
        search_service.setOnClickListener(this);
        more_activity.setOnClickListener(this);
        sl_service.setOnScrollListener(this);
        tv_search_service.setOnClickListener(this);
        tv_current_location.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_current_service:
            case R.id.tv_current_location:
                Intent intent = new Intent(mContext, ChooseAddressActivity.class);
                // The chooser is marked with the type "service", and its result comes back to
                // onActivityResult with request code 100.
                intent.setType("service");
                startActivityForResult(intent, 100);
                break;
            case R.id.search_service:
                Intent search = new Intent(mContext, SearchServiceActivity.class);
                search.putExtra("SEARCH_TAG", "SERVICE");
                // The in-page search box is a shared element named "search", so it animates into
                // SearchServiceActivity.
                Pair<View, String> pair1 = new Pair<>((View) search_service, "search");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair1);
                startActivity(search, options.toBundle());
                break;

            case R.id.tv_search_service:
                // Opens the same search screen from the other search label, which then becomes the
                // shared element for the transition.
                Intent search1 = new Intent(mContext, SearchServiceActivity.class);
                search1.putExtra("SEARCH_TAG", "SERVICE");
                Pair<View, String> pair2 = new Pair<>((View) tv_search_service, "search");
                ActivityOptionsCompat options1 = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair2);
                startActivity(search1, options1.toBundle());
                break;
            case R.id.more_activity:
                startActivity(new Intent(mContext, CommonwealActivity.class));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The carousel stops on pause and is started again only when getBanner receives a
        // non-empty banner list.
        mMZBanner.pause();
    }

    @Override
    public void onScroll(int y) {
        LogUtils.INSTANCE.e("onScroll", String.valueOf(y));
        // Up to 30, the toolbar is hidden and the in-page search box is shown fully.
        if (y <= 30) {
            rl_toolbar.setVisibility(View.GONE);
            search_service.setVisibility(View.VISIBLE);
        } else if (y < 510 && y > 30) {
            rl_toolbar.setVisibility(View.VISIBLE);
            // mutate lets the alpha change apply to this view's background without touching other
            // views that share the same drawable.
            rl_toolbar.getBackground().mutate().setAlpha(y / 2);
            search_service.setVisibility(View.VISIBLE);
            search_service.getBackground().mutate().setAlpha(253 - y / 2);
        } else {
            // From 510 on, only the search box is hidden; the toolbar keeps whatever state the
            // middle range left it in.
            search_service.setVisibility(View.GONE);
        }
    }


    private void httpGetWelfareList() {
        Map<String, String> params = new HashMap<>();
        // Asks for the first ten activities in the current ADCODE area, of which the page shows at
        // most three.
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("adcode", Config.ADCODE);

        apiService.getWelfareOrderList(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<WelfareOrderVO>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<WelfareOrderVO>> value) {
                        if (value.getResult() == 1) {
                            ArrayList<WelfareOrderVO> data = value.getData();
                            // A null list leaves the rows already on screen unchanged.
                            if (data != null) {
                                initCommonwealActivityList(data);
                            }
                        } else {
                            ToastUtils.showToast(mContext, value.getMessage());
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

    // 获取轮播图
    private void getBanner() {
        // Banners are requested for Config.ADCODE; a reply whose result is not 1 leaves the
        // carousel as it is.
        apiService.getServiceBanner(Config.ADCODE)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<ServiceBannerVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<ServiceBannerVo>> value) {
                        if (value.getResult() == 1) {
                            ArrayList<ServiceBannerVo> data = value.getData();
                            if (data != null && data.size() > 0) {
                                list.clear();
                                for (ServiceBannerVo s : data) {
                                    // Empty advertisement_type values are skipped, so the page
                                    // count can be lower than the reply size.
                                    if (!TextUtils.isEmpty(s.advertisement_type)){
                                        list.add(s.advertisement_type);
                                    }
                                }
                                mMZBanner.setIndicatorVisible(false);
                                mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
                                    @Override
                                    public BannerViewHolder createViewHolder() {
                                        return new BannerViewHolder();
                                    }
                                });
                                mMZBanner.start();
                            } else {
                                // With no banners, one bundled default image is shown and the
                                // carousel is not started.
                                ArrayList<Object> objects = new ArrayList<>();
                                objects.add(R.mipmap.banner_default);
                                mMZBanner.setPages(objects, new MZHolderCreator<BannerDefault>() {
                                    @Override
                                    public BannerDefault createViewHolder() {
                                        return new BannerDefault();
                                    }
                                });
                            }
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

    private void httpGetSuperType() {
        apiService.findServiceSuperTypeList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ArrayList<TypeVo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ArrayList<TypeVo>> value) {
                        // Both result 1 and the message "success" are required; otherwise the
                        // message is shown as a toast and the grid keeps its current contents,
                        // which are empty after a pull-to-refresh.
                        if (value.getResult() == 1 && "success".equals(value.getMessage())) {
                            ArrayList<TypeVo> data = value.getData();
                            firstType.clear();
                            firstType.addAll(data);
                            classAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(mContext, value.getMessage());
                        }
                        mRefresh.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefresh.finishRefresh();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the carousel again when the fragment is destroyed, but only if initView has set
        // mMZBanner.
        if (mMZBanner != null) {
            mMZBanner.pause();
        }
    }
}
