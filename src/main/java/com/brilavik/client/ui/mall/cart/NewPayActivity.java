/*
 * Lets the user choose how to pay for the order id passed in the launching intent. The "TYPE"
 * extra decides which methods are offered: balance, Alipay and WeChat. Tapping an option calls the
 * PayPresenter method that matches both the option and the pay type, and passes a payWay code: "3"
 * for balance, "5" for Alipay, "7" for WeChat. Results come back three ways. Alipay order info is
 * paid on a worker thread and reported through mHandler. A WeChat request goes to the WeChat API
 * and its outcome arrives as an EventBus event. Balance payments report directly. Every outcome
 * opens PayResultActivity with PAY_RESULT 1 or 0, and a successful red-package payment also starts
 * SendRedPackageService with the order id.
 */
package com.brilavik.client.ui.mall.cart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brilavik.client.R;
import com.brilavik.client.adapter.PayListAdapter;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.bean.WeChatPayResult;
import com.brilavik.client.mvp.model.OderInfoModel;
import com.brilavik.client.mvp.model.OrderInfoWechatModel;
import com.brilavik.client.mvp.presenter.PayPresenter;
import com.brilavik.client.mvp.view.PayView;
import com.brilavik.client.service.SendRedPackageService;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.mall.model.PayResult;
import com.brilavik.client.ui.me.userinfo.ChangePayPasswordActivity;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.LogUtils;
import com.brilavik.client.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class NewPayActivity extends BaseActivity implements PayView {


    private ImageView back;
    private TextView title_toolbar;

    /**
     * Labels of the offered payment methods. They are filled once in initData and read by position
     * in the click handler, so they must match the switch cases there character for character.
     */
    private List<String> data = new ArrayList<>();
    private RecyclerView payList;
    private PayListAdapter payListAdapter;
    private PayPresenter payPresenter;
    /**
     * Read from the "OrderId" and "TYPE" extras in initData and reused by every presenter call and
     * every result handler.
     */
    private String orderId;
    private String pay_type;

    /**
     * What value of the messages that carry Alipay results; mHandler treats every message it
     * receives as such a result.
     */
    private int SDK_PAY_FLAG = 101;
    /**
     * Created by weChatPay during initView, so it exists before any WeChat order info can arrive.
     */
    private IWXAPI api;
    @Override
    protected int initLayout() {

        // Registering here subscribes weChatResult for the activity's whole life; onDestroy
        // unregisters it, and without this pair WeChat outcomes would never reach this screen.
        EventBus.getDefault().register(this);

        return R.layout.activitu_pay_new;
    }

    @Override
    protected void getPresenter() {
        payPresenter = new PayPresenter();
        // The presenter is attached before initClick wires the options, so every click has a view
        // to report back to.
        payPresenter.attachView(this, this);

    }

    @Override
    protected void initView() {
        weChatPay();
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        back = (ImageView) findViewById(R.id.toobbar_back);
        payList = (RecyclerView) findViewById(R.id.pay_list);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
        pay_type = intent.getStringExtra("TYPE");
        // The recharge type offers only Alipay and WeChat. Order, service, red-package and O2O
        // types put balance payment first. A missing or unknown TYPE leaves data empty and the
        // grid shows nothing. For example, TYPE equal to Config.PAY_SERVICE gives three items.
        if (Objects.equals(pay_type, Config.PAY_RECHARGE)) {


            data.add("支付宝");
            data.add("微信");
        } else if (Objects.equals(pay_type, Config.PAY_ODER)) {
            data.add("余额支付");
            data.add("支付宝");
            data.add("微信");

        } else if (Objects.equals(Config.PAY_RECHARGE, pay_type)) {

            data.add("支付宝");
            data.add("微信");
        } else if (Objects.equals(Config.PAY_SERVICE, pay_type)) {

            data.add("余额支付");
            data.add("支付宝");
            data.add("微信");
        } else if (Objects.equals(Config.PAY_REDPACKAGE, pay_type)) {

            data.add("余额支付");
            data.add("支付宝");
            data.add("微信");
        } else if (Objects.equals(Config.O2O_ODER, pay_type)) {
            data.add("余额支付");
            data.add("支付宝");
            data.add("微信");
        }

        // Three columns, so a three-option list fills exactly one row.
        payList.setLayoutManager(new GridLayoutManager(this, 3));
        payListAdapter = new PayListAdapter(this, R.layout.item_pay_list, data);
        payList.setAdapter(payListAdapter);


    }

    @Override
    protected void initClick() {

        payListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Switching on the label instead of the position is needed because the index of
                // each method shifts: Alipay is at index 0 for recharge but at index 1 when
                // balance comes first.
                switch (data.get(position)) {
                    case "余额支付":
                        // A status of 0 opens a dialog offering ChangePayPasswordActivity with
                        // TYPE 0 instead of asking for a password, so no balance payment is
                        // attempted.
                        Integer payPasswordStatus = UserInfo.getUserInfo(NewPayActivity.this).getPayPasswordStatus();
                        LogUtils.INSTANCE.e("支付密码", String.valueOf(payPasswordStatus));
                        if (payPasswordStatus == 0) {
                            DialogUtils.showDialog(NewPayActivity.this, "您还没有设置支付密码，是否前往设置？", "取消", "去设置", new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onConfirmClick() {
                                    Intent intent = new Intent(NewPayActivity.this, ChangePayPasswordActivity.class);
                                    intent.putExtra("TYPE", 0);
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancleClick() {

                                }
                            });

                        } else {
                            DialogUtils.showPayDialog(NewPayActivity.this, new DialogUtils.OnPayDialogClickListener() {
                                @Override
                                public void onSureClick(String password) {
                                    // The entered password goes with payWay "3" to the presenter
                                    // method for the current pay type; if no branch matches, no
                                    // request is sent.
                                    if (Objects.equals(pay_type, Config.PAY_REDPACKAGE)) {
                                        payPresenter.payMoneyRedPackage(password, orderId, "3");
                                    } else if (Objects.equals(Config.PAY_ODER, pay_type)) {
                                        payPresenter.payMoney(password, orderId, "3");
                                    } else if (Objects.equals(Config.PAY_SERVICE, pay_type)) {
                                        payPresenter.PayMoneyService(password, orderId, "3");
                                    } else if (Objects.equals(Config.O2O_ODER, pay_type)) {
                                        payPresenter.PayMoneyO2OOder(password, orderId, "3");
                                    } else if (Objects.equals(Config.PAY_RECHARGE, pay_type)) {
                                        payPresenter.PayMoneyXianjin(password, orderId, "3");
                                    }
                                }

                                @Override
                                public void onCancleClick() {

                                }

                            });
                        }
                        break;
                    case "支付宝":

                        // Unlike the balance chain, the final else sends recharge and any
                        // unrecognised type to the Xianjin method, so an Alipay request is always
                        // made.
                        if (Objects.equals(pay_type, Config.PAY_REDPACKAGE)) {
                            payPresenter.payAliPayRedPackage(orderId, "5");

                        } else if (Objects.equals(pay_type, Config.PAY_ODER)) {
                            payPresenter.getOderInfoAliPayOder(orderId, "5");

                        } else if (Objects.equals(pay_type, Config.PAY_SERVICE)) {
                            payPresenter.getOderInfoAliPayService(orderId, "5");
                        } else if (Objects.equals(Config.O2O_ODER, pay_type)) {
                            payPresenter.getOderInfoAliPayO2OOder(orderId, "5");
                        } else {
                            payPresenter.getOderInfoAliPayXianjin(orderId, "5");
                        }

                        break;
                    case "微信":
                        // WeChat follows the same routing as Alipay, with payWay "7" and a final
                        // else that falls to the Xianjin method.
                        if (Objects.equals(pay_type, Config.PAY_REDPACKAGE)) {
                            payPresenter.getOderInfoWechatRedPackage(orderId, "7");

                        } else if (Objects.equals(pay_type, Config.PAY_ODER)) {
                            payPresenter.getOderInfoWechatOder(orderId, "7");
                        } else if (Objects.equals(pay_type, Config.PAY_SERVICE)) {
                            payPresenter.getOderInfoWeChatService(orderId, "7");
                        } else if (Objects.equals(Config.O2O_ODER, pay_type)) {
                            payPresenter.getOderInfoWeChatO2O(orderId, "7");
                        } else {
                            payPresenter.getOderInfoWeChatXianjin(orderId, "7");
                        }
                        break;

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Creates the WeChat API handle and registers the app id with it; sendReq in the WeChat
     * callback depends on this having run.
     */
    private void weChatPay() {


        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        title_toolbar.setText("选择付款方式");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Alipay order info acts only for payWay "5". WeChat order info arrives through the other
     * overload, so the "3" and "7" cases do nothing.
     */
    @Override
    public void getOderInfoSuccessful(@NotNull OderInfoModel.DataBean.AliPayBean bean, @NotNull String payWay) {
        switch (payWay) {

            case "3":
                break;
            case "5":
                aliPay(bean);
                break;
            case "7":

                break;
        }
    }

    private void aliPay(OderInfoModel.DataBean.AliPayBean bean) {

        // The sign field carries the whole order string that payV2 consumes.
        final String orderInfo = bean.getSign();
        // The Alipay SDK call blocks, so it runs off the main thread
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(NewPayActivity.this);
                // payV2 blocks until the payment flow ends and returns the result as a map.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posting to mHandler moves the result back to the thread that owns the handler,
                // where starting activities and showing toasts are allowed.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult result = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = result.getResultStatus();
            Intent intent = new Intent(NewPayActivity.this, PayResultActivity.class);
            // Alipay reports status "9000" for a successful payment
            if (resultStatus.equals("9000")) {
                ToastUtils.showToast(mContext, "支付成功");
                intent.putExtra("PAY_RESULT", 1);
                startActivity(intent);
                // Only red-package payments also start SendRedPackageService with the order id.
                // Every other type just shows the result screen.
                if (Config.PAY_REDPACKAGE.equals(pay_type)) {
                    Intent intent1 = new Intent(NewPayActivity.this, SendRedPackageService.class);
                    intent1.putExtra("orderId", orderId);
                    startService(intent1);
                }
            } else {

                intent.putExtra("PAY_RESULT", 0);
                startActivity(intent);
                ToastUtils.showToast(mContext, "支付失败");
            }
        }
    };


    int count = 0;

    @Override
    public void getOderInfoSuccessful(@NotNull OrderInfoWechatModel.DataBean.WeiXinBean bean, @NotNull String s) {

        // Copies the server-issued WeChat fields one for one into a PayReq. sendReq hands it to
        // the WeChat app, and success or failure returns later through weChatResult, not here.
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.packageValue = bean.getPackageX();
        request.sign = bean.getSign();
        api.sendReq(request);
        Log.i("MMMMM", "-----------------------第-----" + count + "次");

    }

    @Override
    public void paySuccessfulMoney() {
        ToastUtils.showToast(this, "余额支付成功");
        // Called by the presenter after a balance payment succeeds. The red-package service starts
        // before the result screen opens, the same order as the WeChat path.
        if (Config.PAY_REDPACKAGE.equals(pay_type)) {
            Intent intent = new Intent(this, SendRedPackageService.class);
            intent.putExtra("orderId", orderId);
            startService(intent);
        }
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("PAY_RESULT", 1);
        startActivity(intent);

    }

    @Override
    public void payFailMoney() {
        // Balance failure shows only the result screen, with no toast, unlike the Alipay and
        // WeChat failure paths.
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("PAY_RESULT", 0);
        startActivity(intent);
    }

    /**
     * Receives WeChatPayResult events from the default EventBus on the main thread while this
     * activity is registered. It mirrors the Alipay handling: on success the red-package service
     * starts for that type, and either outcome opens PayResultActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChatResult(WeChatPayResult weChatPayResult) {

        if (weChatPayResult.success) {
            if (pay_type.equals(Config.PAY_REDPACKAGE)) {
                Intent intent = new Intent(this, SendRedPackageService.class);
                intent.putExtra("orderId", orderId);
                startService(intent);
            }
            ToastUtils.showToast(this, "付款成功");
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("PAY_RESULT", 1);
            startActivity(intent);

        } else {
            ToastUtils.showToast(this, "付款失败");
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("PAY_RESULT", 0);
            startActivity(intent);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.INSTANCE.e("支付结果", "NewPayActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the subscription begun in initLayout so a destroyed activity receives no more
        // WeChat results.
        EventBus.getDefault().unregister(this);

    }
}
