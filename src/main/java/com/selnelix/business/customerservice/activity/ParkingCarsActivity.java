/*
 * Shows the signed-in user's cars as a list loaded from the server, and opens the edit screen to
 * add a car or change a tapped one. Loading is a signed POST built in loadCars, and its reply
 * arrives in onCallbackFromThread. That callback rebuilds the shared cars list in place, stores
 * the allowed car count and toggles the empty view. The add button checks that count before
 * opening the edit screen, and returning from the edit screen with RESULT_OK reloads the list.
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
import android.widget.FrameLayout;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述:车辆列表
 */
public class ParkingCarsActivity extends BasisActivity implements MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Bundle key under which onItemClick passes the tapped ParkingCar to ParkingCarEditActivity.
     */
    public static final String CAR = "car";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;
    @BindView(R.id.empty_view)
    FrameLayout emptyView;

    private ParkingCarAdapter adapter;
    /**
     * The adapter is built over this same list instance, so it is only ever changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<ParkingCar> cars = new ArrayList<>();
    /**
     * Stays 0 until a successful reply arrives, so until then the add check cars.size() >= 0 is
     * true and adding is refused.
     */
    private int allowNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_cars);
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    @Override
    public void initView() {
        tvTitle.setText("我的车辆");
        tvEmptyMsg.setText("您还没有车辆\n请点击按钮添加车辆");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ParkingCarAdapter(this, R.layout.item_parking_cars, cars);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {
        showLoadingDialog(false);
        loadCars();
    }

    /**
     * A JSONException is only logged, and the request is still sent with whatever fields were put.
     * No request id is passed, so the reply comes back through the single-argument
     * onCallbackFromThread.
     */
    private void loadCars() {
        JSONObject object = new JSONObject();
        try {
            object.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
            object.put(getString(R.string.params_deleted), "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The method name comes from a string resource, and the stored token falls back to an
        // empty string when none is saved.
        Map<String, Object> map = ServerUrls.buildSignParams(getString(R.string.parking_url_01), (String) mSp.get(getString(R.string.params_token), ""), object);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), map);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @OnClick({R.id.btn_back, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add:
                // For example, with allowNumber 2 and two cars loaded, 2 >= 2 shows the toast and
                // the edit screen is not opened.
                if (cars.size() >= allowNumber) {
                    showToast("已达允许增加车辆数上限，无法继续添加车辆");
                    break;
                }
                launchActivityForResult(ParkingCarEditActivity.class, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding and editing both use request code 0, so saving in either case triggers a reload.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadCars();
        }
    }

    @Override
    public void onCallbackFromThread(String json) {
        super.onCallbackFromThread(json);
        closeLoadingDialog();
        // An empty reply keeps the current list and allowNumber unchanged.
        if (TextUtils.isEmpty(json)) return;
        ResultBase<List<ParkingCar>> result = new Gson().fromJson(json, new TypeToken<ResultBase<List<ParkingCar>>>() {
        }.getType());
        if (!result.getResult().isSuccess()) {
            showToast(result.getResult().getMsg());
            return;
        }
        allowNumber = result.getResult().getAllowsNumber();//允许添加车辆数
        // Clearing first makes each reload replace the list rather than append to it. Null data
        // leaves the list empty, which shows the empty view below.
        cars.clear();
        if (result.getResult().getData() != null) {
            cars.addAll(result.getResult().getData());
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(cars.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
        return false;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
        Bundle bundle = new Bundle();
        // pos indexes cars directly, and that matches the adapter's rows because both use the same
        // list.
        bundle.putSerializable(CAR, cars.get(pos));
        launchActivityForResult(ParkingCarEditActivity.class, bundle, 0);
    }

    private class ParkingCarAdapter extends CommonAdapter<ParkingCar> {

        public ParkingCarAdapter(Context context, int layoutId, List<ParkingCar> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, ParkingCar item, int position) {
            // The first character of the plate is shown on its own as the area prefix. A null
            // plate, or a plate of length 0 or 1, shows an empty prefix.
            TextView tvArea = holder.getView(R.id.tv_area);//省市简称
            tvArea.setText(item.getCar_number() == null || item.getCar_number().length() <= 1 ? "" :
                    item.getCar_number().substring(0, 1));

            // 背景按车牌位数区分（7位或8位）
            if (item.getCar_number() != null) {
                // The background is picked from the trimmed length: 7 characters gets one shape
                // and 8 gets the other. Any other length leaves the background untouched.
                if (item.getCar_number().trim().length() == 7) {
                    tvArea.setBackgroundResource(R.drawable.shape_bg_parking_car);
                } else if (item.getCar_number().trim().length() == 8) {
                    tvArea.setBackgroundResource(R.drawable.shape_bg_parking_car_2);
                }
            }

            // The remaining characters after the first are shown as the number. For example, a
            // 7-character plate shows 6 characters here, and a plate of length 2 or less shows an
            // empty string.
            String car_number = item.getCar_number() == null || item.getCar_number().length() <= 2
                    ? "" : item.getCar_number().substring(1, item.getCar_number().length());

            holder.setText(R.id.tv_number, car_number);//车牌号
        }
    }
}
