/*
 * Checks and sends user feedback to the Question endpoint along with device and app details, then
 * on success shows a toast and finishes the Activity given at construction. Failures keep the
 * screen open and show the server's message or a generic error.
 */
package com.fensarel.lbsguard.mvp.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.util.ToastUtils;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class FeedbackPresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;
    private Activity activity;

    public FeedbackPresenter(AppComponent appComponent, Activity activity) {
        super(appComponent.repositoryManager().obtainRepository(GlobalRepository.class));
        errorHandler = appComponent.rxErrorHandler();
        this.activity = activity;
    }

    private void sendFeedback(Message message, int type, String remark, String phone) {
        message.getTarget().showLoading();
        Map<String, Object> param = new HashMap<>();
        // Field names are short keys; besides type, remark and phone, the request carries a string
        // resource plus the OS version, device model and version name from DeviceInfo.
        param.put("ty", type);
        param.put("rm", remark);
        param.put("ph", phone);
        param.put("an", activity.getString(R.string.av));
        param.put("sv", DeviceInfo.getOsVersion());
        param.put("mt", DeviceInfo.getDeviceModel());
        param.put("pv", DeviceInfo.getVersionName());

        HttpUtils.getWithAuth("https://sdk.service.example/locating/user/Question", JSON.toJSONString(param), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean bean) {
                message.getTarget().hideLoading();
                // Prefers the server's message for the toast and falls back to a fixed resource
                // when it is empty; the activity finishes either way.
                if (!TextUtils.isEmpty(bean.getMessage())) ToastUtils.showToast(bean.getMessage());
                else ToastUtils.showToast(R.string.ev);
                activity.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                message.getTarget().hideLoading();
                message.getTarget().showMessage(TextUtils.isEmpty(msg) ? model.getErrorMessage() : msg);
            }
        }));
    }

    public void submitFeedback(Message message, int type, String remark, String phone) {
        // type is not checked; an empty remark or phone stops here with the feedback error, before
        // loading is shown or any request is sent.
        if (TextUtils.isEmpty(remark) || TextUtils.isEmpty(phone)) {
            message.getTarget().showMessage(model.getErrorFeedback());
            return;
        }
        sendFeedback(message, type, remark, phone);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }

}
