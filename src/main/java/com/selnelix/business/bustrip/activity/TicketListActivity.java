package com.selnelix.business.bustrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.selnelix.R;
import com.selnelix.basis.activity.HomeNewActivity;
import com.selnelix.business.bustrip.fragment.TicketListFragment;

/**
 * Hosts TicketListFragment. Both back paths send the user to the home screen.
 */
public class TicketListActivity extends BusinessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_activity_ticket_list);
        ButterKnife.bind(this);
        startlocService();
        initProcedure();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when this instance receives a new intent instead of being created again, for
        // example when returning here after placing an order. The fragment reloads the list on
        // resume and shows and closes its own loading dialog.
    }

    @Override
    public void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TicketListFragment fragment = new TicketListFragment();
        transaction.replace(R.id.fl_content, fragment);
        transaction.commit();
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {
        mPageExplain = "TicketListActivity";
        setPageTitle("单次车证");
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The home screen is launched first, then super finishes this one.
        launchActivity(HomeNewActivity.class);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                launchActivity(HomeNewActivity.class);
                break;
        }
        super.onClick(v);
    }
}
