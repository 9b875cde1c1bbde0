/*
 * Builds two fixed, in-memory sample tracks of LocationBean points, filled once by static
 * initializers when the class loads and read through the public lists. Each track has 36 points in
 * route order, and every point carries longitude, latitude, an address string, a battery number
 * and a half-hour time window, all set through the one private factory. Both tracks run through
 * six windows from "07:00--07:30" to "09:30--10:00". Both end with a lower battery number than
 * they start with, and each ends within a few ten-thousandths of a degree of where it began,
 * forming a loop.
 */
package com.fensarel.lbsguard.app.util;

import com.fensarel.lbsguard.app.net.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

public class SampleRoutes {

    /**
     * The list is public, static and mutable, and its order is the route order: index 0 is the
     * start point and index 35 is the last.
     */
    public static List<LocationBean> locations = new ArrayList<>();

    static {
        // Arguments are longitude first, then latitude, so this point sits at longitude 116.274088
        // and latitude 39.982571. Most steps between neighbours are a few ten-thousandths of a
        // degree, which keeps the track smooth.
        locations.add(createLocationBean(116.274088, 39.982571, "北京市海淀区西堤", 84, "07:00--07:30"));
        locations.add(createLocationBean(116.273975, 39.982809, "北京市海淀区西堤", 84, "07:00--07:30"));
        locations.add(createLocationBean(116.273713, 39.983545, "北京市海淀区西堤", 84, "07:00--07:30"));
        locations.add(createLocationBean(116.273691, 39.984009, "北京市海淀区柳桥", 84, "07:00--07:30"));
        // Battery does not fall strictly here: 83 is followed by 84 again, and the same
        // dip-and-return happens at 82, 81 and 78 further on. The track still goes from 84 at the
        // start to 77 at the end.
        locations.add(createLocationBean(116.27375, 39.984609, "北京市海淀区西堤", 83, "07:00--07:30"));
        locations.add(createLocationBean(116.273879, 39.985284, "北京市海淀区西堤", 84, "07:30--08:00"));
        locations.add(createLocationBean(116.273772, 39.986176, "北京市海淀区西堤", 84, "07:30--08:00"));
        locations.add(createLocationBean(116.273605, 39.986734, "北京市海淀区西堤", 84, "08:00--08:30"));
        locations.add(createLocationBean(116.272634, 39.987709, "北京市海淀区西堤", 82, "08:00--08:30"));
        locations.add(createLocationBean(116.272039, 39.988469, "北京市海淀区西堤", 84, "08:00--08:30"));
        locations.add(createLocationBean(116.271679, 39.988979, "北京市海淀区西堤", 84, "08:00--08:30"));
        locations.add(createLocationBean(116.271256, 39.989501, "北京市海淀区西堤", 84, "08:00--08:30"));
        locations.add(createLocationBean(116.270564, 39.990191, "北京市海淀区西堤", 81, "08:00--08:30"));
        locations.add(createLocationBean(116.269866, 39.990886, "北京市海淀区西堤", 84, "08:00--08:30"));
        locations.add(createLocationBean(116.269367, 39.991325, "北京市海淀区西堤", 84, "08:00--08:30"));
        locations.add(createLocationBean(116.268337, 39.992295, "北京市海淀区西堤", 84, "08:30--09:00"));
        locations.add(createLocationBean(116.267897, 39.991913, "北京市海淀区西堤", 80, "08:30--09:00"));
        locations.add(createLocationBean(116.267737, 39.991334, "北京市海淀区西堤", 80, "08:30--09:00"));
        locations.add(createLocationBean(116.267645, 39.990873, "北京市海淀区西堤", 80, "08:30--09:00"));
        locations.add(createLocationBean(116.267071, 39.989686, "北京市海淀区西堤", 80, "08:30--09:00"));
        // The address string changes here and again a few points later, so each address covers a
        // run of consecutive points rather than a single one.
        locations.add(createLocationBean(116.266701, 39.98904, "北京市海淀区颐和园西门路", 79, "09:00--09:30"));
        locations.add(createLocationBean(116.26646, 39.988276, "北京市海淀区颐和园西门路", 80, "09:00--09:30"));
        locations.add(createLocationBean(116.266288, 39.987688, "北京市海淀区颐和园西门路", 80, "09:00--09:30"));
        locations.add(createLocationBean(116.265939, 39.98724, "北京市海淀区颐和园西门路", 80, "09:00--09:30"));
        locations.add(createLocationBean(116.26572, 39.986718, "北京市海淀区金河路", 78, "09:00--09:30"));
        locations.add(createLocationBean(116.266449, 39.986574, "北京市海淀区金河路", 80, "09:00--09:30"));
        locations.add(createLocationBean(116.266814, 39.986122, "北京市海淀区金河路", 80, "09:00--09:30"));
        // This point is only 0.000005 degrees from the previous one in longitude and 0.000004 in
        // latitude, so the two are near duplicates, and anything computing speed or heading from
        // adjacent points sees almost no movement here.
        locations.add(createLocationBean(116.266819, 39.986126, "北京市海淀区金河路", 80, "09:00--09:30"));
        locations.add(createLocationBean(116.26734, 39.985423, "北京市海淀区金河路", 77, "09:00--09:30"));
        locations.add(createLocationBean(116.268037, 39.985058, "北京市海淀区金河路", 77, "09:00--09:30"));
        locations.add(createLocationBean(116.268627, 39.984663, "北京市海淀区金河路", 77, "09:00--09:30"));
        locations.add(createLocationBean(116.269056, 39.984219, "北京市海淀区金河路", 77, "09:00--09:30"));
        locations.add(createLocationBean(116.269904, 39.983274, "北京市海淀区金河路", 77, "09:00--09:30"));
        // The time jumps to the last window as the track heads back toward its start.
        locations.add(createLocationBean(116.272146, 39.982805, "北京市海淀区西堤", 77, "09:30--10:00"));
        locations.add(createLocationBean(116.273412, 39.982563, "北京市海淀区西堤", 77, "09:30--10:00"));
        // The last point differs from the first by 0.000027 in longitude and 0.000111 in latitude,
        // closing the loop near the start.
        locations.add(createLocationBean(116.274061, 39.98246, "北京市海淀区西堤", 77, "09:30--10:00"));
    }

    /**
     * This declaration must stay above its static block. Static initialization runs in textual
     * order, and the block's calls on this field would be an illegal forward reference if the
     * declaration came after it.
     */
    public static List<LocationBean> hangzhouLocations = new ArrayList<>();

    static {
        // The layout matches the first track, here longitude 120.145953 and latitude 30.252279.
        // Battery falls from 44 to 37 and never rises between points.
        hangzhouLocations.add(createLocationBean(120.145953,30.252279,"浙江省杭州市西湖区白堤",44,"07:00--07:30"));
        hangzhouLocations.add(createLocationBean(120.145170,30.252900,"浙江省杭州市西湖区孤山后山路",44,"07:00--07:30"));
        hangzhouLocations.add(createLocationBean(120.144746,30.253317,"浙江省杭州市西湖区孤山后山路",44,"07:00--07:30"));
        hangzhouLocations.add(createLocationBean(120.144124,30.253609,"浙江省杭州市西湖区孤山后山路",44,"07:00--07:30"));
        hangzhouLocations.add(createLocationBean(120.143786,30.253484,"浙江省杭州市西湖区孤山后山路",44,"07:00--07:30"));
        hangzhouLocations.add(createLocationBean(120.143507,30.253071,"浙江省杭州市西湖区孤山后山路",43,"07:00--07:30"));
        hangzhouLocations.add(createLocationBean(120.143502,30.252747,"浙江省杭州市西湖区孤山后山路",43,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.142992,30.252589,"浙江省杭州市西湖区孤山后山路",43,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.142477,30.252904,"浙江省杭州市西湖区孤山后山路",43,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.141989,30.253080,"浙江省杭州市西湖区孤山后山路",43,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.141694,30.252941,"浙江省杭州市西湖区孤山后山路",42,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.141410,30.252988,"浙江省杭州市西湖区孤山后山路",42,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.141388,30.252497,"浙江省杭州市西湖区孤山后山路",42,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.141613,30.252200,"浙江省杭州市西湖区孤山后山路",42,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.141732,30.252033,"浙江省杭州市西湖区孤山后山路",41,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.141426,30.251903,"浙江省杭州市西湖区孤山后山路",41,"07:30--08:00"));
        hangzhouLocations.add(createLocationBean(120.141034,30.251764,"浙江省杭州市西湖区孤山后山路",41,"08:00--08:30"));
        hangzhouLocations.add(createLocationBean(120.140696,30.251880,"浙江省杭州市西湖区孤山后山路",41,"08:00--08:30"));
        hangzhouLocations.add(createLocationBean(120.140085,30.251649,"浙江省杭州市西湖区孤山后山路",41,"08:00--08:30"));
        hangzhouLocations.add(createLocationBean(120.140288,30.251074,"浙江省杭州市西湖区孤山后山路",40,"08:00--08:30"));
        hangzhouLocations.add(createLocationBean(120.140251,30.250481,"浙江省杭州市西湖区孤山路",40,"08:00--08:30"));
        hangzhouLocations.add(createLocationBean(120.140283,30.250106,"浙江省杭州市西湖区孤山路",40,"08:00--08:30"));
        hangzhouLocations.add(createLocationBean(120.140707,30.250092,"浙江省杭州市西湖区孤山路",40,"08:00--08:30"));
        hangzhouLocations.add(createLocationBean(120.141485,30.250073,"浙江省杭州市西湖区孤山路",40,"08:00--08:30"));
        hangzhouLocations.add(createLocationBean(120.142182,30.250166,"浙江省杭州市西湖区孤山路",39,"08:30--09:00"));
        hangzhouLocations.add(createLocationBean(120.142858,30.250268,"浙江省杭州市西湖区孤山路",39,"08:30--09:00"));
        hangzhouLocations.add(createLocationBean(120.143684,30.250397,"浙江省杭州市西湖区孤山路",39,"08:30--09:00"));
        hangzhouLocations.add(createLocationBean(120.144194,30.250685,"浙江省杭州市西湖区孤山路",39,"08:30--09:00"));
        hangzhouLocations.add(createLocationBean(120.144752,30.251241,"浙江省杭州市西湖区孤山路",39,"08:30--09:00"));
        hangzhouLocations.add(createLocationBean(120.144875,30.251751,"浙江省杭州市西湖区孤山路",38,"09:00--09:30"));
        hangzhouLocations.add(createLocationBean(120.144902,30.252047,"浙江省杭州市西湖区孤山路",38,"09:00--09:30"));
        hangzhouLocations.add(createLocationBean(120.145208,30.252038,"浙江省杭州市西湖区孤山路",38,"09:00--09:30"));
        hangzhouLocations.add(createLocationBean(120.145470,30.251843,"浙江省杭州市西湖区孤山路",38,"09:00--09:30"));
        hangzhouLocations.add(createLocationBean(120.145851,30.251968,"浙江省杭州市西湖区孤山路",38,"09:30--10:00"));
        hangzhouLocations.add(createLocationBean(120.146028,30.252168,"浙江省杭州市西湖区白堤",37,"09:30--10:00"));
        // The track ends 0.000005 degrees west and 0.000005 degrees south of its first point,
        // almost on top of it.
        hangzhouLocations.add(createLocationBean(120.145948,30.252274,"浙江省杭州市西湖区白堤",37,"09:30--10:00"));
    }

    /**
     * A fresh bean is created on every call, so no two list entries share an instance. The time
     * argument is a window string such as "07:00--07:30", not a timestamp.
     */
    private static LocationBean createLocationBean(double lon, double lat, String address, int battery, String time) {
        LocationBean bean = new LocationBean();
        bean.setLongitude(lon);
        bean.setLatitude(lat);
        bean.setAddress(address);
        bean.setBattery(battery);
        bean.setTime(time);
        return bean;
    }
}
