/*
 * Runs a demo map screen for location sharing: the user's own live position plus two sample
 * friends whose positions step along fixed sample tracks. initData starts the map view, builds the
 * three-entry users list with the user at index 0, sets up the horizontal avatar list and starts
 * presenter polling. Message 1 redraws every marker and reselects the current entry, and message 2
 * resets the panel. AMap calls activate and deactivate to start and stop the location client. Each
 * successful fix updates GlobalUserInfo and users[0], which the distance text reads. Marker tags
 * use the same indices as list positions, which links map clicks to list selection.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.FriendBean;
import com.fensarel.lbsguard.app.net.bean.LocationBean;
import com.fensarel.lbsguard.app.net.bean.UserLocationBean;
import com.fensarel.lbsguard.app.util.SampleRoutes;
import com.fensarel.lbsguard.mvp.model.entity.GlobalUserInfo;
import com.fensarel.lbsguard.mvp.model.entity.UserEntity;
import com.fensarel.lbsguard.mvp.presenter.MainPresenter;
import com.fensarel.lbsguard.mvp.ui.adapter.UserAdapter;
import com.fensarel.lbsguard.mvp.ui.dialog.ConfirmLayer;
import com.jakewharton.rxbinding3.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class FreeExpActivity extends BaseActivity implements AMapLocationListener, LocationSource, IView {
    @BindView(R.id.ki)
    MapView mMapView;
    @BindView(R.id.jo)
    Button mAddButton;
    @BindView(R.id.k0)
    Button mTopAddButton;
    @BindView(R.id.jp)
    Button functionButton;
    @BindView(R.id.jq)
    View mLocationButton;
    @BindView(R.id.jr)
    Button mMineButton;
    @BindView(R.id.kz)
    TextView warningTextView;
    @BindView(R.id.jy)
    TextView mLongtimeTextView;
    @BindView(R.id.jz)
    TextView timeTextView;
    @BindView(R.id.k4)
    TextView locationTextView;
    @BindView(R.id.k6)
    TextView distanceTextView;
    @BindView(R.id.k3)
    RecyclerView userRecyclerView;
    @BindView(R.id.jv)
    RelativeLayout layoutFunction;
    @BindView(R.id.jw)
    RelativeLayout layoutLongtime;
    @BindView(R.id.jx)
    RelativeLayout layoutNotice;
    @BindView(R.id.l0)
    RelativeLayout layoutWarning;
    @BindView(R.id.k2)
    RelativeLayout layoutDistance;

    /**
     * Fixed order: 0 is the user, 1 and 2 are demo friends. selectUser, marker tags and
     * updateDemoLocations all address entries by these positions.
     */
    public UserAdapter userAdapter;
    public List<UserEntity> users;

    // 定位
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMap aMap;
    private List<Marker> markers = new ArrayList<>();
    /**
     * Stays true until the first successful fix adds the self marker.
     */
    private boolean firstFix = true;
    /**
     * Index into users of the entry shown in the info panel; 0 means the user.
     */
    private int selectedIndex = 0;

    private RxPermissions rxPermissions;

    private AlertDialog alertDialog;

    /**
     * Set while a confirm dialog is open, so showFriendDialog opens only one at a time.
     */
    private boolean friendDialogShowing = false;

    //演示用的测试数据
    private int demoIndex = 0;
    /**
     * Both tracks are stepped together by demoIndex, and trackOne's length alone decides when the
     * index wraps.
     */
    private List<LocationBean> trackOne;
    private List<LocationBean> trackTwo;

    public static void open(Context context) {
        // A null context is ignored rather than starting anything.
        if (context == null) return;

        Intent intent = new Intent(context, FreeExpActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.n; //定义了一个布局
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // This mode hides mAddButton, mMineButton and mTopAddButton, and shows only the location
        // button, which closes the screen here.
        mAddButton.setVisibility(View.GONE);
        mMineButton.setVisibility(View.GONE);
        mTopAddButton.setVisibility(View.GONE);
        mLocationButton.setVisibility(View.VISIBLE);

        // This call must come before initMap, because initMap calls getMap on this view.
        mMapView.onCreate(savedInstanceState); //必须有

        initMap();

        bindClicks();

        // Order matters: users must exist before initUserList hands them to the adapter, and the
        // tracks must be loaded before polling can trigger a refresh that reads them.
        initUsers();

        loadDemoLocations();

        initUserList();

        ((MainPresenter) presenter).startPolling(Message.obtain(this));

        // The location button only closes this screen, with the same two-second throttle as the
        // other buttons.
        RxView.clicks(mLocationButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(unit -> onBackClick(unit));
    }

    private void onBackClick(Unit unit) {
        finish();
    }

    private void bindClicks() {
        RxView.clicks(functionButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(unit -> onFunctionClick(unit));

        RxView.clicks(layoutNotice)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(unit -> onNoticeClick(unit));
    }

    private void initUserList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userRecyclerView.setLayoutManager(layoutManager);

        userAdapter = new UserAdapter();
        userRecyclerView.setAdapter(userAdapter);
        // setNewData is called again after every change to users, so the avatar row redraws.
        userAdapter.setNewData(users);
        userAdapter.setOnItemClickListener((adapter, view, position) -> onUserItemClick(adapter, view, position));
    }

    private void initMap() {
        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Registering this activity as the location source makes AMap call activate and
        // deactivate; enabling my-location is what starts activate.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        aMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    private int getBatteryLevel() {
        // Defaults to 100 when the API level is below 21 or the battery query throws.
        int batteryLevel = 100;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
                batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        } catch (Throwable e) {

        }

        return batteryLevel;
    }

    private void resetState() {
        //默认选中自己
        selectUser(0, true);

        //默认显示以下内容
        locationTextView.setVisibility(View.VISIBLE);
        layoutDistance.setVisibility(View.VISIBLE);
        timeTextView.setVisibility(View.VISIBLE);

        //默认隐藏以下内容
        layoutWarning.setVisibility(View.GONE);
        layoutFunction.setVisibility(View.GONE);
    }

    private void initUsers() {
        users = new ArrayList<>();

        // The self entry; its position comes from live fixes in onLocationChanged, not from the
        // demo tracks.
        UserEntity myself = new UserEntity();
        myself.setUser_id("001");
        myself.setChoosed(true);
        myself.setPhone(getString(R.string.dn));
        myself.setNick_name(getString(R.string.dn));
        myself.setImageId(R.mipmap.bb);
        myself.setBattery(getBatteryLevel());
        myself.setStatus(1);

        UserEntity friend1 = new UserEntity();
        friend1.setUser_id("002");
        friend1.setChoosed(true);
        friend1.setPhone("好友1");
        friend1.setNick_name("好友1");
        friend1.setImageId(R.mipmap.bc);
        friend1.setStatus(1);

        UserEntity friend2 = new UserEntity();
        friend2.setUser_id("003");
        friend2.setChoosed(true);
        friend2.setPhone("好友2");
        friend2.setNick_name("好友2");
        friend2.setImageId(R.mipmap.bd);
        // Selects the second marker icon in showUserLocation's icon array.
        friend2.setImageIndex(1);
        friend2.setStatus(1);

        users.add(myself);
        users.add(friend1);
        users.add(friend2);
    }

    private void onUserItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectUser(position, true);
    }

    private void showFriendDialog(final FriendBean friend) {
        // While a dialog is open, later requests are dropped. For example, a check list with three
        // friends shows only the first one.
        if (friendDialogShowing) return;

        final ConfirmLayer dialog = ConfirmLayer.create(this, friend.getFriendPhone());
        dialog.setListener(new ConfirmLayer.ConfirmListener() {
            @Override
            public void onCancel() {
                friendDialogShowing = false;
            }

            @Override
            public void onConfirm(String msg) {
                ((MainPresenter) presenter).auditFriend(Message.obtain(FreeExpActivity.this), friend.getFriendPhone(), friend.getFriendUserId());
                friendDialogShowing = false;
            }
        });
        dialog.show();
        // The flag is cleared by either button of the dialog.
        friendDialogShowing = true;
    }

    private void onNoticeClick(Unit unit) {
        showMessage("体验用户暂不支持此功能");
    }

    private boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < users.size(); i++) {
            // Markers carry their users index as a string tag, e.g. "2" selects the second friend;
            // autoScroll is false, so the camera stays where it is.
            if (marker.getObject().toString().equals(String.valueOf(i))) {
                selectUser(i, false);
                break;
            }
        }
        // Returning false leaves the click unconsumed, so the map's own marker handling still
        // runs.
        return false;
    }

    private void showLeaveMessage(String msg) {
        // The dialog is built once and reused. While it is on screen, new text is ignored until it
        // is dismissed.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(this.getString(R.string.en))
                    .setPositiveButton(this.getString(R.string.ch), (dialog, which) -> dismissDialog(dialog, which))
                    .create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.setMessage(msg);
            alertDialog.show();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onFunctionClick(Unit unit) {
        showMessage("体验用户暂不支持此功能");
    }

    /**
     * Marks one entry as chosen, refreshes the list and fills the panel in one of two ways: for
     * the user at index 0 or for a friend. It can also move the camera to that entry.
     */
    public void selectUser(int index, boolean autoScroll) {
        // Checks that the old index is still inside the list before clearing it; the new index
        // must be valid, or get throws.
        if (selectedIndex < users.size()) {
            users.get(selectedIndex).setChoosed(false);
        }
        users.get(index).setChoosed(true);
        userAdapter.setNewData(users);

        //  更新地址
        selectedIndex = index;
        locationTextView.setText(users.get(selectedIndex).getLocation_name());

        //  更新距离
        if (selectedIndex == 0) { //自己
            layoutNotice.setVisibility(View.GONE);
            distanceTextView.setText("现在");
            timeTextView.setVisibility(View.GONE);
            layoutLongtime.setVisibility(View.GONE);
        } else {
            layoutNotice.setVisibility(View.VISIBLE);
            timeTextView.setVisibility(View.VISIBLE);

            // Measures from the user's last fix in GlobalUserInfo; dividing by 1000 and using a
            // one-decimal format turns, for example, 2360 into 2.4.
            double distance = GlobalUserInfo.getDistance(GlobalUserInfo.MyLongtitude, GlobalUserInfo.MyLatitude,
                    users.get(selectedIndex).getLongitude(), users.get(selectedIndex).getLatitude());
            distanceTextView.setText(new DecimalFormat("0.0").format(distance / 1000) + "公里 距离你");

            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The update time is stored in seconds, hence the multiplication by 1000; if
                // formatting fails, the previous text stays.
                String str_ld = simpleDateFormat.format(new Date(users.get(selectedIndex).getLocation_update_time() * 1000L));
                timeTextView.setText("自" + str_ld);
            } catch (Exception e) {
            }

            Date date1 = new Date();
            Date date2 = new Date(users.get(selectedIndex).getLocation_update_time() * 1000L);

            // Six hours is 21,600,000 ms; an entry last updated at least that long ago shows the
            // banner. Demo friends are stamped 30 seconds back, so they stay under this limit.
            if (date1.getTime() - date2.getTime() >= 1000 * 60 * 60 * 6) {
                //  提示长时间未更新坐标
                layoutLongtime.setVisibility(View.VISIBLE);
            } else {
                layoutLongtime.setVisibility(View.GONE);
            }
        }

        //  移动地图镜头
        if (autoScroll && aMap != null) {
            // Targets the entry at zoom 16 with a tilt and bearing of 30 degrees; the pixel scroll
            // that follows moves the selected point away from the screen centre.
            CameraPosition cameraPosition = new CameraPosition(new LatLng(users.get(selectedIndex).getLatitude(), users.get(selectedIndex).getLongitude()), 16, 30, 30);
            CameraUpdate cu1 = CameraUpdateFactory.newCameraPosition(cameraPosition);
            aMap.moveCamera(cu1);
            CameraUpdate cu2 = CameraUpdateFactory.scrollBy(0, -300);
            aMap.moveCamera(cu2);
        }
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);

        switch (message.what) {
            case 1:
                refreshLocations();
                break;

            case 2:
                resetState();
                break;

            default:
                break;
        }
    }

    /**
     * Handles one poll result: shows leave notices and friend-check dialogs, moves the demo
     * friends one step, redraws all markers and reselects the current entry.
     */
    public void showUserLocation(UserLocationBean userLocation) {
        if (userLocation == null) return;

        List<FriendBean> leaveList = userLocation.getLeaveList();
        String leaveInfo = "";
        // Each leave entry becomes one bracketed phone line, so two friends give two lines; an
        // empty result opens no dialog.
        if (leaveList != null && leaveList.size() > 0) {
            for (FriendBean item : leaveList) {
                leaveInfo += "【" + item.getFriendPhone() + "】\n";
            }
        }
        if (!TextUtils.isEmpty(leaveInfo)) {
            showLeaveMessage(leaveInfo);
        }

        List<FriendBean> checkList = userLocation.getCheckList();
        if (checkList != null && checkList.size() > 0) {
            for (FriendBean item : checkList) {
                showFriendDialog(item);
            }
        }

        // Demo positions move before the redraw, so each refresh moves both friends one step along
        // their tracks.
        updateDemoLocations();

        userAdapter.setNewData(users);

        LatLngBounds.Builder latLngBounds = LatLngBounds.builder();

        // The map and the marker list are cleared and rebuilt on every refresh, which also
        // replaces the self marker added on the first fix.
        aMap.clear();
        markers.clear();

        int[] iconIds = {R.mipmap.bh, R.mipmap.bi, R.mipmap.bj, R.mipmap.bk};
        for (int i = 0; i < users.size(); i++) {
            // Entries without a positive latitude get no marker and are left out of the bounds;
            // the user before any fix is one such entry.
            if (!(users.get(i).getLatitude() > 0)) {
                continue;
            }

            View markerView = View.inflate(this, R.layout.ce, null);
            ImageView imgMarker = markerView.findViewById(R.id.kj);

            if (i == 0) {
                imgMarker.setImageResource(R.mipmap.bg);
            } else {
                // imageIndex must be between 0 and 3 to index iconIds.
                imgMarker.setImageResource(iconIds[users.get(i).getImageIndex()]);
            }

            Marker newMarker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(markerView))
                    .position(new LatLng(users.get(i).getLatitude(), users.get(i).getLongitude()))
                    .draggable(false));
            // The tag is the users index, which onMarkerClick reads back.
            newMarker.setObject(i + "");
            markers.add(newMarker);

            latLngBounds.include(new LatLng(users.get(i).getLatitude(), users.get(i).getLongitude()));
        }

        // Fits all plotted points with 50 px of padding; the selectUser call below then moves the
        // camera again to the selected entry.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 50));

        selectUser(selectedIndex, true);
    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The client is built only once; a repeated activate only replaces the listener.
        locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // Requests a fix every ten seconds.
            locationOption.setInterval(10 * 1000);
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Setting the client to null lets the next activate build and start a new one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Nullable
    public MainPresenter createPresenter() {
        // The permissions helper is created together with the presenter and released in onDestroy.
        rxPermissions = new RxPermissions(this);
        return new MainPresenter(ToastUtils.obtainAppComponent(this), rxPermissions);
    }

    public void refreshLocations() {
        // Skipped while the app is in the background. The bean is built with no fields set, so the
        // positions shown come from the demo tracks and the latest fix.
        if (LbsApp.isAppInForeground()) {
            UserLocationBean userLocation = new UserLocationBean();
            showUserLocation(userLocation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMapView != null) {
            mMapView.onDestroy();
        }

        this.rxPermissions = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationChangedListener != null && aMapLocation != null) {
            // Only fixes with error code 0 are applied; other fixes are ignored.
            if (aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                // GlobalUserInfo holds the user's last position; selectUser measures friend
                // distances from it.
                GlobalUserInfo.MyLatitude = aMapLocation.getLatitude();
                GlobalUserInfo.MyLongtitude = aMapLocation.getLongitude();
                GlobalUserInfo.MyLocation = aMapLocation.getAddress();

                users.get(0).setLatitude(GlobalUserInfo.MyLatitude);
                users.get(0).setLongitude(GlobalUserInfo.MyLongtitude);
                users.get(0).setLocation_name(GlobalUserInfo.MyLocation);

                // The panel text is updated only while the user is the selected entry.
                if (selectedIndex == 0) {
                    locationTextView.setText(GlobalUserInfo.MyLocation);
                }
                //设置图标
                if (firstFix) {
                    // Adds the self marker once, tagged "0" like the refresh markers; later
                    // refreshes clear it and draw it again.
                    firstFix = false;

                    View markerView = View.inflate(this, R.layout.ce, null);
                    ImageView imgMarker = markerView.findViewById(R.id.kj);
                    imgMarker.setImageResource(R.mipmap.bg);

                    Marker newMarker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(markerView))
                            .position(new LatLng(GlobalUserInfo.MyLatitude, GlobalUserInfo.MyLongtitude))
                            .draggable(false));
                    newMarker.setObject("0");
                    markers.add(newMarker);

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView needs these lifecycle calls passed on to it.
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Each resume sets the selection and panel back to the user; this relies on initData
        // having created users and the adapter.
        resetState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void loadDemoLocations() {
        trackOne = SampleRoutes.locations;
        trackTwo = SampleRoutes.hangzhouLocations;
    }

    // 轮流取演示轨迹中的下一个位置给两个演示好友
    private void updateDemoLocations() {
        try {
            // The index wraps against trackOne's size only and is reused for trackTwo. With five
            // points, for example, it runs 0 to 4 and then back to 0. Any throwable is caught and
            // ignored, so the refresh still redraws.
            if (demoIndex == trackOne.size()) {
                demoIndex = 0;
            }

            users.get(0).setBattery(getBatteryLevel());

            LocationBean loc1 = trackOne.get(demoIndex);
            users.get(1).setLongitude(loc1.getLongitude());
            users.get(1).setLatitude(loc1.getLatitude());
            users.get(1).setLocation_name(loc1.getAddress());
            users.get(1).setBattery(loc1.getBattery());
            // Stamped 30 seconds in the past, in seconds, which keeps the six-hour banner hidden
            // for demo friends.
            users.get(1).setLocation_update_time(System.currentTimeMillis() / 1000 - 30);

            LocationBean loc2 = trackTwo.get(demoIndex);
            users.get(2).setLongitude(loc2.getLongitude());
            users.get(2).setLatitude(loc2.getLatitude());
            users.get(2).setLocation_name(loc2.getAddress());
            users.get(2).setBattery(loc2.getBattery());
            users.get(2).setLocation_update_time(System.currentTimeMillis() / 1000 - 30);

            demoIndex++;
        } catch (Throwable e) {
        }
    }
}
