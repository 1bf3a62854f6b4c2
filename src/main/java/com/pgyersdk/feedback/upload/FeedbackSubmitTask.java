/*
 * Sends user feedback (text, email, extra parameters, image files and an audio file) as a
 * multipart POST off the main thread, then reports success or failure to a Handler. onPreExecute
 * may show a progress dialog that cannot be cancelled. doInBackground runs postFeedback, which
 * returns the HTTP status and body in a map. onPostExecute closes the dialog and finishes the
 * context if it is a FeedbackActivity. It then turns the JSON "code" into message 20001 or 20002.
 * Calls to setShowProgress only matter before execute().
 */
package com.pgyersdk.feedback.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.pgyersdk.feedback.FeedbackActivity;
import com.pgyersdk.localization.LocaleInitializer;
import com.pgyersdk.localization.LocalizedStrings;
import com.pgyersdk.request.RequestParams;
import com.pgyersdk.utils.ConnectionUtils;
import com.pgyersdk.utils.HttpRequestBuilder;
import com.pgyersdk.utils.StringUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackSubmitTask extends AsyncTask<Void, Void, HashMap<String, String>> {

    private Context c;
    private String url;
    private List<String> imgUrls;
    private File audioPath;
    private Handler handler;
    private String content;
    private String mail;
    private String moreParams;
    /**
     * Set to true by the constructor and read only in onPreExecute.
     */
    private boolean showProgress;
    private ProgressDialog pDialog;

    public FeedbackSubmitTask(Context c, String mail, String url, String content,
                              List<String> imgUrls, File audioPath, Handler handler,
                              String moreParams) {
        this.c = c;
        this.url = url;
        this.content = content;
        this.imgUrls = imgUrls;
        this.audioPath = audioPath;
        this.handler = handler;
        this.showProgress = true;
        this.mail = mail;
        this.moreParams = moreParams;

        if (c != null)
            LocaleInitializer.init(c);
    }

    /**
     * Returns "status" and "response" keys on success, and an empty map after any exception, which
     * onPostExecute reports as failure.
     */
    private HashMap<String, String> postFeedback() {
        HttpURLConnection conn = null;
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            Map<String, String> paramsMap = RequestParams.getBaseParams();
            paramsMap.put("content", content);
            paramsMap.put("mail", mail);
            paramsMap.put("moreParams", moreParams);
            List<Uri> imgUriList = new ArrayList<Uri>();
            // Each path becomes a file Uri. A null list throws inside the try, so the caller gets
            // the empty map.
            for (String imgUrl : imgUrls) {
                imgUriList.add(Uri.fromFile(new File(imgUrl)));
            }
            conn = new HttpRequestBuilder(url).setRequestMethod("POST")
                    .setMultipartBody(paramsMap, c, audioPath, imgUriList).build();
            conn.connect();
            result.put("status", String.valueOf(conn.getResponseCode()));
            result.put("response", ConnectionUtils.readResponse(conn));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after readResponse on success as well, so the body is read before the
            // connection closes.
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params) {
        return postFeedback();
    }

	@Override
	protected void onPreExecute() {
		String posting = LocalizedStrings.get(1061);
		// Stops a second dialog from opening while one is still visible.
		if (pDialog == null || !pDialog.isShowing()) {
			if (showProgress) {
				pDialog = ProgressDialog.show(c, "", posting, true, false);
			}
		}
	}

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        // A failed dismiss is only logged, so the handler is still notified below.
        if (pDialog != null) {
            try {
                pDialog.dismiss();
                pDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (c instanceof FeedbackActivity) {
            ((Activity)c).finish();
        }
        // 20001 tells the handler the server accepted the feedback, 20002 that it failed
        try {
            String response = result.get("response");
            Message msg = new Message();
            // A body of {"code":0} gives 20001 and {"code":3} gives 20002. A body that is not JSON
            // or has no "code" makes the parse throw, and the catch sends 20002.
            if (!StringUtils.isEmpty(response)) {
                JSONObject res = new JSONObject(response);
                int code = res.getInt("code");
                if (code == 0) {
                    msg.what = 20001;
                } else {
                    msg.what = 20002;
                }
            } else {
                msg.what = 20002;
            }
            handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 20002;
            handler.sendMessage(msg);
        }
    }

    /**
     * Must be called before execute(), because onPreExecute reads the flag only once.
     */
    public void setShowProgress(boolean b) {
        showProgress = b;
    }
}
