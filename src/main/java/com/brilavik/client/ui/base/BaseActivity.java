/*
 * Abstract base for the app's screens: onCreate runs a fixed sequence of window setup, content
 * layout and subclass hooks, registers a network broadcast receiver that onDestroy releases, and
 * reports each page showing and hiding to the Umeng and MAN analytics SDKs. Subclasses supply the
 * layout id, presenter, views, data and click handlers through abstract methods, and may override
 * the no-op toolbar, refresh, permission, transition and network hooks. Two shared popups are also
 * offered: a bottom price-detail dialog, and an hour picker whose confirm button can fill the
 * public mAddress field.
 */
package com.brilavik.client.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.bean.AddressBean;
import com.brilavik.client.bean.NetState;
import com.brilavik.client.receiver.NetWorkChangReceiver;
import com.brilavik.client.utils.DensityUtil;
import com.brilavik.client.utils.DpPxUtils;
import com.brilavik.client.utils.LogUtils;
import com.brilavik.client.utils.ScreenUtils;
import com.brilavik.client.utils.TabUtils;
import com.brilavik.client.utils.enums.TransferEnum;
import com.brilavik.client.widget.loop.LoopView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * 上下文对象
     */
    protected Context mContext;
    /**
     * Created and registered in onCreate; isRegistered records that, so onDestroy only unregisters
     * what was registered.
     */
    private NetWorkChangReceiver netWorkChangReceiver;
    private boolean isRegistered;


    /**
     * Null until getTag is first called.
     */
    protected  String tag;

    protected  String getTag(){
        // Each call overwrites tag with the runtime subclass's simple name, not this base class's
        // name.
        this.tag = getClass().getSimpleName();
        return tag;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags, transitions and requestFeature must come before setContentView, because
        // requestFeature called after content is set throws AndroidRuntimeException.
        initStateBar();

        setTransferAnimation();
        setContentView(initLayout());
        // Assigned only after setContentView, so initLayout cannot rely on mContext, but every
        // hook from getPresenter onward can.
        mContext = this;
        // The presenter is obtained before initView and initData so that those hooks can use it;
        // initView runs before initClick so that the views exist when listeners are attached.
        getPresenter();
        LiveHelpApplication.getInstance().addActivity(this); // 将当前Activity加入到LiveHelpApplication中。
        registerNetReceiver();
        checkPermissions();
        requestPermissions();
        initView();
        initData();
        initClick();
        initToolBar();
        initRefresh();
        getPhoneManufacturer();
    }


    /**
     * 初始化标题栏
     */
    protected void initToolBar() {
    }

    /**
     * 初始化刷新模块
     */
    protected void initRefresh() {
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    private void initStateBar() {
        Window window = getWindow();
        // LAYOUT_FULLSCREEN lets the content extend under the status bar;
        // DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect, and the
        // transparent colour then shows the content beneath.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

    }

    /**
     * 注册网络变化广播
     */
    private void registerNetReceiver() {
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangReceiver, filter);
        // Set only after registerReceiver returns, so a failed registration leaves the flag false.
        isRegistered = true;
    }

    /**
     * 设置进入动画
     */
    private void setTransferAnimation() {
        TransferEnum te = setTransferTag();
        // The default NORMAL reaches the default branch and sets no transition; FADE is the only
        // case that also sets an exit transition.
        switch (te) {
            case SLIDE:
                getWindow().setEnterTransition(new Slide());
                break;
            case FADE:
                getWindow().setEnterTransition(new Fade());
                getWindow().setExitTransition(new Fade());
                break;
            case SHARE:
                // Only enables content transitions; no enter transition is set for SHARE.
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                break;
            case EXPLODE:
                getWindow().setEnterTransition(new Explode());
                break;
            default:
                break;
        }

    }

    /**
     * 设置转场动画
     *
     * @return TransferEnum
     */
    protected TransferEnum setTransferTag() {
        return TransferEnum.NORMAL;
    }

    /**
     * 初始化布局
     *
     * @return layout id
     */
    protected abstract int initLayout();

    /**
     * 获取对应P层的引用
     */
    protected abstract void getPresenter();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化所有点击事件
     */
    protected abstract void initClick();


    @Subscribe
    public void onNetStateChange(NetState state) {
        LogUtils.INSTANCE.e("NETSTATE", String.valueOf(state.getMessage()));
        // Forwards the integer message to the overridable hook, which does nothing by default.
        onNetStateChangeListener(state.getMessage());
    }

    protected void onNetStateChangeListener(int message) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the flag prevents that call.
        if (isRegistered) {
            unregisterReceiver(netWorkChangReceiver);
        }
    }

    /**
     * 检测权限
     */
    protected void checkPermissions() {
    }

    /**
     * 申请权限
     */
    protected void requestPermissions() {
    }

    private void getPhoneManufacturer() {
        // Every activity created overwrites the static Config.CARRIER with the device
        // manufacturer.
        Config.CARRIER = Build.MANUFACTURER;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // setToDefaults resets values such as fontScale to 1, so text sizes ignore the system
        // font-size setting; the shared Resources object is updated on every call.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mContext is this activity, assigned in onCreate before onResume can run.
        MobclickAgent.onResume(mContext);
        // 页面打开统计
        MANServiceProvider.getService().getMANPageHitHelper().pageAppear(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
        // 页面关闭统计
        MANServiceProvider.getService().getMANPageHitHelper().pageDisAppear(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI, so that share or login flows started from this
        // activity receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by the confirm button of showTimePop, and only while still null, so the first confirm
     * sticks and later confirms leave it unchanged.
     */
    public AddressBean mAddress;

    /**
     * 显示明细
     */
    public void showPriceDetail() {
        // A new dialog is built on each call; the close image is the only dismiss action wired
        // here.
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.poplayout_pricedetail, null);
        ImageView iv_pricedetail_bottom = contentView.findViewById(R.id.iv_pricedetail_bottom);
        iv_pricedetail_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        bottomDialog.setContentView(contentView);
        // Layout params are read after setContentView, because a view inflated with a null parent
        // has none until it is attached.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Width is the screen width minus 16dp; for example, on a 1080px screen where 16dp is
        // 48px, the width is 1032px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16);
        layoutParams.bottomMargin = DensityUtil.dp2px(BaseActivity.this, 48);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);
        bottomDialog.show();
    }


    /**
     * 时间
     *
     * @param view
     * @param contentView
     * @param loopView
     */
    public List<AddressBean> showTimePop(View view, View contentView, final LoopView loopView) {

        // The caller supplies the anchor view and an inflated contentView that must contain
        // sure_tv and pop_parent_rl, along with the LoopView to fill.
        TextView sureTv = contentView.findViewById(R.id.sure_tv);

        RelativeLayout relativeLayout = contentView.findViewById(R.id.pop_parent_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.leftMargin = DpPxUtils.dip2px(8);
        layoutParams.rightMargin = DpPxUtils.dip2px(8);
        relativeLayout.setLayoutParams(layoutParams);

        final android.widget.PopupWindow popupWindow = new android.widget.PopupWindow(contentView);
        ScreenUtils.getScreenHeight(mContext);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup spans the full width and is a fixed 200dp tall, with 8dp side margins on its
        // inner layout.
        popupWindow.setHeight(DpPxUtils.dip2px(200));
        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(true);
        popupWindow.update();

        // The background is dimmed to half opacity while the popup shows; the dismiss listener
        // restores full opacity on any dismissal.
        TabUtils.setBackgroundAlpha(mContext, 0.5f);

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                TabUtils.setBackgroundAlpha(mContext, 1f);
            }
        });
        final List<AddressBean> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // HOUR_OF_DAY is 0 to 23 in local time.
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // Items begin at the next hour and run up to 24; for example, at 21:40 the hour is 21,
        // giving timeCodes 22, 23 and 24, labelled 今天-22时 to 今天-24时.
        for (int i = hour; i < 24; i++) {
            AddressBean addressBean = new AddressBean();
            addressBean.setTimeCode(i + 1);
            addressBean.setArea_name("今天-" + (i + 1) + "时");
            list.add(addressBean);
        }
        loopView.setItems(list);
        // The picker starts on the first item, the next hour, and does not wrap around.
        loopView.setInitPosition(0);
        loopView.setTextSize(13);
        loopView.setNotLoop();

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The LoopView selection is not read here; only a null mAddress is filled, and it
                // is filled with the first hour.
                if (mAddress == null) {
                    mAddress = list.get(0);
                }
            }
        });
        // The list is returned as soon as the popup shows, before the user confirms anything.
        return list;
    }
}
