/*
 * Shows one lost-item search record passed in the intent and switches between an owner mode and a
 * viewer mode. initView fills the header from the SearchBean and starts a lookup of the poster.
 * When the stored user id equals the record's user_id, it shows the close control, the edit button
 * and a clue list loaded from the server; otherwise it shows the notice button. Every network call
 * goes through startHttpRequst with a numeric flag, and onCallBackFromThread dispatches on that
 * flag: 0 saves a clue, 1 fills the clue list, 2 closes the record, 3 shows the poster's avatar
 * and badge. searchBean is shared by all of these steps and by the adapter.
 */
package com.selnelix.business.customerservice.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.image.load.util.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.util.DateUtil;
import com.selnelix.common.view.NotifyDialog;
import com.selnelix.common.view.RoundImageView;
import com.selnelix.model.ResultBase;
import com.selnelix.model.SearchBean;
import com.selnelix.model.SearchKeyBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.codeboy.android.aligntextview.AlignTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDetailActivity extends BasisActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_icon)
    RoundImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_loc)
    TextView tvLoc;
    @BindView(R.id.tv_lost_time)
    TextView tvLostTime;
    @BindView(R.id.tv_key)
    TextView tvKey;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_notice)
    TextView btnNotice;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.btn_right)
    ImageView btnRight;
    @BindView(R.id.tv_tip)
    AlignTextView tvTip;
    @BindView(R.id.tv_no_notice)
    TextView tvNoNotice;

    /**
     * Backing list of the adapter; each clue response clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private List<SearchKeyBean> datas = new ArrayList<>();
    /**
     * Record taken from the "data" intent extra and read by nearly every method and by the
     * adapter; its is_closed flag is updated here after a successful close so that later row binds
     * see it.
     */
    private SearchBean searchBean;
    /**
     * Created only in the owner branch of initView and stays null for viewers.
     */
    private SearchKeyAdapter adapter;

    @Override
    public void initView() {
        //顶部布局获取焦点
        rlTop.setFocusable(true);
        rlTop.setFocusableInTouchMode(true);
        rlTop.requestFocus();
        // A SearchBean must be passed under "data", because every following line dereferences it.
        searchBean = (SearchBean) getIntent().getSerializableExtra("data");
        // Sent before any loading dialog is shown; its reply is handled in the flag 3 branch.
        loadUser();
        //加载图片
        ImageLoader.showImage(this, ServerUrls.getImageUrl() + searchBean.getId() + "&key=" + searchBean.getCreate_time(), ivPic);
        tvName.setText(searchBean.getNAME());
        tvTime.setText(DateUtil.formatMillis(searchBean.getCreate_time() + "", "MM-dd HH:mm"));
        tvDes.setText(searchBean.getDescribing());
        tvTag.setText("#" + searchBean.getLost_items());
        tvLoc.setText(searchBean.getLost_place());
        // Lost time is optional; when it is empty, the field keeps whatever text the layout gives
        // it.
        if (!TextUtils.isEmpty(searchBean.getLost_time())) {
            tvLostTime.setText(DateUtil.formatMillis(searchBean.getLost_time() + "", "yyyy-MM-dd HH:mm"));
        }
        // Owner check compares strings: the stored user id (0 when absent) through toString
        // against user_id through String.valueOf. A stored 42 therefore matches a user_id of 42
        // whatever their numeric types are.
        if (mSp.get(getString(R.string.params_userId), 0).toString().equals(String.valueOf(searchBean.getUser_id()))) {
            //自己寻物进来的
            tvTitle.setText("我的寻物");
            tvClose.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            btnNotice.setVisibility(View.GONE);
            tvKey.setVisibility(View.VISIBLE);
            // "1" in is_closed marks a closed record; tvClose's selected state then serves as the
            // closed flag that onViewClicked checks.
            if ("1".equals(searchBean.getIs_closed())) {
                tvClose.setText("已关闭");
                tvClose.setSelected(true);
            } else {
                tvClose.setText("关闭");
                tvClose.setSelected(false);
                //可以修改
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setImageResource(R.drawable.search_edit);
            }
            // Turns off the clue list's own vertical scrolling.
            recyclerView.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            adapter = new SearchKeyAdapter(this, R.layout.item_search_detail_info, datas);
            recyclerView.setAdapter(adapter);
            // onCallBackFromThread closes this dialog when any reply arrives.
            showLoadingDialog();
            loadClues();
        } else {
            //别人的失物进来的
            tvTitle.setText("失物详情");
            tvClose.setVisibility(View.GONE);
            tvKey.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            btnNotice.setVisibility(View.VISIBLE);
            //判断是否关闭
            if ("1".equals(searchBean.getIs_closed())) {
                tvClose.setText("已关闭");
                tvClose.setSelected(true);
                tvClose.setVisibility(View.VISIBLE);
                // On a closed record, a viewer cannot send their contact details.
                btnNotice.setEnabled(false);
            }
        }

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * Binds each clue row: the avatar (only when a URL is present), the name, the phone number and
     * a dial button.
     */
    private class SearchKeyAdapter extends CommonAdapter<SearchKeyBean> {

        public SearchKeyAdapter(Context context, int layoutId, List<SearchKeyBean> list) {
            super(context, layoutId, list);
        }

        @Override
        protected void convert(ViewHolder holder, SearchKeyBean item, int position) {
            if (!TextUtils.isEmpty(item.getCheadUrl())) {
                ImageLoader.loadImage(SearchDetailActivity.this, item.getCheadUrl(), holder.getView(R.id.iv_icon));
            }
            holder.setText(R.id.tv_name, item.getNAME());
            holder.setText(R.id.tv_phone, item.getMOBILE());
            TextView btnContact = holder.getView(R.id.btn_contact);
            // Reads searchBean at bind time, so the notifyDataSetChanged after a successful close
            // rebinds every row with the button disabled.
            btnContact.setEnabled(!"1".equals(searchBean.getIs_closed()));
            btnContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the dialer with the clue's number filled in; ACTION_DIAL does not
                    // place the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMOBILE()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        // Views are bound before the base-class setup call, so the view fields are already set
        // when it runs.
        ButterKnife.bind(this);
        initProcedureWithOutTitle();
    }

    /**
     * One handler serves five clickable views; the generated binding class wires them up.
     */
    @OnClick({R.id.btn_back, R.id.btn_notice, R.id.tv_close,R.id.btn_right,R.id.iv_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_notice:
                // Confirming calls saveClue, and its reply is handled in the flag 0 branch.
                showAlertDialog("系统将把你的联系方式发送对方，方便对方联系你，确定发送吗？",
                        true, "取消", "确定",
                        false, "提示", true, new NotifyDialog.ConfirmListener() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void commit() {
                                showLoadingDialog();
                                saveClue();
                            }
                        });
                break;
            case R.id.btn_right:
                Intent intent = new Intent(this, SearchReleaseActivity.class);
                intent.putExtra("data", searchBean);
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(intent, 1000);
                break;
            case R.id.iv_pic:
                PhotoActivity.launch(this, ServerUrls.getImageUrl() + searchBean.getId() + "&key=" + searchBean.getCreate_time());
                break;
            case R.id.tv_close:
                // Selected means the record is already closed, so another tap does nothing.
                if (tvClose.isSelected()) {
                    return;
                }
                showAlertDialog("关闭后，TA们将不能提供线索，并且不能恢复，确定吗？",
                        true, "取消", "确定",
                        false, "提示", true, new NotifyDialog.ConfirmListener() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void commit() {
                                showLoadingDialog();
                                closeSearch();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit, this screen passes RESULT_OK back to its caller and finishes
        // instead of refreshing itself.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            //编辑成功
            setResult(RESULT_OK);
            finish();
        }
    }

    //获取发布人信息
    private void loadUser() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", searchBean.getUser_id());
        // The trailing 3 is the flag that routes the reply to the user-lookup branch of
        // onCallBackFromThread.
        startHttpRequst("GET", ServerUrls.btpUrl("tPersonUser/findUserByUserId.do"), params, 3);
    }

    //保存线索
    private void saveClue() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("search_id", searchBean.getId());
            // The avatar comes from the stored "cHeadUrl" preference and is an empty string when
            // that preference is absent.
            jsonBody.put("cheadUrl", mSp.get("cHeadUrl", ""));
            jsonBody.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // buildSignParams wraps the body with the service method name and the stored token before
        // it is posted to the router URL.
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.SearchForThings.saveTytSearchClues", (String) mSp.get(getString(R.string.params_token), ""), jsonBody);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 0);
    }

    //加载线索
    private void loadClues() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("search_id", searchBean.getId());
            jsonBody.put("page", 1);
            // Only page 1 with up to 100 rows is requested, so clues beyond the first 100 are not
            // listed.
            jsonBody.put("rows", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.SearchForThings.searchCluesListBySearchId", (String) mSp.get(getString(R.string.params_token), ""), jsonBody);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 1);
    }


    //关闭寻物
    private void closeSearch() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id", searchBean.getId());
            // The close request sets state "01" and is_closed "1" together.
            jsonBody.put("state", "01");
            jsonBody.put("is_closed", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServerUrls.buildSignParams("yytPark.SearchForThings.searchForThingState", (String) mSp.get(getString(R.string.params_token), ""), jsonBody);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), params, 2);
    }

    @Override
    public void onCallBackFromThread(final String jsonObject, int flagId) {
        super.onCallBackFromThread(jsonObject, flagId);
        // Dismissed before the checks below, so the dialog also goes away on empty replies or
        // while the screen is finishing.
        closeLoadingDialog();
        // Stops any view updates once the screen is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(jsonObject)) {
            return;
        }
        if (flagId == 0) {
            ResultBase resultBase = new Gson().fromJson(jsonObject, ResultBase.class);
            showToast(resultBase.getResult().getMsg());
            // On success nothing else changes on screen; the toast is the only feedback.
            if (!resultBase.getResult().isSuccess()) {
                return;
            }
        } else if (flagId == 1) {
            //加载线索
            try {
                // The TypeToken keeps the generic list type so that Gson builds SearchKeyBean
                // items; any failure, including absent data, falls into the catch and shows a
                // toast.
                ResultBase<List<SearchKeyBean>> resultBase = new Gson().fromJson(jsonObject, new TypeToken<ResultBase<List<SearchKeyBean>>>() {
                }.getType());
                datas.clear();
                datas.addAll(resultBase.getResult().getData());
                if (datas.size() == 0) {
                    // The empty-state label is made visible only here.
                    tvNoNotice.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                showToast("线索加载失败");
            }

        } else if (flagId == 2) {
            //关闭寻物
            ResultBase resultBase = new Gson().fromJson(jsonObject, ResultBase.class);
            showToast(resultBase.getResult().getMsg());
            if (!resultBase.getResult().isSuccess()) {
                return;
            }
            // Tells the caller that the record changed, then switches the UI to closed mode
            // locally without reloading it.
            setResult(RESULT_OK);
            btnRight.setVisibility(View.GONE);
            tvClose.setSelected(true);
            tvClose.setText("已关闭");
            // Updating the bean is what makes the rebinding rows disable their contact buttons.
            searchBean.setIs_closed("1");
            adapter.notifyDataSetChanged();
        } else if (flagId == 3) {
            //获取发布人信息
            try {
                // The user-lookup reply is read as plain JSON with org.json rather than as a
                // ResultBase; when "user" is missing, the avatar and badge stay as the layout set
                // them.
                JSONObject resultBase = new JSONObject(jsonObject.toString().trim());
                JSONObject personObject = resultBase.optJSONObject("user");
                if (personObject == null) {
                    return;
                }
                int type = personObject.optInt("type"); //1正式的  其他类型都是访客
                // The avatar path is btpUrl applied to "upload/" plus the user's cheadUrl.
                ImageLoader.loadImage(this, ServerUrls.btpUrl("upload/" + personObject.optString("cheadUrl")), ivIcon);
                if (type == 1) {
                    ivState.setImageResource(R.drawable.search_iden);
                } else {
                    ivState.setImageResource(R.drawable.search_vistor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
