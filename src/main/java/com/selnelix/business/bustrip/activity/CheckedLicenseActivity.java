/*
 * Shows a checked monthly license: the line, boarding station, holder details, boarding time, an
 * arrears mark, the captcha as large characters, and the holder's avatar over a blurred copy of
 * it. The timer and the wave thread never touch views themselves; they post to one main-thread
 * Handler. The Timer posts message 6 every 300 ms to cycle the captcha color, and the background
 * loop posts message 5 every 1500 ms to start a water wave around the avatar. The image loader
 * posts message 0 if the avatar arrives late. Unlike the ferry page, it uses the support
 * RenderScript library, draws under a translucent status bar and turns off swipe-back.
 */
package com.selnelix.business.bustrip.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.LicenseInfo;
import com.selnelix.business.bustrip.view.WaterWave;
import com.selnelix.common.image.AsyncImageLoader;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CheckedLicenseActivity extends BusinessActivity {

    /**
     * Tick counter for the captcha color; it is incremented before use, so successive ticks map to
     * remainders 1, 2 and 0 and then repeat.
     */
    int frame = 0;
    private LinearLayout mCapterLayout;
    private WaterWave mWaterWave;
    private Timer mTimer;
    /**
     * Set on the main thread and polled by the wave thread; volatile makes the write visible to
     * that thread.
     */
    private volatile boolean mDestroyed;
    // 0: 头像加载完成, 5: 触发水波纹, 6: 轮换验证码颜色
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    ImageView imageView = (ImageView) findViewById(R.id.riv_bus_ticket_checked_user_icon);
                    // Both edges are 0 until layout, so the centre is 0 and no wave starts; an
                    // icon spanning 40 to 240 gives a centre of 140.
                    centerX = (imageView.getLeft() + imageView.getRight()) / 2;
                    centerY = (imageView.getTop() + imageView.getBottom()) / 2;

                    if (centerX != 0 && centerY != 0) {
                        // The wave radius is half of 155 dp in pixels.
                        mWaterWave.startWave(centerX, centerY, DensityUtils.dpToPx(CheckedLicenseActivity.this, 155.0F) / 2);
                    }
                    break;
                case 6:
                    frame++;
                    switch (frame % 3) {
                        case 0:
                            // Every child of the captcha row gets the same color; an empty row is
                            // left as it is.
                            for (int i = 0; i < mCapterLayout.getChildCount(); i++) {
                                TextView textView = (TextView) mCapterLayout.getChildAt(i);
                                textView.setTextColor(0xFFFD5959);
                            }
                            break;
                        case 1:
                            for (int i = 0; i < mCapterLayout.getChildCount(); i++) {
                                TextView textView = (TextView) mCapterLayout.getChildAt(i);
                                textView.setTextColor(0xFFFEB300);
                            }
                            break;
                        case 2:
                            for (int i = 0; i < mCapterLayout.getChildCount(); i++) {
                                TextView textView = (TextView) mCapterLayout.getChildAt(i);
                                textView.setTextColor(0xFF23B2DA);
                            }
                            break;
                    }
                    break;
                case 0:
                    Bundle data = msg.getData();
                    // Handles a late avatar from the loader with the same image and blurred header
                    // as the direct path in initValue.
                    if (data.getParcelable("bitmap") != null) {
                        ImageView head = (ImageView) findViewById(R.id.riv_bus_ticket_checked_user_icon);
                        head.setImageBitmap((Bitmap) data.getParcelable("bitmap"));
                        View headView = findViewById(R.id.ll_bus_checked_ticket_top);
                        headView.setBackground(new BitmapDrawable(blurBitmap((Bitmap) data.getParcelable("bitmap"))));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    int centerX, centerY;

    private void startRefreshTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(6);
            }
        };
        mTimer = new Timer();
        // The first tick fires at once, then every 300 ms on the Timer thread until mTimer.cancel
        // is called.
        mTimer.schedule(task, 0, 300);
    }

    private void startWaveLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread exits at most one 1500 ms sleep after onDestroy sets the flag.
                while (!mDestroyed) {
                    handler.sendEmptyMessage(5);
                    try {
                        Thread.sleep(1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 onward, so older devices keep a normal status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setStatusBarColorEnable(false);
        // setContentView triggers onContentChanged, which starts the wave thread before the init
        // steps below.
        setContentView(R.layout.bus_activity_checked_ticket);
        getSwipeBackLayout().setEnableGesture(false);//禁用滑动退出
        initProcedureWithOutTitle();
        startRefreshTimer();
    }

    @Override
    public void initView() {
        mCapterLayout = (LinearLayout) findViewById(R.id.ll_bus_ticket_checked_captcha);
        mWaterWave = (WaterWave) findViewById(R.id.ww_bus_checked_ticket);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_bus_checked_ticket_close).setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {
        mPageExplain = "CheckedLicenseActivity";
        ((TextView) findViewById(R.id.tv_bus_checked_license)).setText("包月车证乘车验证码");
        LicenseInfo licenseInfo = (LicenseInfo) getIntent().getSerializableExtra("licenseInfo");
        if (licenseInfo != null) {
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_line_name)).setText(licenseInfo.getTakeLineName());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_onsite)).setText(licenseInfo.getTakeStationName());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_user_name)).setText(licenseInfo.getUserName());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_user_mobile)).setText(licenseInfo.getUserMobile());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_companyname)).setText(licenseInfo.getCompanyName());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_starttime)).setText(licenseInfo.getTakeTime());
            // Only an arrears flag of exactly 1 shows the mark; any other value leaves the view at
            // its layout visibility.
            if (licenseInfo.getIsArrears() == 1) {
                findViewById(R.id.iv_bus_checked_license_arrears).setVisibility(View.VISIBLE);
            }
            // One equally weighted TextView per captcha character; for example, "4821" gives four
            // views that each take a quarter of the row. removeAllViews clears any earlier set
            // first.
            if (StringUtils.isNotEmpty(licenseInfo.getCaptcher())) {
                char[] crt = licenseInfo.getCaptcher().toCharArray();
                mCapterLayout.removeAllViews();
                for (char i : crt) {
                    TextView textView = new TextView(this);
                    textView.setTextColor(getResources().getColor(R.color.text_color_333333));
                    textView.setTextSize(55);
                    textView.getPaint().setFakeBoldText(true);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    textView.setText(i + "");
                    textView.setGravity(Gravity.CENTER);
                    mCapterLayout.addView(textView);
                }
            }
            // This check guards only against null, so an empty URL is still handed to the loader.
            if (mSp.getValue("cHeadUrl", "") != null) {
                AsyncImageLoader imageLoader = new AsyncImageLoader(this, handler);
                // The loader holds the handler so it can deliver the avatar as message 0; a
                // non-null return value is shown right away.
                Bitmap bitmap = imageLoader.loadBitmap(mSp.getValue("cHeadUrl", "").toString(), null);
                if (bitmap != null) {
                    ImageView head = (ImageView) findViewById(R.id.riv_bus_ticket_checked_user_icon);
                    head.setImageBitmap(bitmap);
                    View headView = findViewById(R.id.ll_bus_checked_ticket_top);
                    headView.setBackground(new BitmapDrawable(blurBitmap(bitmap)));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bus_checked_ticket_close:
                finish();
                break;
        }
        // Passed on to the base click handling after the close case is handled.
        super.onClick(v);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish slides the page out with out_to_bottom instead of the default transition.
        overridePendingTransition(0, R.anim.out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        // The flag ends the wave loop, and cancelling the timer stops the color ticks.
        mDestroyed = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onContentChanged() {
        // Android calls this whenever the content view is set, so the wave thread starts inside
        // setContentView.
        startWaveLoop();
        super.onContentChanged();
    }

    /**
     * Builds a blurred copy in a new ARGB_8888 bitmap of the input's size, using the
     * support-library blur intrinsic at radius 25, its maximum. U8_4 matches the four bytes per
     * pixel, and the context is destroyed once the result has been copied out.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        Bitmap bmpout = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(getApplicationContext());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, bmpout);
        blurScript.setRadius(25f);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        allOut.copyTo(bmpout);
        rs.destroy();
        return bmpout;
    }
}
