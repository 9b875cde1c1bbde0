/*
 * Shows one person's location track for a chosen day on an AMap 2D map, using either built-in
 * sample routes (demo mode) or points that the presenter loads for a date and user ID. initData
 * reads the intent, prepares the map, and then starts either loadTodayTrack or loadHistory. Loaded
 * data passes through onPathLoaded into showLocations, which sets the empty-day and stale-data
 * tips and draws the markers and a polyline through drawPath. A bottom wheel dialog updates
 * selectedDayIndex, and confirming it reloads that day. startMarkerId and endMarkerId are recorded
 * while drawing, so the marker click and map touch handlers can leave the first and last markers'
 * icons alone.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.LogUtils;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.net.bean.LocationBean;
import com.fensarel.lbsguard.app.net.bean.PathLocationBean;
import com.fensarel.lbsguard.app.util.DateUtils;
import com.fensarel.lbsguard.app.util.SampleRoutes;
import com.fensarel.lbsguard.mvp.model.entity.UserEntity;
import com.fensarel.lbsguard.mvp.presenter.HistoricalTrackPresenter;
import com.fensarel.lbsguard.mvp.ui.adapter.MarkerInfoWindowAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class HistoricalTrackActivity extends BaseActivity<HistoricalTrackPresenter> implements IView {

    @BindView(R.id.ki)
    MapView         mMapView;

    @BindView(R.id.h4)
    LinearLayout chooseDayLayout;

    @BindView(R.id.h5)
    TextView chooseDayText;

    @BindView(R.id.o_)
    TextView centerTipsText;

    @BindView(R.id.o9)
    TextView belowCenterTipsText;

    private AMap                        aMap;
    private ConfigBean config;
    private String phone = "";
    /**
     * Raw points for the day on screen, as returned by the presenter; each point carries a JSON
     * location string plus start and end timestamps.
     */
    private List<PathLocationBean>      pathLocations = new ArrayList<>();
    /**
     * Parsed counterparts of pathLocations, in the same order and with a time-range label set;
     * these are the entries that become markers.
     */
    List<LocationBean>  locations = new ArrayList<>();
    private UserEntity  user;
    /**
     * The marker clicked last; it is kept after a map touch, so later touches restore its icon
     * again.
     */
    private Marker      selectedMarker;
    private Polyline    routePolyline;
    /**
     * When true, sample routes are drawn, and neither a user entity nor a presenter request is
     * used.
     */
    private boolean     demo = true;
    /**
     * Labels shown in the wheel picker. loadHistory also passes an index of this list as the
     * days-ago count to the presenter, so the list order must match DateUtils.getDateDaysAgo.
     */
    private List<String> dayList = new ArrayList<>();
    /**
     * IDs of the first and last markers from the most recent drawing, compared against in
     * isStartOrEndMarker.
     */
    private String startMarkerId, endMarkerId;
    /**
     * -1 means the wheel was never moved; showLocations treats both -1 and 0 as today.
     */
    private int selectedDayIndex = -1;                  //点选了哪天

    private float minZoomLevel = 3;
    private float zoomLevel = 16;

    /**
     * ENTITY is added only outside demo mode, and there it must hold a JSON UserEntity, because
     * later drawing and loading read the user's image and ID from it.
     */
    public static void start(Context context, String phone, boolean demo, String userString){
        Intent intent = new Intent(context,HistoricalTrackActivity.class);
        intent.putExtra("PHONE",phone);
        intent.putExtra("DEMO",demo);   //演示数据
        if(!demo) intent.putExtra("ENTITY",userString);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.k;
    }

    @Nullable
    public HistoricalTrackPresenter createPresenter() {
        return new HistoricalTrackPresenter(ToastUtils.obtainAppComponent(this));
    }

    /**
     * 处理消息通知
     * @param message 消息
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        switch (message.what){

        }
    }

    /**
     * 展示消息
     * @param message 消息
     */
    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // If the DEMO extra is missing, demo defaults to true, which selects the sample data and
        // skips parsing the user entity.
        phone = getIntent().getStringExtra("PHONE");
        demo = getIntent().getBooleanExtra("DEMO",true);

        //地图
        mMapView.onCreate(savedInstanceState);
        // The config may be absent; each later use checks it for null and otherwise leaves the tip
        // text as it was.
        config = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(),"sp_key_config");
        // initMap calls mMapView.getMap, so the map view's onCreate has to have run before this.
        initMap();
        RxView.clicks(chooseDayLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::onChooseDayClick);
        if(!demo) user = JSON.parseObject(getIntent().getStringExtra("ENTITY"),UserEntity.class);

        if(demo){
            loadTodayTrack();
        }else{

            // The day list is filled before loading, because loadHistory(0) reads entry 0 for the
            // label.
            dayList = DateUtils.getRecentDays();
            loadHistory(0);
        }

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    /**
     * 模拟今天一天的轨迹
     */
    private void loadTodayTrack(){
        // Only phone values "1" and "2" have sample routes. Any other value leaves the list empty,
        // so no marker or path is drawn, but today's date is still added to the day list.
        List<LocationBean> testLocations = new ArrayList<>();
        int imageRes = 0;
        if("1".equals(phone)){
            testLocations = SampleRoutes.locations;
            imageRes = R.mipmap.bh;
        } else if("2".equals(phone)){
            testLocations = SampleRoutes.hangzhouLocations;
            imageRes = R.mipmap.bi;
        }

        List<LatLng> latLngList = new ArrayList<>();
        for(int i = 0;i<testLocations.size();i++){
            LatLng latLng = new LatLng(testLocations.get(i).getLatitude(),testLocations.get(i).getLongitude());
            latLngList.add(latLng);
            Bitmap bitmap;
            // With a single point, i is both first and last, so that point gets the start icon and
            // both marker IDs refer to it.
            if(i==0){
                bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
            }else if(i==testLocations.size() - 1){
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.a_);
            }else{
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ac);
            }

            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .title("")
                    .icon(markerIcon)
                    .position(latLng)
                    .draggable(false)
            );

            marker.setObject(testLocations.get(i));
            if(i==0){
                startMarkerId = marker.getId();
            }
            if(i==testLocations.size()-1){
                endMarkerId =  marker.getId();
            }
        }

        drawPath(latLngList);

        // The label uses a Chinese year-month-day pattern; in demo mode it is the only entry, so
        // the picker offers just today.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        dayList.add(formatter.format(new Date()));

        chooseDayText.setText(dayList.get(0));

    }

    private void loadHistory(int daysAgo){
        chooseDayText.setText(dayList.get(daysAgo));

        LogUtils.debug("GET___","选择哪一天：" + DateUtils.formatTimestamp(DateUtils.getDateDaysAgo(daysAgo)+"","") );
        presenter.loadPathLocation(
                Message.obtain(this),
                DateUtils.getDateDaysAgo(daysAgo),
                user.getUser_id());
        // The listener is registered on every call and routes the loaded list to onPathLoaded.
        presenter.setListener(data -> onPathLoaded(data));
    }

    /**
     * 点选日期后展示路径
     */
    private void onPathLoaded(List list){
        pathLocations.clear();
        locations.clear();
        // After the old list is cleared, the field is replaced by the incoming list object itself,
        // so the presenter's list becomes this activity's state.
        pathLocations = list;
        for(int i = 0 ;i < pathLocations.size();i++){
            // Each point's location is a JSON string parsed into a LocationBean, and its time is
            // overwritten with a start--end label such as 08:15--09:40.
            LocationBean locationBean = JSON.parseObject(pathLocations.get(i).getLocation(), LocationBean.class);

            locationBean.setTime(
                    DateUtils.formatTimestamp(pathLocations.get(i).getStartTime()+"","HH:mm" ) + "--"
                            + DateUtils.formatTimestamp(pathLocations.get(i).getEndTime()+"","HH:mm"));
            locations.add(locationBean);
        }

        showLocations();
    }

    private void showLocations(){
        // With no points the center tip is shown, and whether the day index is -1 or 0 decides
        // between today's text and the history text. If config or that text is missing, the tip
        // keeps whatever text it had before.
        if(pathLocations.size()==0){
            if(selectedDayIndex==-1 || selectedDayIndex==0){
                if(config!=null && !TextUtils.isEmpty(config.getTodayNoDataTips()))
                    centerTipsText.setText(config.getTodayNoDataTips());
            }else{
                if(config!=null && !TextUtils.isEmpty(config.getHistoryNoDataTips()))
                    centerTipsText.setText(config.getHistoryNoDataTips());
            }

            centerTipsText.setVisibility(View.VISIBLE);
            belowCenterTipsText.setVisibility(View.GONE);
        }else{
            centerTipsText.setVisibility(View.GONE);

            if(selectedDayIndex==-1 || selectedDayIndex==0){
                // End times are in seconds, hence the multiplication by 1000. If the last point
                // ended 90 minutes ago the gap is 5,400,000 ms, which is not under 3,600,000, so
                // the long-time tip shows; 20 minutes ago gives 1,200,000 ms and hides it.
                if(new Date().getTime() - pathLocations.get(pathLocations.size()-1).getEndTime() * 1000L < 1000 * 60 * 60){
                    belowCenterTipsText.setVisibility(View.GONE);
                }else{
                    belowCenterTipsText.setVisibility(View.VISIBLE);
                    if(config!=null && !TextUtils.isEmpty(config.getTodayLongTimeTips()))
                        belowCenterTipsText.setText(config.getTodayLongTimeTips());
                }
            }else{
                belowCenterTipsText.setVisibility(View.GONE);
            }



            LogUtils.debug("GET___","点个数：" + pathLocations.size() + " 返回的时间:"+DateUtils.formatTimestamp(pathLocations.get(0).getStartTime()+"",""));
        }

        // Clearing removes the previous day's markers and polyline; this also runs for an empty
        // day, which leaves a blank map.
        aMap.clear();
        // user is set here because this path is reached only through loadHistory, which runs only
        // outside demo mode.
        int imgDay = getDayIcon(user.getImageId());

        List<LatLng> latLngList = new ArrayList<>();
        // Uses the same icon scheme as the demo: the user-specific start icon first, the end icon
        // last, a plain icon in between. The IDs of the first and last markers are recorded for
        // the click handlers.
        for(int i = 0;i < locations.size();i++){
            LatLng latLng = new LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude());
            latLngList.add(latLng);
            Bitmap bitmap;
            if(i==0) bitmap = BitmapFactory.decodeResource(getResources(), imgDay);
            else if(i==locations.size() - 1) bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.a_);
            else bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ac);

            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .title("")
                    .icon(markerIcon)
                    .position(latLng)
                    .draggable(false)

            );

            marker.setObject(locations.get(i));
            if(i==0) startMarkerId = marker.getId();

            if(i==locations.size()-1) endMarkerId = marker.getId();

        }

        drawPath(latLngList);
    }

    private void drawPath(List<LatLng> latLngList){
        // For a null or empty list nothing is drawn and the camera stays where it is.
        if(latLngList!=null && latLngList.size() > 0){

            routePolyline = aMap.addPolyline(new PolylineOptions()
                    .addAll(latLngList)
                    .color(Color.parseColor("#2A99E9")));

            // The camera is fitted to include every point, with 80 pixels of padding.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(buildBounds(latLngList), 80));
            routePolyline.setVisible(true);
        }
    }

    /**
     * Maps the user's image resource to a start-marker icon: bb→bg, bc→bh, bd→bi, be→bj, bf→bk,
     * and any other value falls back to bj. It compares user.getImageId() directly, so user must
     * already be set.
     */
    private int getDayIcon(int imageId){
        if(user.getImageId() == R.mipmap.bb) return R.mipmap.bg;
        else if(user.getImageId() == R.mipmap.bc) return R.mipmap.bh;
        else if(user.getImageId() == R.mipmap.bd) return R.mipmap.bi;
        else if(user.getImageId() == R.mipmap.be) return R.mipmap.bj;
        else if(user.getImageId() == R.mipmap.bf) return R.mipmap.bk;
        else  return R.mipmap.bj;
    }

    /**
     * 选择哪一天
     */
    private void onChooseDayClick(Unit click){
        // In demo mode the list always holds today's entry, so this message can appear only when
        // the recent-days list came back empty.
        if(dayList==null || dayList.size()==0){
            showMessage("还没历史轨迹呢");
            return;
        }

        showDayPicker();
    }

    private static void dismissDialog(Dialog dialog, View view){
        dialog.dismiss();
    }

    private void onDayConfirm(Dialog dialog, View view){
        // If the wheel was never moved, confirm only closes the dialog. In demo mode just the
        // label changes and no data is reloaded.
        if(selectedDayIndex!=-1){
            chooseDayText.setText(dayList.get(selectedDayIndex));   //修改日期
            if(!demo) loadHistory(selectedDayIndex);                 //重新选日期
        }

        dialog.dismiss();
    }

    /**
     * The dialog is shown first and its window attributes are changed afterwards; those attributes
     * place it at the bottom, full width, over a half-dimmed background.
     */
    private void showDayPicker() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bu);
        TextView buttonCancel = dialog.findViewById(R.id.m6);
        TextView buttonConfirm = dialog.findViewById(R.id.m7);
        WheelView picker = dialog.findViewById(R.id.m8);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);  //点击外部可以让对话框消失
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.nf);      //添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount= 0.5f;                     //设置昏暗度
        wl.gravity = Gravity.BOTTOM;            //让对话框显示于底部
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;       //设置整个宽度 填充父布局
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;      //内容适应
        window.setAttributes(wl);                  //应用效果

        buttonCancel.setOnClickListener(dialogView -> dismissDialog(dialog, dialogView));
        buttonConfirm.setOnClickListener(dialogView -> onDayConfirm(dialog, dialogView));

        // The adapter reads dayList on each call, so the wheel reflects the list as it stands when
        // it draws.
        picker.setCyclic(false);
        picker.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return dayList.size();
            }

            @Override
            public Object getItem(int index) {
                return dayList.get(index);
            }

        });

        picker.setTextSize(18);
        // Reopening the picker starts at the last wheel position, even one left behind by a
        // cancelled dialog, because cancelling does not reset selectedDayIndex.
        int dayIndex = selectedDayIndex==-1 ? 0 : selectedDayIndex;
        picker.setCurrentItem(dayIndex);
        // Scrolling updates selectedDayIndex right away, but the chosen day is loaded only on
        // confirm.
        picker.setOnItemSelectedListener(index -> setSelectedDay(index));

    }

    private void setSelectedDay(int selectedDay){
        selectedDayIndex = selectedDay;
    }

    //初始化地图
    private void initMap() {
        // The map is fetched from the view once and reused on any later call.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);


        aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
        // A marker click highlights that marker, and any touch on the map undoes the highlight;
        // selectedMarker links the two handlers.
        aMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
        aMap.setOnMapTouchListener(motionEvent -> onMapTouch(motionEvent));
    }

    private boolean onMarkerClick(Marker marker) {
        selectedMarker = marker;

        // The start and end markers keep their own icons; only intermediate markers switch to the
        // highlighted icon.
        if(!isStartOrEndMarker(marker)){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.aa);

            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
            marker.setIcon(markerIcon);
        }

        marker.showInfoWindow();
        // Returning false leaves the map's default marker-click handling in place as well.
        return false;
    }

    private void onMapTouch(MotionEvent motionEvent) {
        // selectedMarker is not cleared afterwards, so every later touch hides its window and
        // resets its icon again.
        if(aMap!=null && selectedMarker!=null){
            if(selectedMarker.isInfoWindowShown()) selectedMarker.hideInfoWindow();

            if(!isStartOrEndMarker(selectedMarker)){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ac);

                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                selectedMarker.setIcon(markerIcon);
            }
        }
    }

    private boolean isStartOrEndMarker(Marker marker){
        // Matches only against the IDs recorded during the latest drawing.
        return marker.getId().equals(startMarkerId) || marker.getId().equals(endMarkerId);
    }

    private LatLngBounds buildBounds(List<LatLng> latLngList){
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        // A null list gives a builder with no points included; drawPath calls this only with at
        // least one point.
        if(latLngList == null) return boundsBuilder.build();

        for (int i = 0;i < latLngList.size();i++){
            boundsBuilder.include(latLngList.get(i));
        }

        return boundsBuilder.build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map SDK's MapView depends on the activity forwarding its create, resume, pause and
        // destroy calls to it.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

}
