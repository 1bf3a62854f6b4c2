/*
 * Main ferry-pass screen: it shows either the user's QR code with the remaining tickets per price,
 * or the line of the last check. It also links to the route list, the records, ticket buying and
 * the instructions. onCreate posts a runnable that requests the QR data at once and again every 30
 * seconds until onDestroy removes it. When the request 1 reply has no last-check info, the code
 * panel is shown, the QR bitmap is drawn and request 2 fetches the remaining tickets. Otherwise
 * the success panel shows the line name. The request 2 reply is joined into a single text of
 * price/count pairs.
 */
package com.selnelix.business.bustrip.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnelix.R;
import com.selnelix.business.bustrip.entity.FerryTicetRemainInfo;
import com.selnelix.business.bustrip.entity.LastCheckInfo;

import app.bustrip.net.api.config.ApiUrls;
import app.bustrip.response.QcodeCheckResponse;

import java.util.Hashtable;
import java.util.Map;

public class FerryBusInfoActivity extends BusinessActivity implements View.OnClickListener {

    private LinearLayout linear_list, linear_count, linear_record;
    private LinearLayout linear_code, linear_success;
    private TextView tv_ticket, tv_line;
    private int QR_WIDTH,QR_HEIGHT;
    private ImageView iv_code,back_img,ferrybus_notes_img;
    private LastCheckInfo mLastCheckInfo;
    private Handler mHandler;


    /**
     * Rebuilt from empty on each request 2 reply before the pairs are appended.
     */
    private String ticetRemain = "";
    /**
     * 获取剩余票数
     */
    private void requestTicketRemaining() {
        if (checkNetState()) {
            Map<String, Object> paramsMap = getBaseParams();
            paramsMap.put("sysMethod", "yybus.ferry.ferryTicetRemaining");
            paramsMap.put("sysSid", mSp.getString("sessionId", ""));
            // Request code 2 routes the reply to the remaining-ticket branch.
            startHttpRequst("GET", ApiUrls.SERVER_URL, paramsMap, 2);
        } else {
            showToast(getString(R.string.net_exception));
        }
    }

    /**
     * 获取用户二维码
     */
    private void requestQrCode() {
        if (checkNetState()) {
            Map<String, Object> paramsMap = getBaseParams();
            paramsMap.put("sysMethod", "yybus.ferry.userQRCode");
            paramsMap.put("sysSid", mSp.getString("sessionId", ""));
            // Request code 1 routes the reply to the QR/last-check branch.
            startHttpRequst("GET", ApiUrls.SERVER_URL, paramsMap, 1);
        } else {
            showToast(getString(R.string.net_exception));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ferrybus_info);
        initProcedureWithOutTitle();
        mHandler = new Handler();
        // The runnable reposts itself after each run, so the QR request repeats every 30000 ms for
        // as long as the screen lives.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestQrCode();
                mHandler.postDelayed(this, 1000 * 30);
            }
        });
    }

    /**
     * Encodes the given text as a QR code and shows it as a 700 by 700 black-and-white bitmap in
     * the code image view. A null or empty text returns early and leaves the image as it was.
     */
    public void createQRImage(String url)
    {
        ImageView iv_code = (ImageView) this.findViewById(R.id.iv_code);
        QR_WIDTH = 700;
        QR_HEIGHT = 700;
        //判断URL合法性
        if (url == null || "".equals(url) || url.length() < 1)
        {
            return;
        }
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // The character-set hint makes the encoder write non-ASCII text as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //图像数据转换，使用了矩阵转换
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Pixels are stored row by row at index y * width + x. For example, x = 3, y = 2 gives 2 *
        // 700 + 3 = 1403.
        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
        //下面这里按照二维码的算法，逐个生成二维码的图片，
        //两个for循环是图片横列扫描的结果
        for (int y = 0; y < QR_HEIGHT; y++)
        {
            for (int x = 0; x < QR_WIDTH; x++)
            {
                if (bitMatrix.get(x, y))
                {
                    // Opaque ARGB black marks a set module and opaque white marks an unset one.
                    pixels[y * QR_WIDTH + x] = 0xff000000;
                }
                else
                {
                    pixels[y * QR_WIDTH + x] = 0xffffffff;
                }
            }
        }

        //生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);

        // A stride of QR_WIDTH matches the row-by-row layout of the pixel array.
        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

        iv_code.setImageBitmap(bitmap);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, which ends the 30-second refresh loop so no
        // request is made for a closed screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initListener() {
        linear_list.setOnClickListener(this);
        linear_count.setOnClickListener(this);
        linear_record.setOnClickListener(this);
        back_img.setOnClickListener(this);
        ferrybus_notes_img.setOnClickListener(this);

        // Focus is set on the remaining-ticket text view.
        tv_ticket.setFocusable(true);//可获取焦点
        tv_ticket.requestFocus();//获取焦点
    }

    @Override
    public void initParam() {
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initView() {

        tv_ticket = (TextView) findViewById(R.id.tv_ticket);
        tv_line = (TextView) findViewById(R.id.tv_line);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        back_img = (ImageView) findViewById(R.id.back_img);
        ferrybus_notes_img = (ImageView) findViewById(R.id.ferrybus_notes_img);

        linear_list = (LinearLayout) findViewById(R.id.linear_list);
        linear_record = (LinearLayout) findViewById(R.id.linear_record);
        linear_count = (LinearLayout) findViewById(R.id.linear_count);
        linear_success = (LinearLayout) findViewById(R.id.linear_success);
        linear_code = (LinearLayout) findViewById(R.id.linear_code);


    }

    @Override
    public void onCallBackFromThread(String result, int method) {
        switch (method) {

            case 1: {
                try {
                    if (resolveErrorCode(result)) {
                        QcodeCheckResponse response1 = new QcodeCheckResponse();
                        response1.parse(result);
                        // A null last-check info selects the code panel; any value selects the
                        // success panel.
                        mLastCheckInfo = response1.getLastCheckInfo();
                        String qcodeInfo = response1.getQcodeInfo();
                        if (mLastCheckInfo == null) {
                            linear_success.setVisibility(View.GONE);
                            linear_code.setVisibility(View.VISIBLE);
                            createQRImage(qcodeInfo);
                            // Remaining tickets are fetched only on the code branch, after each QR
                            // refresh.
                            requestTicketRemaining();
                        } else {
                            linear_success.setVisibility(View.VISIBLE);
                            linear_code.setVisibility(View.GONE);
                            tv_line.setText(mLastCheckInfo.getLineInfo().getLineName());
                        }
                    } else {
                        showReloadBtn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or view failure also shows the reload button.
                    showReloadBtn();
                } finally {
                    closeLoadingDialog();
                }
            }
            break;
            case 2: {
                try {
                    if (resolveErrorCode(result)) {
                        ticetRemain = "";
                        Gson gson = new Gson();
                        FerryTicetRemainInfo ticetRemainInfo = gson.fromJson(result, FerryTicetRemainInfo.class);

                        // Pairs price i with restCount i, so the rest-count list needs at least as
                        // many entries as the price list; otherwise get throws and the catch only
                        // logs it. Each pair ends with a separator, so entries printing 5 and 3
                        // give "5元/3张、".
                        for (int i = 0; i < ticetRemainInfo.getPriceList().size(); i++) {
                             ticetRemain = ticetRemain +
                                    ticetRemainInfo.getPriceList().get(i).toString() + "元/" +
                                    ticetRemainInfo.getRestCount().get(i).toString() + "张、" ;
                        }
                        tv_ticket.setText(ticetRemain);

                    } else {
                        showReloadBtn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeLoadingDialog();
                }
            }
            break;
            default:
                closeLoadingDialog();
                break;
        }
    }

        @Override
        public void onClick (View v){
            super.onClick(v);
            // Each list entry sends a title string for the opened screen; the instructions entry
            // instead sends a "param" value and opens with a bottom slide-in animation.
            Bundle b = null;
            switch (v.getId()) {
                case R.id.linear_list:
                    b = new Bundle();
                    b.putString("title", "路线列表");
                    launchActivity(FerryBusTrainListActivity.class, b);
                    break;
                case R.id.linear_record:
                    b = new Bundle();
                    b.putString("title", "账单记录");
                    launchActivity(FerryBusRecordActivity.class, b);
                    break;
                case R.id.linear_count:
                    b = new Bundle();
                    b.putString("title", "购买次票");
                    launchActivity(FerryBusBuyCountActivity.class, b);
                    break;
                case R.id.back_img:
                    finish();
                    break;
                case R.id.ferrybus_notes_img:
                    Bundle bd = new Bundle();
                    bd.putString("param", "instructions");
                    launchActivity(HelpWebViewActivity.class, bd, R.anim.in_from_bottom);
                    break;
                default:
                    break;
            }
        }


}
