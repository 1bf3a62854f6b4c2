/*
 * Shows the result of a checked ferry ticket: the line and holder details, the check code as large
 * characters, the holder's avatar over a blurred copy of it, and a repeating water wave around the
 * avatar. The timer and the wave thread never touch views themselves; they post to one main-thread
 * Handler. The Timer posts message 6 every 300 ms to change the code color, and the background
 * loop posts message 5 every 1500 ms to start a wave. The image loader can post message 0 when the
 * avatar arrives later. onDestroy stops both senders and drops queued messages.
 */
package com.selnelix.business.bustrip.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FerryTicketInfo;
import com.selnelix.business.bustrip.view.WaterWave;
import com.selnelix.common.image.AsyncImageLoader;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CheckedFerryTicketActivity extends BusinessActivity {

    /**
     * Counts color ticks; only its remainder modulo 3 is used.
     */
    int frame = 0;
    private LinearLayout mCapterLayout;
    private WaterWave mWaterWave;
    private Timer timer;
    /**
     * Written on the main thread in onDestroy and read by the wave thread, so it is volatile to
     * make the write visible to that loop.
     */
    private volatile boolean mDestroyed;
    // 0: 头像加载完成, 5: 触发水波纹, 6: 轮换验证码颜色
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    ImageView imageView = (ImageView) findViewById(R.id.riv_bus_ticket_checked_user_icon);
                    // Before layout every edge is 0, so the centre stays 0 and the wave is
                    // skipped; for example, left 100 and right 300 give centerX 200.
                    centerX = (imageView.getLeft() + imageView.getRight()) / 2;
                    centerY = (imageView.getTop() + imageView.getBottom()) / 2;

                    if (centerX != 0 && centerY != 0) {
                        // The radius is half of 155 dp converted to pixels.
                        mWaterWave.startWave(centerX, centerY, DensityUtils.dpToPx(CheckedFerryTicketActivity.this, 155.0F) / 2);
                    }
                    break;
                case 6:
                    // Incremented before the switch, so the first tick uses remainder 1, the
                    // second 2 and the third 0, and then the cycle repeats.
                    frame++;
                    switch (frame % 3) {
                        case 0:
                            // Recolors every character view the check code produced; with no code
                            // the row has no children and nothing changes.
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
                    // Reached when the loader delivers the avatar later; it applies the same image
                    // and blurred background steps as initValue.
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
        timer = new Timer();
        // Zero delay, so the first color change happens at once and then every 300 ms until the
        // timer is cancelled.
        timer.schedule(task, 0, 300);
    }

    private void startWaveLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread exits at most one 1500 ms sleep after mDestroyed is set.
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
        setContentView(R.layout.bus_activity_checked_ticket);
        // onContentChanged already ran inside setContentView, so the wave loop is running before
        // these init steps and the color timer start.
        initProcedureWithOutTitle();
        startRefreshTimer();
    }

    @Override
    public void initView() {
        mWaterWave = (WaterWave) findViewById(R.id.ww_bus_checked_ticket);
        mCapterLayout = (LinearLayout) findViewById(R.id.ll_bus_ticket_checked_captcha);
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
        mPageExplain = "CheckedFerryTicketActivity";
        ((TextView) findViewById(R.id.tv_bus_checked_license)).setText("摆渡车证乘车验证码");
        FerryTicketInfo ferryTicketInfo = (FerryTicketInfo) getIntent().getSerializableExtra("ferryTicketInfo");
        if (ferryTicketInfo != null) {
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_line_name)).setText(ferryTicketInfo.getLineName());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_user_name)).setText(ferryTicketInfo.getUserName());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_user_mobile)).setText(ferryTicketInfo.getUserMobile());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_companyname)).setText(ferryTicketInfo.getCompanyName());
            if (StringUtils.isNotEmpty(ferryTicketInfo.getCheckCode())) {
                // Each character gets its own TextView with width 0 and weight 1, so the
                // characters share the row equally; removeAllViews first clears any earlier set.
                char[] crt = ferryTicketInfo.getCheckCode().toCharArray();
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
            // This null check is the only guard on the load, so an empty stored URL still reaches
            // the loader.
            if (mSp.getValue("cHeadUrl", "") != null) {
                // The loader receives the handler so that an avatar not returned at once can come
                // back as message 0.
                AsyncImageLoader imageLoader = new AsyncImageLoader(this, handler);
                Bitmap bitmap = imageLoader.loadBitmap(mSp.getValue("cHeadUrl", "").toString(), null);
                // A non-null result is shown right away; a null result leaves the avatar to the
                // message-0 path.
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
        // Any click is then passed on to the base class, after the close case is handled.
        super.onClick(v);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with out_to_bottom on every finish, including the
        // one from the close button.
        overridePendingTransition(0, R.anim.out_to_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onContentChanged() {
        // Android calls this when the content view is set, so the wave thread starts during
        // setContentView in onCreate.
        startWaveLoop();
        super.onContentChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        if (timer != null) {
            timer.cancel();
        }
        // A null token removes every pending message and callback, including color and wave
        // messages queued before the timer and the loop stopped.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the input's size holding a blurred copy and leaves the
     * input unchanged. The intrinsic blur works on four-byte pixels, which matches U8_4, and 25 is
     * the largest radius it accepts.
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
        // The RenderScript context can be destroyed here because the result has already been
        // copied into bmpout.
        rs.destroy();
        return bmpout;
    }
}
