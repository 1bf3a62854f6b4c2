/*
 * Lets the user pick a trip address or a route code and opens LineListActivity with the choice,
 * plus the order extras this screen received. In address mode, typing runs a Baidu POI city search
 * whose results fill the list; an empty field shows the stored search history instead. A first
 * location fix fills the field with the current street address, and mIsLoc marks that the field
 * still holds it. Two histories of at most ten entries are kept under the two cache keys. mIsCache
 * and the footer track whether the list shows history or live results, and every click path reads
 * that flag.
 */
package com.selnelix.business.bustrip.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.selnelix.R;
import com.selnelix.basis.utils.StatusBarUtil;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own text watcher, POI and suggestion listener and location listener, so every
 * callback reads and writes the same fields below.
 */
public class ChoseAddressActivity extends BusinessActivity implements TextWatcher,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener, BDLocationListener {
    /**
     * Storage key for the address history list; the history is read back and cast to a LinkedList
     * of string maps.
     */
    static public final String HISTORY_ADDRESS_CACHE_KEY = "HISTORY_ADDRESS_CACHE_KEY";
    static public final String HISTORY_TURN_CODE_CACHE_KEY = "HISTORY_TURN_CODE_CACHE_KEY";

    ImageView mClear;
    TextView mChoseTypeTv, mTitleRightBt;
    EditText mAddressEt;
    /**
     * Holds "address", "lat" and "lon" as strings from the first location fix; launchLineList
     * sends these when mIsLoc is true.
     */
    Map<String, String> mLocAddress = new HashMap<>();
    /**
     * True from the first location fix until the user edits the field to text that differs from
     * the located address.
     */
    boolean mIsLoc = false;
    LocationClient mLocClient;
    /**
     * Cleared after the first usable fix, so later location callbacks are ignored.
     */
    boolean mIsFirstLoc = true;
    private PoiSearch mPoiSearch = null;
    private String mCity = "北京";
    private String mNextCity = "";
    private String mLastAddress = "";
    private String mLastTurnCode = "";
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Latest POI results in address mode; launchLineList takes entry 0 as the chosen address when
     * the search action or the right button is used.
     */
    private List<Map<String, String>> mSearchResults = new ArrayList<>();
    private LinkedList<Map<String, String>> mHistoryAddressList = new LinkedList<>();//缓存的搜索历史记录
    private LinkedList<Map<String, String>> mHistoryTurnCodeList = new LinkedList<>();//缓存的的已选范围内的路线历史记录
    private ListView mResultListLv;
    /**
     * 0 is address mode (POI search and address history); 1 is route-code mode (free text and
     * route-code history).
     */
    private int mSearchType = 0;//搜索的类型
    /**
     * Set by addFooter and cleared by removeFooter; when true, a click on a list row does not add
     * that row to the history again.
     */
    private boolean mIsCache = false;//当前是否展示的是缓存记录
    /**
     * 缓存界面上的按钮
     */
    private TextView mFooterView = null;

    @Override
    public void initParam() {

    }

    @Override
    public void initView() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mClear = (ImageView) findViewById(R.id.iv_bus_chose_address_clear);
        mChoseTypeTv = (TextView) findViewById(R.id.tv_bus_chose_address);
        mAddressEt = (EditText) findViewById(R.id.et_bus_chose_address);
        // Registers this activity as the watcher, so each edit runs onTextChanged and can start a
        // POI search.
        mAddressEt.addTextChangedListener(this);
        mTitleRightBt = (TextView) findViewById(R.id.tv_bus_chose_address_bt);
        mResultListLv = (ListView) findViewById(R.id.lv_bus_chose_address_list);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mChoseTypeTv.setOnClickListener(this);
        mTitleRightBt.setOnClickListener(this);
        mAddressEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false lets other actions
                // go through their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    ((InputMethodManager) mAddressEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // Hides the keyboard first, then submits as if the right title button were
                    // pressed.
                    launchLineList();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard on every touch anywhere, then passes the event on normally, so
        // taps still reach their views.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAddressEt.getWindowToken(), 0); //强制隐藏键盘
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // Views without a case here, including the type label, fall through to the base class
        // handler below.
        switch (view.getId()) {
            case R.id.iv_bus_chose_address_clear:
                mAddressEt.setText("");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bus_chose_address_bt:
                launchLineList();
                break;
        }
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout before the setup calls, because the later calls look up views from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_chose_address);
        StatusBarUtil.setStatusBarColorWithMode(this, Color.parseColor("#f5f5f5"), true);
        initProcedureWithOutTitle();
        // Location starts before the search objects exist, so a location callback can land before
        // mPoiSearch is set.
        startLocation();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        // Shows stored address history at once, because the field starts empty and address mode is
        // the default.
        loadAddressHistory();
    }

    /**
     * 将历史记录裁剪为最近10条
     */
    private LinkedList<Map<String, String>> trimHistory(LinkedList<Map<String, String>> historyList) {
        // Removes the oldest entry (the tail) and recurses until ten remain; for example, 12
        // entries lose the last two over two calls. The list is changed in place and also
        // returned.
        if (historyList.size() > 10) {
            historyList.removeLast();
            trimHistory(historyList);
        }
        return historyList;
    }


    /**
     * Marks the list as showing live results and drops the footer.
     */
    private void removeFooter() {
        mIsCache = false;
        mResultListLv.removeFooterView(mFooterView);
    }

    /**
     * 保存位置信息
     *
     * @param lat     纬度
     * @param lon     经度
     * @param address 地址
     */
    private void saveLocation(double lat, double lon, String address) {
        // Coordinates are stored as strings, and the time of the fix in milliseconds.
        mCacheSP.put("lat", "" + lat);
        mCacheSP.put("lon", "" + lon);
        mCacheSP.put("address", "" + address);
        mCacheSP.put("lastLocTime", System.currentTimeMillis());
        // Stops updates after the first saved fix, so the 30-second scan interval set in
        // startLocation does not keep running.
        stopLocation();
    }

    /**
     * 加载当前缓存的搜索地址记录
     */
    private void loadAddressHistory() {
        // Replaces the in-memory list only when stored data exists; otherwise the current list,
        // which may be empty, is kept.
        if (readObjectFromShared(HISTORY_ADDRESS_CACHE_KEY, true) != null) {//读取缓存
            mHistoryAddressList = (LinkedList<Map<String, String>>) readObjectFromShared(HISTORY_ADDRESS_CACHE_KEY, true);
        }
        // A non-empty history gets the clear-history footer and sets mIsCache; an empty one
        // removes it.
        if (mHistoryAddressList.size() > 0) {
            addFooter();
        } else {
            removeFooter();
        }
        showAddressHistory(mHistoryAddressList);
    }

    /**
     * 加载当前缓存的已选择范围
     */
    private void loadTurnCodeHistory() {
        // Same read pattern as loadAddressHistory; the footer state is set inside
        // showTurnCodeHistory.
        if (readObjectFromShared(HISTORY_TURN_CODE_CACHE_KEY, true) != null) {//读取缓存
            mHistoryTurnCodeList = (LinkedList<Map<String, String>>) readObjectFromShared(HISTORY_TURN_CODE_CACHE_KEY, true);
        }
        showTurnCodeHistory(mHistoryTurnCodeList);
    }

    /**
     * 跳转到下一个搜索结果列表界面
     */
    private void launchLineList() {
        Bundle bundle = new Bundle();
        bundle.putInt("search_type_key", mSearchType);
        // A located address wins over the search mode and the typed text.
        if (mIsLoc) {
            bundle.putString("address", mLocAddress.get("address"));
            bundle.putString("lat", mLocAddress.get("lat"));
            bundle.putString("lon", mLocAddress.get("lon"));
        } else {
            // Route-code mode sends the raw text as searchKey and moves it to the front of its
            // history.
            if (mSearchType == 1) {
                if (StringUtils.isNotEmpty(mAddressEt.getText().toString())) {
                    bundle.putString("searchKey", mAddressEt.getText().toString());
                    Map<String, String> map = new HashMap<>();
                    map.put("turnCode", mAddressEt.getText().toString());
                    // The maps compare by content, so removing an equal map first keeps each route
                    // code only once, then it goes to the front.
                    mHistoryTurnCodeList.remove(map);
                    mHistoryTurnCodeList.addFirst(map);
                    saveObjectToShared(trimHistory(mHistoryTurnCodeList), HISTORY_TURN_CODE_CACHE_KEY);
                    showTurnCodeHistory(mHistoryTurnCodeList);
                }
            } else {
                if (StringUtils.isNotEmpty(mAddressEt.getText().toString())) {
                    // With no search results, no address is added and LineListActivity is opened
                    // with only the mode and pass-through extras.
                    if (null != mSearchResults && mSearchResults.size() > 0) {
                        bundle.putString("address", mSearchResults.get(0).get("address"));
                        bundle.putString("lat", mSearchResults.get(0).get("lat"));
                        bundle.putString("lon", mSearchResults.get(0).get("lon"));
                        // When the list shows history, entry 0 is not added again.
                        if (!mIsCache) {
                            mHistoryAddressList.remove(mSearchResults.get(0));
                            mHistoryAddressList.addFirst(mSearchResults.get(0));
                            saveObjectToShared(trimHistory(mHistoryAddressList), HISTORY_ADDRESS_CACHE_KEY, true);
                            loadAddressHistory();
                        }
                    }
                }
            }
        }
        // These three extras pass through unchanged from this screen's own intent, and may be null
        // when the caller did not supply them.
        bundle.putSerializable("orderType", getIntent().getSerializableExtra("orderType"));
        bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
        bundle.putString("payType", getIntent().getStringExtra("payType"));
        launchActivity(LineListActivity.class, bundle);
    }

    /**
     * 展示手机缓存历史记录
     */
    private void showTurnCodeHistory(final List<Map<String, String>> turnCodeList) {
        // The footer depends on the route-code history field, not on the list passed in, since the
        // two can differ.
        if (null != turnCodeList) {
            if (mHistoryTurnCodeList.size() > 0) {
                addFooter();
            } else {
                removeFooter();
            }
            // Each row shows only the "turnCode" value, in the same row layout as the address
            // list.
            SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(), turnCodeList,
                    R.layout.bus_view_item_search_address, new String[]{"turnCode"}, new int[]{R.id.tv_item_search_address});
            mResultListLv.setAdapter(simpleAdapter);
            simpleAdapter.notifyDataSetChanged();
            mResultListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The size check skips positions beyond the data, such as the footer row.
                    if (turnCodeList.size() > position) {
                        Map<String, String> map = turnCodeList.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putInt("search_type_key", mSearchType);
                        bundle.putString("searchKey", map.get("turnCode"));
                        bundle.putSerializable("orderType", getIntent().getSerializableExtra("orderType"));
                        bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
                        bundle.putString("payType", getIntent().getStringExtra("payType"));
                        launchActivity(LineListActivity.class, bundle);
                        // The history is updated after the launch: the clicked code moves to the
                        // front, is saved trimmed, and the list is reloaded.
                        mHistoryTurnCodeList.remove(map);
                        mHistoryTurnCodeList.addFirst(map);
                        saveObjectToShared(trimHistory(mHistoryTurnCodeList), HISTORY_TURN_CODE_CACHE_KEY);
                        loadTurnCodeHistory();
                    }
                }
            });
        } else {
            removeFooter();
        }
    }

    /**
     * 展示地址缓存信息
     */
    private void showAddressHistory(final List<Map<String, String>> addressList) {
        if (null != addressList) {
            // Maps "address" to the main text and "area" to the second line; POI results fill
            // "area" from the POI's street address.
            SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(), addressList,
                    R.layout.bus_view_item_search_address, new String[]{"address", "area"},
                    new int[]{R.id.tv_item_search_address, R.id.tv_item_search_dirtrict});
            mResultListLv.setAdapter(simpleAdapter);
            simpleAdapter.notifyDataSetChanged();
            mResultListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions at or past the data size, such as the footer row, are ignored.
                    if (addressList.size() > position) {
                        Map<String, String> map = addressList.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putInt("search_type_key", mSearchType);
                        bundle.putString("address", map.get("address"));
                        bundle.putString("lat", map.get("lat"));
                        bundle.putString("lon", map.get("lon"));
                        bundle.putSerializable("orderType", getIntent().getSerializableExtra("orderType"));
                        bundle.putString("licenseId", getIntent().getStringExtra("licenseId"));
                        bundle.putString("payType", getIntent().getStringExtra("payType"));
                        launchActivity(LineListActivity.class, bundle);
                        if (!mIsCache) {//当前展示的是搜索结果时才记入历史记录
                            mHistoryAddressList.remove(map);
                            mHistoryAddressList.addFirst(map);
                            saveObjectToShared(trimHistory(mHistoryAddressList), HISTORY_ADDRESS_CACHE_KEY, true);
                            loadAddressHistory();
                        }
                    }
                }
            });
        }
    }

    /**
     * 增加缓存的底部栏
     */
    private void addFooter() {
        // The flag is set even when the footer already exists, so each call marks the list as
        // showing history.
        mIsCache = true;
        // The footer is built once and reused; its click handler checks mSearchType on each click,
        // so one view serves both modes.
        if (null == mFooterView) {
            mFooterView = new TextView(this);
            mFooterView.setTextColor(getResources().getColor(R.color.text_color_333333));
            mFooterView.setTextSize(15);
            mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(this, 44)));
            mFooterView.setText("清除历史记录");
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setBackgroundResource(R.color.white);
            // Clears the active mode's history, shows the empty list, saves it, then removes the
            // footer.
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSearchType == 1) {
                        mHistoryTurnCodeList.clear();
                        showTurnCodeHistory(mHistoryTurnCodeList);
                        saveObjectToShared(trimHistory(mHistoryTurnCodeList), HISTORY_TURN_CODE_CACHE_KEY);

                    } else {
                        mHistoryAddressList.clear();
                        showAddressHistory(mHistoryAddressList);
                        saveObjectToShared(trimHistory(mHistoryAddressList), HISTORY_ADDRESS_CACHE_KEY);
                    }
                    removeFooter();
                }
            });
        }
        // Removing before adding keeps a single footer when this is called many times.
        mResultListLv.removeFooterView(mFooterView);
        mResultListLv.addFooterView(mFooterView);
    }

    // 开启定位
    private void startLocation() {
        // The client is created and set up once; later calls only start it again.
        if (null == mLocClient) {
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();//配置
            option.setOpenGps(true);// 打开gps
            // Requests Baidu bd09ll coordinates with address and location text, which
            // onReceiveLocation needs for getAddrStr.
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            // Asks for a fix every 30000 ms until stopLocation runs.
            option.setScanSpan(30000);
            mLocClient.setLocOption(option);
        }
        mLocClient.start();
    }


    // 停止定位
    private void stopLocation() {
        if (null != mLocClient) {
            mLocClient.stop();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * 监听输入框改变时事件
     *
     * @param charSequence 改变内容
     * @param i            开始位置
     * @param i1           移除内容数量
     * @param i2           添加内容数量
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The clear button shows only when there is text.
        if (charSequence.length() <= 0) {
            mClear.setVisibility(View.INVISIBLE);
        } else {
            mClear.setVisibility(View.VISIBLE);
        }
        if (mSearchType == 0) {
            if (charSequence.length() <= 0) {//当没有输入内容时显示历史记录
                loadAddressHistory();
                return;
            }
            // Text from onReceiveLocation's setText equals the stored address, so mIsLoc stays
            // true; any other edit drops back to search results.
            if (!charSequence.toString().equals(mLocAddress.get("address"))) {
                mIsLoc = false;
            }
            try {
                // Searches the current city for the full field text, first page of 20, and shows
                // loading until onGetPoiResult closes it.
                mPoiSearch.searchInCity(new PoiCitySearchOption().city(mCity).
                        keyword(mAddressEt.getText().toString()).pageCapacity(20).pageNum(0));
                showLoadingLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or not-found result only closes the loading layout and returns, so the previous
        // results stay on screen and in mSearchResults.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            closeLoadingLayout();
            return;
        }
        try {
            List<Map<String, String>> list = new ArrayList<>();
            // Any other error leaves the local list empty and keeps the previous mSearchResults.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            } else {
                // Results replace the old list rather than adding to it.
                mSearchResults.clear();
                PoiInfo info;
                for (int i = 0; i < result.getAllPoi().size(); i++) {
                    info = result.getAllPoi().get(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("lat", "" + info.location.latitude);
                    map.put("lon", "" + info.location.longitude);
                    map.put("city", info.city);
                    map.put("address", info.name);
                    map.put("area", info.address);
                    list.add(map);
                }
                mSearchResults.addAll(list);
            }
            // Only non-empty results replace the list view, and only in address mode; removeFooter
            // first marks the view as live results.
            if (list.size() > 0) {
                if (mSearchType == 0) {
                    removeFooter();
                    showAddressHistory(mSearchResults);
                }
            }
            // Joins the suggested city names, each followed by a comma, into one long toast.
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                String strInfo = "在";
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果，建议输入城市详细地址";
                Toast.makeText(ChoseAddressActivity.this, strInfo, Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeLoadingLayout();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast( "抱歉，未找到结果");
        } else {
            showToast( poiDetailResult.getName() + ": "
                    + poiDetailResult.getAddress());
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Without a suggestion list nothing happens.
        List<SuggestionResult.SuggestionInfo> list = res.getAllSuggestions();
        if (list == null) {
            return;
        }
        Set<String> citySet = new HashSet<>();
        for (SuggestionResult.SuggestionInfo info : list) {
            // Keeps distinct non-empty city names that do not contain the province character.
            if (StringUtils.isNotEmpty(info.city) && info.city.indexOf("省") < 0) {
                citySet.add(info.city);
            }
        }
        // With two or more cities, only the first one from the set is searched, 10 per page, and
        // the second is kept in mNextCity. HashSet order is not defined.
        if (citySet.size() > 1) {
            int i = 0;
            for (String str : citySet) {
                // Runs on the first pass only; the loop returns on the second pass, so later
                // cities are ignored.
                if (i == 0) {
                    mPoiSearch.searchInCity((new PoiCitySearchOption()).city(str)
                            .keyword(mAddressEt.getText().toString())
                            .pageCapacity(10)
                            .pageNum(0));
                }
                if (i == 1) {
                    mNextCity = str;
                    return;
                }
                i++;
            }
        } else {
            // With one city or none, searches the current city with 20 per page and clears
            // mNextCity.
            mNextCity = "";
            mPoiSearch.searchInCity((new PoiCitySearchOption()).city(mCity)
                    .keyword(mAddressEt.getText().toString())
                    .pageCapacity(20)
                    .pageNum(0));

        }

    }

    @Override
    protected void onDestroy() {
        // Stops location before unregistering, then frees both search objects; mLocClient is never
        // null here because onCreate starts location.
        super.onDestroy();
        stopLocation();
        mLocClient.unRegisterLocationListener(this);
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Acts only on the first fix, and only while the field is empty, so it never overwrites
        // typed text.
        if (null != bdLocation && mIsFirstLoc && !StringUtils.isNotEmpty(mAddressEt.getText().toString())) {
            if (!StringUtils.isNotEmpty(bdLocation.getAddrStr())) {
                return;
            }
            mIsLoc = true;
            String str = bdLocation.getAddrStr();
            // Keeps the part after the last city character when text follows it; for example, an
            // address ending in "市" plus a street keeps only the street. If that character is last
            // or absent, the whole string is kept.
            if (str.lastIndexOf("市") >= 0 && (str.lastIndexOf("市") + 1) < str.length()) {
                str = str.substring(bdLocation.getAddrStr().lastIndexOf("市") + 1);
            }
            // mLocAddress and mIsLoc are set before setText, so the onTextChanged triggered by
            // setText sees matching text and keeps mIsLoc true.
            mLocAddress.put("address", str);
            mLocAddress.put("lat", "" + bdLocation.getLatitude());
            mLocAddress.put("lon", "" + bdLocation.getLongitude());
            mAddressEt.setText(str);
            mAddressEt.setSelection(mAddressEt.getText().toString().length());
            // Saves the trimmed address and stops location, so no later fix arrives.
            saveLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), str);
            mIsFirstLoc = false;
        }
    }
}
