/*
 * Recharge reply: the items to buy and the pay channels to offer.
 */
package com.fensarel.lbsguard.app.net.bean;

import java.util.List;

/**
 * The recharge items and the pay channels on offer ("0" WeChat, "1" Alipay).
 */
public class RechargeListBean {
    private List<RechargeBean> list;
    /**
     * The codes are strings, so compare with "0" and "1", not ints; either list may be null if the
     * server omits it.
     */
    private List<String> payment;

    public List<RechargeBean> getList() {
        return list;
    }

    public void setList(List<RechargeBean> list) {
        this.list = list;
    }

    public List<String> getPayment() {
        return payment;
    }

    public void setPayment(List<String> payment) {
        this.payment = payment;
    }
}
