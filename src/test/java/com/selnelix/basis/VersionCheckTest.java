/*
 * Checks the update flow that runs on entering home. After login the test waits for the update
 * dialog and presses its positive button. It then builds and starts the download service itself
 * from the intent the app sent, since Robolectric only records started services. The downloaded
 * file must match the server's uploaded file byte for byte.
 */
package com.selnelix.basis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.selnelix.basis.service.DownLoadTaskService;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Entering home checks the version; the server's newer one is offered and "更新" downloads its file. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends StubServerTest {

	@Test
	public void aNewerVersionOnTheServerIsOfferedAndUpdateDownloadsItsFile() throws Exception {
		// Marked mounted before login so the service's external files directory is available for
		// the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		App.logIn("13800000001", "123456");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("1. 新增园区公告\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> true);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownLoadTaskService.class.getName(), start.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1; the download finishes asynchronously,
		// hence the wait for its toast.
		DownLoadTaskService service = Robolectric.buildService(DownLoadTaskService.class, start).create()
				.startCommand(0, 1).get();
		await(() -> "新版本下载完成".equals(App.toast()));
		// The name 1.1.apk matches the file under the server's upload/apk directory that it is
		// compared with.
		File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "1.1.apk");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/seed/upload/apk/1.1.apk")),
				Files.readAllBytes(apk.toPath()));
	}
}
