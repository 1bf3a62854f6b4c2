package com.selnelix.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selnelix.R;
import com.selnelix.business.bustrip.activity.FerryBusInfoActivity;
import com.selnelix.testing.App;
import com.selnelix.testing.StubServerTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ferry home after a ferry payment: my code, renewed every 30 s, my tickets left, or my current check. */
@RunWith(RobolectricTestRunner.class)
public class FerryHomeTest extends StubServerTest {

	/** What the QR image on screen encodes. */
	private static String code(FerryBusInfoActivity home) {
		Bitmap image = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
		} catch (Exception e) {
			throw new AssertionError("no QR code on screen", e);
		}
	}

	@Test
	public void afterPayingAFerryOrderMyCodeAndTicketsLeftShowAndTheCodeIsRenewed() throws Exception {
		FerryBusInfoActivity home = Ferry.home();
		// The 8元 ticket just paid for is there, beside the two 5元 ones from before.
		assertEquals("5元/2张、8元/1张、", Bus.text(home, R.id.tv_ticket));
		assertEquals(View.VISIBLE, home.findViewById(R.id.linear_code).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.linear_success).getVisibility());
		String code = code(home);
		assertTrue(code, code.startsWith("YYT-FERRY-3-"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		await(() -> !code.equals(code(home)));
		assertTrue(code(home).startsWith("YYT-FERRY-3-"));
	}

	@Test
	public void aCurrentCheckShowsItsLineInsteadOfTheCode() throws Exception {
		// 李娜 checked a ticket on 摆渡2线 five minutes ago (seed); her ferry home is opened by intent (she has
		// no balance to pay a ferry order with, after which the app opens it).
		App.logIn("13800000002", "123456");
		FerryBusInfoActivity home = App.start(new Intent(RuntimeEnvironment.getApplication(), FerryBusInfoActivity.class));
		await(() -> home.findViewById(R.id.linear_success).getVisibility() == View.VISIBLE);
		assertEquals("摆渡2线 西二旗地铁站—软件园二期", Bus.text(home, R.id.tv_line));
		assertEquals(View.GONE, home.findViewById(R.id.linear_code).getVisibility());
	}
}
