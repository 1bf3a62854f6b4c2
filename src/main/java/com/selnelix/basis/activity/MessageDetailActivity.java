/*
 * Message detail screen that shows the title, time, source and content passed in as Intent extras.
 * initView finds the text views and back button. initValue reads the extras and fills the views.
 * The back button is wired to onClick, which closes the screen through ActivityStack.
 */
package com.selnelix.basis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.common.BaseActivity;
import com.selnelix.common.util.ActivityStack;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BasisActivity {

	private TextView title;// 标题

	private TextView time;// 时间

	private TextView from;// 来源

	private TextView content;// 内容

	private ImageView btnBack;// 返回按钮


	private String titles;

	private String times;

	private String froms;

	private String contents;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_read_detail);
		setPageTitle("消息详情");

		initProcedureWithOutTitle();
	}

	@Override
	public void initView() {
		// 标题
		title = (TextView) findViewById(R.id.title);
		// 时间
		time = (TextView) findViewById(R.id.time);
		from = (TextView) findViewById(R.id.from);
		content = (TextView) findViewById(R.id.content);
		// 返回按钮
		btnBack = (ImageView) findViewById(R.id.btn_back);
	}

	@Override
	public void initValue() {
		// Expects extras with the keys title, time, from and content. A key that is absent gives
		// null for that field.
		Bundle bundle = this.getIntent().getExtras();
		titles = bundle.getString("title");
		times = bundle.getString("time");
		froms = bundle.getString("from");
		contents = bundle.getString("content");
		title.setText(titles);
		time.setText(times);
		// Only the source is normalised: empty, the text "null" or a null value all show as blank.
		// Title, time and content are shown as they arrive.
		if ("".equals(froms)||"null".equals(froms)||froms==null){
			from.setText("");
		}else {
			from.setText(froms);
		}
		content.setText(contents);
	}

	@Override
	public void initListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// Closes through ActivityStack with BaseActivity.mContext instead of calling
				// finish() on this activity.
				ActivityStack.getInstance().closeActivity(BaseActivity.mContext);
				break;
		}
	}




	@Override
	protected void handler(Message msg) {

	}
}
