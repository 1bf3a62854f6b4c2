/*
 * Runs the monthly parking lease application, either for a new lease on a lot (isCreate true) or
 * as a renewal of an existing card. initView reads the lot or the card from the intent extras, and
 * initValue asks the server for the lease options using flag 0. The callback for that request sets
 * the start date and fills the month chooser, and chooseItem recomputes the end date each time the
 * user picks a term. The car picker returns under request code 0, and the order is posted with
 * flag 1. On success the order detail screen opens under request code 1, and an OK result from it
 * finishes this screen with OK. Dates are carried as millisecond-timestamp strings and are only
 * formatted for display and for the request body.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xuezj.dragchooselibrary.view.DragChooseView;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.DateUtil;
import com.selnelix.model.ParkingCar;
import com.selnelix.model.ParkingCard;
import com.selnelix.model.ParkingLot;
import com.selnelix.model.ResultBase;
import lib.common.util.math.money.PriceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingApplyActivity extends BasisActivity implements DragChooseView.a_2 {

  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_start_date) TextView tvStartDate;
  @BindView(R.id.tv_end_date) TextView tvEndDate;
  @BindView(R.id.tv_months) TextView tvMonths;
  @BindView(R.id.tv_car_num) TextView tvCarNum;
  @BindView(R.id.tv_name) TextView tvName;
  @BindView(R.id.tv_phone) TextView tvPhone;
  @BindView(R.id.tv_company) TextView tvCompany;
  @BindView(R.id.drag_view) DragChooseView dragView;
  @BindView(R.id.tv_park_area) TextView tvParkArea;
  @BindView(R.id.tv_park_name) TextView tvParkName;

  /**
   * Decides which of lot and card is filled in: lot when true, card when false. Every later branch
   * reads only the matching one.
   */
  private boolean isCreate;
  private ParkingCard card;
  private ParkingLot lot;
  /**
   * A millisecond timestamp as a string. For a renewal it comes from the intent; for a new lease
   * it comes from the flag 0 response.
   */
  private String startDate;
  /**
   * Month counts as strings, in the same order as the items in dragView, so the position passed to
   * chooseItem indexes straight into this list.
   */
  private List<String> lease;
  private int months;
  private String endDate;
  private ArrayList<ParkingCar> cars;

  @Override
  protected void handler(Message msg) {

  }

  @OnClick({R.id.btn_back, R.id.btn_choose_car, R.id.btn_commit}) public void onViewClicked(
      View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        finish();
        break;
      case R.id.btn_choose_car:
        launchActivityForResult(ParkingCarChooseActivity.class, 0);
        break;
      case R.id.btn_commit:
        // Commit is refused until the car picker has returned at least one car.
        if (cars == null || cars.size() == 0) {
          showToast("请先选择车辆");
          return;
        }
        submitOrder();
        break;
    }
  }

  /**
   * The amount is PriceUtil.calculateAmount(unit price, months), using the lot's price for a new
   * lease and the card's price for a renewal. order_type_code is "00" for a new lease and "01" for
   * a renewal. A JSONException is only logged, and the request is still sent with whatever fields
   * were added before the failure.
   */
  private void submitOrder() {
    showLoadingDialog(false);
    JSONObject object = new JSONObject();
    try {
      object.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
      object.put("term", months);
      object.put("start_date", DateUtil.formatMillis(startDate, "yyyy-MM-dd"));
      object.put("end_date", DateUtil.formatMillis(endDate, "yyyy-MM-dd"));
      String order_type_code;
      if (isCreate) {
        object.put("amount",
            PriceUtil.calculateAmount(Double.valueOf(lot.getAmount()).doubleValue(), months));
        object.put("park_code", lot.getCode());
        order_type_code = "00";
      } else {
        object.put("amount",
            PriceUtil.calculateAmount(Double.valueOf(card.getAmount()).doubleValue(), months));
        object.put("park_code", card.getPark_code());
        order_type_code = "01";
      }
      object.put("order_type_code", order_type_code);
      JSONArray jsonArray = new JSONArray();
      // Gson turns each car into a JSON string, so the cars array holds strings rather than nested
      // objects.
      for (ParkingCar car : cars) {
        jsonArray.put(new Gson().toJson(car, ParkingCar.class));
      }
      object.put("cars", jsonArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The request is signed with the stored token, and flag 1 sends the response to case 1 of
    // onCallBackFromThread.
    Map<String, Object> map = ServerUrls.buildSignParams("yytPark.order.addOrder",
        (String) mSp.get(getString(R.string.params_token), ""), object);
    startHttpRequst("POST", ServerUrls.getRouterUrl(), map, 1);
  }

  @Override
  public void initAdapter() {

  }

  @Override
  public void initListener() {

  }

  @Override
  public void initValue() {
    showLoadingDialog(false);
    // Flag 0 sends the response to the branch that fills in the start date and the lease options.
    Map<String, Object> map = ServerUrls.buildSignParams(getString(R.string.parking_url_04),
        (String) mSp.get(getString(R.string.params_token), ""), null);
    startHttpRequst("POST", ServerUrls.getRouterUrl(), map, 0);
  }

  @Override
  public void initView() {
    tvTitle.setText("月租办理");
    // getExtras() must not be null here. A renewal's extras must also carry startDate, because the
    // flag 0 response only sets startDate for a new lease.
    isCreate = getIntent().getExtras().getBoolean("isCreate", false);
    if (isCreate) {
      lot = (ParkingLot) getIntent().getExtras().getSerializable("data");
    } else {
      card = (ParkingCard) getIntent().getExtras().getSerializable("data");
      startDate = getIntent().getExtras().getString("startDate");
      // The park area and park name are only shown for a renewal, where the card supplies the
      // name.
      tvParkArea.setVisibility(View.VISIBLE);
      tvParkName.setVisibility(View.VISIBLE);
      tvParkName.setText(card.getParkName());
    }

    // Contact details come from stored preferences and show as blank when the keys are absent.
    tvName.setText((String) mSp.get("name", ""));
    tvPhone.setText((String) mSp.get("account", ""));
    tvCompany.setText((String) mSp.get("company", ""));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 is the car picker and 1 is the order detail screen. Cancelled results are
    // ignored.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 0:
          if (data != null) {
            // A new selection replaces the previous list completely.
            cars = (ArrayList<ParkingCar>) data.getSerializableExtra("selectedCars");
            tvCarNum.setText(cars.size() + "辆");
          }
          break;
        case 1:
          // Passes the order's success back to the screen that opened this one.
          setResult(RESULT_OK);
          finish();
          break;
      }
    }
  }

  @Override public void onCallBackFromThread(String result, int flag) {
    super.onCallBackFromThread(result, flag);
    closeLoadingDialog();
    // An empty response only closes the loading dialog.
    if (TextUtils.isEmpty(result)) {
      return;
    }
    ResultBase base = new Gson().fromJson(result, new TypeToken<ResultBase<String>>() {
    }.getType());

    switch (flag) {
      case 0:
        if (!base.getResult().isSuccess()) {
          showToast("查询失败");
          return;
        }
        // For a new lease the server supplies the start date; a renewal keeps the date from the
        // intent.
        if (isCreate) {
          startDate = base.getResult().getDate();
        }
        tvStartDate.setText(DateUtil.formatMillis(startDate, "yyyy-MM-dd"));

        lease = base.getResult().getLease();
        // When the lease list is empty, months keeps its earlier value (0 at first), endDate stays
        // unset and the chooser stays hidden.
        if (lease.size() > 0) {
          // The first option is the default term until the user drags to another.
          months = Integer.valueOf(lease.get(0));
          endDate = getEndDate(startDate, months);
          tvEndDate.setText(DateUtil.formatMillis(endDate, "yyyy-MM-dd"));

          // Example: lease ["3","6","12"] gives the chooser labels "3个月", "6个月" and "12个月", with
          // months set to 3.
          String[] mMonths = new String[lease.size()];
          for (int i = 0; i < lease.size(); i++) {
            mMonths[i] = lease.get(i) + "个月";
          }
          tvMonths.setVisibility(View.VISIBLE);
          tvMonths.setText(mMonths[0]);
          dragView.setVisibility(View.VISIBLE);
          dragView.setTextData(mMonths);
          dragView.a(this);
        }
        break;
      case 1:
        // Success needs both the success flag and a return code of 1; any other reply shows the
        // server's message.
        if (base.getResult().isSuccess() && base.getResult().getReturnCode() == 1) {
          if (base.getResult().isSuccess() && base.getResult().getReturnCode() == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", base.getResult().getOrder());
            bundle.putString("parkingLot", isCreate ? lot.getName() : card.getParkName());
            bundle.putSerializable("cars", cars);
            bundle.putBoolean("isCreateOrder", true);
            launchActivityForResult(ParkingOrderDetailActivity.class, bundle, 1);
          }
        } else {
          showToast(base.getResult().getMsg());
        }
        break;
    }
  }

  @Override
  public void chooseItem(int postion, String sectionValue) {
    // With lease ["3","6","12"], a position of 1 sets months to 6 and moves the end date six
    // months past startDate.
    months = Integer.valueOf(lease.get(postion));
    tvMonths.setText(months + "个月");
    endDate = getEndDate(startDate, months);
    tvEndDate.setText(DateUtil.formatMillis(endDate, "yyyy-MM-dd"));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_parking_apply);
    // ButterKnife.bind fills the @BindView fields from the layout just set, so it must come after
    // setContentView.
    ButterKnife.bind(this);
    initProcedureWithOutTitle();
  }

  // Adds the given number of months to a millisecond timestamp string.
  public String getEndDate(String date, int months) {
    Date time = new Date();
    // Long.valueOf throws NumberFormatException when date is null or not numeric.
    time.setTime(Long.valueOf(date));
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(time);
    // Calendar.add carries overflow into the year, so 12 months adds exactly one year. When the
    // target month is shorter, the day is clamped, so a start on the 31st lands on that month's
    // last day.
    calendar.add(Calendar.MONTH, months);
    return String.valueOf(calendar.getTimeInMillis());
  }
}
