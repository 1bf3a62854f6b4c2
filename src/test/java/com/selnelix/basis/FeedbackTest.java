/*
 * Runs the feedback upload task against the stub server and collects the result codes it sends
 * back through a main-thread Handler. Each submit records the list size first and waits until a
 * new code arrives, so results holds the codes in submit order. The stored files are then fetched
 * back over HTTP and compared byte for byte with the originals.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.feedback.upload.FeedbackSubmitTask;
import com.selnelix.basis.utils.ServerUrls;
import com.selnelix.testing.StubServerTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FeedbackSubmitTask posts content, mail, pictures and audio in one multipart request; the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends StubServerTest {

	private final List<Integer> results = new ArrayList<Integer>();

	private void submit(Activity caller, String content, List<String> images, File audio) {
		// The callback returns the boolean from add, which is true, so each message counts as
		// handled.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> results.add(msg.what));
		int before = results.size();
		// The trailing userId=1 parameter matches the feedback/1/ folder the files are later
		// fetched from.
		new FeedbackSubmitTask(caller, "zhangwei@example.com", ServerUrls.btpUrl("feedback"), content, images, audio,
				handler, "userId=1").execute();
		await(() -> results.size() > before);
	}

	private static File file(Activity caller, String name, String text) throws Exception {
		File f = new File(caller.getCacheDir(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop reads chunks until read returns -1 or 0 and appends each one in order.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	@Test
	public void feedbackWithPicturesAndAudioIsAcceptedAndKeptAndEmptyFeedbackIsRefused() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		File shot1 = file(caller, "shot1.png", "picture one");
		File shot2 = file(caller, "shot2.png", "picture two");
		File voice = file(caller, "voice.amr", "some audio");
		submit(caller, "班车到站时间不准", Arrays.asList(shot1.getPath(), shot2.getPath()), voice);
		// 20001 is the code for an accepted submission.
		assertEquals(Integer.valueOf(20001), results.get(0));
		String kept = ServerUrls.btpUrl("upload/home/feedback/1/");
		// Pictures are stored under their index and name, as in 0-shot1.png, while the audio keeps
		// its own name.
		assertArrayEquals(Files.readAllBytes(shot1.toPath()), fetch(kept + "0-shot1.png"));
		assertArrayEquals(Files.readAllBytes(shot2.toPath()), fetch(kept + "1-shot2.png"));
		assertArrayEquals(Files.readAllBytes(voice.toPath()), fetch(kept + "voice.amr"));

		// Empty content with no pictures or audio gets 20002 instead.
		submit(caller, "", Collections.<String>emptyList(), null);
		assertEquals(Integer.valueOf(20002), results.get(1));
	}
}
