/*
 * Hosts two fragments in container_ll and lets two radio buttons switch between them. initView
 * first asks the FragmentManager for fragments already held under the tags "oneCardPass" and
 * "consumeCard", so a recreated activity reuses them instead of adding second copies, and then
 * shows index 0. Each tab click sets both buttons' checked states and calls showFragment, which
 * builds one transaction that hides what exists, then shows or adds the chosen fragment and
 * commits. The two fragment fields are the shared state: null means no fragment of that kind
 * exists yet.
 */
package com.selnelix.business.customerservice.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.business.customerservice.fragment.ConsumeCardFragment;
import com.selnelix.business.customerservice.fragment.OneCardPassFragment;

/**
 * 一卡通、消费卡查询
 */
public class AllConsumeQueryActivity extends BasisActivity implements View.OnClickListener {

    private ImageView btnBack;
    private RadioButton rb_oneCardPass, rb_consumeCard;
    private LinearLayout container_ll;

    /**
     * Both fields start null. initView fills them from findFragmentByTag, and showFragment fills
     * them on first selection. Each tag is only ever used with its own fragment type, which makes
     * the casts in initView hold.
     */
    private OneCardPassFragment oneCardPassFragment;//一卡通
    private ConsumeCardFragment consumeCardFragment;//消费卡
    /**
     * showFragment dereferences this field, so it must be assigned before the first showFragment
     * call, as initView does.
     */
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_consume_query);

        setPageTitle("消费明细");
        initProcedureWithOutTitle();
    }

    /**
     * index 0 selects the one-card-pass page and 1 the consume-card page. Any other value only
     * runs hideFragments and then commit().
     */
    private void showFragment(int index) {
        // All hides, shows and adds for one switch go into this single transaction, so the change
        // is applied together at commit.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every fragment that already exists is passed to hide() first, before the case for the
        // chosen index.
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                if (null != oneCardPassFragment) {
                    fragmentTransaction.show(oneCardPassFragment);
                    if (consumeCardFragment != null && consumeCardFragment.isAdded()) {
                        fragmentTransaction.hide(consumeCardFragment);
                    }
                } else {
                    // First selection of tab 0: the fragment is created and added under the tag
                    // "oneCardPass", the same tag initView searches for, so after recreation the
                    // restored instance is found rather than duplicated.
                    oneCardPassFragment = new OneCardPassFragment();
                    fragmentTransaction.add(R.id.container_ll, oneCardPassFragment, "oneCardPass");
                }
                break;
            case 1:
                if (null != consumeCardFragment) {
                    fragmentTransaction.show(consumeCardFragment);
                    if (oneCardPassFragment != null && oneCardPassFragment.isAdded()) {
                        fragmentTransaction.hide(oneCardPassFragment);
                    }
                } else {
                    // Same pattern for tab 1. Example: on the first click on rb_consumeCard,
                    // hideFragments hides oneCardPassFragment, then consumeCardFragment is created
                    // and added, and both stay in the container with one hidden.
                    consumeCardFragment = new ConsumeCardFragment();
                    fragmentTransaction.add(R.id.container_ll, consumeCardFragment, "consumeCard");
                }
                break;
        }

        // commit() schedules the transaction rather than running it at once. Called after the
        // activity's state has been saved, it throws IllegalStateException.
        fragmentTransaction.commit();
    }

    /**
     * Hides only the fragments that are non-null. On the very first showFragment call with no
     * restored fragments, both are null and nothing is hidden.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (null != oneCardPassFragment) {
            fragmentTransaction.hide(oneCardPassFragment);
        }
        if (null != consumeCardFragment) {
            fragmentTransaction.hide(consumeCardFragment);
        }
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
        // After recreation both lookups may return restored instances. showFragment(0) then shows
        // the one-card-pass fragment and hides the consume-card one, whatever was visible before.
        oneCardPassFragment = (OneCardPassFragment) fragmentManager.findFragmentByTag("oneCardPass");
        consumeCardFragment = (ConsumeCardFragment) fragmentManager.findFragmentByTag("consumeCard");
        // Runs before the radio buttons are looked up. showFragment does not touch them, so their
        // initial checked state comes from the layout.
        showFragment(0);
        btnBack = findViewById(R.id.btn_back);
        rb_oneCardPass = findViewById(R.id.rb_oneCardPass);
        rb_consumeCard = findViewById(R.id.rb_consumeCard);
        container_ll = findViewById(R.id.container_ll);
    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        rb_oneCardPass.setOnClickListener(this);
        rb_consumeCard.setOnClickListener(this);
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rb_oneCardPass:
                // Both buttons are set explicitly, so the visible check always matches the index
                // passed to showFragment.
                rb_oneCardPass.setChecked(true);
                rb_consumeCard.setChecked(false);
                showFragment(0);
                break;
            case R.id.rb_consumeCard:
                rb_oneCardPass.setChecked(false);
                rb_consumeCard.setChecked(true);
                showFragment(1);
                break;
        }
    }

}
