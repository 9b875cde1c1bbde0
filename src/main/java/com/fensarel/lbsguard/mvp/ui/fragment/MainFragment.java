/*
 * Drives the main map screen, which shows the signed-in user and their friends both as a
 * horizontal list and as map markers, with a detail panel for whichever entry is selected. The
 * device position comes from the map's location client and is written into GlobalUserInfo's static
 * fields and into entry 0 of userEntities. Friend data comes back from an encrypted HTTP request
 * or an EventBus event, and each result rebuilds userEntities and redraws the markers. selectUser
 * turns the selection, VIP state and friend status into panel visibility and button text, and the
 * click handlers act on that text. initData must run first because everything else relies on entry
 * 0.
 */
package com.fensarel.lbsguard.mvp.ui.fragment;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.app.lib.base.BaseFragment;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.utils.AppUtils;
import com.app.lib.utils.Logger;
import com.app.lib.utils.SpUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.net.bean.FriendBean;
import com.fensarel.lbsguard.app.net.bean.LocationBean;
import com.fensarel.lbsguard.app.net.bean.UserLocationBean;
import com.fensarel.lbsguard.app.util.DesUtils;
import com.fensarel.lbsguard.app.util.ToastUtils;
import com.fensarel.lbsguard.mvp.model.entity.GlobalUserInfo;
import com.fensarel.lbsguard.mvp.model.entity.UserEntity;
import com.fensarel.lbsguard.mvp.presenter.MainPresenter;
import com.fensarel.lbsguard.mvp.ui.activity.AddFriendActivity;
import com.fensarel.lbsguard.mvp.ui.activity.LoginActivity;
import com.fensarel.lbsguard.mvp.ui.activity.RechargeV2Activity;
import com.fensarel.lbsguard.mvp.ui.adapter.UserAdapter;
import com.fensarel.lbsguard.mvp.ui.dialog.ConfirmLayer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.AnimatorHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;

public class MainFragment extends BaseFragment implements AMapLocationListener, LocationSource, IView {
    /**
     * Index 0 is always the signed-in user: it is created in initData and carried over by
     * onUserLocationResult. Indices from 1 are friends in server order. Each location result
     * replaces this with a new list.
     */
    public List<UserEntity> userEntities;
    @BindView(R.id.k3)
    RecyclerView userRecyclerView;
    @BindView(R.id.ki)
    MapView mMapView;
    public UserAdapter userAdapter;
    /**
     * Index into userEntities that survives list rebuilds, which is why selectUser checks it
     * against the list size before clearing the old choice.
     */
    private int selectedIndex = 0;
    @BindView(R.id.js)
    LinearLayout distanceNumberLayout;
    @BindView(R.id.f4)
    LinearLayout numberLayout;
    @BindView(R.id.of)
    TextView distanceNumberText;//距离该友人的数值
    @BindView(R.id.jw)
    RelativeLayout layoutLongtime;//时间
    @BindView(R.id.jy)
    TextView mLongtimeTextView;
    // 此对象包含地图及后续操作的方法函数
    private AMap aMap;


    @BindView(R.id.k4)
    TextView locationTextView;
    @BindView(R.id.om)
    TextView locationTimeText;
    @BindView(R.id.jq)
    View mLocationButton;//定位按钮
    @BindView(R.id.jt)
    RelativeLayout noteToMeButton;
    @BindView(R.id.ju)
    TextView oneLineButton;
    /**
     * Set by activate and cleared by deactivate. onLocationChanged forwards fixes to the map only
     * while it is non-null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * True until the first successful fix, which adds a one-off marker for the user. The next
     * redraw in onUserLocationResult clears that marker and replaces it.
     */
    private boolean firstLocation = true;
    private RxPermissions rxPermissions;
    private AlertDialog confirmDialog;
    /**
     * Mirrors the markers now on the map. Each marker's object is the string index of its
     * userEntities entry, which onMarkerClick matches against.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Set when the permission layer is shown, so the layer appears at most once per fragment
     * instance.
     */
    public boolean permissionShown = false;
    /**
     * Once onLayerConfirm sets this it is never reset here, so every later confirm goes straight
     * to the app settings page.
     */
    private boolean permissionDenied = false;
    /**
     * Lets showAddFriendDialog keep a single confirm layer open at a time. The layer's confirm and
     * cancel callbacks reset it.
     */
    private boolean addFriendDialogShowing = false;

    /**
     * Friend avatars cycle through these four by friend position: friend i gets avatarIcons[i %
     * 4], and its marker uses the same index into markerIcons.
     */
    public int[] avatarIcons = {R.mipmap.bc, R.mipmap.bd,
            R.mipmap.be, R.mipmap.bf};

    private boolean isOppoChannel = false;
    /**
     * Mirrors setUserVisibleHint. refreshFriendLocations does nothing while this is false.
     */
    private boolean visibleToUser = false;
    /**
     * Counts onResume calls. setUserVisibleHint refreshes only once this is above zero, so
     * visibility changes before the first resume do not send a request.
     */
    private int resumeCount = 0;


    @Override
    public View initView(@NonNull LayoutInflater inflater,
                            @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b3, container, false);
    }

    /**
     * Marks entry index as chosen and sets up the bottom panel for one of four cases: the user's
     * own entry, a VIP viewing a pending friend (status 0), a VIP viewing an accepted friend, or a
     * non-VIP viewing any friend. The button text set here is what onOneLineClick later compares
     * against. The caller must pass an index within userEntities.
     */
    public void selectUser(int index, boolean zoomCamera) {
        // After a refresh with fewer friends the previous index can lie past the end, so it is
        // unselected only when still valid.
        if (selectedIndex < userEntities.size()) {
            userEntities.get(selectedIndex).setChoosed(false);
        }
        userEntities.get(index).setChoosed(true);
        // Passing the same list again re-renders the items so the new chosen flag shows.
        userAdapter.setNewData(userEntities);
        selectedIndex = index;

        if (selectedIndex == 0) {
            distanceNumberLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.GONE);

            locationTimeText.setVisibility(View.VISIBLE);
            // Update times are stored in epoch seconds and multiplied by 1000 for Date. For
            // example, a value of 90 becomes 90000 ms.
            Date date = new Date(userEntities.get(selectedIndex).getLocation_update_time() * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
            String dateString = sdf.format(date);
            locationTimeText.setText("自" + dateString);
            oneLineButton.setVisibility(View.VISIBLE);
            oneLineButton.setText("添加好友");
            noteToMeButton.setVisibility(View.GONE);
            //隐藏展示时间
            layoutLongtime.setVisibility(View.GONE);
            // A null or empty address shows as blank text rather than "null".
            locationTextView.setText(TextUtils.isEmpty(userEntities.get(selectedIndex).getLocation_name()) ? ""
                    : userEntities.get(selectedIndex).getLocation_name());
        } else {
            // Without VIP no friend location or distance is shown at all, whatever the friend's
            // status.
            if (((MainPresenter) presenter).isVip()) {
                locationTextView.setText(userEntities.get(selectedIndex).getLocation_name());
                if (selectedIndex != 0) {
                    // Status 0 is shown as "not yet your friend, visible after they agree". The
                    // button becomes "通知对方", which onOneLineClick routes to shareApp.
                    if (userEntities.get(selectedIndex).getStatus() == 0) {
                        distanceNumberLayout.setVisibility(View.GONE);
                        numberLayout.setVisibility(View.VISIBLE);
                        locationTextView.setText("对方还不是您的好友，同意后即可查看");
                        oneLineButton.setText("通知对方");
                        locationTimeText.setVisibility(View.GONE);
                        noteToMeButton.setVisibility(View.GONE);
                        oneLineButton.setVisibility(View.VISIBLE);
                        layoutLongtime.setVisibility(View.GONE);
                    } else {
                        distanceNumberLayout.setVisibility(View.VISIBLE);
                        numberLayout.setVisibility(View.VISIBLE);
                        oneLineButton.setVisibility(View.GONE);
                        noteToMeButton.setVisibility(View.VISIBLE);
                        locationTimeText.setVisibility(View.VISIBLE);

                        // Distance from the device to the friend. Below it is divided by 1000 and
                        // shown with one decimal, so 1260 becomes "1.3".
                        double distance = GlobalUserInfo.getDistance(GlobalUserInfo.MyLongtitude,
                                GlobalUserInfo.MyLatitude,
                                userEntities.get(selectedIndex).getLongitude(),
                                userEntities.get(selectedIndex).getLatitude());
                        // A friend at 0,0 is treated as having no location and shows "未知" instead
                        // of a distance measured from the origin.
                        if (userEntities.get(selectedIndex).getLongitude() == 0 &&
                                userEntities.get(selectedIndex).getLatitude() == 0) {
                            distanceNumberText.setText("未知");
                        } else {
                            DecimalFormat df = new DecimalFormat("0.0");
                            distanceNumberText.setText(df.format(distance / 1000) + "");
                        }
                        try{
                            // An update time of 0 hides the time line instead of formatting the
                            // epoch.
                            if(userEntities.get(selectedIndex).getLocation_update_time() == 0){
                                locationTimeText.setVisibility(View.GONE);
                            }else{
                                Date date = new Date(userEntities.get(selectedIndex).getLocation_update_time() * 1000);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
                                String dateString = sdf.format(date);
                                locationTimeText.setText("自" + dateString);
                            }
                        }catch (Exception e){
                        }

                        // Compares now in ms with the update time in seconds × 1000. If the last
                        // update is an hour or more old, the long-time notice is shown. For
                        // example, an update 3600 seconds old gives exactly 3600000 ms, so the
                        // notice shows.
                        if ((new Date().getTime() - userEntities.get(selectedIndex).getLocation_update_time() * 1000) >= 60 * 60 * 1000) {
                            layoutLongtime.setVisibility(View.VISIBLE);
                        } else {
                            layoutLongtime.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Non-VIP: the distance is hidden and the button reads "前往获取", which
                // onOneLineClick routes to the recharge screen.
                distanceNumberLayout.setVisibility(View.GONE);
                oneLineButton.setVisibility(View.VISIBLE);
                oneLineButton.setText("前往获取");
                noteToMeButton.setVisibility(View.GONE);
                locationTextView.setText("无法获取好友位置，请先获取vip权限");
            }

        }

        // aMap stays null until initMap has run.
        if (zoomCamera && aMap != null) {
            // Centers on the selected entry at zoom 16 with tilt and bearing of 30, then shifts
            // the view 300 pixels vertically so the point sits off-center.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(userEntities.get(selectedIndex).getLatitude(), userEntities.get(selectedIndex).getLongitude()), 16, 30, 30)));
            aMap.moveCamera(CameraUpdateFactory.scrollBy(0, -300));
        }

    }

    /**
     * mMapView.onCreate must come before initMap calls getMap. The list is seeded with only the
     * current user, so userEntities.get(0) is valid before any location fix or network result
     * arrives.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        isOppoChannel = "oppo".equals(DeviceInfo.getChannelId());
        mMapView.onCreate(savedInstanceState);
        initMap();
        bindClickListeners();
        userEntities = new ArrayList<>();
        UserEntity userEntity = new UserEntity();
        userEntity.setUser_id(((MainPresenter) presenter).getUserId());
        userEntity.setChoosed(true);
        userEntity.setPhone(((MainPresenter) presenter).getUserPhone());
        userEntity.setNick_name(getString(R.string.dn));
        userEntity.setImageId(R.mipmap.bb);
        userEntity.setBattery(getBatteryLevel());
        // Seeded with the current time in seconds so the user's own time line has a value straight
        // away.
        userEntity.setLocation_update_time(System.currentTimeMillis() / 1000);
        // Gives the user's own entry a non-zero status so it never takes the pending-friend
        // branch.
        userEntity.setStatus(1);
        userEntities.add(userEntity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userRecyclerView.setLayoutManager(layoutManager);
        userAdapter = new UserAdapter();
        userRecyclerView.setAdapter(userAdapter);
        userAdapter.setNewData(userEntities);
        userAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    /**
     * Messages come back from presenter calls made with Message.obtain(this). A what of 1 fetches
     * locations, -1 logs out and restarts at the login screen, and 2 resets the panel to the
     * user's own entry.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        Logger.log(msg);
        switch (msg.what) {
            case 1:
                try {
                    requestLocations();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case -1:
                ((MainPresenter) presenter).logout();
                LoginActivity.startClearTask(getContext());
                ToastUtils.showToast("登录信息过期，请重新登录");
                getActivity().finish();
                break;
            case 2:
                updateButtonVisibility();
                break;
        }
    }

    /**
     * Handles one decrypted server result in this order: it shows departed friends in one dialog
     * and opens a confirm layer for pending requests. It then rebuilds userEntities and posts the
     * list, redraws markers (VIP only) and reapplies the current selection. A null bean leaves
     * everything unchanged.
     */
    public void onUserLocationResult(UserLocationBean userLocationBean) {
        if (userLocationBean == null) {
            return;
        }
        List<FriendBean> leaveList = userLocationBean.getLeaveList();
        // The phones in the leave list are joined one per line in brackets, so two entries give
        // "【a】\n【b】\n". An empty list leaves the string empty and no dialog is shown.
        String friendPhone = "";
        if (leaveList != null && leaveList.size() > 0) {
            for (FriendBean friendBean : leaveList) {
                friendPhone = friendPhone + "【" + friendBean.getFriendPhone() + "】" + "\n";
            }
        }
        if (!TextUtils.isEmpty(friendPhone)) {
            showMessageDialog(friendPhone);
        }
        List<FriendBean> checkList = userLocationBean.getCheckList();
        if (checkList != null && checkList.size() > 0) {
            // Only the first pending request actually opens a layer. The later calls return early
            // because addFriendDialogShowing is already true.
            for (FriendBean check : checkList) {
                showAddFriendDialog(check);
            }
        }
        List<UserEntity> list = new ArrayList<>();
        // The user's own entry is reused, keeping the location written by onLocationChanged, and
        // gets a fresh battery level.
        userEntities.get(0).setBattery(getBatteryLevel());
        list.add(userEntities.get(0));

        List<FriendBean> friendBeanList = userLocationBean.getFriendList();
        if (friendBeanList != null) {
            for (int i = 0; i < friendBeanList.size(); i++) {
                FriendBean friendBean = friendBeanList.get(i);
                UserEntity userEntity = new UserEntity();
                userEntity.setUser_id(friendBean.getFriendUserId() + "");
                userEntity.setNick_name(friendBean.getFriendPhone());
                userEntity.setPhone(friendBean.getFriendPhone());
                userEntity.setStatus(friendBean.getStatus());
                userEntity.setLocation_update_time(friendBean.getCreateTime());
                // Friend i ends up at list position i + 1, but its avatar index comes from i % 4.
                // For example, the sixth friend (i = 5) gets index 1.
                userEntity.setImageIndex(i % 4);
                userEntity.setImageId(avatarIcons[i % 4]);
                // Location is parsed only for VIPs. Otherwise the distance is set to -2 and the
                // coordinates keep their defaults.
                if (!TextUtils.isEmpty(friendBean.getLocation()) && ((MainPresenter) presenter).isVip()) {
                    LocationBean locationBean = JSON.parseObject(friendBean.getLocation(), LocationBean.class);
                    if (locationBean != null) {
                        userEntity.setLocation_name(locationBean.getAddress());
                        userEntity.setLatitude(locationBean.getLatitude());
                        userEntity.setLongitude(locationBean.getLongitude());
                        userEntity.setBattery(locationBean.getBattery());
                        // 计算与此好友的距离
                        double distance = GlobalUserInfo.getDistance(GlobalUserInfo.MyLongtitude, GlobalUserInfo.MyLatitude,
                                userEntity.getLongitude(),
                                userEntity.getLatitude());
                        Log.e("event==", "resultData: " + GlobalUserInfo.MyLatitude + "meters:" + distance);
                        // Without a device fix both own coordinates are 0, so the distance becomes
                        // -1. As a result, -1 means the user's own position is unknown and -2
                        // means the friend's location is unavailable.
                        if (GlobalUserInfo.MyLongtitude == 0 && GlobalUserInfo.MyLatitude == 0) {
                            distance = -1;
                        }
                        userEntity.setDistance(distance);
                    }
                } else {
                    userEntity.setDistance(-2);
                }
                list.add(userEntity);
            }
        }
        userEntities = list;
        userAdapter.setNewData(userEntities);
        // A sticky post keeps the latest list in EventBus, so subscribers that register later
        // still receive it.
        EventBus.getDefault().postSticky(userEntities);
        //绘制
        if (((MainPresenter) presenter).isVip()) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // Clearing the map also removes the first-fix marker from onLocationChanged. markers
            // is cleared at the same time to stay in step with the map.
            aMap.clear();
            markers.clear();
            int[] markerIcons = {R.mipmap.bh,
                    R.mipmap.bi, R.mipmap.bj, R.mipmap.bk};
            for (int i = 0; i < userEntities.size(); i++) {
                // Only entries with a positive latitude get a marker. The user's own entry holds
                // -1 when it has no fix, and friends without a location keep their defaults, so
                // both are skipped.
                if (userEntities.get(i).getLatitude() > 0) {
                    View view = View.inflate(getContext(), R.layout.ce, null);
                    ((ImageView) view.findViewById(R.id.kj)).
                            setImageResource(i == 0 ? R.mipmap.bg : markerIcons[userEntities.get(i).getImageIndex()]);
                    // The marker's object is set to the entry's list index as a string, so a click
                    // can be mapped back to userEntities.
                    Marker marker = aMap.addMarker(new MarkerOptions().
                            icon(BitmapDescriptorFactory.fromView(view))
                            .position(new LatLng(userEntities.get(i).getLatitude(), userEntities.get(i).getLongitude()))
                            .draggable(false));
                    //给marker设置tag，可以设置一个对象，点击事件后可以通过marker.getObject()获取
                    marker.setObject("" + i);
                    markers.add(marker);
                    builder.include(new LatLng(
                            userEntities.get(i).getLatitude(),
                            userEntities.get(i).getLongitude()));
                }
            }
            // Fits the camera to every included point with 50 pixels of padding. selectUser then
            // moves the camera again, onto the selected entry.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
        // Reapplies the previous selection to the new list and recenters on it.
        selectUser(selectedIndex, true);
    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        AppUtils.showToast(message);
    }

    /**
     * The built-in zoom and locate controls are hidden, and mLocationButton takes the locate role.
     * Registering as the location source means that enabling my-location makes the map call
     * activate.
     */
    private void initMap() {
        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    private void bindClickListeners() {
        // throttleFirst passes the first click and drops further clicks for 2 seconds, so fast
        // taps cannot open screens or send requests twice.
        RxView.clicks(mLocationButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> onLocateClick(unit));
        RxView.clicks(oneLineButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> onOneLineClick(unit));
        RxView.clicks(noteToMeButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> onNoteClick(unit));
    }

    /**
     * Creates the location client only once and asks for a high-accuracy fix every 10000 ms,
     * delivered to onLocationChanged. A second activate without deactivate only swaps the
     * listener.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationChangedListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();
            locationOption.setInterval(10000);
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Stops and destroys the client and nulls it, so the next activate builds a fresh one.
     */
    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * RxPermissions is bound to this fragment and handed to the presenter, which routes permission
     * requests through it. onDestroy clears the field.
     */
    @Nullable
    public MainPresenter createPresenter() {
        rxPermissions = new RxPermissions(this);
        return new MainPresenter(com.app.lib.utils.ToastUtils.obtainAppComponent(getContext()), rxPermissions);
    }

    /**
     * Opens the system details page for this package. If starting it fails, the error is only
     * printed.
     */
    public void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getContext().getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sends a remind request with the selected entry's phone and coordinates, and the outcome
     * comes back through handleMessage. Anything thrown while building the call shows a generic
     * error string.
     */
    public void sendLocationRequest() {
        try {
            ((MainPresenter) presenter).addRemind(Message.obtain(this),
                    userEntities.get(selectedIndex).getPhone(),
                    userEntities.get(selectedIndex).getLatitude(),
                    userEntities.get(selectedIndex).getLongitude());
        } catch (Throwable t) {
            showMessage(getString(R.string.bw));
        }
    }

    /**
     * Does nothing while the app is in the background. Otherwise it puts the device location into
     * the request as a nested JSON string, DES-encrypts it keyed by getFormattedUserId and
     * hex-encodes it into "p", with the key itself in "a". The reply is decrypted with the same
     * key and passed to onUserLocationResult, and failures are ignored.
     */
    public void requestLocations() throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (LbsApp.isAppInForeground()) {
            Map<String, Object> request = new HashMap<>();
            Map<String, Object> data = new HashMap<>();
            request.put("IsSendData", true);
            // MyLocation holds the address from the last successful fix. Until one arrives, the
            // Location field is sent as an empty string with no coordinates.
            if (!TextUtils.isEmpty(GlobalUserInfo.MyLocation)) {
                Map<String, Object> locationMap = new HashMap<>();
                locationMap.put("latitude", GlobalUserInfo.MyLatitude);
                locationMap.put("longitude", GlobalUserInfo.MyLongtitude);
                locationMap.put("address", GlobalUserInfo.MyLocation);
                locationMap.put("battery", getBatteryLevel());
                request.put("Location", JSON.toJSONString(locationMap));
            } else {
                request.put("Location", "");
            }
            // The formatted user id serves as both the encryption key and the plain "a" field, so
            // the request and the reply both depend on the stored user id.
            data.put("p", DesUtils.bytesToHex(DesUtils.desEncrypt(JSON.toJSONString(request), getFormattedUserId())));
            data.put("a", getFormattedUserId());
            HttpUtils.getWithAuth("https://api.service.example/locating/user/v2/GetLocations", JSON.toJSONString(data), new ResponseHandler(new ResponseHandler.Callback() {
                @Override
                public void onSuccess(BaseBean response) {
                    try {
                        // Decrypt and parse errors are swallowed here, so a bad reply leaves the
                        // list as it was.
                        String decrypt = DesUtils.desDecrypt(response.getData(), getFormattedUserId());
                        UserLocationBean userLocationBean = JSON.parseObject(decrypt, UserLocationBean.class);
                        onUserLocationResult(userLocationBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errCode, String errMess) {
                }
            }));
            // The permission layer is tried straight after sending, without waiting for the reply.
            showPermissionLayer();
        }
    }

    /**
     * Reads the charge percent from BatteryManager on API 21 and above. Older devices and any
     * failure report 100.
     */
    private int getBatteryLevel() {
        int level = 100;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
                level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        } catch (Throwable t) {

        }
        return level;
    }

    /**
     * Shows only on Android 6+ when the app also targets 6+, and at most once. If the presenter
     * reports nothing missing, it returns before setting permissionShown, so a later call can
     * still show the layer. Touching outside or pressing back does not close it; only its two
     * buttons do. Any failure is swallowed.
     */
    private void showPermissionLayer() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                    && !permissionShown) {
                List<String> permissions = ((MainPresenter) presenter).getMissingPermissions();
                if (permissions == null || permissions.isEmpty()) {
                    return;
                }
                permissionShown = true;
                AnyLayer.dialog(getContext())
                        .contentView(R.layout.cc)
                        .backgroundColorRes(R.color.ah)
                        .gravity(Gravity.CENTER)
                        .contentAnimator(new Layer.AnimatorCreator() {
                            @Override
                            public Animator createInAnimator(View target) {
                                return AnimatorHelper.createBottomInAnim(target);
                            }

                            @Override
                            public Animator createOutAnimator(View target) {
                                return AnimatorHelper.createBottomOutAnim(target);
                            }
                        })
                        .cancelableOnTouchOutside(false)
                        .cancelableOnClickKeyBack(false)
                        .bindData(layer -> bindLayerButtons(permissions, layer))
                        .onDismissListener(new Layer.OnDismissListener() {
                            @Override
                            public void onDismissing(Layer layer) {
                            }

                            @Override
                            public void onDismissed(Layer layer) {
                            }
                        })
                        .show();
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Shares the stored config's text and URL as plain text. With no config or an empty URL it
     * shows a message instead.
     */
    public void shareApp() {
        ConfigBean config = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (config != null && !TextUtils.isEmpty(config.getShareUrl())) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, config.getShareText() + " " + config.getShareUrl());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } else {
            showMessage(getString(R.string.bz));
        }
    }

    /**
     * Releases the map view and RxPermissions and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        rxPermissions = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only while the map has activated this source and the fix has error code 0. It updates
     * the shared GlobalUserInfo fields used for distances and requests, then the user's own entry.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
                GlobalUserInfo.MyLatitude = amapLocation.getLatitude();
                GlobalUserInfo.MyLongtitude = amapLocation.getLongitude();
                GlobalUserInfo.MyLocation = amapLocation.getAddress();

                // Coordinates of 0 are stored as -1 so the marker loop, which needs latitude > 0,
                // skips an entry without a real fix.
                userEntities.get(0).setLatitude(GlobalUserInfo.MyLatitude == 0 ? -1 : GlobalUserInfo.MyLatitude);
                userEntities.get(0).setLongitude(GlobalUserInfo.MyLongtitude == 0 ? -1 : GlobalUserInfo.MyLongtitude);
                userEntities.get(0).setLocation_name(GlobalUserInfo.MyLocation);
                // Stored in epoch seconds, the same unit as the server's update times.
                userEntities.get(0).setLocation_update_time(System.currentTimeMillis() / 1000);
                // The address label is updated only when the user's own entry is selected.
                if (selectedIndex == 0) {
                    locationTextView.setText(GlobalUserInfo.MyLocation);
                }
                if (firstLocation) {
                    firstLocation = false;
                    View view = View.inflate(getActivity(), R.layout.ce, null);
                    ((ImageView) view.findViewById(R.id.kj)).
                            setImageResource(R.mipmap.bg);
                    Marker marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(view))
                            .position(new LatLng(GlobalUserInfo.MyLatitude, GlobalUserInfo.MyLongtitude))
                            .draggable(false));
                    marker.setObject("" + 0);
                    markers.add(marker);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * resumeCount only grows from 0, so every resume refreshes (when visible). After the first
     * resume, setUserVisibleHint refreshes as well.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (resumeCount >= 0) {
            refreshFriendLocations();
            resumeCount++;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    // 用户ID补齐或截取为8位，用作加解密的密钥
    private String getFormattedUserId() {
        // For example, a stored "12345" becomes "00012345" and "1234567890" becomes "12345678". A
        // missing value gives an empty string. A value of 8 or fewer characters must be all digits
        // for parseLong.
        String uid = SpUtils.getString(getContext(), "new_sp_key_user_id");
        if (uid != null) {
            if (uid.length() <= 8) {
                uid = String.format("%08d", Long.parseLong(uid));
            } else {
                uid = uid.substring(0, 8);
            }
        } else {
            uid = "";
        }
        return uid;
    }

    /**
     * Finds the entry whose index matches the marker's string object and selects it without moving
     * the camera. It returns false, so the click is not reported as consumed.
     */
    private boolean onMarkerClick(Marker marker) {
        //根据点击事件marker对象获取tag设置的userInfo信息，再做展示
        for (int i = 0; i < userEntities.size(); i++) {
            if (marker.getObject().toString().equals(i + "")) {
                selectUser(i, false);
                break;
            }
        }
        return false;
    }

    private void onLocateClick(Unit unit) {
        selectUser(0, true);
    }

    /**
     * Acts on the text selectUser set: "添加好友" opens the add-friend screen, "前往获取" the recharge
     * screen and "通知对方" the share sheet. The texts must match exactly, or nothing happens.
     */
    private void onOneLineClick(Unit unit) {
        if (oneLineButton.getText().equals("添加好友")) {
            AddFriendActivity.start(getContext());
        } else if (oneLineButton.getText().equals("前往获取")) {
            RechargeV2Activity.startWithoutFlags(getActivity());
        } else if (oneLineButton.getText().equals("通知对方")) {
            shareApp();
        }
    }

    private void onNoteClick(Unit unit) {
        // 向远方的好友发送发位请求
        sendLocationRequest();
    }

    /**
     * The confirm button runs the permission handling and the other button just closes the layer.
     */
    private void bindLayerButtons(List<String> permissions, Layer layer) {
        layer.getView(R.id.je).setOnClickListener(view -> onLayerConfirm(permissions, layer, view));
        layer.getView(R.id.jd).setOnClickListener(view -> dismissLayer(layer, view));
    }

    /**
     * If any permission has no rationale to show, this sends the user to app settings with a hint;
     * otherwise the presenter requests the permissions. The layer closes in both cases, even after
     * an exception.
     */
    private void onLayerConfirm(List<String> permissions, Layer layer, View view) {
        try {
            for (String permission : permissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    permissionDenied = true;
                }
            }
            if (permissionDenied) {
                openAppSettings();
                ToastUtils.showToast("请在权限管理中开启位置权限");
            } else {
                ((MainPresenter) presenter).requestPermissions();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        layer.dismiss(true);
    }

    private static void dismissLayer(Layer layer, View view) {
        layer.dismiss(true);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectUser(position, true);
    }

    /**
     * A single dialog is created on first use and reused. If it is already visible, the new text
     * is dropped rather than queued.
     */
    private void showMessageDialog(String text) {
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(getContext()).setTitle(getString(R.string.en))
                    .setPositiveButton(getString(R.string.ch), (dialog, which) -> dismissDialog(dialog, which)).create();
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.setMessage(text);
            confirmDialog.show();
        }

    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Selects the user's own entry, which moves the camera and sets selectedIndex to 0, then
     * forces the own-entry panel state.
     */
    private void updateButtonVisibility() {
        selectUser(0, true);
        if (selectedIndex == 0) {
            distanceNumberLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.GONE);
            locationTimeText.setVisibility(View.VISIBLE);
        } else {
            if (((MainPresenter) presenter).isVip()
                    && userEntities.get(selectedIndex).getStatus()!= 0) {
                distanceNumberLayout.setVisibility(View.VISIBLE);
            } else {
                distanceNumberLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows one confirm layer for a pending request. Confirming asks the presenter to audit the
     * friend, and the result arrives through handleMessage. The flag is set after show and cleared
     * by either button, so calls made in between are ignored.
     */
    private void showAddFriendDialog(FriendBean friendBean) {
        if (addFriendDialogShowing) {
            return;
        }
        ConfirmLayer confirmLayer = ConfirmLayer.create(getContext(), friendBean.getFriendPhone());
        confirmLayer.setListener(new ConfirmLayer.ConfirmListener() {
            @Override
            public void onConfirm(String phone) {
                ((MainPresenter) presenter).auditFriend(Message.obtain(MainFragment.this),
                        friendBean.getFriendPhone(), friendBean.getFriendUserId());
                addFriendDialogShowing = false;
            }

            @Override
            public void onCancel() {
                addFriendDialogShowing = false;
            }
        });
        confirmLayer.show();
        addFriendDialogShowing = true;
    }


    /**
     * Runs only while the fragment is visible. It checks login (an expired login returns as what
     * -1), resets the panel to the user's own entry and fetches locations.
     */
    private void refreshFriendLocations() {
        if (visibleToUser) {
            ((MainPresenter) presenter).checkLogin(Message.obtain(this));
            updateButtonVisibility();
            try {
                requestLocations();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A location result posted on EventBus is handled on the main thread like the HTTP reply, then
     * the permission layer is tried.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultData(UserLocationBean userLocationBean) {
        onUserLocationResult(userLocationBean);
        showPermissionLayer();
        Log.e("==event==", "MainFragment resultData: ");
    }

    /**
     * Any UserEntity event triggers a new fetch; the event's payload is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultData(UserEntity userEntity) {
        try {
            requestLocations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onEmpty() {

    }


    /**
     * Records visibility and refreshes after the first resume. refreshFriendLocations then acts
     * only if the new state is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // 仅在首次 onResume 之后才刷新
        if (resumeCount > 0) {
            refreshFriendLocations();
        }
    }
}
