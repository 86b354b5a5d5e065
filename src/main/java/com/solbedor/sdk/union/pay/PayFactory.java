/*
 * Creates payment handlers. getPay always returns a new WebPay tagged WEB_PAY, and getPayWay maps
 * that type to web and any other value to an empty string.
 */
package com.solbedor.sdk.union.pay;

import com.solbedor.sdk.union.pay.product.IPay;
import com.solbedor.sdk.union.pay.product.WebPay;

/**
 * 支付方式
 */
public class PayFactory {
    /** 本包唯一的支付类型 */
    public static final int WEB_PAY = 1;
    private static final PayFactory instance = new PayFactory();

    public static PayFactory getInstance() {
        return instance;
    }

    public String getPayWay(int payType) {
        return payType == WEB_PAY ? "web" : "";
    }

    public IPay getPay() {
        IPay pay = new WebPay();
        pay.setPayType(WEB_PAY);
        return pay;
    }
}
