/*
 * Shows one friend's position, distance, update time and battery on an AMap 2D map, with actions
 * that depend on three flags: whether the viewer is VIP, whether the friend's status is non-zero,
 * and whether the screen runs in demo mode. In real mode the friend arrives as JSON in the
 * launching intent and can later be replaced from a sticky EventBus list matched on phone. In demo
 * mode the presenter starts polling, and each message with what 1 moves one step along a sample
 * route. Every path ends in updateFriendInfo for the text panel and updateMapMarker for the map,
 * and both read the shared currentUser field. Button visibility comes from refreshActionButtons,
 * which runs again when the cached VIP flag changes on resume.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.app.lib.base.BaseActivity;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.app.lib.utils.Logger;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.net.bean.LocationBean;
import com.fensarel.lbsguard.app.util.SampleRoutes;
import com.fensarel.lbsguard.mvp.model.entity.GlobalUserInfo;
import com.fensarel.lbsguard.mvp.model.entity.UserEntity;
import com.fensarel.lbsguard.mvp.presenter.ShowFriendLocationPresenter;
import com.fensarel.lbsguard.mvp.ui.dialog.MessageDialog;
import com.fensarel.lbsguard.mvp.ui.dialog.RechargeTipDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * The presenter is built in createPresenter, and it reports back through the IView callbacks
 * handleMessage and showMessage.
 */
public class ShowFriendLocationActivity extends BaseActivity<ShowFriendLocationPresenter> implements IView {


    @BindView(R.id.ki)
    MapView mMapView;
    @BindView(R.id.oh)
    ImageView ivBack;
    @BindView(R.id.oa)
    ImageView addFriendButton;
    @BindView(R.id.om)
    TextView locationTimeText;
    @BindView(R.id.ol)
    TextView locationPositionText;
    @BindView(R.id.oi)
    TextView nameText;
    @BindView(R.id.oo)
    LinearLayout lookTrackButton;
    @BindView(R.id.oj)
    RelativeLayout noteTargetButton;
    @BindView(R.id.ok)
    LinearLayout noteWhenLeaveButton;
    @BindView(R.id.oe)
    LinearLayout distanceNumberLayout;
    @BindView(R.id.of)
    TextView distanceNumberText;
    @BindView(R.id.og)
    TextView locatingText;
    @BindView(R.id.ob)
    LinearLayout deleteOrCancelButton;
    @BindView(R.id.op)
    RoundedImageView userImg;
    @BindView(R.id.od)
    TextView deleteOrCancelText;
    @BindView(R.id.oc)
    ImageView deleteOrCancelImg;
    @BindView(R.id.k8)
    TextView batteryCountTextView;
    @BindView(R.id.kb)
    View batteryValueView;
    @BindView(R.id.k_)
    RelativeLayout unknownLayout;
    @BindView(R.id.oq)
    ImageView warningIcon;
    @BindView(R.id.k7)
    View batteryBorderView;
    @BindView(R.id.on)
    RelativeLayout toVipButton;
    @BindView(R.id.ah)
    ActionBarCommon actionBarCommon;
    @BindView(R.id.or)
    RelativeLayout warningLayout;
    /**
     * In demo mode "1" selects the first sample route and its avatars, and any other value selects
     * the Hangzhou route. In real mode the value is matched against nick names from the event list
     * and is passed on to the track screen.
     */
    private String phone = "";
    /**
     * initData reads this from the intent with a default of true, so an intent without DEMO opens
     * the demo.
     */
    private boolean isDemo = true;
    /**
     * The friend on screen. It is replaced as a whole by the intent JSON, by an event match or by
     * each demo tick, and every view and dialog method reads it.
     */
    private UserEntity currentUser;
    /**
     * Index of the next sample point; simulateLocationUpdate wraps it back to 0 at the end of the
     * list.
     */
    private int locationIndex = 0;
    private List<LocationBean> locations;
    /**
     * True only when the viewer is VIP and the friend's status is non-zero; otherwise
     * refreshActionButtons fills in placeholder distance, time and battery.
     */
    private boolean showingNote = false;
    private AMap aMap;
    /**
     * Cached copy of the stored VIP preference; onResume compares it with a fresh read to decide
     * whether to rebuild the buttons.
     */
    private boolean isVip;
    /**
     * Ensures initData calls refreshActionButtons only once for the friend taken from the intent.
     */
    private boolean initialStatePending = true;

    /**
     * ENTITY is only added in real mode, and it must be a JSON UserEntity because initData parses
     * it with fastjson.
     */
    public static void start(Context context ,String phone ,boolean isDemo ,String userEntity){
        Intent intent = new Intent(context,ShowFriendLocationActivity.class);
        intent.putExtra("PHONE",phone);
        intent.putExtra("DEMO",isDemo);
        if (!isDemo){
            intent.putExtra("ENTITY",userEntity);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.y;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        switch (message.what){
            case 1:
                updateMapMarker();
                break;
            case 2:
                ShowFriendLocationActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(@NonNull  String s) {
        Logger.log(s);
        ToastUtils.show(s);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Empty placeholder so that methods reading currentUser, such as updateBattery, do not
        // meet null before real data arrives.
        currentUser = new UserEntity();
        phone = getIntent().getStringExtra("PHONE");
        isDemo = getIntent().getBooleanExtra("DEMO",true);
        isVip = SpUtils.getBoolean(ShowFriendLocationActivity.this, "sp_key_user_is_vip");

        //调用地图
        mMapView.onCreate(savedInstanceState);
        // initMap fetches the AMap only after the MapView has been given onCreate, the order the
        // MapView lifecycle expects.
        initMap();

        actionBarCommon.getLeftIconView().setVisibility(View.GONE);
        // A single no-op cancel listener shared by every dialog built in showDeleteOrCancelDialog.
        MessageDialog.CancelListener cancelListener = new MessageDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        };

        //注册事件
        RxView.clicks(ivBack).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit ->{
            onBackClick(unit);
        });
        // Like the back button above, each click stream passes only the first click in every
        // two-second window, so a double tap opens one screen or dialog, not two.
        RxView.clicks(addFriendButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit ->{
            onAddFriendClick(unit);
        });
        RxView.clicks(toVipButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit ->{
            onVipClick(unit);
        });
        RxView.clicks(noteWhenLeaveButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit ->{
            onNoteWhenLeaveClick(unit);
        });
        RxView.clicks(noteTargetButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit ->{
            onNoteTargetClick(unit);
        });
        RxView.clicks(deleteOrCancelButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit ->{
            showDeleteOrCancelDialog(cancelListener,unit);
        });
        RxView.clicks(lookTrackButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit ->{
            onLookTrackClick(unit);
        });
        if (!isDemo) {
            //如果不是Demo用户，使用传入的好友信息刷新界面
            currentUser = JSON.parseObject(getIntent().getStringExtra("ENTITY"),UserEntity.class);
            // refreshActionButtons runs before updateFriendInfo so that a non-empty location name
            // from the friend overwrites the placeholder position text it sets.
            if (initialStatePending){
                // 使用初始好友列表信息，初始化好友信息
                refreshActionButtons();
                initialStatePending = false;
            }
            updateFriendInfo(currentUser);
        }
        if (isDemo){
            //如果是Demo用户，轮询模拟定位更新
            loadLocations();
        }
    }

    /**
     * Chooses which buttons show from isVip and the friend's status, and swaps the delete label
     * for "withdraw request" when status is 0. The non-VIP branch always ends with showingNote
     * false.
     */
    private void refreshActionButtons(){
        addFriendButton.setVisibility(View.GONE);
        if (isVip){
            toVipButton.setVisibility(View.GONE);
            // A non-zero status is treated as an accepted friend, so the leave-notification button
            // replaces the notify button.
            if (currentUser.getStatus() != 0){
                //已添加的是则,不显示通知按钮
                noteTargetButton.setVisibility(View.GONE);
                noteWhenLeaveButton.setVisibility(View.VISIBLE);
                showingNote = true;
            }else {
                noteTargetButton.setVisibility(View.VISIBLE);
                noteWhenLeaveButton.setVisibility(View.GONE);
                deleteOrCancelText.setText("撤回申请");
                deleteOrCancelImg.setImageResource(R.mipmap.b_);
                locationPositionText.setText("对方还不是您的好友，同意后即可查看");
                showingNote = false;
            }
        }else {
            // Without VIP only the delete label depends on status; the VIP button shows and both
            // notify buttons hide either way.
            if (currentUser.getStatus() == 0){
                deleteOrCancelText.setText("撤回申请");
                deleteOrCancelImg.setImageResource(R.mipmap.b_);
            }
            toVipButton.setVisibility(View.VISIBLE);
            noteTargetButton.setVisibility(View.GONE);
            noteWhenLeaveButton.setVisibility(View.GONE);
            locationPositionText.setText("无法获取好友位置，请先获取vip权限");
            showingNote = false;
        }
        // With showingNote false, either isVip is false or the status is 0, so updateBattery takes
        // its unknown-battery branch whatever value is passed.
        if (!showingNote){
            distanceNumberText.setText("0.0");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd      HH:mm:ss");
            locationTimeText.setText("自" + formatter.format(new Date()));
            updateBattery(100);
        }
    }

    /**
     * Fills the info panel from one friend. Distance -1 and -2 are sentinels; the update time is
     * read as epoch seconds, and 0 hides the time.
     */
    private void updateFriendInfo(UserEntity friend){
        LogUtils.log("GET___","处理"+GlobalUserInfo.MyLocation+friend.getLocation_name());
        DecimalFormat df = new DecimalFormat("0.0");
        if (isDemo){
            userImg.setImageResource( "1".equals(phone)? R.mipmap.bc : R.mipmap.bd);
        }
        userImg.setImageResource(friend.getImageId());
        // -1 shows the "locating" text instead of a number.
        if (friend.getDistance() == -1){
            locatingText.setVisibility(View.VISIBLE);
            distanceNumberLayout.setVisibility(View.GONE);
        }else {
            // -2 shows the distance layout, but "unknown" and the warning appear only for a VIP
            // viewing a status-1 friend; otherwise the distance text keeps whatever it held
            // before.
            if (friend.getDistance() == -2){
                locatingText.setVisibility(View.GONE);
                distanceNumberLayout.setVisibility(View.VISIBLE);
                if (isVip && friend.getStatus() == 1){
                    distanceNumberText.setText("未知");
                    warningIcon.setVisibility(View.VISIBLE);
                    locationPositionText.setText("暂未获取到对方位置信息");
                }else {
                    warningIcon.setVisibility(View.GONE);
                }
            }else {
                locatingText.setVisibility(View.GONE);
                distanceNumberLayout.setVisibility(View.VISIBLE);
                warningIcon.setVisibility(View.GONE);
                // Metres to kilometres with one decimal: a distance of 1560 becomes 1.56 and shows
                // as "1.6".
                distanceNumberText.setText(df.format(friend.getDistance() / 1000.0) + "");
            }
        }
        // Seconds times 1000 gives the milliseconds Date expects.
        if (friend.getLocation_update_time() == 0){
            locationTimeText.setVisibility(View.GONE);
        }else {
            locationTimeText.setVisibility(View.VISIBLE);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd      HH:mm:ss");
            locationTimeText.setText("自" + formatter.format(new Date(friend.getLocation_update_time() * 1000)));
        }
        // An empty or null name keeps the earlier text, such as the VIP or not-yet-friend hint.
        if (!TextUtils.isEmpty(friend.getLocation_name())) locationPositionText.setText(friend.getLocation_name());
        updateBattery(friend.getBattery());
        // In demo mode this method is itself called from updateMapMarker through
        // simulateLocationUpdate, so calling updateMapMarker here would loop; demo redraws come
        // from the polling messages instead.
        if (!isDemo) {
            nameText.setText(friend.getPhone());
            updateMapMarker();
        }
    }

    /**
     * Picks one of four dialogs. In real mode a status-0 friend gets a withdraw confirmation, a
     * VIP viewer gets a delete confirmation, and anyone else gets a one-button notice. Demo mode
     * always gets a notice that it cannot delete.
     */
    private void showDeleteOrCancelDialog(MessageDialog.CancelListener cancelListener,Unit unit){
        MessageDialog messageDialog;
        if (!isDemo){
            // Status is checked before VIP, so a pending request can be withdrawn without VIP.
            if (currentUser.getStatus() == 0){
                messageDialog = new MessageDialog(ShowFriendLocationActivity.this, "确定要撤回好友申请吗？", true, "确定","取消");
                messageDialog.show();
                messageDialog.setCancelListener(cancelListener);
                MessageDialog.ConfirmListener confirmListener = new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Withdraw and delete both send the same deleteFriend request with the
                        // friend's user id and phone.
                        presenter.deleteFriend(Message.obtain(ShowFriendLocationActivity.this),currentUser.getUser_id()
                                ,currentUser.getPhone());
                    }
                };
                messageDialog.setConfirmListener(confirmListener);
                return;
            }
            if (isVip){
                messageDialog = new MessageDialog(ShowFriendLocationActivity.this, "确定要删除好友吗？", true, "确定","取消");
                messageDialog.show();
                messageDialog.setCancelListener(cancelListener);
                MessageDialog.ConfirmListener confirmListener = new MessageDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        presenter.deleteFriend(Message.obtain(ShowFriendLocationActivity.this),currentUser.getUser_id()
                                ,currentUser.getPhone());
                    }
                };
                messageDialog.setConfirmListener(confirmListener);
                return;
            }else {
                // One-button notice: the confirm label is empty and the only button uses the
                // cancel slot with the no-op listener.
                messageDialog = new MessageDialog(ShowFriendLocationActivity.this, "您没有操作权限哦！", false,"","确定");
            }
        }else {
            messageDialog = new MessageDialog(ShowFriendLocationActivity.this, "体验账号不可删除哦！", false,"","确定");
        }
        // Shared tail for the two notice dialogs; the confirm branches return before reaching it.
        messageDialog.show();
        messageDialog.setCancelListener(cancelListener);
    }

    /**
     * In real mode a status-0 friend gets a prompt to invite them, and a non-VIP viewer gets the
     * recharge tip; everyone else, and every demo viewer, opens the track screen.
     */
    private void onLookTrackClick(Unit unit){
        if (!isDemo){
            if (currentUser.getStatus() == 0){
                // The single button sits in the cancel slot, so its cancel listener, not a confirm
                // listener, starts shareApp.
                MessageDialog notFriendDialog = new MessageDialog(ShowFriendLocationActivity.this, "对方还不是您的好友哦\n快去通知Ta吧", false,"","通知Ta");
                notFriendDialog.show();
                notFriendDialog.setCancelListener(new MessageDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        shareApp();
                    }
                });
                return;
            }
            if (!isVip){
                RechargeTipDialog rechargeTipDialog = RechargeTipDialog.create(ShowFriendLocationActivity.this);
                rechargeTipDialog.show();
                return;
            }
        }
        // currentUser is passed as JSON, in the same form start receives for this screen.
        HistoricalTrackActivity.start(ShowFriendLocationActivity.this,phone,isDemo, JSON.toJSONString(currentUser));
    }

    /**
     * Hides the battery gauge behind the "unknown" layout in demo mode, for a non-VIP viewer or
     * for a status-0 friend; otherwise scales the fill bar and colours it.
     */
    private void updateBattery(int battery){
        if (isDemo || !isVip || currentUser.getStatus() == 0){
            unknownLayout.setVisibility(View.VISIBLE);
            batteryValueView.setVisibility(View.GONE);
            batteryCountTextView.setVisibility(View.GONE);
            batteryBorderView.setVisibility(View.GONE);
        }else {
            unknownLayout.setVisibility(View.GONE);
            batteryValueView.setVisibility(View.VISIBLE);
            batteryCountTextView.setVisibility(View.VISIBLE);
            batteryBorderView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) batteryValueView.getLayoutParams();
            // The fill width is battery/100 of an 11 dp bar: 50 gives 5.5 dp, which at density 3
            // is 16.5 px and is truncated to 16.
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (battery / 100.0 * 11), getResources().getDisplayMetrics());
            batteryValueView.setLayoutParams(layoutParams);
            batteryCountTextView.setText(battery+"%");
            // 20 or less uses the low-battery drawables and red text; anything above uses the
            // normal drawables and green text.
            if (battery <= 20){
                batteryBorderView.setBackgroundResource(R.drawable.ar);
                batteryValueView.setBackgroundResource(R.drawable.ah);
                batteryCountTextView.setTextColor(Color.RED);
            }else {
                batteryBorderView.setBackgroundResource(R.drawable.aq);
                batteryValueView.setBackgroundResource(R.drawable.af);
                batteryCountTextView.setTextColor(Color.parseColor("#64DB96"));
            }
        }
    }

    private void onNoteTargetClick(Unit unit){
        shareApp();
    }

    private void onNoteWhenLeaveClick(Unit unit){
        notifyFriend();
    }

    /**
     * Opens the recharge screen with the pay extra set to true.
     */
    private void onVipClick(Unit unit){
        //vip操作
        Intent intent = new Intent(this, RechargeV2Activity.class);
        intent.putExtra("pay", true);
        startActivity(intent);
    }

    private void onAddFriendClick(Unit unit){
        AddFriendActivity.start(ShowFriendLocationActivity.this);
    }

    private void onBackClick(Unit unit){
        ShowFriendLocationActivity.this.finish();
    }

    /**
     * Hides the map's zoom buttons and its my-location button, so camera movement comes only from
     * updateMapMarker.
     */
    private void initMap() {
        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);//设置不显示放大缩小按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置定位按钮不显示
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    /**
     * Sends the friend's phone and coordinates to the presenter's remind request. Any Throwable
     * during the call is turned into a toast instead of a crash.
     */
    public void notifyFriend(){
        try{
            presenter.addRemind(Message.obtain(ShowFriendLocationActivity.this),currentUser.getPhone(),currentUser.getLatitude(),currentUser.getLongitude());
        }catch (Throwable throwable){
            showMessage(getString(R.string.bw));
        }
    }

    /**
     * Reads the cached config object. A missing config or an empty share URL shows a message;
     * otherwise a plain-text send intent is started.
     */
    public void shareApp(){
        ConfigBean config =(ConfigBean)SpUtils.getObject(LbsApp.getApplication(),"sp_key_config");
        if (config == null || TextUtils.isEmpty(config.getShareUrl())){
            showMessage(getString(R.string.bz));
        }else {
            Intent textIntent = new Intent();
            textIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the configured share text, a space, then the URL.
            textIntent.putExtra(Intent.EXTRA_TEXT, config.getShareText()+" "+config.getShareUrl());
            textIntent.setType("text/plain");
            startActivity(textIntent);
        }
    }

    @Nullable
    public ShowFriendLocationPresenter createPresenter() {
        return new ShowFriendLocationPresenter(ToastUtils.obtainAppComponent(ShowFriendLocationActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the map view so it can release its resources after the activity is
        // torn down.
        if (mMapView != null) mMapView.onDestroy();
    }

    /**
     * A sticky MAIN-thread subscriber, so once registered it also receives the most recent sticky
     * friend list posted before this screen opened. Any exception, such as a null list, is
     * swallowed and leaves the screen unchanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEventData(List<UserEntity> friends){
        try {
            // Demo mode ignores real friend lists, so polling alone drives it.
            if (isDemo) return;
            // A friend matches when the nick name equals the phone passed in. The last match wins,
            // and with no match the current friend is kept. A null name matches no phone.
            for (UserEntity friend : friends) {
                if (TextUtils.equals(friend.getNick_name(), phone)) {
                    currentUser = friend;
                }
            }
            // The subscriber already runs on the main thread, so runOnUiThread runs the update at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFriendInfo(currentUser);
                }
            });
        }catch (Exception ex){

        }
    }

    /**
     * Chooses the sample route from phone and asks the presenter to start polling; each what-1
     * message then advances one point.
     */
    private void loadLocations(){
        locations = "1".equals(phone) ? SampleRoutes.locations : SampleRoutes.hangzhouLocations;
        presenter.startPolling(Message.obtain(ShowFriendLocationActivity.this));
    }

    // 依次取出示例路线中的下一个点，模拟好友位置
    private void simulateLocationUpdate(){
        // Any failure, such as an empty route list, is swallowed, so the tick is skipped and
        // locationIndex stays where it was.
        try {
            // Wraps around: with three points the index runs 0, 1, 2, then 3 resets to 0.
            if (locationIndex == locations.size()) locationIndex = 0;
            // A fresh entity on each tick, so no field from the previous point carries over.
            currentUser = new UserEntity();
            if ("1".equals(phone)){
                currentUser.setImageId(R.mipmap.bc);
            }else {
                currentUser.setImageId(R.mipmap.bd);
            }
            LocationBean location = locations.get(locationIndex);
            currentUser.setLongitude(location.getLongitude());
            currentUser.setLatitude(location.getLatitude());
            currentUser.setLocation_name(location.getAddress());
            currentUser.setBattery(location.getBattery());
            // Stamps the point 30 seconds before now, in the epoch seconds updateFriendInfo
            // expects.
            currentUser.setLocation_update_time(System.currentTimeMillis()/1000 - 30);
            updateFriendInfo(currentUser);
            // Replaces the distance text set by updateFriendInfo with the distance from the
            // viewer's stored position to this sample point.
            double distance = GlobalUserInfo.getDistance(GlobalUserInfo.MyLongtitude,GlobalUserInfo.MyLatitude,currentUser.getLongitude(),currentUser.getLatitude());
            DecimalFormat df=new DecimalFormat("0.0");
            distanceNumberText.setText(df.format(distance / 1000.0) + "");
            // Incremented only after a successful update, so a failed tick retries the same point.
            locationIndex ++;
        }catch (Throwable throwable){

        }
    }

    /**
     * Picks a marker bitmap, redraws a single marker and recentres the camera on currentUser.
     */
    private void updateMapMarker(){
        BitmapDescriptor bitmapDescriptor;
        // The demo advances the route first, so the marker and camera use the new point.
        if (isDemo){
            simulateLocationUpdate();
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), "1".equals(phone)? R.mipmap.bh:R.mipmap.bi));
        }else {
            // Each known avatar id maps to its own marker bitmap; any other id falls back to the
            // same bitmap used for R.mipmap.be.
            if (currentUser.getImageId() == R.mipmap.bb){
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg));
            }else if (currentUser.getImageId() == R.mipmap.bc){
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.bh));
            }else {
                if (currentUser.getImageId() == R.mipmap.bd) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.bi));
                } else if (currentUser.getImageId() == R.mipmap.be) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.bj));
                } else {
                    if (currentUser.getImageId() == R.mipmap.bf){
                        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.bk));
                    }else {
                        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.bj));
                    }
                }
            }
        }
        // Clearing first leaves at most one marker on the map.
        aMap.clear();
        // 添加Marker，显示定位位置
        if (currentUser.getLatitude() > 0){
            // Only a positive latitude gets a marker, so 0 or below draws none, while the camera
            // below still moves.
            Marker marker = aMap.addMarker(new MarkerOptions().icon(bitmapDescriptor).position(new LatLng(currentUser.getLatitude(), currentUser.getLongitude())).draggable(false));
            // 绑定 Marker 需要的数据
            marker.setObject(currentUser);
        }
        // Zoom 16, tilt 30, bearing 30, centred on the friend's coordinates.
        CameraPosition cameraPosition = new CameraPosition(new LatLng(currentUser.getLatitude() , currentUser.getLongitude()), 16, 30, 30);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Scrolls the camera 300 pixels vertically, so the point no longer sits at the exact
        // screen centre.
        aMap.moveCamera(CameraUpdateFactory.scrollBy(0,-300));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded to the map view, matching the onResume call below.
        mMapView.onPause();
    }

    /**
     * The VIP flag is read again on return, for example from the recharge screen. The buttons are
     * rebuilt only when the flag has changed, and never on the demo screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Same preference key that initData reads.
        boolean vip = SpUtils.getBoolean(ShowFriendLocationActivity.this, "sp_key_user_is_vip");
        if (isVip != vip){
            isVip = vip;
            if (!isDemo) refreshActionButtons();
        }
    }
}
