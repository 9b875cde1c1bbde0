/*
 * Stores app-wide user state in key-value preferences through SpUtils and returns localized
 * message strings, all through the Context of the injected repository manager. Each flag or value
 * has a getter and saver bound to one preference key, so a pair must keep the same key string.
 * quit and logout reset the same four values; logout also passes null to TokenStore.saveToken.
 * Presenters obtain this class from the repository manager and call it directly.
 */
package com.fensarel.lbsguard.mvp.model;

import com.app.lib.utils.SpUtils;
import com.app.lib.mvp.IModel;
import com.app.lib.mvp.IRepositoryManager;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.TokenStore;

public class GlobalRepository implements IModel {
    private IRepositoryManager mManager;

    public GlobalRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 新手引导页是否显示过
     * @return     是否显示过
     */
    public boolean isFirstShow() {
        // Defaults to true when the key was never written, so this reads true until saveFirstShow
        // stores false.
        return SpUtils.getBoolean(mManager.getContext(), "sp_key_is_first_show", true);
    }

    /**
     * 保存新手引导页是否显示
     */
    public void saveFirstShow() {
        SpUtils.putBoolean(mManager.getContext(), "sp_key_is_first_show", false);
    }

    public boolean isShowWelcome() {
        return SpUtils.getBoolean(mManager.getContext(), "sp_key_enter_welcome");
    }

    public void saveShowWelcome() {
        // Only ever writes true; nothing in this class resets the welcome flag.
        SpUtils.putBoolean(mManager.getContext(), "sp_key_enter_welcome", true);
    }

    /**
     * 保存是否同意服务协议
     */
    public void saveAgreePrivacy() {
        SpUtils.putBoolean(mManager.getContext(), "sp_key_agree_privacy", true);
    }

    /**
     * 获取是否同意服务协议
     * @return         是否同意服务协议
     */
    public boolean isAgreePrivacy() {
        return SpUtils.getBoolean(mManager.getContext(), "sp_key_agree_privacy");
    }

    /**
     * 保存用户账号
     * @param phone    手机号
     */
    public void saveUserPhone(String phone) {
        SpUtils.putString(mManager.getContext(), "sp_key_user_phone", phone);
    }

    /**
     * 获取用户账号
     * @return         手机号
     */
    public String getUserPhone() {
        return SpUtils.getString(mManager.getContext(), "sp_key_user_phone");
    }

    /**
     * 保存oaid
     */
    public void saveOAID() {
        // The identifier is written only inside the SDK callback and only when the supplier
        // reports support, so sp_key_oaid may still be unset when this method returns, and readers
        // must allow for that.
        MdidSdkHelper.InitSdk(mManager.getContext(), true, (b, idSupplier) -> {
            if (idSupplier.isSupported()) {
                String oaid = idSupplier.getOAID();
                SpUtils.putString(mManager.getContext(), "sp_key_oaid", oaid);
            }
        });
    }

    /**
     * 账号是否登录
     * @return         是否登录
     */
    public boolean isLogin() {
        return SpUtils.getBoolean(mManager.getContext(), "sp_key_is_login");
    }

    public void saveLogin(boolean userLogin) {
        SpUtils.putBoolean(mManager.getContext(), "sp_key_is_login", userLogin);
    }

    /**
     * 获取userId
     * @return         userId
     */
    public String getUserId() {
        return SpUtils.getString(mManager.getContext(), "new_sp_key_user_id");
    }

    /**
     * 保存userId
     */
    public void saveUserId(String userId) {
        // getUserId reads the same key; quit and logout write an empty string here rather than
        // removing the key.
        SpUtils.putString(mManager.getContext(), "new_sp_key_user_id", userId);
    }

    /**
     * 账号是否为VIP
     * @return         是否为VIP
     */
    public boolean isVip() {
        return SpUtils.getBoolean(mManager.getContext(), "sp_key_user_is_vip");
    }

    /**
     * 保存账号是否是VIP
     */
    public void saveVip(boolean hawkey) {
        SpUtils.putBoolean(mManager.getContext(), "sp_key_user_is_vip", hawkey);
    }

    /**
     * 获取用户vip到期时间
     * @return         vip到期时间
     */
    public long getVipTime() {
        return SpUtils.getLong(mManager.getContext(), "sp_key_user_vip_time");
    }

    /**
     * 保存用户vip到期时间
     */
    public void saveVipTime(Long mills) {
        SpUtils.putLong(mManager.getContext(), "sp_key_user_vip_time", mills);
    }

    /**
     * 退出登录
     */
    public void quit() {
        // Writes an empty user ID, false flags and a zero expiry instead of removing keys, so
        // later getters return those values; the stored phone and privacy consent are left as they
        // are.
        saveUserId("");
        saveLogin(false);
        saveVip(false);
        saveVipTime(0L);
    }

    /**
     * 清除数据
     */
    public void logout() {
        saveUserId("");
        saveLogin(false);
        saveVip(false);
        saveVipTime(0L);
        // This call is the only difference from quit.
        TokenStore.saveToken(null);
    }

    public String getSuccessMsg() {
        // Each message getter below resolves one string resource through the manager's Context, so
        // the text follows the app's current locale.
        return mManager.getContext().getString(R.string.bf);
    }

    public String getBuySuccess() {
        return mManager.getContext().getString(R.string.b9);
    }

    public String getCodeSuccessMsg() {
        return mManager.getContext().getString(R.string.c8);
    }

    public String getErrorMessage() {
        return mManager.getContext().getString(R.string.bz);
    }

    public String getDataErrorMessage() {
        return mManager.getContext().getString(R.string.bw);
    }

    public String getCodeSendMessage() {
        return mManager.getContext().getString(R.string.d7);
    }

    public String getErrorAgreeMessage() {
        return mManager.getContext().getString(R.string.q);
    }

    public String getErrorPhoneMessage() {
        return mManager.getContext().getString(R.string.s);
    }

    public String getErrorCodeMessage() {
        return mManager.getContext().getString(R.string.r);
    }

    public String getErrorFeedback() {
        return mManager.getContext().getString(R.string.et);
    }

    public String getErrorBuyAgreeMessage() {
        return mManager.getContext().getString(R.string.e3);
    }

    public String getDeleteSuccessMsg() {
        return mManager.getContext().getString(R.string.er);
    }

    public String getRemindSuccessMsg() {
        return mManager.getContext().getString(R.string.dc);
    }

}
