/*
 * Runs one payment. It asks PayAction for an order, tells the plugins about it, pays through
 * PaymentProvider, then tells the plugins about the payment. The game's callback is kept in
 * payCallback and gets PAY_FAIL or PAY_SUCCESS from inside the order callback. The trade number
 * and amount come from JavaInterface's static fields rather than from the order reply, so the code
 * relies on them holding this order once ORDER_PLACED arrives.
 */
package com.solbedor.sdk.union.pay.product;

import android.app.Activity;

import com.solbedor.sdk.union.plugin.DaLanSDKPlugin;
import com.solbedor.sdk.union.plugin.JiYouCpsPlugin;
import com.solbedor.sdk.union.plugin.TTUpdateData;
import com.solbedor.sdk.union.plugin.XinShuCpsPlugin;
import com.solbedor.sdk.union.ui.webview.JavaInterface;
import com.yuedong.sdkpubliclib.isdk.ICallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import standin.PaymentProvider;

/**
 * 下单后交给支付服务付款
 */
public class WebPay extends IPay {
    public static final int PAY_SUCCESS = 32;
    public static final int PAY_FAIL = 33;
    public static final int ORDER_PLACED = 38;

    @Override
    public void invokePay(final Activity context, final HashMap<String, Object> params, ICallback payCallback) {
        this.payCallback = payCallback;
        PayAction.getInstance().requestOrder(context, payType, params, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                // Any result other than ORDER_PLACED ends as PAY_FAIL with the reply data, and no
                // plugin is told.
                if (code != ORDER_PLACED) {
                    WebPay.this.payCallback.onFinished(PAY_FAIL, data);
                    return;
                }
                // The game's payInfo map becomes the order JSON shared by the plugins. A missing
                // productId reaches the first plugin as the text null.
                JSONObject order = new JSONObject(params);
                // Order events go out before paying, so a failed payment still leaves them sent.
                DaLanSDKPlugin.getInstance().order(String.valueOf(params.get("productId")));
                JiYouCpsPlugin.getInstance().order(order);
                XinShuCpsPlugin.getInstance().order(context, order);

                String tradeNo = JavaInterface.getTransactionId();
                // A false result fails the payment, and none of the pay events are sent.
                if (!PaymentProvider.pay(tradeNo, JavaInterface.getTotalFee())) {
                    WebPay.this.payCallback.onFinished(PAY_FAIL, data);
                    return;
                }
                try {
                    // Added only after a successful payment, so the pay events see yd_order_sn.
                    order.put("yd_order_sn", tradeNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DaLanSDKPlugin.getInstance().pay(tradeNo);
                JiYouCpsPlugin.getInstance().pay(order);
                XinShuCpsPlugin.getInstance().pay(context, order);
                TTUpdateData.getInstance().purchase(order);
                // The success callback carries the order reply data, not the order JSON.
                WebPay.this.payCallback.onFinished(PAY_SUCCESS, data);
            }
        });
    }
}
