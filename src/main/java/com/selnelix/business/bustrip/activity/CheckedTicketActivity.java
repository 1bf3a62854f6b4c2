/*
 * Shows a checked bus ticket: trip and rider details from the "ticketInfo" extra, the captcha
 * drawn one character per equal-width TextView, and the user icon with a blurred copy as the top
 * background. Three background workers only post to the main-thread handler: a countdown thread
 * closes the page when validity runs out, a wave thread sends message 5 every 1.5 s to ripple
 * around the icon, and a timer sends message 6 every 300 ms to cycle captcha colours. Message 0
 * delivers an icon bitmap from the image loader. onDestroy stops all three workers and drops
 * pending messages.
 */
package com.selnelix.business.bustrip.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelix.R;
import com.selnelix.business.bustrip.entity.TicketInfo;
import com.selnelix.business.bustrip.view.WaterWave;
import com.selnelix.common.image.AsyncImageLoader;
import com.selnelix.common.util.DensityUtils;
import com.selnelix.common.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CheckedTicketActivity extends BusinessActivity {

    private WaterWave mWaterWave;
    private LinearLayout mCapterLayout;
    /**
     * The three workers are kept in fields only so onDestroy can stop them; each is started once,
     * from onCreate's path.
     */
    private Thread mCountdownThread;
    private Thread mWaveThread;
    private Timer mColorTimer;

    @Override
    public void initParam() {

    }

    @Override
    public void initValue() {
        mPageExplain = "CheckedTicketActivity";

        ((TextView) findViewById(R.id.tv_bus_checked_license)).setText("单次车证乘车验证码");

        TicketInfo ticketInfo = (TicketInfo) getIntent().getSerializableExtra("ticketInfo");
        // With no ticket nothing is filled in and no countdown starts, so the page stays open
        // until closed by hand. Example: expireTime 120 with the list loaded 30 999 ms ago gives
        // 120 - 30999/1000 = 120 - 30 = 90 seconds, since the integer division drops the leftover
        // milliseconds.
        if (ticketInfo != null) {

            // expireTime is the seconds of validity left when the list was loaded ("refreshTime",
            // in ms; absent when the ticket comes straight from the check, so measured from now).
            startCountdown(ticketInfo.getExpireTime() - (System.currentTimeMillis() -
                    getIntent().getLongExtra("refreshTime", System.currentTimeMillis())) / 1000);

            ((TextView) findViewById(R.id.tv_bus_ticket_checked_line_name)).setText(ticketInfo.getLineName());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_onsite)).setText(ticketInfo.getStationName() );
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_user_name)).setText(ticketInfo.getUserName() );
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_user_mobile)).setText(ticketInfo.getUserMobile());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_companyname)).setText(ticketInfo.getCompanyName());
            ((TextView) findViewById(R.id.tv_bus_ticket_checked_starttime)).setText(ticketInfo.getTakeDay() + " " + ticketInfo.getStartTime());

            // A null or empty captcha leaves the captcha layout as inflated.
            if (StringUtils.isNotEmpty(ticketInfo.getTakeCaptcha())) {
                char[] chars = ticketInfo.getTakeCaptcha().toCharArray();
                // mCapterLayout comes from initView, so initView must have run before this;
                // clearing first keeps only the captcha characters as children.
                mCapterLayout.removeAllViews();
                for (char capter : chars) {
                    TextView textView = new TextView(this);
                    textView.setTextColor(getResources().getColor(R.color.text_color_333333));
                    textView.setTextSize(55);
                    textView.getPaint().setFakeBoldText(true);
                    // Width 0 with weight 1 splits the row evenly, so four characters each take a
                    // quarter of it.
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    textView.setText(capter+"");
                    textView.setGravity(Gravity.CENTER);
                    mCapterLayout.addView(textView);
                }
            }

            // Only a null value skips loading; any other value, including an empty one, goes to
            // the loader.
            if (mSp.getValue("cHeadUrl", "") != null) {
                // The loader gets the handler; the handler's case 0 applies a delivered bitmap in
                // the same two steps as below.
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, handler);
                Bitmap bitmap = asyncImageLoader.loadBitmap(mSp.getValue("cHeadUrl", "").toString(),
                        null);
                if (bitmap != null) {
                    ((ImageView) findViewById(R.id.riv_bus_ticket_checked_user_icon)).setImageBitmap(bitmap);
                    // The blurred copy, not the original, becomes the header background behind the
                    // sharp icon.
                    LinearLayout linearLayout = findViewById(R.id.ll_bus_checked_ticket_top);
                    Drawable drawable = new BitmapDrawable(
                            blurBitmap(bitmap));
                    linearLayout.setBackground(drawable);
                }
            }
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_bus_checked_ticket_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled here; super.onClick still runs for every click, close
        // included.
        switch (v.getId()) {
            case R.id.iv_bus_checked_ticket_close:
                finish();

                break;

            default:
                break;
        }

        super.onClick(v);
    }

    @Override
    public void initView() {
        mWaterWave = (WaterWave) findViewById(R.id.ww_bus_checked_ticket);
        mCapterLayout = findViewById(R.id.ll_bus_ticket_checked_captcha);
    }

    @Override
    public void initAdapter() {

    }

    /**
     * Takes the seconds of validity left. A value of zero or less closes the page at once; the
     * toast and the closing run on the main thread.
     */
    private void startCountdown(final long expireTime) {
        final Runnable expired = new Runnable() {
            @Override
            public void run() {
                showToast("乘车凭证已失效");
                finish();
            }
        };

        mCountdownThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Counts down one second per loop pass and runs the expiry action when the
                    // count reaches zero. Example: 3 means three sleeps, then the toast and finish
                    // about 3 s later.
                    long time = expireTime;
                    // Zero or negative time skips the loop entirely, so the page closes at once.
                    if (time <= 0)  {
                        runOnUiThread(expired);
                    }
                    while(time > 0) {
                        --time;
                        Thread.sleep(1000L);
                        if (time == 0)  {
                            runOnUiThread(expired);
                        }
                    }
                } catch (Exception e) {
                    // An interrupt from onDestroy lands in sleep and ends up here, so the thread
                    // stops without showing the toast.
                    e.printStackTrace();

                }
            }
        });
        mCountdownThread.start();
    }

    private void startWaveLoop() {

        // Loops until interrupted: the break on the sleep exception is its only exit. An interrupt
        // that arrives during sendEmptyMessage leaves the interrupt flag set, so the next sleep
        // throws at once.
        mWaveThread = new Thread(new Runnable() {

            @Override
            public void run() {

                while (true) {
                    handler.sendEmptyMessage(5);
                    try {
                        Thread.sleep(1500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        mWaveThread.start();
    }

    /**
     * Advanced only on the main thread by message 6; only its value mod 3 matters.
     */
    int colorIndex = 0;

    private void startCaptchaColorTimer() {

        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(6);
            }
        };

        // The first tick fires at once, then every 300 ms on the Timer's own thread. Views are not
        // touched there; the tick just posts message 6 to the handler.
        mColorTimer = new Timer();
        long delay = 0;
        long intevalPeriod = 300;
        mColorTimer.schedule(mTask, delay, intevalPeriod);
    }

    /**
     * Created during construction on the main thread, so its no-argument constructor binds it to
     * the main looper and every case may touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 5:
                    ImageView imageView = findViewById(R.id.riv_bus_ticket_checked_user_icon);
                    // Before layout the icon's bounds are all 0, so the check below skips waves
                    // until the icon has been placed. The radius is half of 155 dp in pixels.
                    centerX = (imageView.getLeft() + imageView.getRight()) / 2;
                    centerY = (imageView.getTop() + imageView.getBottom()) / 2;
                    if (centerX != 0 && centerY != 0) {
                        mWaterWave.startWave(centerX, centerY, DensityUtils.dp2px(CheckedTicketActivity.this, 155.0F) / 2);
                    }
                    break;
                case 6:
                    colorIndex++;
                    // The first tick makes colorIndex 1, so the second colour shows first, then
                    // the third, then the first, repeating every 900 ms.
                    switch (colorIndex % 3) {
                        case 0:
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

                        default:
                            break;
                    }
                    break;
                case 0:
                    Bundle bundle = msg.getData();
                    // A message without a "bitmap" parcelable changes nothing.
                    if (bundle.getParcelable("bitmap") != null) {
                        ImageView userIcon = findViewById(R.id.riv_bus_ticket_checked_user_icon);
                        userIcon.setImageBitmap((Bitmap) bundle.getParcelable("bitmap"));

                        LinearLayout linearLayout = findViewById(R.id.ll_bus_checked_ticket_top);
                        Drawable drawable = new BitmapDrawable((blurBitmap((Bitmap) bundle.getParcelable("bitmap"))));
                        linearLayout.setBackground(drawable);

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    int centerX;
    int centerY;

    /**
     * 模糊图片
     * */
    public Bitmap blurBitmap(Bitmap bitmap){

        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //Instantiate a new Renderscript
        RenderScript rsScript = RenderScript.create(getApplicationContext());

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rsScript, bitmap);
        // The output bitmap is always ARGB_8888 at the input's size, whatever the input's own
        // config.
        Allocation allOut = Allocation.createFromBitmap(rsScript, outBitmap);

        //Set the radius of the blur
        blurScript.setRadius(25f);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        // ScriptIntrinsicBlur accepts radii up to 25, so 25 gives the strongest blur it can do in
        // one pass.
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        //After finishing everything, we destroy the Renderscript.
        rsScript.destroy();
        // Each call creates and destroys its own RenderScript context, so nothing is kept between
        // calls.
        return outBitmap;
    }

    @Override
    public void onContentChanged() {
        // setContentView triggers this callback, so the wave thread starts inside onCreate, before
        // the colour timer.
        startWaveLoop();
        super.onContentChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setStatusBarColorEnable(false);
        setContentView(R.layout.bus_activity_checked_ticket);
        // The swipe-back gesture is turned off, so the close icon's finish is the page's own way
        // out.
        getSwipeBackLayout().setEnableGesture(false);
        initProcedureWithOutTitle();

        // Started after the content is set, so the captcha layout exists when the first colour
        // message is handled.
        startCaptchaColorTimer();
    }

    @Override
    protected void onDestroy() {
        // Interrupting the countdown stops it without the expiry toast or a second finish.
        if (mCountdownThread != null) {
            mCountdownThread.interrupt();
        }
        if (mWaveThread != null) {
            mWaveThread.interrupt();
        }
        if (mColorTimer != null) {
            mColorTimer.cancel();
        }
        // Removes any queued 0, 5 or 6 messages so none reach views after the page is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including expiry and the close icon, uses the slide-down exit animation
        // and no enter animation.
        overridePendingTransition(0, R.anim.out_to_bottom);
    }

}
