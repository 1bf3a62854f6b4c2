/*
 * Lets the user choose how many count tickets to buy at each price and submits them as one order.
 * onCreate requests the prices and per-price limits as request 1, and the reply becomes one
 * adapter row per price that has a limit. The static callBack takes a list of per-row counts and
 * rebuilds the comma-joined count and price strings, plus the total shown in the static
 * tvTicketCount. Pressing pay sends those strings as request 2 unless the shown total is "0". The
 * reply either opens the order screen or shows the server's error, with an option to view the
 * order when an id came back.
 */
package com.selnelix.business.bustrip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnelix.R;
import com.selnelix.basis.info.Industry;
import com.selnelix.business.bustrip.adapter.FerryBusCountAdapter;
import com.selnelix.business.bustrip.entity.FerryLineByCountBeanInfo;
import com.selnelix.business.bustrip.entity.FerryLineByCountInfo;
import com.selnelix.business.bustrip.entity.ItemCount;
import com.selnelix.business.bustrip.entity.LastCheckInfo;
import com.selnelix.business.bustrip.entity.PageEntity;
import com.selnelix.common.util.StringUtils;
import com.selnelix.common.view.NotifyDialog;

import app.bustrip.net.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FerryBusBuyCountActivity extends BusinessActivity implements View.OnClickListener {

    private LinearLayout linear_list, linear_count, linear_record;
    private LinearLayout linear_code, linear_success;
    private TextView tv_ticket, tv_maxcount, tv_pay;
    FerryLineByCountBeanInfo countBeanInfo;

    private InputMethodManager inputMethodManager;
    private View mCityContainer;
    private int QR_WIDTH,QR_HEIGHT;
    private ImageView iv_code;
    private LastCheckInfo mLastCheckInfo;
    private FrameLayout mSearchContainer;
    private Handler mHandler;
    private List<Industry> mlist = new ArrayList<>();

    private int maxCount;
    private int totalCount;
    private int currentCount;
    private ImageView iv_jian, iv_jia;
    private ListView mListView;
    private String ticetRemain;
    private FerryBusCountAdapter countListAdapter;
    private List<FerryLineByCountBeanInfo> allByCountList;
    private PageEntity mPage;

    /**
     * Static so that the static callBack can write the total; onResume points it at the visible
     * screen's view and onDestroy clears it only if it still belongs to the closing screen.
     */
    private static TextView tvTicketCount;


    /**
     * Both strings are static, end with a trailing comma, are rebuilt from scratch on every
     * callBack and are read by submitOrder.
     */
    private static String priceList;
    private static String buyCounts;

    /**
     * Sums every row's count into the total, but appends only rows with a non-zero count to the
     * strings. For example, counts 2, 0, 1 at prices 5, 8, 10 give buyCounts "2,1,", priceList
     * "5,10," and a total of 3.
     */
    public static void callBack(List<ItemCount> countList) {
        buyCounts="";
        priceList="";
        int total = 0;
        for (int i = 0; i < countList.size(); i++) {
            total = total + countList.get(i).getNum();
            // Skipping zero rows in both strings keeps the two lists aligned by position, so the
            // n-th count always belongs to the n-th price.
            if (countList.get(i).getNum() == 0) {
                continue;
            }
            else {buyCounts = buyCounts + countList.get(i).getNum()+",";
            priceList = priceList + countList.get(i).getTicketprice()+",";}
        }
        // The view is null when no instance holds it, for example after onDestroy cleared it; the
        // strings are still updated in that case.
        if (tvTicketCount != null) {
            tvTicketCount.setText(total + "");
        }
    }
    private String mOrderId;

    /**
     * 获得票价和票总数量
     */
    private void requestTicketPrices() {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> paramsMap = getBaseParams();
            paramsMap.put("sysMethod", "yybus.ferry.line.getTicketByPrice");
            paramsMap.put("sysSid", mSp.getString("sessionId", ""));
            // Request code 1 routes the reply to case 1 of onCallBackFromThread.
            startHttpRequst("GET", ApiUrls.SERVER_URL, paramsMap, 1);
        } else {
            showToast(getString(R.string.net_exception));
        }
    }
    /**
     * 提交订单
     */
    private void submitOrder() {
        if (checkNetState()) {
            showLoadingDialog();
            Map<String, Object> paramsMap = getBaseParams();
            paramsMap.put("sysMethod", "yybus.ferry.createOrder");
            paramsMap.put("sysSid", mSp.getString("sessionId", ""));
            paramsMap.put("priceList", priceList);
            paramsMap.put("buyCount", buyCounts);
            // Sends whatever strings callBack last built; request code 2 routes the reply to case
            // 2.
            startHttpRequst("POST", ApiUrls.SERVER_URL, paramsMap, 2);
        } else {
            showToast(getString(R.string.net_exception));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ferrybuscount_list);
        initProcedure();
        // mListView must already be bound here, otherwise setAdapter would fail; the adapter
        // shares this list, which case 1 later fills.
        allByCountList = new ArrayList<>();
        countListAdapter = new FerryBusCountAdapter(getApplicationContext(), allByCountList);
        mListView.setAdapter(countListAdapter);
        // Requested only after the adapter exists, so the reply can add rows to it.
        requestTicketPrices();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the shared view back, e.g. after a second copy of this screen closed.
        tvTicketCount = (TextView) findViewById(R.id.tv_ticketCount);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this screen's view, so another
        // open copy of the screen keeps its own reference.
        if (tvTicketCount == findViewById(R.id.tv_ticketCount)) {
            tvTicketCount = null;
        }
        super.onDestroy();
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initValue() {
        setPageTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.lv_list);
        tvTicketCount = (TextView) findViewById(R.id.tv_ticketCount);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    public void onCallBackFromThread(String result, int method) {
        switch (method) {
            /**
             * 获得票价和票总数量
             */
            case 1: {
                try {
                    if (resolveErrorCode(result)) {
                        closeLoadingDialog();
                        Gson gson = new Gson();
                        // The response is expected to carry a price list plus a map from each
                        // price to the number of tickets allowed at that price.
                        FerryLineByCountInfo countLine = gson.fromJson(result, FerryLineByCountInfo.class);
                        Map allowCount = countLine.getAllowCount();
                        // Rows are appended in the order of the price list, not the map order.
                        // Each reply adds to the rows already in the list.
                        for (int i = 0; i < countLine.getPriceList().size(); i++) {
                            String price = countLine.getPriceList().get(i);
                            // A price with no entry in allowCount adds no row.
                            if (allowCount.get(price) == null) {
                                continue;
                            }
                            countBeanInfo = new FerryLineByCountBeanInfo();
                            String remain;
                            // With an untyped Map, Gson turns numbers into Double, so a count
                            // arrives as "3.0". Cutting the last two characters turns it into "3".
                            if (allowCount.get(price).toString().contains(".")) {
                                remain = allowCount.get(price).toString().substring(0, allowCount.get(price).toString().length() - 2);
                            } else {
                                remain = allowCount.get(price).toString();
                            }
                            // The limit is kept as a string, for example "3", not as a number.
                            countBeanInfo.setMaxcount(remain);
                            countBeanInfo.setPrice(price);
                            allByCountList.add(countBeanInfo);
                        }
                        closeLoadingDialog();
                        countListAdapter.setItems(allByCountList);
                    } else {
                        // A reply carrying an error code shows a reload button instead of rows.
                        showReloadBtn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, error and exception alike, so the loading dialog opened in
                    // requestTicketPrices is always dismissed.
                    closeLoadingDialog();
                }
            }
            break;
            case 2: {
                try {
                    if (resolveErrorCode(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // orderId is read before the success check; a reply without it gives an
                        // empty id.
                        mOrderId = jsonObject.optString("orderId");
                        // On success, the order screen opens with the id from the reply.
                        if(isSuccess(result)){
                            Bundle b = new Bundle();
                            b.putString("orderId",""+mOrderId);
                            launchActivity(OrderInfoActivity.class,b);
                        }
                        else {
                            // getString throws if errorMsg is missing; the catch below then only
                            // logs it.
                            final String errorMsg = jsonObject.getString("errorMsg");
                            //有订单号就显示查看  否则就只提示错误信息
                            if (StringUtils.isNotEmpty(mOrderId)) {
                                // The confirm button's commit opens the order screen with the
                                // returned id; cancel does nothing and just closes the dialog.
                                showAlertDialog(errorMsg, true, "知道了", "查看", false, null, true, new NotifyDialog.ConfirmListener() {
                                    @Override
                                    public void commit() {
                                        Bundle b = new Bundle();
                                        b.putString("orderId", "" + mOrderId);
                                        launchActivity(OrderInfoActivity.class, b);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                            } else {
                                // Without an order id there is nothing to open, so only the
                                // message is shown.
                                showLongToast(errorMsg);}
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeLoadingDialog();
                }
            }
            break;
            default:
                closeLoadingDialog();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_pay:
                // getText() returns the total callBack last wrote; when it equals "0", a short
                // toast appears and no order is sent.
                if(tvTicketCount.getText().equals("0")){
                    Toast.makeText(getApplicationContext(), "请选择次票", Toast.LENGTH_SHORT).show();
                }else {
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }




}
