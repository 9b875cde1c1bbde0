/*
 * Requests the signed-in user's profile with the stored token and copies the phone, id and VIP
 * state into shared preferences before telling the caller.
 */
package com.fensarel.lbsguard.app.net;

import com.alibaba.fastjson.JSON;
import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.UserBean;

public class UserInfoFetcher {




    public static void fetchUserInfo(UserInfoCallback callback) {
        // Sent with an empty JSON body.
        HttpUtils.getWithAuth("https://api.service.example/locating/user/Info", "", new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean response) {
                // When data is empty the caller is never notified, with neither success nor
                // failure.
                if (ObjectUtils.isNotEmpty(response.getData())) {
                    UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                    SpUtils.put(LbsApp.getApplication(), "sp_key_user_phone", userBean.getPh());
                    SpUtils.put(LbsApp.getApplication(), "new_sp_key_user_id", userBean.getId());
                    // etm is in seconds and is stored in milliseconds, so 1000 becomes 1000000;
                    // zero or a negative value marks the user as non-VIP and stores 0.
                    if (userBean.getEtm()>0L){
                        SpUtils.put(LbsApp.getApplication(), "sp_key_user_is_vip", true);
                        SpUtils.put(LbsApp.getApplication(), "sp_key_user_vip_time",userBean.getEtm()*1000L);
                    }else {
                        SpUtils.put(LbsApp.getApplication(), "sp_key_user_is_vip", false);
                        SpUtils.put(LbsApp.getApplication(), "sp_key_user_vip_time", 0L);
                    }

                    if (callback != null) {
                        // The caller only learns that the preferences were updated, since the
                        // string passed is always "".
                        callback.onSuccess("");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Only -1, the HTTP 401 case, reaches the caller; every other failure is dropped.
                if (errorCode == -1 && callback != null) {
                    callback.onFailure(-1, message);
                }
            }
        }));
    }

    /**
     * Result interface for fetchUserInfo, whose onFailure is only ever called with -1.
     */
    public interface UserInfoCallback {
        void onSuccess(String code);
        void onFailure(int errorCode, String message);
    }
}
