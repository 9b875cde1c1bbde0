/*
 * Foreground service that keeps location flowing while a visible notification is shown. onCreate
 * creates the channel, moves the service to the foreground, then starts an AMap client that
 * reports once a minute in high-accuracy mode. Each good fix updates GlobalUserInfo and is sent,
 * together with the battery level, to GetLocations. A successful answer is parsed and broadcast on
 * EventBus. onDestroy stops and frees the client.
 */
package com.fensarel.lbsguard.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.UserLocationBean;
import com.fensarel.lbsguard.mvp.model.entity.GlobalUserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Foreground location service. Each fix becomes the user's own position, is uploaded through
 * GetLocations, and the answer is posted on EventBus as a UserLocationBean for the screens.
 */
public class LocationService extends Service implements AMapLocationListener {
    /**
     * Channel id for the foreground notification; on Android 8 and later the channel is created
     * before startForeground uses it.
     */
    private static final String CHANNEL_ID = "location";
    private AMapLocationClient locationClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "定位服务", NotificationManager.IMPORTANCE_LOW));
        }
        // A started foreground service must call this promptly on newer Android versions; the
        // ongoing notification tells the user that location is being shared.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("正在为你和好友共享位置")
                .setOngoing(true)
                .build());
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // The interval is in milliseconds: one fix per minute, and so one upload per minute while
        // the service runs.
        option.setInterval(60000);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not used.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 means a good fix; on anything else nothing is stored or sent.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        // Shared state read by the screens, written before the upload so that it is current even
        // if the request fails.
        GlobalUserInfo.MyLatitude = location.getLatitude();
        GlobalUserInfo.MyLongtitude = location.getLongitude();
        GlobalUserInfo.MyLocation = location.getAddress();
        Map<String, Object> position = new HashMap<>();
        position.put("latitude", location.getLatitude());
        position.put("longitude", location.getLongitude());
        position.put("address", location.getAddress());
        position.put("battery", ((BatteryManager) getSystemService(Context.BATTERY_SERVICE))
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        Map<String, Object> request = new HashMap<>();
        request.put("IsSendData", true);
        // The position goes as JSON text nested inside the JSON request, so it is encoded twice.
        request.put("Location", JSON.toJSONString(position));
        HttpUtils.getWithAuth("https://sdk.tracker-api.example/locating/user/GetLocations", JSON.toJSONString(request), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean response) {
                // data is raw JSON text; fastjson's parseObject returns null for null or empty
                // input, and the check below skips that case.
                UserLocationBean userLocationBean = JSON.parseObject(response.getData(), UserLocationBean.class);
                if (userLocationBean != null) {
                    EventBus.getDefault().post(userLocationBean);
                }
            }

            // Failures are dropped; the next fix, a minute later, sends again.
            @Override
            public void onFailure(int code, String message) {
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Location updates stop before the client is destroyed and the notification removed.
        locationClient.stopLocation();
        locationClient.onDestroy();
        stopForeground(true);
        super.onDestroy();
    }
}
