/*
 * The main map screen: it tracks the device owner and the owner's friends, and shows them as a
 * horizontal list and as markers on an AMap map. The AMap location client delivers the owner's own
 * fixes to onLocationChanged, which writes them into GlobalUserInfo and into users[0]. Friend data
 * arrives from the server, either through requestLocations or through an EventBus post.
 * handleUserLocations then rebuilds users, redraws the markers for VIP accounts and hands off to
 * selectUser, which updates the highlight and the info panel. users is created in initData, and
 * selectUser, refreshUi and onLocationChanged all index into it, so they rely on initData having
 * run first.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.jakewharton.rxbinding3.view.RxView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.UrlBuilder;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.FriendBean;
import com.fensarel.lbsguard.app.net.bean.LocationBean;
import com.fensarel.lbsguard.app.net.bean.UpdateBean;
import com.fensarel.lbsguard.app.net.bean.UserLocationBean;
import com.fensarel.lbsguard.app.service.LocationService;
import com.fensarel.lbsguard.app.service.SilentMusicService;
import com.fensarel.lbsguard.mvp.model.entity.GlobalUserInfo;
import com.fensarel.lbsguard.mvp.model.entity.UserEntity;
import com.fensarel.lbsguard.mvp.presenter.MainPresenter;
import com.fensarel.lbsguard.mvp.ui.adapter.UserAdapter;
import com.fensarel.lbsguard.mvp.ui.dialog.ConfirmLayer;
import com.fensarel.lbsguard.mvp.ui.dialog.UpdateDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.AnimatorHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;

/**
 * Acts as both the map's LocationSource and the listener of the location client it creates in
 * activate, so a fix travels from the client to onLocationChanged and then on to the map's own
 * listener.
 */
public class MainActivity extends BaseActivity<MainPresenter> implements AMapLocationListener, LocationSource, IView {

    @BindView(R.id.ki)
    MapView mMapView;

    @BindView(R.id.jo)
    Button mAddButton;

    @BindView(R.id.k0)
    Button mTopAddButton;

    @BindView(R.id.jq)
    View mLocationButton;

    @BindView(R.id.jr)
    Button mMineButton;

    @BindView(R.id.jp)
    Button functionButton;

    @BindView(R.id.k6)
    TextView distanceTextView;

    @BindView(R.id.k4)
    TextView locationTextView;

    @BindView(R.id.kz)
    TextView warningTextView;

    @BindView(R.id.jw)
    RelativeLayout layoutLongtime;

    @BindView(R.id.k2)
    RelativeLayout layoutDistance;

    @BindView(R.id.l0)
    RelativeLayout layoutWarning;

    @BindView(R.id.jx)
    RelativeLayout layoutNotice;

    @BindView(R.id.jv)
    RelativeLayout layoutFunction;

    @BindView(R.id.jy)
    TextView mLongtimeTextView;

    @BindView(R.id.jz)
    TextView timeTextView;

    /**
     * Index into users of the highlighted person, where 0 is the owner. It can outlive a rebuilt,
     * shorter list, which is why handleUserLocations and selectUser compare it with users.size().
     */
    private int selectedIndex = 0;

    @BindView(R.id.k3)
    RecyclerView userRecyclerView;

    /**
     * Index 0 is always the owner entity built in initData and carried over by
     * handleUserLocations, and friends follow in server order. Each marker's object holds its
     * user's index as a string.
     */
    public List<UserEntity> users;
    public UserAdapter userAdapter;

    /**
     * Listener handed in by the map through activate and cleared by deactivate. While it is null,
     * onLocationChanged ignores every fix.
     */
    private OnLocationChangedListener locationListener;

    private AMap aMap;

    /**
     * Stays true until the first successful fix has placed the owner's marker, and is never reset
     * afterwards.
     */
    private boolean firstFix = true;

    /**
     * Every marker added is kept here. handleUserLocations clears it along with the map; it is
     * never read.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Fixes are dropped while deactivated, and only fixes with error code 0 update anything.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);
                // These shared statics are read by requestLocations to upload the owner's position
                // and by selectUser to measure distances.
                GlobalUserInfo.MyLatitude = aMapLocation.getLatitude();
                GlobalUserInfo.MyLongtitude = aMapLocation.getLongitude();
                GlobalUserInfo.MyLocation = aMapLocation.getAddress();

                users.get(0).setLatitude(GlobalUserInfo.MyLatitude);
                users.get(0).setLongitude(GlobalUserInfo.MyLongtitude);
                users.get(0).setLocation_name(GlobalUserInfo.MyLocation);
                if (selectedIndex == 0) {
                    locationTextView.setText(GlobalUserInfo.MyLocation);
                }
                // Only the first fix draws the owner's marker, tagged "0" so onMarkerClick maps it
                // to users[0]. Later fixes do not move it; handleUserLocations redraws it for VIP
                // accounts.
                if (firstFix) {
                    firstFix = false;
                    View view = View.inflate(this, R.layout.ce, null);
                    ImageView avatarImageView = view.findViewById(R.id.kj);
                    avatarImageView.setImageResource(R.mipmap.bg);
                    Marker myMarker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(new LatLng(GlobalUserInfo.MyLatitude, GlobalUserInfo.MyLongtitude))
                            .draggable(false));
                    myMarker.setObject("0");

                    markers.add(myMarker);
                }
            }
        }

    }

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        // The null check makes repeated activate calls reuse the running client. Because
        // deactivate nulls it, the next activate builds a fresh client, which asks for a
        // high-accuracy fix every 10,000 ms, that is every 10 s.
        if (null == locationClient) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位间隔,单位毫秒
            locationOption.setInterval(10000);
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
        // The client is stopped before it is destroyed, and the field is nulled so that activate
        // will build a new one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Each resume checks the login, pulls fresh server data and then resets the selection to
        // the owner through refreshUi, which also moves the camera.
        presenter.checkLogin(Message.obtain(this));
        requestLocations();

        refreshUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private Intent locationServiceIntent;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.n;
    }

    private RxPermissions rxPermissions;

    @Nullable
    public MainPresenter createPresenter() {
        // The same RxPermissions instance is shared with the presenter and released in onDestroy.
        rxPermissions = new RxPermissions(this);
        return new MainPresenter(ToastUtils.obtainAppComponent(this), rxPermissions);
    }

    @Override
    public void initData(@Nullable Bundle data) {
        startService(new Intent(this, SilentMusicService.class));
        // The service is started only when it is not already running, and only then is the intent
        // remembered. As a result onDestroy stops the service only if this activity started it.
        // From Android O onward it must be started as a foreground service.
        if (!DeviceInfo.isServiceRunning(this, LocationService.class.getName())) {
            locationServiceIntent = new Intent(this,
                    LocationService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(locationServiceIntent);
            } else {
                startService(locationServiceIntent);
            }
        }
        // The MapView must receive onCreate before initMap asks it for the map.
        mMapView.onCreate(data);

        initMap();
        bindClickListeners();

        // The owner entry uses the user id for both id and phone, and starts as the chosen entry
        // with status 1 and the current battery level.
        users = new ArrayList();
        UserEntity me = new UserEntity();
        me.setUser_id(presenter.getUserId());
        me.setChoosed(true);
        me.setPhone(presenter.getUserId());
        me.setNick_name(getString(R.string.dn));
        me.setImageId(R.mipmap.bb);
        me.setBattery(getBatteryLevel());
        me.setStatus(1);
        users.add(me);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userRecyclerView.setLayoutManager(linearLayoutManager);
        userAdapter = new UserAdapter();
        userRecyclerView.setAdapter(userAdapter);
        userAdapter.setNewData(users);
        // Tapping a list item selects that person and moves the camera to them.
        userAdapter.setOnItemClickListener((adapter, view, position) -> onUserItemClick(adapter, view, position));
        checkUpdate();
    }

    private void onUserItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectUser(position, true);
    }

    /**
     * 点击添加朋友
     */
    private void onAddClick(Object u) {
        AddFriendActivity.start(this);
    }

    /**
     * 点击添加朋友(最上面的那个+）
     */
    private void onTopAddClick(Object u) {
        AddFriendActivity.start(this);
    }

    /**
     * 定位到当前位置
     */
    private void onLocateClick(Object u) {
        selectUser(0, true);
    }

    /**
     * 点击我的
     */
    private void onMineClick(Object u) {
        MineActivity.start(this, 0x190);
    }

    /**
     * 点击充值
     */
    private void onRechargeClick(Object u) {
        RechargeV2Activity.startWithoutFlags(this);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // throttleFirst passes the first click and ignores further clicks for two seconds. For
        // example, a double tap on the add button opens AddFriendActivity only once.
        RxView.clicks(mAddButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(u -> onAddClick(u));

        RxView.clicks(mTopAddButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(u -> onTopAddClick(u));

        RxView.clicks(mLocationButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(u -> onLocateClick(u));

        RxView.clicks(mMineButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(u -> onMineClick(u));

        RxView.clicks(functionButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(u -> onRechargeClick(u));

        RxView.clicks(layoutNotice)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(u -> onNoticeClick(u));
    }

    /**
     * List avatars for friends. The friend at position i of the server list gets avatarIcons[i %
     * 4], so the sixth friend (i = 5) gets index 1.
     */
    public int[] avatarIcons = new int[]{
            R.mipmap.bc,
            R.mipmap.bd,
            R.mipmap.be,
            R.mipmap.bf
    };

    /**
     * 初始化地图
     */
    private void initMap() {
        aMap = mMapView.getMap();

        // The map's built-in zoom and location buttons are hidden, so the activity's own locate
        // button takes that role.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Registering this activity as the source and then enabling the my-location layer is what
        // makes the map call activate, which starts location updates.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        aMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    /**
     * 地图标记物点击
     */
    private boolean onMarkerClick(Marker marker) {
        // Each marker carries its index as a string, so the loop compares it with "0", "1" and so
        // on. The camera is not moved. Returning false leaves the map's default marker-click
        // behaviour in place.
        for (int i = 0; i < users.size(); i++) {
            if (marker.getObject().toString().equals("" + i)) {
                selectUser(i, false);
                break;
            }
        }
        return false;
    }

    /**
     * 点击通知按钮
     */
    private void onNoticeClick(Object u) {
        sendLocateRequest();
    }

    /**
     * 发定位申请
     */
    public void sendLocateRequest() {
        // If the lookup or the presenter call throws, for example when selectedIndex is out of
        // range, a toast with R.string.bw is shown instead.
        try {
            presenter.addRemind(Message.obtain(this),
                    users.get(selectedIndex).getPhone(),
                    users.get(selectedIndex).getLatitude(),
                    users.get(selectedIndex).getLongitude());
        } catch (Throwable ignore) {
            showMessage(getString(R.string.bw));
        }
    }

    /**
     * 权限弹框是否显示中
     */
    public boolean permissionRequested = false;

    /**
     * 显示权限弹框
     */
    private void showPermissionDialog() {
        // The dialog appears only on API 23 or later, when the app also targets 23 or later, and
        // when the presenter reports missing permissions. permissionRequested is set before the
        // dialog shows and cleared in onDismissed, so the repeated calls from resultData and
        // requestLocations never stack dialogs. Any exception is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (!permissionRequested) {
                        List<String> missingPermissions = presenter.getMissingPermissions();
                        if (missingPermissions != null && !missingPermissions.isEmpty()) {
                            permissionRequested = true;

                            AnyLayer.dialog(this)
                                    .contentView(R.layout.cd)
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
                                    .cancelableOnTouchOutside(true)
                                    .cancelableOnClickKeyBack(true)
                                    .bindData(this::bindLayer)
                                    .onDismissListener(new Layer.OnDismissListener() {
                                        @Override
                                        public void onDismissing(Layer layer) {
                                        }

                                        @Override
                                        public void onDismissed(Layer layer) {
                                            permissionRequested = false;
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 绑定按钮事件
     */
    private void bindLayer(Layer layer) {
        // The R.id.je view inside the dialog opens the app settings and then closes the dialog.
        layer.getView(R.id.je).setOnClickListener(v -> onSettingsConfirm(layer, v));
    }

    /**
     * 打开设置
     */
    private void onSettingsConfirm(Layer layer, View view) {
        // The dismiss runs even when opening settings fails, so onDismissed still clears
        // permissionRequested.
        try {
            openAppSettings();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        layer.dismiss(true);
    }

    /**
     * 使用eventbus处理接收通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultData(UserLocationBean result) {
        // An EventBus delivery on the main thread gets the same handling as the HTTP response in
        // requestLocations, followed by the permission prompt.
        handleUserLocations(result);
        showPermissionDialog();
    }

    /**
     * 错误提示框
     */
    private AlertDialog errorDialog;

    /**
     * 展示错误
     */
    private void showErrorDialog(String message) {
        // The dialog is built once and reused. If it is already showing, the new message is
        // dropped rather than replacing the text on screen.
        if (errorDialog == null) {
            errorDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.en))
                    .setPositiveButton(getString(R.string.ch), (dialogInterface, i) -> dismissDialog(dialogInterface, i))
                    .create();
        }

        if (!errorDialog.isShowing()) {
            errorDialog.setMessage(message);
            errorDialog.show();
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * 处理位置信息
     */
    public void handleUserLocations(UserLocationBean bean) {
        // A null bean changes nothing, and the selection stays as it is.
        if (bean == null) {
            return;
        }

        List<FriendBean> leaveList = bean.getLeaveList();
        String errorMessage = "";
        // Each entry adds one line "【phone】", so two entries produce two lines. An empty or null
        // list leaves the string empty, and no dialog is shown.
        if (leaveList != null && leaveList.size() > 0) {
            for (FriendBean friendBean : leaveList) {
                errorMessage += "【" + friendBean.getFriendPhone() + "】" + "\n";
            }
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorDialog(errorMessage);
        }

        List<FriendBean> checkList = bean.getCheckList();
        // showFriendConfirm returns early while a dialog is open, so only the first entry in
        // checkList gets a dialog from this call.
        if (checkList != null && checkList.size() > 0) {
            for (FriendBean friendBean : checkList) {
                showFriendConfirm(friendBean);
            }
        }

        // The new list keeps the same owner entity, with a refreshed battery level, so the owner's
        // fix data survives the rebuild.
        List<UserEntity> newUsers = new ArrayList();
        users.get(0).setBattery(getBatteryLevel());
        newUsers.add(users.get(0));
        List<FriendBean> friendList = bean.getFriendList();
        if (friendList != null) {
            for (int i = 0; i < friendList.size(); i++) {
                FriendBean friendBean = friendList.get(i);
                UserEntity friend = new UserEntity();
                friend.setNick_name(friendBean.getFriendPhone());
                friend.setPhone(friendBean.getFriendPhone());
                friend.setStatus(friendBean.getStatus());
                friend.setLocation_update_time(friendBean.getCreateTime());
                // imageIndex is stored as well, so the marker loop below can choose the matching
                // map icon from userImageRes.
                friend.setImageIndex(i % 4);
                friend.setImageId(avatarIcons[i % 4]);
                // Coordinates, address and battery are parsed from the location JSON only for VIP
                // accounts with a non-empty location string. Otherwise the friend keeps the
                // entity's default values for these fields.
                if (!TextUtils.isEmpty(friendBean.getLocation()) && presenter.isVip()) {
                    LocationBean locationBean = JSON.parseObject(friendBean.getLocation(), LocationBean.class);
                    if (locationBean != null) {
                        friend.setLocation_name(locationBean.getAddress());
                        friend.setLatitude(locationBean.getLatitude());
                        friend.setLongitude(locationBean.getLongitude());
                        friend.setBattery(locationBean.getBattery());
                    }
                }
                newUsers.add(friend);
            }
        }
        // The list reference is replaced, so selectedIndex may now point past the end of the new
        // list; the check at the end of this method handles that.
        users = newUsers;
        userAdapter.setNewData(users);

        if (presenter.isVip()) {
            LatLngBounds.Builder bounds = LatLngBounds.builder();

            // The map and the marker list are cleared together before every marker is redrawn from
            // the new list.
            aMap.clear();
            markers.clear();
            int[] userImageRes = new int[]{
                    R.mipmap.bh,
                    R.mipmap.bi,
                    R.mipmap.bj,
                    R.mipmap.bk
            };
            for (int i = 0; i < users.size(); i++) {
                // Only entries with a positive latitude get a marker and extend the bounds. The
                // owner uses the same icon as in onLocationChanged.
                if (users.get(i).getLatitude() > 0) {
                    View view = View.inflate(this, R.layout.ce, null);
                    ImageView avatarImageView = view.findViewById(R.id.kj);
                    int imageRes = i == 0 ? R.mipmap.bg : userImageRes[users.get(i).getImageIndex()];
                    avatarImageView.setImageResource(imageRes);
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(new LatLng(users.get(i).getLatitude(), users.get(i).getLongitude()))
                            .draggable(false));
                    // The tag is the entry's index in the new list, which onMarkerClick relies on.
                    marker.setObject(i + "");

                    markers.add(marker);

                    LatLng latLng = new LatLng(users.get(i).getLatitude(), users.get(i).getLongitude());
                    bounds.include(latLng);
                }
            }

            // The camera fits every drawn marker with 50 pixels of padding. The selectUser call
            // below moves the camera again, onto the selected person.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
        }

        // 所选好友已不在列表中时回到自己
        selectUser(selectedIndex < users.size() ? selectedIndex : 0, true);
    }

    /**
     * 选择用户
     *
     * @param moveCamera 若为true：移动地图到所选用户位置
     */
    public void selectUser(int index, boolean moveCamera) {
        // The old index is guarded because the list may have shrunk. The new index is not checked,
        // so callers must pass an index that lies within users.
        if (selectedIndex < users.size()) {
            users.get(selectedIndex).setChoosed(false);
        }
        users.get(index).setChoosed(true);

        // Resetting the adapter data redraws the chosen state of every item.
        userAdapter.setNewData(users);

        selectedIndex = index;

        if (presenter.isVip()) {
            locationTextView.setText(users.get(selectedIndex).getLocation_name());
            // For the owner, the panel shows the "现在" text with no reminder button, no time and no
            // stale warning.
            if (selectedIndex == 0) {
                layoutNotice.setVisibility(View.GONE);
                distanceTextView.setText("现在");
                timeTextView.setVisibility(View.GONE);
                layoutLongtime.setVisibility(View.GONE);
            } else {
                layoutNotice.setVisibility(View.VISIBLE);
                timeTextView.setVisibility(View.VISIBLE);

                // getDistance takes longitude before latitude. Its result is divided by 1000 and
                // formatted with one decimal, so 2345 gives "2.3".
                double distance = GlobalUserInfo.getDistance(
                        GlobalUserInfo.MyLongtitude,
                        GlobalUserInfo.MyLatitude,
                        users.get(selectedIndex).getLongitude(),
                        users.get(selectedIndex).getLatitude()
                );
                distanceTextView.setText(new DecimalFormat("0.0").format(distance / 1000) + "公里 距离你");

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Update times are in seconds and are multiplied by 1000 to get milliseconds.
                    // Any formatting error leaves the previous text unchanged.
                    timeTextView.setText("自" + sdf.format(new Date(users.get(selectedIndex).getLocation_update_time() * 1000L)));
                } catch (Exception exp) {
                }

                long between = new Date().getTime() - users.get(selectedIndex).getLocation_update_time() * 1000L;
                // The threshold is 6 hours, which is 21,600,000 ms. An update seven hours old
                // therefore shows the long-time panel.
                if (between >= (60 * 60 * 1000 * 6)) {
                    layoutLongtime.setVisibility(View.VISIBLE);
                } else {
                    layoutLongtime.setVisibility(View.GONE);
                }
            }
        } else {
            // Non-VIP accounts see only their own address. Selecting a friend hides the location
            // and distance, and switches the warning text and the button label.
            if (selectedIndex == 0) {
                locationTextView.setText(users.get(selectedIndex).getLocation_name());
                distanceTextView.setText("现在");
                locationTextView.setVisibility(View.VISIBLE);
                layoutDistance.setVisibility(View.VISIBLE);
                warningTextView.setText(R.string.di);
                functionButton.setText("去了解");
            } else {
                locationTextView.setVisibility(View.GONE);
                layoutDistance.setVisibility(View.GONE);
                warningTextView.setText(R.string.dh);
                functionButton.setText("去获取");
            }
        }

        if (moveCamera && aMap != null) {
            LatLng newLatLng = new LatLng(users.get(selectedIndex).getLatitude(), users.get(selectedIndex).getLongitude());
            // The camera moves to the selected person at zoom 16, tilt 30 and bearing 30, then
            // scrolls 300 pixels vertically so the point sits off centre.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(newLatLng, 16, 30, 30)));
            aMap.moveCamera(CameraUpdateFactory.scrollBy(0, -300));
        }
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        // A message with what 1 reloads friend data and one with what 2 refreshes the
        // VIP-dependent panels. Any other value is only logged.
        switch (message.what) {
            case 1:
                requestLocations();
                break;
            case 2:
                refreshUi();
                break;
        }
    }

    private void refreshUi() {
        // Resetting to the owner first means the panels are shown or hidden for index 0.
        selectUser(0, true);
        if (presenter.isVip()) {
            locationTextView.setVisibility(View.VISIBLE);
            layoutDistance.setVisibility(View.VISIBLE);
            timeTextView.setVisibility(View.VISIBLE);
            layoutWarning.setVisibility(View.GONE);
            layoutFunction.setVisibility(View.GONE);
        } else {
            locationTextView.setVisibility(View.GONE);
            layoutDistance.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
            layoutWarning.setVisibility(View.VISIBLE);
            layoutFunction.setVisibility(View.VISIBLE);
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationServiceIntent is set only when initData started the service, so a service that
        // was already running is left alone.
        if (locationServiceIntent != null)
            stopService(locationServiceIntent);
        if (mMapView != null)
            mMapView.onDestroy();

        rxPermissions = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取电池电量
     */
    private int getBatteryLevel() {
        // The battery capacity property returns a percentage. Below Lollipop, or on any error, the
        // method reports 100.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
                //获取电量信息
                return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        } catch (Throwable ignored) {
        }

        return 100;
    }

    /**
     * 打开应用设置
     */
    public void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒绝返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen instead of finishing, and returning true consumes the key, so
        // the activity stays alive in the background.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showUpdateDialog(UpdateBean updateBean) {
        UpdateDialog updateDialog = new UpdateDialog(this, updateBean, true);
        updateDialog.show();
    }

    /**
     * 检查是否有新版本
     */
    private void checkUpdate() {
        try {
            // Sends a POST with an empty JSON body. Network failures are ignored, and the update
            // dialog is shown for any non-null data object in a 200 response.
            OkHttpClient client = new OkHttpClient();

            String urlString = UrlBuilder.buildUrl("https://sdk.tracker-api.example/locating/config/Update");

            MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(jsonType, "");
            Request request = new Request.Builder()
                    .url(urlString)
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.code() == 200 && response.body() != null) {
                            String body = response.body().string();
                            JSONObject json = JSON.parseObject(body);

                            if (json.containsKey("data")) {
                                JSONObject data = json.getJSONObject("data");
                                if (data != null) {
                                    String dataString = data.toJSONString();
                                    UpdateBean updateBean = JSON.parseObject(dataString, UpdateBean.class);
                                    if (updateBean != null) {
                                        // OkHttp calls onResponse on a background thread, so the
                                        // dialog is posted to the main-thread handler.
                                        handler.post(() -> {
                                            showUpdateDialog(updateBean);
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable ignore) {
        }
    }

    // 好友确认弹框是否显示中
    private boolean friendDialogShowing = false;
    /**
     * The handler is created along with the activity on the main thread, so the Runnables it
     * receives run there.
     */
    private Handler handler = new Handler();

    /**
     * 展示好友同意信息
     */
    private void showFriendConfirm(FriendBean friendBean) {
        // Only one confirm dialog is open at a time. Both confirm and cancel clear the flag, and
        // confirm also sends the friend's phone and user id to the presenter.
        if (friendDialogShowing) {
            return;
        }
        ConfirmLayer confirmLayer = ConfirmLayer.create(this, friendBean.getFriendPhone());
        confirmLayer.setListener(new ConfirmLayer.ConfirmListener() {
            @Override
            public void onConfirm(String content) {
                presenter.auditFriend(Message.obtain(MainActivity.this),
                        friendBean.getFriendPhone(),
                        friendBean.getFriendUserId());

                friendDialogShowing = false;
            }

            @Override
            public void onCancel() {
                friendDialogShowing = false;
            }
        });
        confirmLayer.show();
        friendDialogShowing = true;
    }

    /**
     * 请求位置信息
     */
    public void requestLocations() {
        // The request is made only while the app is in the foreground.
        if (LbsApp.isAppInForeground()) {
            Map arguments = new HashMap<>();
            arguments.put("IsSendData", true);

            // The owner's position is uploaded only once a fix has produced a non-empty address.
            // Otherwise an empty Location string is sent.
            if (!TextUtils.isEmpty(GlobalUserInfo.MyLocation)) {
                Map location = new HashMap();
                location.put("latitude", GlobalUserInfo.MyLatitude);
                location.put("longitude", GlobalUserInfo.MyLongtitude);
                location.put("address", GlobalUserInfo.MyLocation);
                location.put("battery", getBatteryLevel());
                arguments.put("Location", JSON.toJSONString(location));
            } else {
                arguments.put("Location", "");
            }

            HttpUtils.getWithAuth("https://sdk.tracker-api.example/locating/user/GetLocations", JSON.toJSONString(arguments), new ResponseHandler(new ResponseHandler.Callback() {
                @Override
                public void onSuccess(BaseBean data) {
                    // The data field of the response is parsed into a UserLocationBean and handled
                    // like an EventBus delivery. Failures are ignored, and the current list stays
                    // as it is.
                    UserLocationBean userLocationBean = JSON.parseObject(data.getData(), UserLocationBean.class);

                    handleUserLocations(userLocationBean);
                }

                @Override
                public void onFailure(int code, String error) {

                }
            }));

            // The permission check runs right after the request is sent, without waiting for the
            // response.
            showPermissionDialog();
        }
    }
}
