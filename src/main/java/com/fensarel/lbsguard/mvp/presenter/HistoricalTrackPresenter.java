/*
 * Requests a friend's stored path for a given time from the PathLocation endpoint and passes the
 * parsed list to the OnFinishListener registered through setListener. Failures go to the Message
 * target's showMessage instead, so the listener only sees successful results, and it must be set
 * before the response arrives.
 */
package com.fensarel.lbsguard.mvp.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.PathLocationBean;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class HistoricalTrackPresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;
    private OnFinishListener listener;

    public HistoricalTrackPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().obtainRepository(GlobalRepository.class));
        errorHandler = appComponent.rxErrorHandler();
    }

    public void loadPathLocation(Message message, String time, String friendId) {
        // Only friendId is checked: an empty time is still sent, while an empty friendId shows the
        // data error without any request.
        if (TextUtils.isEmpty(friendId)) {
            message.getTarget().showMessage(model.getDataErrorMessage());
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("t", time);
        param.put("uid", friendId);

        HttpUtils.getWithAuth("https://sdk.service.example/locating/user/PathLocation", JSON.toJSONString(param), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean bean) {
                // With no listener set when the response arrives, the result is dropped without
                // being parsed.
                if (listener != null) {
                    // bean.getData() must hold a JSON array string; each element is mapped to one
                    // PathLocationBean.
                    List<PathLocationBean> pathLocationList = JSON.parseArray(bean.getData(), PathLocationBean.class);
                    listener.onFinish(pathLocationList);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                message.getTarget().showMessage(TextUtils.isEmpty(msg) ? model.getErrorMessage() : msg);
            }
        }));
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }

    public interface OnFinishListener {
        void onFinish(List<PathLocationBean> list);
    }

}
