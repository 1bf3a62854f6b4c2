// Stand-in for the pgyer SDK: its feedback screen (the app only tests for it with instanceof).
package com.pgyersdk.feedback;

import android.app.Activity;

public class FeedbackActivity extends Activity {
}
