/*
 * Shows the user's consume cards in a pull-to-refresh list and lets each row start either a bind
 * or a charge. onCreateView binds the views, initView wires the refresh layout and an adapter over
 * cardList, and initValue posts the card query; each swipe-refresh repeats that query. Responses
 * arrive in onCallBackFromThread: case 0 handles the card query and case 1 handles the bind
 * request sent from toBind. Both cases refill cardList in place and notify the adapter. The
 * adapter calls back toBind and toCharge through BindChargeCallback, passing a row position that
 * indexes cardList.
 */
package com.selnelix.business.customerservice.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.device.BindChargeCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selnelix.R;
import com.selnelix.basis.activity.LoginActivity;
import com.selnelix.basis.fragment.BasisFragment;
import com.selnelix.basis.utils.MyTokenToast;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.business.customerservice.adapter.ConsumeCardAdapter;
import com.selnelix.business.customerservice.activity.ConsumeCardChargeActivity;
import com.selnelix.business.customerservice.info.ConsumeCardInfo;
import com.selnelix.common.view.NotifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeCardNewFragment extends BasisFragment implements SwipeRefreshLayout.OnRefreshListener,BindChargeCallback {


    private ConsumeCardAdapter adapter;
    @BindView(R.id.nodata_layout)
    LinearLayout nodataLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    Unbinder unbinder;
    /**
     * This one list instance is handed to the adapter in initView. Responses clear and refill it
     * rather than replacing it, so the reference the adapter holds stays current.
     */
    private List<ConsumeCardInfo> cardList=new ArrayList<>();
    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initParam() {


    }


    /**
     * Builds the query from stored session values, falling back to an empty string (or 0 for
     * userid) when a value is missing. The parameter key cardshed takes the stored carded value.
     */
    @Override
    public void initValue() {
        Map<String,Object> parameter=new HashMap<>();
        parameter.put("token",mSp.get("token",""));
        parameter.put("userid",mSp.get("userId",0));
        parameter.put("username",mSp.get("name",""));
        parameter.put("cardshed",mSp.get("carded",""));
        // Tagged 0, which is the value matched by case 0 in onCallBackFromThread.
        startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/queryConsCard.do"), parameter, 0);
    }
    @Override
    public void initView() {
        refreshLayout.setColorSchemeResources(R.color.refreshColor);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing this as the last argument lets rows call back toBind and toCharge with their
        // adapter position.
        adapter = new ConsumeCardAdapter(getActivity(),R.layout.consume_card_xlist_layout,cardList,this);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onCallBackFromThread(String result, int method) {
        switch (method) {
            case 0:
                lcLog("-----------result-->" + result.toString());
                // The spinner is stopped before any parsing, so it also stops when parsing throws.
                refreshLayout.setRefreshing(false);
                try {
                    JSONObject responseJson = new JSONObject(result.toString());
                    // A non-null code marks an error body. Its first subErrors message is toasted
                    // and the empty view replaces the list. If subErrors is missing or empty, a
                    // JSONException is thrown and handled by the catch.
                    if (!responseJson.isNull("code")) {
                        showToast(responseJson.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                        refreshLayout.setVisibility(View.GONE);
                        nodataLayout.setVisibility(View.VISIBLE);
                    } else if (!responseJson.isNull("rvcode")) {
                        if ("YYT00000".equals(responseJson.getString("rvcode"))) {
                           JSONArray cardJson=responseJson.getJSONArray("rvjson");
                            // Every element must carry all eight fields, because getString, getInt
                            // and getDouble throw on a missing or mistyped key. For example, if
                            // element 1 of three lacks money, the loop stops with only element 0
                            // in cardList, and the catch then shows that partial list.
                            cardList.clear();
                            for(int i=0;i<cardJson.length();i++){
                                JSONObject json=cardJson.getJSONObject(i);
                                ConsumeCardInfo cardInfo=new ConsumeCardInfo();
                                cardInfo.setC_card_num(json.getString("c_card_num"));
                                cardInfo.setC_carded(json.getString("c_carded"));
                                cardInfo.setC_name(json.getString("c_name"));
                                cardInfo.setC_number(json.getString("c_number"));
                                cardInfo.setC_cardc_no(json.getString("c_cardc_no"));
                                cardInfo.setMoney(json.getDouble
                                        ("money"));
                                cardInfo.setC_card_type
                                        (json.getInt("c_card_type"));
                                cardInfo.setIfhad
                                        (json.getInt("ifhad"));
                                cardList.add(cardInfo);
                            }
                            adapter.notifyDataSetChanged();
                            // Either the list or the empty view is visible, never both; with zero
                            // cards only nodataLayout shows.
                            if(cardList.size()>0){
                                refreshLayout.setVisibility(View.VISIBLE);
                                nodataLayout.setVisibility(View.GONE);
                            }else{
                                refreshLayout.setVisibility(View.GONE);
                                nodataLayout.setVisibility(View.VISIBLE);

                            }
                        } else if ("YYT10805".equals(responseJson.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        } else if ("YYT99999".equals(responseJson.getString("rvcode"))) {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    } else {
                        // A body with neither code nor rvcode is treated as a server connection
                        // error.
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
                break;

            // Handles the reply to the bind request from toBind. On success the server returns the
            // refreshed card list, which is parsed exactly as in case 0. Unlike case 0, an error
            // body here leaves the list visibility unchanged.
            case 1:
                refreshLayout.setRefreshing(false);
                lcLog("------------result"+result.toString());
                refreshLayout.setRefreshing(false);
                try {
                    JSONObject responseJson = new JSONObject(result.toString());
                    if (!responseJson.isNull("code")) {
                        showToast(responseJson.getJSONArray("subErrors").getJSONObject(0).getString("message"));
                      } else if (!responseJson.isNull("rvcode")) {
                        if ("YYT00000".equals(responseJson.getString("rvcode"))) {
                            JSONArray cardJson=responseJson.getJSONArray("rvjson");
                            cardList.clear();
                            for(int i=0;i<cardJson.length();i++){
                                JSONObject json=cardJson.getJSONObject(i);
                                ConsumeCardInfo cardInfo=new ConsumeCardInfo();
                                cardInfo.setC_card_num(json.getString("c_card_num"));
                                cardInfo.setC_carded(json.getString("c_carded"));
                                cardInfo.setC_name(json.getString("c_name"));
                                cardInfo.setC_number(json.getString("c_number"));
                                cardInfo.setC_cardc_no(json.getString("c_cardc_no"));
                                cardInfo.setMoney(json.getDouble("money"));
                                cardInfo.setC_card_type
                                        (json.getInt("c_card_type"));
                                cardInfo.setIfhad
                                        (json.getInt("ifhad"));
                                cardList.add(cardInfo);
                            }
                            adapter.notifyDataSetChanged();
                            if(cardList.size()>0){
                                refreshLayout.setVisibility(View.VISIBLE);
                                nodataLayout.setVisibility(View.GONE);
                                initAdapter();
                            }else{
                                refreshLayout.setVisibility(View.GONE);
                                nodataLayout.setVisibility(View.VISIBLE);

                            }
                            // The bind-success toast follows the list update and is shown even
                            // when the returned list is empty.
                            showToast("绑定成功");
                        } else if ("YYT10805".equals(responseJson.getString("rvcode"))) {
                            showToast(MyTokenToast.BADTOKEN.getMsg());
                            clearLoginInfo();
                            launchActivity(LoginActivity.class);
                        }   else if ("YYT99999".equals(responseJson.getString("rvcode"))) {
                            showToast("服务器连接异常,请稍后重试");
                        }
                    } else {
                        showToast("服务器连接异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    // Unlike case 0, a parse failure here also shows the connection-error toast.
                    showToast("服务器连接异常,请稍后重试");
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_consume_card_new, container, false);
        // Binding must come first because initView and initValue use the bound fields. initView
        // must precede initValue so that the refresh layout and adapter exist before a response
        // can arrive.
        unbinder = ButterKnife.bind(this,view);
        initView();
        initValue();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        initValue();
    }

    @Override
    public void toBind(int position) {
        NotifyDialog dialog = new NotifyDialog(mContext, "确认绑定?",true, "取消", "确定",false, "",  true, true, new NotifyDialog.ConfirmListener() {
            @Override
            public void commit() {
                // The bind request reuses the session fields of initValue and adds type 2 plus
                // three identifiers from the chosen card. Its reply comes back tagged 1.
                Map<String,Object> parameter=new HashMap<>();
                parameter.put("type",2);
                parameter.put("token",mSp.get("token",""));
                parameter.put("userid",mSp.get("userId",0));
                parameter.put("username",mSp.get("name",""));
                parameter.put("cardshed",mSp.get("carded",""));
                // The position is read when commit runs. If cardList was refilled while the dialog
                // was open, it indexes the new list.
                parameter.put("c_card_num",cardList.get(position).getC_card_num());
                parameter.put("number",cardList.get(position).getC_number());
                parameter.put("cardno",cardList.get(position).getC_cardc_no
                        ());
                startHttpRequst("POST", ServerUrls.csmUrl("/yytCard/cardCons.do"), parameter, 1);
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void toCharge(int position) {
        Bundle bundle = new Bundle();
        bundle.putDouble("balance", cardList.get(position).getMoney());
        bundle.putString("number", cardList.get(position).getC_number());
        bundle.putString("cardNum", cardList.get(position).getC_card_num());
        launchActivity(ConsumeCardChargeActivity.class, bundle);

    }

}
