/*
 * Message screen with two tabs, unread and read, each backed by a fragment in a ViewPager linked
 * to a TabLayout. ButterKnife binds the views and the back and title clicks. initView creates the
 * fragments in order. initListener then registers a listener that refreshes the fragment of the
 * page just selected, and adds the titles in the same order before attaching the adapter. The
 * fragment list, the title list and the page positions in onPageSelected all follow the order
 * unread, then read.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelix.R;
import com.selnelix.basis.adapter.ViewPagerAdapter;
import com.selnelix.basis.fragment.NoReadFragment;
import com.selnelix.basis.fragment.ReadedFragment;

import java.util.ArrayList;

/**
 * 消息页面
 */
public class MessageActivity extends BasisActivity {

	@BindView(R.id.tabs)
	TabLayout tabs;
	@BindView(R.id.vp_view)
	ViewPager vpView;

	private NoReadFragment noReadFragment;
	private ReadedFragment readedFragment;

	private ArrayList<Fragment> fragment_list;
	private FragmentManager fragmentManager;
	private ArrayList<String> titlelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		//设置不能滑动退出
		getSwipeBackLayout().setEnableGesture(false);

		// Binding happens before initProcedureWithOutTitle, so the annotated fields and click
		// handlers are set before the init overrides use them.
		ButterKnife.bind(this);
		initProcedureWithOutTitle();
	}

	@Override
	public void initParam() {
	}

	@Override
	public void initView() {
		setPageTitle("消息");

		fragmentManager = getSupportFragmentManager();
		fragment_list = new ArrayList<>();
		titlelist = new ArrayList<>();
		tabs = (TabLayout) findViewById(R.id.tabs);
		// MODE_FIXED gives the two tabs equal widths across the bar.
		tabs.setTabMode(TabLayout.MODE_FIXED);
		vpView = (ViewPager) findViewById(R.id.vp_view);
		initFragments();
	}

	private void initFragments() {
		// Fragments are added only when the pager view was found.
		if (vpView != null) {
			noReadFragment = NoReadFragment.newInstance("未读");
			readedFragment = ReadedFragment.newInstance("已读");
			fragment_list.add(noReadFragment);
			fragment_list.add(readedFragment);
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
		// 切换到某页时刷新该页内容
		vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 is the unread fragment and position 1 the read fragment, matching the
				// order they were added to fragment_list.
				switch (position) {
					case 0:
						noReadFragment.refreshView();
						break;
					case 1:
						readedFragment.refreshView();
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		initTitles();
	}

	@Override
	protected void handler(Message msg) {
	}


	@OnClick({R.id.btn_back, R.id.tv_title})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
            // A title click is bound but does nothing.
            case R.id.tv_title:
				break;
		}
	}

	private void initTitles() {
		titlelist.add("未读");
		titlelist.add("已读");
		// The adapter is built only after both titles are in the list, so each page has its label
		// when the adapter is created.
		setupViewPager();
	}

	private void setupViewPager() {
		ViewPagerAdapter viewpagerAdapter = new ViewPagerAdapter(fragmentManager, this, titlelist, fragment_list);
		vpView.setAdapter(viewpagerAdapter);
		// TabLayout builds its tabs from the pager's adapter, so this must follow setAdapter.
		tabs.setupWithViewPager(vpView);
	}
}
