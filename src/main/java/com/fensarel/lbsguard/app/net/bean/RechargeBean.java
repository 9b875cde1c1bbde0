/*
 * Holder for one product in the recharge list: an id, a name, a symbol and three texts shown with
 * it.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * One recharge item. Passed between screens as an intent extra, hence Serializable through the
 * entity BaseBean. cost and rk are display texts, drk a tag line.
 */
public class RechargeBean extends com.fensarel.lbsguard.mvp.model.entity.BaseBean {
    /**
     * Numeric item id; the texts are never parsed, so cost stays a string.
     */
    private int id;
    /**
     * Short names such as nm and symb must stay as they are, because fastjson matches JSON keys to
     * these property names.
     */
    private String nm;
    private String symb;
    private String cost;
    private String rk;
    private String drk;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getSymb() {
        return symb;
    }

    public void setSymb(String symb) {
        this.symb = symb;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getRk() {
        return rk;
    }

    public void setRk(String rk) {
        this.rk = rk;
    }

    public String getDrk() {
        return drk;
    }

    public void setDrk(String drk) {
        this.drk = drk;
    }
}
