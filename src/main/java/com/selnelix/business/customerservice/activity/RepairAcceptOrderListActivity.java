/*
 * Shows one of two fragments in container_ll: the list of orders to accept and the order history,
 * switched by two radio buttons. Both fragments are first looked up by tag, so instances the
 * fragment manager already holds, such as after recreation, are reused rather than added again.
 * showFragment hides whatever exists, then shows the chosen fragment or creates and adds it under
 * its tag, all in one transaction.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.business.customerservice.fragment.RepairHistoryOrderFragment;
import com.selnelix.business.customerservice.fragment.RepairOrderFragment;

/**
 * 维修接单列表
 *
 */

public class RepairAcceptOrderListActivity extends BasisActivity{
	private ImageView btnBack;
	private RadioButton rb_repair_bill,rb_history_bill;
	
	//Fragment相关
	private FragmentManager fragmentManager;
	
	//接单列表
	private RepairOrderFragment billFragment;
	
	//历史工单
	private RepairHistoryOrderFragment historyBillFragment;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_repair_accept_order);
		setPageTitle("维修接单");
		initProcedureWithOutTitle();
	}

	@Override
	public void initView() {
		fragmentManager = getSupportFragmentManager();
		// A null result means the fragment has never been added; showFragment creates it on first
		// use.
		billFragment = (RepairOrderFragment) fragmentManager.findFragmentByTag("bill");
		historyBillFragment = (RepairHistoryOrderFragment) fragmentManager.findFragmentByTag("history");
		// Starts on the accept list each time the view is set up.
		showFragment(0);
		
		btnBack = (ImageView) findViewById(R.id.btn_back);
		rb_repair_bill = (RadioButton) findViewById(R.id.rb_repair_bill);
		rb_history_bill = (RadioButton) findViewById(R.id.rb_history_bill);
	}
	
	/**
	 * 开启一个Fragment
	 */
	private void showFragment(int index) {
		// Hiding, showing and adding all go into this single transaction and take effect together
		// at commit.
		FragmentTransaction transaction = fragmentManager.beginTransaction();//获取一个事务
		hideFragments(transaction);//先隐藏所有页面
		
		switch (index) {
		case 0:
			//先判断billFragment是否存在，存在就显示，不存在就创建
			if (billFragment != null) {
				transaction.show(billFragment);
				if (historyBillFragment != null && historyBillFragment.isAdded()) {//另一个Fragment已添加就隐藏
					transaction.hide(historyBillFragment);
				}
			} else {
				billFragment = new RepairOrderFragment();
				// The tag must match the one looked up in initView, or a recreated screen would
				// add a second copy.
				transaction.add(R.id.container_ll, billFragment, "bill");//添加一个Fragment
			}
			break;
		case 1:
			if (historyBillFragment != null) {
				transaction.show(historyBillFragment);
				if (billFragment != null && billFragment.isAdded()) {//另一个Fragment已添加就隐藏
					transaction.hide(billFragment);
				}
			} else {
				historyBillFragment = new RepairHistoryOrderFragment();
				transaction.add(R.id.container_ll, historyBillFragment, "history");//添加一个Fragment
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (billFragment != null) {
			transaction.hide(billFragment);
		}
		
		if (historyBillFragment != null) {
			transaction.hide(historyBillFragment);
		}
	}
	
	@Override
	public void initValue() {
		
	}
	
	@Override
	public void initAdapter() {
		
	}

	@Override
	public void initListener() {
		rb_repair_bill.setOnClickListener(this);
		rb_history_bill.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void handler(Message msg) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_repair_bill:
			// Both radio buttons are set by hand so exactly one is checked after each tap.
			rb_repair_bill.setChecked(true);
			rb_history_bill.setChecked(false);
			showFragment(0);
			break;
		case R.id.rb_history_bill:
			rb_repair_bill.setChecked(false);
			rb_history_bill.setChecked(true);
			showFragment(1);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
