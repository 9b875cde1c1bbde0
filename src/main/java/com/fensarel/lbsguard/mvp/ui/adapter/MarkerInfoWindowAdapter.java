/*
 * Gives AMap a custom info window for each marker: getInfoWindow inflates layout bv anew on every
 * call, and fillWindow writes the time and address from the LocationBean attached to the marker.
 */
package com.fensarel.lbsguard.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.bean.LocationBean;

/**
 *
 * 地图标记信息窗口Adapter
 *
 */

public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;

    public MarkerInfoWindowAdapter(Context ctx){
        this.context = ctx;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.bv, null);
        fillWindow(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The whole window comes from getInfoWindow, so no separate content view is supplied.
        return null;
    }

    private void fillWindow(Marker marker, View view){
        // The marker's object must be a LocationBean; any other type fails this cast.
        LocationBean info = (LocationBean) marker.getObject();
        TextView timeInfo = view.findViewById(R.id.m_);
        TextView addressInfo = view.findViewById(R.id.m9);
        timeInfo.setText(info.getTime());
        addressInfo.setText(info.getAddress());
    }
}
