/*
 * Menu page that opens office-life screens. onCreateView inflates the layout, then initView looks
 * up the toggle icon and the five menu rows, then initListener registers the fragment as their
 * click listener. The order matters, because initListener dereferences the views that initView
 * stores, and those would be null if the order were swapped. onClick matches the id of the tapped
 * view: the title icon toggles the home page menu, and each row launches its activity.
 */
package com.selnelix.business.customerservice.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnelix.R;
import com.selnelix.basis.activity.HomePageActivity;
import com.selnelix.basis.fragment.BasisFragment;
import com.selnelix.business.customerservice.activity.OneCardPassActivity;
import com.selnelix.business.customerservice.activity.ParkRepairActivity;
import com.selnelix.business.customerservice.activity.ParkingActivity;
import com.selnelix.business.customerservice.activity.SearchHomeActivity;
import com.selnelix.business.customerservice.activity.SearchMineActivity;

public class OfficeLifeFragment extends BasisFragment {
	/**
	 * Root of the inflated layout, set in onCreateView before initView searches it.
	 */
	private View view;
	private ImageView title_left;
	private RelativeLayout rl_life_home_menu_one;
	private RelativeLayout rl_park_repair;
	private RelativeLayout rl_park_parking;
	private RelativeLayout rl_park_invite;
	private RelativeLayout rl_life_home_menu_three;

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void initListener() {
		// The fragment itself handles the clicks, and every one ends up in onClick below.
		title_left.setOnClickListener(this);
		rl_life_home_menu_one.setOnClickListener(this);
		rl_park_repair.setOnClickListener(this);
		rl_park_parking.setOnClickListener(this);
		rl_park_invite.setOnClickListener(this);
		rl_life_home_menu_three.setOnClickListener(this);
	}

	@Override
	public void initParam() {

	}

	@Override
	public void initValue() {

	}

	@Override
	public void initView() {
		// The casts throw ClassCastException if the layout uses a different view type for an id.
		title_left = (ImageView) view.findViewById(R.id.title_left);
		rl_life_home_menu_one = (RelativeLayout) view.findViewById(R.id.rl_life_home_menu_one);
		rl_park_repair = (RelativeLayout) view.findViewById(R.id.rl_park_repair);
		rl_park_parking = (RelativeLayout) view.findViewById(R.id.rl_park_parking);
		rl_park_invite = (RelativeLayout) view.findViewById(R.id.rl_park_invite);
		rl_life_home_menu_three = (RelativeLayout) view.findViewById(R.id.rl_life_home_menu_three);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_officelife, container,false);
		// initView must run before initListener, and both must run before the view is returned.
		initView();
		initListener();
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// A static call on HomePageActivity, so no activity instance is needed here.
			HomePageActivity.toggle();
			break;
		case R.id.rl_life_home_menu_one:
			// Each row id maps to exactly one activity, and an id not listed in the cases does
			// nothing.
			launchActivity(OneCardPassActivity.class);
			break;
			
		case R.id.rl_park_repair:
			launchActivity(ParkRepairActivity.class);
			break;
		case R.id.rl_park_parking:
			launchActivity(ParkingActivity.class);
			break;
		case R.id.rl_park_invite:
			launchActivity(SearchHomeActivity.class);
			break;
		case R.id.rl_life_home_menu_three:
			launchActivity(SearchMineActivity.class);
			break;
		}
		
	}
}
