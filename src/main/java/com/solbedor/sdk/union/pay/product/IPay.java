/*
 * Base type for payment methods plus the order request every payment runs before it starts. The
 * instance hooks invokePay, onActivityResult and onResume do nothing here, so a subclass must
 * override whichever ones it needs. The nested PayAction singleton first collects device and SDK
 * data. It encodes that data and the caller's order map, then posts both with a signature, the pay
 * type, the app key and a timestamp to COMMON_URL.API_ORDER followed by the pay type. On a reply
 * with ret 1 it stores the trade number, pay way and fee through JavaInterface and reports
 * WebPay.ORDER_PLACED. Any other outcome goes to the callback with code 36 or 39.
 */
package com.solbedor.sdk.union.pay.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solbedor.sdk.union.SDKManager;
import com.solbedor.sdk.union.common.Log;
import com.solbedor.sdk.union.common.SdkInfo;
import com.solbedor.sdk.union.pay.PayFactory;
import com.solbedor.sdk.union.ui.webview.JavaInterface;
import com.solbedor.sdk.union.util.HttpParam;
import com.solbedor.sdk.union.util.Time;
import com.yuedong.sdkpubliclib.api.COMMON_URL;
import com.yuedong.sdkpubliclib.isdk.ICallback;
import com.yuedong.sdkpubliclib.utils.Cryptography;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付对外接口
 */
public class IPay {
    public static final String TAG = "YOUYUN";
    protected ICallback payCallback = null;
    /**
     * Set only through setPayType; nothing in this base class reads it.
     */
    protected int payType;

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Empty in the base class, so calling it on a plain IPay starts no payment and never calls
     * payCallback.
     */
    public void invokePay(Activity context, HashMap<String, Object> params, ICallback payCallback) {

    }


    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    public void onResume(Context context) {

    }


    /**
     * 下单请求
     */
    public static class PayAction {

        /**
         * Created eagerly when PayAction is first loaded, so getInstance needs no locking and
         * always returns this same object.
         */
        private static PayAction instance = new PayAction();

        private PayAction() {
        }

        public static PayAction getInstance() {
            return instance;
        }

        /**
         * Returns the caller's Bundle itself, not a copy, so later changes by the caller show
         * through.
         */
        public Bundle getOrderParam(Activity context, Bundle serverParams) {
            return serverParams;
        }


        /**
         * 支付前向服务端请求下单
         */
        public void requestOrder(final Activity context, int payType, HashMap<String, Object> params,
                                 final ICallback callback) {
            Log.i("IPay, requestOrder, params from web: " + params);
            // A single timestamp is taken and reused for the "time" field of the JSON object, the
            // logged URL and the posted form, so all three agree.
            String salt = Time.unixTime();
            String appId = SdkInfo.getInstance().getAppKey();

            // Device and SDK fields travel separately from the web order fields, as extra_data and
            // order_data.
            HashMap<String, Object> extraParams = getExtraParam();
            String extra_data = HttpParam.map2JsonURLEncodeString(extraParams);
            String order_data = HttpParam.map2JsonURLEncodeString(params);

            String message = "";

            String sign = Cryptography.md5(message);


            Log.i("aaaaaarequestOrder, message: " + message);
            Log.i("aaaaaarequestOrder, sign: " + sign);

            Log.i("orderParams: " + params);
            Log.i("extraParams: " + extraParams);
            Log.i("message: " + message);
            Log.i("sign: " + sign);

            // 请求聚合服务器获取订单信息
            String url = COMMON_URL.API_ORDER + payType;
            // Built only for the log line below; the request actually sent uses the form
            // parameters added to OkHttpUtils further down.
            JSONObject postParams = new JSONObject();
            try {
                postParams.put("extra_data", extra_data);
                postParams.put("order_data", order_data);
                postParams.put("sign", sign);
                postParams.put("type", String.valueOf(payType));
                postParams.put("jh_app_id", appId);
                postParams.put("time", salt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("aaaaaarequestOrder Ipayurl:" + url);

            Log.i("aaaaaarequestOrder params:" + postParams.toString());


            // Only logged; the request goes out as a POST to url, not to this query string.
            String geturl = url + "?extra_data="
                    + extra_data + "&order_data="
                    + order_data + "&sign="
                    + sign + "&type=" + String.valueOf(payType) +
                    "&jh_app_id=" + appId + "&time=" + salt;

            Log.i("aaaaaarequestOrder geturl:" + geturl);
            OkHttpUtils.post().url(url)
                    .addParams("extra_data", extra_data)
                    .addParams("order_data", order_data)
                    .addParams("sign", sign)
                    .addParams("type", String.valueOf(payType))
                    .addParams("jh_app_id", appId)
                    .addParams("time", salt)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    // A network failure reports code 36 with null data before the toast appears,
                    // so the callback never receives the exception text.
                    callback.onFinished(36, null);
                    Toast.makeText(context, "信息:" + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("aaaaaarequestOrder, server response: " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // A reply without "ret" defaults to 0 and takes the failure branch.
                        int ret = json.optInt("ret", 0); // ret 为 1 表示成功
                        if (ret == 1) {
                            String trade_no = json.optString("jh_trade_no");//聚合订单号
                            // The trade number, pay way and fee are handed to JavaInterface before
                            // the callback fires, so the web side can read them once ORDER_PLACED
                            // arrives.
                            JavaInterface.setTransactionId(trade_no);
                            String payWay = mapPayType(payType);
                            JavaInterface.setPayType(payWay);
                            // The fee arrives in fen and becomes yuan, e.g. "1990" becomes 19.9. A
                            // missing "fee" throws here and ends in code 39, after the trade
                            // number and pay type have already been set.
                            float totalFee = Float.valueOf(params.get("fee").toString()) / 100;//计价单位为分
                            JavaInterface.setTotalFee(totalFee);
                            Log.i("askOrder transactionId:" + trade_no + "   payWay:" + payWay + "   totalFee:" + totalFee);
                            // The callback receives the whole server reply, not just the trade
                            // number.
                            callback.onFinished(WebPay.ORDER_PLACED, json);
                        } else {
                            JSONObject error = new JSONObject();
                            // getString throws when "msg" is absent, so such a reply falls to the
                            // catch and reports 39 with null instead of an error object.
                            error.put("msg", json.getString("msg"));
                            callback.onFinished(39, error);
                        }
                    } catch (Exception e) {
                        // Malformed JSON and any other failure in the success path end here.
                        callback.onFinished(39, null);
                        return;
                    }
                }
            });
        }

        /**
         * A new map is built on every call from current SDKManager values, with "os" fixed to
         * "Android".
         */
        public HashMap<String, Object> getExtraParam() {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("jh_channel", SDKManager.getInstance().getChannelId());
            extra.put("sdk_version", SDKManager.getInstance().getSdkVersion());
            extra.put("imei", SDKManager.getInstance().getIMEI());
            extra.put("os", "Android");

            extra.put("device_id", SDKManager.getInstance().getDeviceId());

            extra.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
            extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            extra.put("android_version", SDKManager.getInstance().getAndroidVersion());
            Log.d("XSCPS>>ip地址获取异常 ：", "==== IPay getExtraParam: " + extra);
            return extra;
        }

        /**
         * The numeric pay type is translated by PayFactory into the pay-way string given to
         * JavaInterface.
         */
        private String mapPayType(int flag) {
            return PayFactory.getInstance().getPayWay(flag);
        }
    }
}
