// Stand-in for the Baidu Map search SDK: the small local place list that the POI search answers
// from (in place of Baidu's servers). Coordinates are bd09ll.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocalPlaces {

    private static final Object[][] PLACES = {
            {"中关村", "海淀区中关村大街27号", "北京市", 39.989584, 116.322143},
            {"海淀黄庄地铁站", "海淀区中关村大街与知春路交叉口", "北京市", 39.982510, 116.324590},
            {"中关村软件园", "海淀区东北旺西路8号", "北京市", 40.049550, 116.292650},
            {"西二旗地铁站", "海淀区西二旗大街", "北京市", 40.059200, 116.312460},
            {"上地十街", "海淀区上地十街", "北京市", 40.055930, 116.306880},
            {"五道口", "海淀区成府路与中关村东路交叉口", "北京市", 39.998900, 116.344580},
            {"颐和园", "海淀区新建宫门路19号", "北京市", 40.006350, 116.281620},
            {"北京西站", "丰台区莲花池东路118号", "北京市", 39.901010, 116.328400},
            {"北京南站", "丰台区永外大街车站路12号", "北京市", 39.871250, 116.385440},
            {"天安门", "东城区东长安街", "北京市", 39.915120, 116.403960},
            {"国贸", "朝阳区建国门外大街1号", "北京市", 39.915300, 116.466320},
            {"回龙观", "昌平区回龙观西大街", "北京市", 40.077680, 116.341570},
            {"天津站", "河北区新纬路", "天津市", 39.142570, 117.216730},
    };

    /** Places in a city whose city name starts with the given one ("北京" finds "北京市"). */
    public static List<PoiInfo> find(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : find(keyword)) {
            if (city != null && info.city.startsWith(city)) {
                found.add(info);
            }
        }
        return found;
    }

    /** Places in any city whose name or address holds the keyword, or whose name it holds. */
    public static List<PoiInfo> find(String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String key = keyword.trim();
        for (Object[] place : PLACES) {
            String name = (String) place[0];
            String address = (String) place[1];
            if (name.contains(key) || address.contains(key) || key.contains(name)) {
                PoiInfo info = new PoiInfo();
                info.name = name;
                info.address = address;
                info.city = (String) place[2];
                info.location = new LatLng((Double) place[3], (Double) place[4]);
                found.add(info);
            }
        }
        return found;
    }
}
