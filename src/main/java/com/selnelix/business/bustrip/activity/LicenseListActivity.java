/*
 * Hosts LicenseListFragment in fl_content as the monthly bus card screen. initView runs once
 * through initProcedure and again on every new intent, replacing the fragment each time. Both the
 * back button and the system back open HomeNewActivity.
 */
package com.selnelix.business.bustrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.bustrip.fragment.LicenseListFragment;

public class LicenseListActivity extends BusinessActivity {

	@Override
	public void initValue() {
		mPageExplain = "LicenseListActivity";
		setPageTitle("包月车证");
	}

	@Override
	public void initParam() {

	}

	@Override
	public void initView() {
		// replace rather than add keeps a single fragment in fl_content when onNewIntent calls
		// this again.
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		LicenseListFragment licenseListFragment = new LicenseListFragment();
		transaction.replace(R.id.fl_content, licenseListFragment);
		transaction.commit();
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void initListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_activity_license_list);
		ButterKnife.bind(this);
		initProcedure();
		startlocService();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent to this running instance recreates the fragment so the list is reloaded; the
		// fragment shows and closes its own loading dialog.
		initView();
	}

	@OnClick(R.id.btn_back)
	public void onViewClicked() {
		launchActivity(HomeNewActivity.class);
	}

	/**
	 * HomeNewActivity is launched first and then this screen is finished by the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		launchActivity(HomeNewActivity.class);
		super.onBackPressed();
	}


}
