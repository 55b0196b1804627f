/*
 * Activity with two buttons that exercise WeChat Pay. One button parses a fixed JSON payment
 * payload into a WeiXinBean with Gson. The other builds a PayReq from fixed field values and sends
 * it through the WeChat Open SDK. onCreate inflates the layout, wires both listeners and then
 * creates the IWXAPI instance that toPay sends through.
 */
package com.brilavik.client.wechat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.brilavik.client.R;
import com.brilavik.client.mvp.model.OrderInfoWechatModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatTestActivity extends Activity {
    /**
     * Set once by initWechat at the end of onCreate; toPay sends every request through it.
     */
    private IWXAPI api;
    private String url;
    /**
     * Replaced by a new Gson parse of the template on each tap of tv_myservice_data.
     */
    private OrderInfoWechatModel.DataBean.WeiXinBean weiXinBean1;

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_test);
        // The listeners are registered before api is created; clicks are handled only after
        // onCreate returns, so toPay never sees api unset.
        initView();
        url="http://wxpay.wxutil.com/pub_v2/app/app_pay.php";
        initWechat();

    }
    /**
     * 微信支付
     */
    private void initWechat() {

        // Binds the SDK to this Activity's context and app id; toPay sets the same app id on the
        // PayReq.
        api=WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");

    }

    private void initView() {
        findViewById(R.id.tv_myservice_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togetServiceData();
            }
        });
        findViewById(R.id.tv_topay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
    }
    private void togetServiceData(){
        String template="{\n" +
                "    \"weiXin\": {\n" +
                "      \"appid\": \"YOUR_WECHAT_APP_ID\",\n" +
                "      \"partnerid\": \"YOUR_WECHAT_PARTNER_ID\",\n" +
                "      \"prepayid\": \"wx1616002322209154d8e2a99a0142620078\",\n" +
                "      \"package\": \"Sign=WXPay\",\n" +
                "      \"noncestr\": \"wzLAkCWSJDGFYNSK\",\n" +
                "      \"timestamp\": \"1526457609\",\n" +
                "      \"sign\": \"D1DE9FAA36585AF29AF045E9BB78D54D\"\n" +
                "    }\n" +
                "  }";
        Gson gson=new Gson();
        // A new Gson instance parses the whole template on every tap and overwrites the previous
        // bean.
        weiXinBean1= gson.fromJson(template, OrderInfoWechatModel.DataBean.WeiXinBean.class);

    }


    private void toPay() {
        // Every PayReq field is filled from fixed values; packageValue carries the same
        // "Sign=WXPay" string as the JSON template.
        PayReq payReq = new PayReq();
            payReq.appId = "YOUR_WECHAT_APP_ID";
            payReq.partnerId = "YOUR_WECHAT_PARTNER_ID";
            payReq.prepayId = "wx161751190725482e116c8ce13162331100";
            payReq.nonceStr = "E44E90ioQVo5hb6r";
            payReq.timeStamp = "1526464265";
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = "A61425158F86CA9545BA987ABD84C758";
            // sendReq passes the request to WeChat through the SDK; its boolean result is ignored,
            // and no payment outcome comes back here.
            api.sendReq(payReq);

    }
}
