/*
 * Lets the user pick a parking lot and move on to an application screen. initValue posts a signed
 * parkList request, and onCallbackFromThread parses the reply with Gson into resultBase and
 * refills lots. Tapping the area field opens an options picker over lots; a selection stores
 * selectedItem and fills in the lot's name, availability and monthly fee. Checking the agreement
 * box enables Next and unchecking disables it; Next then needs a chosen lot with spaces left
 * before it launches ParkingApplyActivity.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ui.widget.picker.builder.OptionsPickerBuilder;
import ui.widget.picker.listener.OptionsSelectListener;
import ui.widget.picker.view.OptionsPickerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.business.bustrip.activity.WebviewActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.model.ParkingLot;
import com.selnelix.model.ResultBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingQueryActivity extends BasisActivity {

	@BindView(R.id.btn_next)
	TextView			btnNext;
	@BindView(R.id.check_box)
	CheckBox			checkBox;
	@BindView(R.id.tv_book)
	TextView			tvBook;
	@BindView(R.id.tv_fee)
	TextView			tvFee;
	@BindView(R.id.tv_info)
	TextView			tvInfo;
	@BindView(R.id.tv_parking_area)
	TextView			tvParkingArea;
	@BindView(R.id.tv_title)
	TextView			tvTitle;
	/**
	 * Index into lots of the lot last confirmed in the picker; it stays 0 until a selection is
	 * made.
	 */
	private int			selectedItem;
	private List<ParkingLot> lots	= new ArrayList<>();
	/**
	 * Kept after parsing so its message can be shown again whenever the chosen lot has no monthly
	 * spaces left.
	 */
	private ResultBase<List<ParkingLot>> resultBase;
	/**
	 * Built on the first tap of the area field and reused by later taps.
	 */
	private OptionsPickerView<ParkingLot> pvOptions;

	private void showParkingPicker(){
		// An empty list means the request has not returned yet, returned nothing, or reported
		// failure.
		if(lots.size() ==0){
			showToast("未获取到车场信息");
			return;
		}
		if(pvOptions != null){
			pvOptions.show();
		}else{
			OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OptionsSelectListener() {

				@Override
				public void onOptionsSelect(int i, int i1, int i2, View view) {
					// Only one picker column is used, so i is the lot index and i1 and i2 are
					// ignored.
					selectedItem = i;
					tvParkingArea.setText(lots.get(selectedItem).getName());
					// When the remaining monthly count is 0 or less, the server message replaces
					// the count, e.g. 3 gives "3车位可租".
					if (lots.get(selectedItem).getRemain_monthcount()<=0){
						tvInfo.setText(resultBase.getResult().getMsg());
					} else {
						tvInfo.setText(lots.get(selectedItem).getRemain_monthcount() + "车位可租");
					}
					tvFee.setText(lots.get(selectedItem).getAmount() + "元/月");
				}
			});
			builder.setSubmitText("确定");
			builder.setCancelText("取消");
			builder.setTitleText("");
			builder.setSubCalSize(18);
			builder.setTitleSize(20);
			builder.setTitleColor(Color.BLACK);
			builder.setSubmitColor(ContextCompat.getColor(this, R.color.color_parking_main));
			builder.setCancelColor(Color.BLACK);
			builder.setTitleBgColor(Color.WHITE);
			builder.setBgColor(ContextCompat.getColor(this, R.color.activity_bg));
			builder.setContentTextSize(20);
			builder.setLabels("","","");
			builder.isCenterLabel(true);
			builder.setCyclic(false, false, false);
			builder.setOutSideCancelable(true);
			builder.isDialog(false);
			builder.isRestoreItem(false);
			builder.setLineSpacingMultiplier(1.8f);
			pvOptions = builder.build();
			// The picker is given the lots list itself.
			pvOptions.setPicker(lots);
			pvOptions.show();
		}

	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void initListener() {
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Next follows the checkbox, so it can only be pressed while the agreement is
				// checked.
				btnNext.setEnabled(isChecked);
			}
		});
	}

	@Override
	public void initValue() {
		// The dialog is closed in onCallbackFromThread when the reply arrives.
		showLoadingDialog();
		JSONObject o = new JSONObject();
		try {
			o.put("region_code","1001");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Signs the parkList call using the stored token, or an empty string if none is saved,
		// with the JSON body built above.
		Map<String, Object> params = ServerUrls.buildSignParams("yytPark.park.parkList", (String) mSp.get(getString(R.string.params_token), ""), o);
		startHttpRequst("POST",ServerUrls.getRouterUrl(), params);
	}

	@Override
	public void initView() {
		tvTitle.setText("车位查询");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the ParkingApplyActivity launch below, so a successful apply also
		// closes this screen.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onCallbackFromThread(String result) {
		super.onCallbackFromThread(result);
		closeLoadingDialog();
		// An empty reply returns without a message and leaves lots as it was.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		Type type = new TypeToken<ResultBase<List<ParkingLot>>>() {}.getType();
		Gson gson = new Gson();
		resultBase = gson.fromJson(result, type);
		// On failure the server message is shown and the previous lots are kept.
		if(!resultBase.getResult().isSuccess()){
			showToast(resultBase.getResult().getMsg());
			return;
		}
		// Clearing and refilling keeps the same list instance that the picker was given.
		lots.clear();
		lots.addAll(resultBase.getResult().getData());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_query);
		ButterKnife.bind(this);
		initProcedureWithOutTitle();
	}
	@OnClick({R.id.btn_back, R.id.tv_parking_area, R.id.tv_book, R.id.btn_next,R.id.btn_agree})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.tv_parking_area:
				showParkingPicker();
				break;
			case R.id.tv_book:
				Intent intent = new Intent(this, WebviewActivity.class);
				intent.putExtra("url", "https://service.example/park/cns.jsp");
				intent.putExtra("title", "停车承诺书");
				startActivity(intent);
				break;
			case R.id.btn_next:
				// Both texts are empty only until the user has confirmed a lot in the picker.
				if(TextUtils.isEmpty(tvInfo.getText().toString())|| TextUtils.isEmpty(tvFee.getText().toString())){
					showToast("请选择车场");
					return;
				}
				// tvInfo can hold the server message instead of a count, so availability is
				// checked again on the lot itself.
				if(lots.get(selectedItem).getRemain_monthcount()<=0){
					showToast(resultBase.getResult().getMsg());
					return;
				}
				Bundle b = new Bundle();
				b.putSerializable("data",lots.get(selectedItem));
				b.putBoolean("isCreate",true);
				launchActivityForResult(ParkingApplyActivity.class, b, 0);
				break;
			case R.id.btn_agree:
				// Toggling the box fires the checked listener, so the label click also enables or
				// disables Next.
				checkBox.setChecked(!checkBox.isChecked());
				break;
			default:
				break;
		}
	}
}
