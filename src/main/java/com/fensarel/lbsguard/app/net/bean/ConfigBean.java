/*
 * Plain holder for the remote configuration: three int switches and a set of strings for display
 * texts, links, a phone number and the WeChat app id, each with a getter and setter. Extending the
 * entity BaseBean is what lets it be stored whole in preferences.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * Remote app config, kept in preferences under sp_key_config, hence Serializable through the
 * entity BaseBean. auditMode 1 is audit mode, registerFirst 1 asks for login first, uiType 1 gives
 * the four-page welcome; the rest are texts, URLs and the WeChat app id.
 */
public class ConfigBean extends com.fensarel.lbsguard.mvp.model.entity.BaseBean {
    /**
     * Defaults to 0 when the server omits it, since an int field cannot be null.
     */
    private int auditMode;
    /**
     * Also 0 when absent; callers compare it against 1 for login first.
     */
    private int registerFirst;
    /**
     * Also defaults to 0 on absence; callers test it against 1.
     */
    private int uiType;
    /**
     * The name is spelled Bttom, and the JSON key must use the same spelling, because fastjson
     * maps keys to property names.
     */
    private String addFriendBttomText;
    private String addFriendEndTips;
    private String callNumber;
    private String serviceContact;
    private String commentProblemUrl;
    /**
     * Text and link used when sharing the app; either may be null if the server leaves it out.
     */
    private String shareText;
    private String shareUrl;
    private String rechargeTopText;
    /**
     * These three messages cover an empty today track, an empty history, and a long-running query
     * for today; any of them may be null.
     */
    private String todayNoDataTips;
    private String historyNoDataTips;
    private String todayLongTimeTips;
    private String vipBottomTips;
    /**
     * WeChat app id supplied by the server config rather than built into the app.
     */
    private String wePayAppId;

    public int getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public int getRegisterFirst() {
        return registerFirst;
    }

    public void setRegisterFirst(int registerFirst) {
        this.registerFirst = registerFirst;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getAddFriendBttomText() {
        return addFriendBttomText;
    }

    public void setAddFriendBttomText(String addFriendBttomText) {
        this.addFriendBttomText = addFriendBttomText;
    }

    public String getAddFriendEndTips() {
        return addFriendEndTips;
    }

    public void setAddFriendEndTips(String addFriendEndTips) {
        this.addFriendEndTips = addFriendEndTips;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getServiceContact() {
        return serviceContact;
    }

    public void setServiceContact(String serviceContact) {
        this.serviceContact = serviceContact;
    }

    public String getCommentProblemUrl() {
        return commentProblemUrl;
    }

    public void setCommentProblemUrl(String commentProblemUrl) {
        this.commentProblemUrl = commentProblemUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getRechargeTopText() {
        return rechargeTopText;
    }

    public void setRechargeTopText(String rechargeTopText) {
        this.rechargeTopText = rechargeTopText;
    }

    public String getTodayNoDataTips() {
        return todayNoDataTips;
    }

    public void setTodayNoDataTips(String todayNoDataTips) {
        this.todayNoDataTips = todayNoDataTips;
    }

    public String getHistoryNoDataTips() {
        return historyNoDataTips;
    }

    public void setHistoryNoDataTips(String historyNoDataTips) {
        this.historyNoDataTips = historyNoDataTips;
    }

    public String getTodayLongTimeTips() {
        return todayLongTimeTips;
    }

    public void setTodayLongTimeTips(String todayLongTimeTips) {
        this.todayLongTimeTips = todayLongTimeTips;
    }

    public String getVipBottomTips() {
        return vipBottomTips;
    }

    public void setVipBottomTips(String vipBottomTips) {
        this.vipBottomTips = vipBottomTips;
    }

    public String getWePayAppId() {
        return wePayAppId;
    }

    public void setWePayAppId(String wePayAppId) {
        this.wePayAppId = wePayAppId;
    }
}
