/*
 * Shows ferry lines grouped by price in one list. onCreate binds an empty list to
 * FerryLineGroupAdapter and calls loadLinesByPrice, which sends request 3. onCallBackFromThread
 * then parses the reply with Gson and appends each price group's lines to that same list.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selnelix.R;
import com.selnelix.business.bustrip.adapter.FerryLineGroupAdapter;
import com.selnelix.business.bustrip.entity.FerryLineByPriceInfo;
import com.selnelix.business.bustrip.entity.FerryLineEntity;
import app.bustrip.net.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FerryBusTrainListActivity extends BusinessActivity implements View.OnClickListener {
	private FerryLineGroupAdapter mAdapter;


	private ListView mSearchListView;
	private String ticketType;
	/**
	 * Backing list shared with mAdapter; the callback appends to it and passes it back through
	 * setLines.
	 */
	List<FerryLineEntity> allferryList;
	List<FerryLineEntity> flist;
	private FerryLineEntity lineEntity;
	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ferrytrain_list);
		initProcedure();
		mSearchListView = (ListView) findViewById(R.id.search_list);

		allferryList  = new ArrayList<FerryLineEntity>();
		mAdapter = new FerryLineGroupAdapter(FerryBusTrainListActivity.this, allferryList);
		mSearchListView.setAdapter(mAdapter);
		loadLinesByPrice();
	}


	@Override public void initView(){

	}

	@Override public void initListener(){

	}


	/**
	 * Offline it only shows a toast, so no loading dialog is left open. When ticketType is empty
	 * no price filter is sent; otherwise the value stored under "priceType" wins, with ticketType
	 * as the fallback.
	 */
	private void loadLinesByPrice(){
		if(checkNetState()){
			showLoadingDialog();
			Map<String, Object> params = getBaseParams();
			params.put("sysMethod", "yybus.ferry.line.queryLineByPrice");
			params.put("sysSid", mSp.getString("sessionId", ""));
			if(!TextUtils.isEmpty(ticketType)){
				params.put("priceType",  mSp.getString("priceType", ticketType));
			}
			startHttpRequst("GET", ApiUrls.SERVICE_URL, params, 3);
		}else{
			showToast(getString(R.string.net_exception));
		}
	}

	@Override public void initParam(){

	}

	@Override public void initValue(){
		ticketType = getIntent().getStringExtra("price");
		// With no price the caller's "title" extra is used; with price "5" the title reads
		// 路线列表(5元).
		setPageTitle(TextUtils.isEmpty(ticketType) ? getIntent().getStringExtra("title") : "路线列表(" + ticketType + "元)");
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override public void initAdapter(){

	}

	/**
	 * The finally block closes the loading dialog for every callback, whatever the method id. An
	 * error code or a parse failure shows the reload button instead of rows.
	 */
	@Override public void onCallBackFromThread(String result, int method){
		try{
			if(method == 3){
				if(resolveErrorCode(result)){


					Gson gson = new Gson();
					FerryLineByPriceInfo lbpinfo = gson.fromJson(result, FerryLineByPriceInfo.class);
					Map<String, List<FerryLineEntity>> map = lbpinfo.getLineList();

					// Prices are walked in the reply's order, so groups appear in that order. A
					// price missing from the map is skipped.
					for (int i = 0; i < lbpinfo.getPriceList().size(); i++) {
						flist = map.get(lbpinfo.getPriceList().get(i));
						// A price with no group in the map adds no rows.
						if (flist != null) {
							allferryList.addAll(flist);
						}
						mAdapter.setLines(allferryList);
					}

				}else{
					showReloadBtn();
				}

			}
		}catch(Exception e){
			e.printStackTrace();
			showReloadBtn();
		}finally{
			closeLoadingDialog();
		}
	}

	@Override public void onClick(View v){
		super.onClick(v);
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;

			default:
				break;
		}
	}
}
