/*
 * Lets the user pick an address by typing a keyword, and returns the chosen place's name, latitude
 * and longitude to the calling activity. Each text change starts a Baidu POI search in the current
 * city. onGetPoiResult turns the hits into string maps and shows them in the list. With an empty
 * field, the list shows stored recent picks instead. The flag mIsCache tells the shared item-click
 * handler which list is showing, so only picks from search results are moved to the front of the
 * stored history.
 */
package com.selnelix.business.bustrip.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

public class GetAddressActivity extends BusinessActivity 
                                implements TextWatcher, OnGetPoiSearchResultListener, OnGetSuggestionResultListener{
	/**
	 * Shared-storage key under which the recent-picks list is saved by the item-click handler and
	 * read back by loadHistory.
	 */
	public static final String HISTORY_ADDRESS_CACHE_KEY = "HISTORY_ADDRESS_CACHE_KEY";
	
	EditText mAddressEt;
	ImageView mClear;
	
	private ListView mResultListLv;
	private PoiSearch mPoiSearch = null;
	/**
	 * City used for plain keyword searches, and the fallback city when a suggestion result names
	 * fewer than two cities.
	 */
	private String mCity = "北京";
	/**
	 * Second distinct city from the last suggestion result, or empty when that result named at
	 * most one city.
	 */
	private String mNextCity = "";
	private String mLastAddress="";
	private String mLastTurnCode="";
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Backs the adapter while search results are shown; it is cleared and refilled on each
	 * error-free POI result.
	 */
	private List<Map<String, String>> mSearchResults = new ArrayList<Map<String,String>>();
	/**
	 * Most recent pick first; loadHistory replaces it with the stored copy whenever one exists.
	 */
	private LinkedList<Map<String, String>> mHistoryAddressList = new LinkedList<Map<String,String>>();
	// Drops the oldest entries until at most 10 remain
	private LinkedList<Map<String, String>> trimHistory(LinkedList<Map<String, String>> d) {
		// Each recursive call removes one tail entry, and new picks go to the head, so for a list
		// of 12 two calls remove the two oldest and 10 are returned.
		if (d.size() > 10) {
			d.removeLast();
			d = trimHistory(d);
		}
		return d;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_activity_chose_address);
		StatusBarUtil.setStatusBarColorWithMode(this, Color.parseColor("#f5f5f5"), true);
		initProcedureWithOutTitle();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		loadHistory();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard on every touch anywhere in the window before normal dispatch, so
		// tapping a result or the footer also dismisses it.
		imm.hideSoftInputFromWindow(mAddressEt.getWindowToken(), 0);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void initParam() {
		
	}

	@Override
	public void initView() {
		mBack = (ImageView) findViewById(R.id.iv_back);
		mClear = (ImageView)findViewById(R.id.iv_bus_chose_address_clear);
		findViewById(R.id.tv_bus_chose_address).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_bus_chose_address_bt)).setVisibility(View.GONE);
		mAddressEt = (EditText)findViewById(R.id.et_bus_chose_address);
		mAddressEt.addTextChangedListener(this);
		mResultListLv = (ListView)findViewById(R.id.lv_bus_chose_address_list);
	}

	@Override
	public void initValue() {
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mClear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_bus_chose_address_clear:
			// Emptying the field fires onTextChanged, which switches the list back to history.
			mAddressEt.setText("");
			break;
		}
		super.onClick(v);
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
	protected void onDestroy() {
		super.onDestroy();
		// Releases both search clients when the screen goes away, after the base class has torn
		// down.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A not-found result ends here, but the loading layout shown by onTextChanged must still
		// be closed.
		if (result == null
			|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				closeLoadingLayout();
				return;
		}

		try {
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			// Only an error-free result replaces mSearchResults; each POI becomes a map of lat,
			// lon, city, address (the POI name) and area (its street address).
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				mSearchResults.clear();
				for (PoiInfo p: result.getAllPoi()) {
					Map<String, String> m = new HashMap<String, String>();
					m.put("lat", "" + p.location.latitude);
					m.put("lon", "" + p.location.longitude);
					m.put("city", p.city);
					m.put("address", p.name);
					m.put("area", p.address);
					list.add(m);
				}
				
				mSearchResults.addAll(list);
			}

			// An empty result leaves the list that was already showing. hideHistoryFooter also
			// clears mIsCache, so a pick from these results gets recorded in history.
			if (list.size() > 0) {
				hideHistoryFooter();
				showAddressList(mSearchResults);
			}

			// Lists the suggested cities, each followed by a comma. For cities A and B the toast
			// reads "在A,B,找到结果，建议输入城市详细地址".
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				String cityInfo = "在";
				
				for (CityInfo c: result.getSuggestCityList()) {
					cityInfo += c.city;
					cityInfo += ",";
				}
				
				Toast.makeText(this, cityInfo + "找到结果，建议输入城市详细地址", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeLoadingLayout();
		}
		
	}
	
	private void showAddressList(List<Map<String, String>> data)
    {
        if (data != null) {
            // Binds each map's address and area values to the item's two text views; the same
            // method serves both search results and history.
            SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), data,
                    R.layout.bus_view_item_search_address,
                    new String[]{"address", "area"},
                    new int[]{R.id.tv_item_search_address, R.id.tv_item_search_dirtrict});
            mResultListLv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mResultListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions past the end of the data, such as the footer row, do nothing.
                    if (data.size() > position) {
                        Map<String, String> addr = data.get(position);
                        Bundle b = new Bundle();
                        b.putString("address", addr.get("address"));
                        b.putString("lat", addr.get("lat"));
                        b.putString("lon", addr.get("lon"));
                        Intent intent = new Intent();
                        intent.putExtras(b);
                        // Only address, lat and lon go back to the caller; area and city stay
                        // behind.
                        setResult(RESULT_OK, intent);
                        finish();

                        // A pick made from the history list leaves the history unchanged. For a
                        // search result, remove uses map equality, so an equal older entry is
                        // dropped before the pick goes to the front. The list is then cut to 10,
                        // saved and reloaded.
                        if (!mIsCache) {
                            mHistoryAddressList.remove(addr);
                            mHistoryAddressList.addFirst(addr);
                            saveObjectToShared(trimHistory(mHistoryAddressList), HISTORY_ADDRESS_CACHE_KEY, true);
                            loadHistory();
                        }
                    }
                }
            });
        }
    }

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Shows either a fixed not-found message or the POI's name and address as a toast.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast( "抱歉，未找到结果");
		}
		else {
			showToast( result.getName() + ": " + result.getAddress());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon is visible only while the field has text.
		if(s.length()<=0){
			mClear.setVisibility(View.INVISIBLE);
		}else{
			mClear.setVisibility(View.VISIBLE);
		}
		// An empty field shows the history and starts no search.
		if(s.length()<=0){
			loadHistory();
			return;
		}
		try {
			// Searches the first page, with up to 20 hits, in mCity for the full current text, not
			// just the changed part.
			mPoiSearch.searchInCity((new PoiCitySearchOption())
			        .city(mCity)
			        .keyword(mAddressEt.getText().toString())
			        .pageCapacity(20)
			        .pageNum(0));
			// The loading layout is closed again in onGetPoiResult, on every path that reaches it.
			showLoadingLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// A null suggestion list ends the method without any search.
		List<SuggestionResult.SuggestionInfo> list = result.getAllSuggestions();
		if (list == null) {
			return;
		}
		
		Set<String> citySet = new HashSet<String>();
		for (SuggestionResult.SuggestionInfo s: list) {
			// Keeps distinct non-empty city names that do not contain the character 省.
			if (StringUtils.isNotEmpty(s.city) && s.city.indexOf("省") < 0) {
				citySet.add(s.city);
			}
		}

		// With two or more cities, only the first in HashSet iteration order is searched, with 10
		// hits per page, and the second is kept in mNextCity. Which city counts as first is not
		// defined by the set.
		if (citySet.size() > 1) {
			int i = 0;
			for (String c: citySet) {
				if (i == 0) {
					mPoiSearch.searchInCity((new PoiCitySearchOption())
						        .city(c)
						        .keyword(mAddressEt.getText().toString())
						        .pageCapacity(10)
						        .pageNum(0));
				}
				if (i == 1) {
					mNextCity = c;
					break;
				}
				i++;
			}
		}
		else {
			// With one city or none, the search uses mCity with 20 hits per page, as onTextChanged
			// does.
			mNextCity = "";
			mPoiSearch.searchInCity((new PoiCitySearchOption())
				        .city(mCity)
				        .keyword(mAddressEt.getText().toString())
				        .pageCapacity(20)
				        .pageNum(0));
		}
	}
	
	private void loadHistory()
    {
        // If nothing is stored, the in-memory list is kept as it is.
        if (null != readObjectFromShared(HISTORY_ADDRESS_CACHE_KEY, true)) {
            mHistoryAddressList = (LinkedList<Map<String, String>>)readObjectFromShared(HISTORY_ADDRESS_CACHE_KEY, true);
        }
        
        if (mHistoryAddressList.size() > 0) {
            showHistoryFooter();
        } else {
            hideHistoryFooter();
        }
        
        // The list is shown even when it is empty, which replaces any search results on screen.
        showAddressList(mHistoryAddressList);
        
    }

    private void hideHistoryFooter() {
        // A false mIsCache marks the shown list as search results for the click handler.
        mIsCache = false;
        mResultListLv.removeFooterView(mFooterView);
        
    }

    private void showHistoryFooter() {
        // A true mIsCache marks the shown list as history, so picks from it are not recorded
        // again.
        mIsCache = true;
        // The footer is built once and reused on later calls.
        if (null == mFooterView) {
            mFooterView = new TextView(this);
            mFooterView.setTextColor(getResources().getColor(R.color.text_color_333333));
            mFooterView.setTextSize(15);
            mFooterView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 44)));
            mFooterView.setText("清除历史记录");
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setBackgroundResource(R.color.white);
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the history in memory, shows the empty list, saves it, and then
                    // removes the footer.
                    mHistoryAddressList.clear();
                    showAddressList(mHistoryAddressList);
                    saveObjectToShared(trimHistory(mHistoryAddressList), HISTORY_ADDRESS_CACHE_KEY);
                    hideHistoryFooter();
                }
            });
        }
        // Removing the footer before adding it keeps it from appearing twice when history is shown
        // again.
        mResultListLv.removeFooterView(mFooterView);
        mResultListLv.addFooterView(mFooterView);
    }

    private boolean mIsCache = false;

    private TextView mFooterView = null;
}
