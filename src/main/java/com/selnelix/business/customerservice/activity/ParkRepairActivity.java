/*
 * Shows the park repair menu, where each of five tiles opens its own screen and the back button
 * closes this one. The stored "orgType" value decides in initView whether the repair-order tile
 * and the second row of tiles are shown.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;

/**
 * 园区报修主页面
 */
public class ParkRepairActivity extends BasisActivity {

	/**
	 * 布局文件中的元素
	 */
	private RelativeLayout rl_want_repair, rl_repair_query, rl_repair_yanshou, rl_park_repair_order, rl_submit_result;
	private ImageView btnBack;
	/**
	 * Holds the second row of tiles; it is hidden for users whose stored orgType does not match.
	 */
	private LinearLayout ll_second_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_repair);
		setPageTitle("园区报修");
		initProcedureWithOutTitle();
	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void initListener() {
		// Uses the views assigned in initView, so initView has to run before this method.
		rl_want_repair.setOnClickListener(this);
		rl_repair_query.setOnClickListener(this);
		rl_repair_yanshou.setOnClickListener(this);
		rl_park_repair_order.setOnClickListener(this);
		rl_submit_result.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initValue() {

	}

	@Override
	public void initView() {
		rl_want_repair = (RelativeLayout) findViewById(R.id.rl_want_repair);
		rl_repair_query = (RelativeLayout) findViewById(R.id.rl_repair_query);
		rl_repair_yanshou = (RelativeLayout) findViewById(R.id.rl_repair_yanshou);
		rl_park_repair_order = (RelativeLayout) findViewById(R.id.rl_park_repair_order);
		rl_submit_result = (RelativeLayout) findViewById(R.id.rl_submit_result);
		ll_second_line = (LinearLayout) findViewById(R.id.ll_second_line);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		// An absent "orgType" falls back to "", which fails the check and hides the tile.
		if ("BM0008002".equals(mSp.get("orgType", ""))) {
			rl_park_repair_order.setVisibility(View.VISIBLE);
			ll_second_line.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the tile's space in its row, while GONE takes the whole second row
			// out of the layout.
			rl_park_repair_order.setVisibility(View.INVISIBLE);
			ll_second_line.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rl_want_repair:// 我要报修
			launchActivity(ParkWantRepairActivity.class);
			break;
		case R.id.rl_repair_query:// 维修查询
			launchActivity(ParkRepairQueryActivity.class);
			break;
		case R.id.rl_repair_yanshou:// 维修验收
			launchActivity(RepairCheckListActivity.class);
			break;
		case R.id.rl_park_repair_order:// 报修工单
			launchActivity(RepairAcceptOrderListActivity.class);
			break;
		case R.id.rl_submit_result:// 提交结果
			launchActivity(RepairReportResultListActivity.class);
			break;
		default:
			break;
		}

	}
}
