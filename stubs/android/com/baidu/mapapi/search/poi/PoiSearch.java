// Stand-in for the Baidu Map search SDK: POI search. It answers from the local place list
// (LocalPlaces) through its listener on the main looper: the requested page of matches in the city,
// else AMBIGUOUS_KEYWORD with the other cities that have matches, else RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * searchInCity computes its answer at once from the option's city, keyword, page number and
 * capacity, then posts it, so whichever listener is set when the post runs on the main thread
 * receives it; after destroy nothing is delivered.
 */
public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        List<PoiInfo> inCity = LocalPlaces.find(option.city, option.keyword);
        int from = option.pageNum * option.pageCapacity;
        if (from < inCity.size()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.allPoi = new ArrayList<>(
                    inCity.subList(from, Math.min(inCity.size(), from + option.pageCapacity)));
        } else {
            List<CityInfo> cities = new ArrayList<>();
            if (inCity.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (PoiInfo info : LocalPlaces.find(option.keyword)) {
                    if (!names.contains(info.city)) {
                        names.add(info.city);
                        CityInfo city = new CityInfo();
                        city.city = info.city;
                        cities.add(city);
                    }
                }
            }
            if (cities.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
                result.suggestCities = cities;
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
