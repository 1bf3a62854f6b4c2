/*
 * Takes one invoice through three steps. initValue either shows the PDF already on disk or posts a
 * signed invoice-history request. onCallBackFromThread checks the reply and hands the share
 * address to download(). download fetches the file on a worker thread and posts the outcome to
 * handler(), which closes the loading dialog and then renders the pages or shows an error. tvMsg
 * is the single place messages appear, and llPages holds one ImageView per rendered page. pdfFile
 * is fixed in initParam and read by every later step.
 */
package com.selnelix.business.customerservice.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelix.R;
import com.selnelix.basis.activity.BasisActivity;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.common.net.TaskExecutor;
import com.selnelix.model.ResultBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子发票查看: the invoice with serial "fpqqlsh" as a PDF saved in the app's files under "name".
 * A file not yet saved is asked for with the invoice history call narrowed to this serial, whose
 * result carries the PDF's address in shareurl; the PDF is downloaded from there. The pages are
 * drawn with PdfRenderer; where that cannot run, the screen says where the file lies.
 */
public class ParkingInvoicePdfViewActivity extends BasisActivity {

    /**
     * What the worker posts to handler(): either the file was saved, or something along the way
     * failed.
     */
    private static final int MSG_SAVED = 1;
    private static final int MSG_FAILED = 2;

    private String fpqqlsh;
    private File pdfFile;
    private TextView tvMsg;
    private LinearLayout llPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_invoice_pdf_view);
        initProcedureWithOutTitle();
    }

    @Override
    public void initParam() {
        fpqqlsh = getIntent().getStringExtra("fpqqlsh");
        // Uses the app's own external downloads folder and falls back to internal files when
        // getExternalFilesDir returns null.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        pdfFile = new File(dir, getIntent().getStringExtra("name"));
    }

    @Override
    public void initView() {
        setPageTitle("电子发票");
        tvMsg = getView(R.id.tv_pdf_msg);
        llPages = getView(R.id.ll_pdf_pages);
    }

    @Override
    public void initListener() {
        getView(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // length() is 0 both for a missing file and for an empty one, so either case triggers a
        // fresh request.
        if (pdfFile.length() > 0) {
            showPdf();
            return;
        }
        showLoadingDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("fpqqlsh", fpqqlsh);
            // Page 1 with one row: only the entry for this serial is needed.
            object.put("page", 1);
            object.put("rows", 1);
            object.put(getString(R.string.params_user_id), mSp.get(getString(R.string.params_userId), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = ServerUrls.buildSignParams("yytPark.order.invoiceHistory", (String) mSp.get(getString(R.string.params_token), ""), object);
        startHttpRequst("POST", ServerUrls.getRouterUrl(), map, 0);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        // Each failure path here closes the dialog itself, because only the path that reaches
        // download() leaves the closing to handler().
        if (TextUtils.isEmpty(result)) {
            closeLoadingDialog();
            showMessage("发票获取失败，请稍后重试");
            return;
        }
        ResultBase resultBase = new Gson().fromJson(result, ResultBase.class);
        if (resultBase.getResult() == null || !resultBase.getResult().isSuccess()) {
            closeLoadingDialog();
            showMessage(resultBase.getResult() == null ? "发票获取失败，请稍后重试" : resultBase.getResult().getMsg());
            return;
        }
        // A successful reply can still lack shareurl; that case gets its own message rather than
        // the generic failure.
        if (TextUtils.isEmpty(resultBase.getResult().getShareurl())) {
            closeLoadingDialog();
            showMessage("发票文件尚未生成，请稍后重试");
            return;
        }
        download(resultBase.getResult().getShareurl());
    }

    /**
     * Fetches the PDF on a worker thread (a relative address is taken from the server's base) and
     * saves it; the outcome comes back to handler().
     */
    private void download(final String shareUrl) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                HttpURLConnection connection = null;
                try {
                    // Resolved against the router URL, so an absolute shareurl is used as it is,
                    // while a relative one such as "/files/x.pdf" takes the router's scheme and
                    // host.
                    URL url = new URL(new URL(ServerUrls.getRouterUrl()), shareUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // Any status other than 200 leaves saved false and ends in MSG_FAILED.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        // The whole body is buffered in memory so its first bytes can be checked
                        // before anything is written.
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        byte[] pdf = bytes.toByteArray();
                        // Only a PDF is kept: an error page must not be saved under the invoice's name.
                        if (pdf.length > 4 && new String(pdf, 0, 4, "ISO-8859-1").equals("%PDF")) {
                            // Written to a sibling ".part" file and renamed only once complete, so
                            // pdfFile never holds a partial download that the length check in
                            // initValue would take as finished.
                            File part = new File(pdfFile.getPath() + ".part");
                            FileOutputStream out = new FileOutputStream(part);
                            try {
                                out.write(pdf);
                            } finally {
                                out.close();
                            }
                            // saved follows the rename; if the rename fails, the screen reports a
                            // failed download.
                            saved = part.renameTo(pdfFile);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, whether a malformed URL or an I/O error, is logged and ends
                    // in MSG_FAILED.
                    lcLog("invoice download failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                handler.sendEmptyMessage(saved ? MSG_SAVED : MSG_FAILED);
            }
        });
    }

    @Override
    protected void handler(Message msg) {
        closeLoadingDialog();
        if (msg.what == MSG_SAVED) {
            showPdf();
        } else if (msg.what == MSG_FAILED) {
            showMessage("发票下载失败，请稍后重试");
        }
    }

    /**
     * Draws every page at the screen's width, one under the other.
     */
    private void showPdf() {
        // Cleared first so a repeated call does not stack pages.
        llPages.removeAllViews();
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer;
            try {
                renderer = new PdfRenderer(descriptor);
            } catch (Throwable t) {
                descriptor.close();
                throw t;
            }
            try {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    int width = mWidthPixels;
                    // Keeps the page's aspect ratio: a 595 x 842 page on a 1080-pixel-wide screen
                    // becomes 1080 x 1528 after integer division.
                    int height = width * page.getHeight() / page.getWidth();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // Filled white first because render keeps transparent areas transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // Each page is closed before the next one opens, since PdfRenderer allows only
                    // one open page at a time.
                    page.close();
                    ImageView imageView = new ImageView(this);
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmap);
                    llPages.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            } finally {
                renderer.close();
            }
            // Any earlier message is hidden only after every page has been drawn.
            tvMsg.setVisibility(View.GONE);
        } catch (Throwable e) {
            // The host cannot draw PDF pages (or the file is damaged): the file stays for other apps.
            lcLog("invoice render failed: " + e);
            // Drops pages drawn before the failure so a half-rendered invoice is not left on
            // screen.
            llPages.removeAllViews();
            showMessage("无法在此显示发票，文件已保存至：" + pdfFile.getAbsolutePath());
        }
    }

    private void showMessage(String text) {
        tvMsg.setText(text);
        tvMsg.setVisibility(View.VISIBLE);
    }
}
