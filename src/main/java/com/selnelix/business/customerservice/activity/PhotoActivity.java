/*
 * Full-screen image viewer. launch passes an image URL in the photo_url extra and starts the
 * activity with no transition animation. onCreate sets a black status bar and loads that URL into
 * a zoomable PhotoView through ImageLoader. Tapping the photo or pressing back closes the screen,
 * again with no animation.
 */
package com.selnelix.business.customerservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.media.image.load.util.ImageLoader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.github.chrisbanes.photoview.PhotoView;
import com.selnelix.R;

public class PhotoActivity extends AppCompatActivity {

	@BindView(R.id.photo_view)
	PhotoView photoView;

	/**
	 * context must be an Activity, because the cast below throws otherwise.
	 */
	public static void launch(Context context, String imgUrl) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("photo_url", imgUrl);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		StatusBarCompat.setStatusBarColor(this, Color.BLACK);
		ButterKnife.bind(this);
		ImageLoader.with(this)
				.load(getIntent().getStringExtra("photo_url"))
				.into(photoView);
	}

	@OnClick({R.id.photo_view})
	public void onViewClicked() {
		// Going through onBackPressed makes a tap close the screen the same unanimated way as the
		// back key.
		onBackPressed();
	}
}
