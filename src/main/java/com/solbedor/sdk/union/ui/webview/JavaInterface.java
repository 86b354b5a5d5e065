/*
 * Static holder for the current order's trade number, pay type and amount. WebPay reads the trade
 * number and amount once its order request answers, so these fields describe one order at a time;
 * payType is only written.
 */
package com.solbedor.sdk.union.ui.webview;

/**
 * 当前订单: 聚合订单号, 支付方式和金额 (元)
 */
public class JavaInterface {
    private static String transactionId;
    private static String payType;
    private static float totalFee;

    public static void setTransactionId(String id) {
        transactionId = id;
    }

    public static String getTransactionId() {
        return transactionId;
    }

    public static void setPayType(String type) {
        payType = type;
    }

    public static void setTotalFee(float fee) {
        totalFee = fee;
    }

    public static float getTotalFee() {
        return totalFee;
    }
}
