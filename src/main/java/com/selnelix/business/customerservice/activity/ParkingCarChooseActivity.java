/*
 * Lists the user's parking cars and lets them toggle a selection that is returned to the caller.
 * initView attaches a ParkingCarAdapter backed by the cars list, and initValue shows the loading
 * dialog and calls loadCars. The response refills that same list in place. Each tap adds or
 * removes the car in selectedCars and redraws its row, and convert draws the checked state from
 * selectedCars. OK returns the selection as the "selectedCars" extra with RESULT_OK, and back
 * finishes without setting a result.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.model.ParkingCar;
import com.selnelix.model.ResultBase;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingCarChooseActivity extends BasisActivity implements MultiItemTypeAdapter.OnItemClickListener {

  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.recycler_view) RecyclerView recyclerView;
  @BindView(R.id.tv_empty_msg) TextView tvEmptyMsg;
  @BindView(R.id.ll_empty) LinearLayout llEmpty;

  /**
   * The adapter is built over this exact list, so it must be changed in place (clear, addAll) and
   * never reassigned, or the adapter would keep showing the old list.
   */
  private ArrayList<ParkingCar> cars = new ArrayList<>();
  private ParkingCarAdapter adapter;
  /**
   * Membership is tested with contains and remove, so matching follows ParkingCar's equals.
   */
  private ArrayList<ParkingCar> selectedCars = new ArrayList<>();

  @Override
  protected void handler(Message msg) {

  }

  @OnClick({R.id.btn_back, R.id.btn_ok}) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        // Back falls through to finish() without setResult, so the caller receives
        // RESULT_CANCELED.
        break;
      case R.id.btn_ok:
        // An empty selection keeps the screen open and shows a prompt.
        if (selectedCars.size() == 0) {
          showToast("请选择车辆");
          return;
        }
        Intent data = new Intent();
        data.putExtra("selectedCars", selectedCars);
        setResult(RESULT_OK, data);
        break;
      default:
        // Ids not listed return without finishing.
        return;
    }
    finish();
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
    loadCars();
  }

  private void loadCars() {
    JSONObject object = new JSONObject();
    try {
      object.put(getString(R.string.params_user_id),
          mSp.get(getString(R.string.params_userId), 0));
      // The request sets the deleted parameter to "0".
      object.put(getString(R.string.params_deleted), "0");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Map<String, Object> map = ServerUrls.buildSignParams(getString(R.string.parking_url_01),
        (String) mSp.get(getString(R.string.params_token), ""), object);
    // This request passes no flag, so its response arrives in the single-argument
    // onCallbackFromThread override below.
    startHttpRequst("POST", ServerUrls.getRouterUrl(), map);
  }

  @Override
  public void initView() {
    tvTitle.setText("车辆选择");
    tvEmptyMsg.setText("没有可选择的车辆\n请返回【我的车辆】页面添加");
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ParkingCarAdapter(this, R.layout.item_parking_cars, cars);
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);
  }

  @Override public void onCallbackFromThread(String callbackMsg) {
    super.onCallbackFromThread(callbackMsg);
    closeLoadingDialog();
    if (TextUtils.isEmpty(callbackMsg)) {
      return;
    }
    ResultBase base = new Gson().fromJson(callbackMsg,
        new TypeToken<ResultBase<List<ParkingCar>>>() {
        }.getType());
    if (!base.getResult().isSuccess()) {
      showToast(base.getResult().getMsg());
      return;
    }
    // Clearing first makes a reload replace the list rather than add to it.
    cars.clear();
    if (base.getResult().getData() != null) {
      cars.addAll((Collection) base.getResult().getData());
    }
    adapter.notifyDataSetChanged();
    // The empty-state panel shows only when the response leaves no cars.
    llEmpty.setVisibility(cars.size() == 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_parking_car_choose);
    ButterKnife.bind(this);
    initProcedureWithOutTitle();
  }

  /**
   * A tap toggles the car at position in or out of selectedCars. Only that row is redrawn, which
   * is enough because convert reads the check state from selectedCars.
   */
  @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    view.findViewById(R.id.view_choose);
    ParkingCar car = cars.get(position);
    if (selectedCars.contains(car)) {
      selectedCars.remove(car);
    } else {
      selectedCars.add(car);
    }
    adapter.notifyItemChanged(position);
  }

  @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
    return false;
  }

  private class ParkingCarAdapter extends CommonAdapter<ParkingCar> {

    public ParkingCarAdapter(Context context, int layoutId,
        List<ParkingCar> datas) {
      super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ParkingCar car,
        int position) {
      TextView tvArea = holder.getView(R.id.tv_area);
      // The first character goes into the area label, but only when the number has more than one
      // character. For a 7-character number, tvArea shows character 0 and tv_number shows
      // characters 1 to 6.
      tvArea.setText(
          car.getCar_number() != null && car.getCar_number().length() > 1
              ? car.getCar_number().substring(0, 1) : "");
      if (car.getCar_number() != null) {
        // The trimmed length picks the background: 7 gives one shape and 8 gives the other. Any
        // other length leaves the background as it was.
        if (car.getCar_number().trim().length() == 7) {
          tvArea.setBackgroundResource(R.drawable.shape_bg_parking_car);
        } else if (car.getCar_number().trim().length() == 8) {
          tvArea.setBackgroundResource(R.drawable.shape_bg_parking_car_2);
        }
      }

      // The rest of the number is shown only when the length is over 2; otherwise the field is
      // blank.
      holder.setText(R.id.tv_number,
          car.getCar_number() != null && car.getCar_number().length() > 2
              ? car.getCar_number().substring(1, car.getCar_number().length())
              : "");

      holder.setVisible(R.id.iv_next, false);
      // In this screen each row shows a check mark instead of the next arrow.
      holder.setVisible(R.id.view_choose, true);
      holder.setImageResource(R.id.view_choose,
          selectedCars.contains(car) ? R.drawable.parking_car_checked
              : R.drawable.parking_car_unchecked);
    }
  }
}
