/*
 * Runs the example game under Robolectric with StubServer started and waits for the SDK's first
 * dialog. It prints the game status and the dialog's visible texts, saves a PNG of the dialog when
 * native graphics are on, then logs in through the dialog and prints the status again. Everything
 * runs on the test thread: idle alternates a short real sleep with draining the main looper, so
 * both background work and posted callbacks get to run.
 */
package com.belvotia.example;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.stub.StubRunner;
import com.belvotia.stub.StubServer;
import com.belvotia.util.Util;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the example game under Robolectric with the stand-in server up. Prints what the screen
 * shows and, with Robolectric's native graphics (Linux x86_64, see pom.xml), writes target/start.png.
 */
@RunWith(StubRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	@Test
	public void start() throws Exception {
		// Started before setup() runs onCreate, which is where Operate.init is called.
		StubServer.start();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Polls with no upper bound: if no dialog ever opens, the test hangs instead of failing.
		while (ShadowDialog.getLatestDialog() == null) {
			idle();
		}
		Dialog login = ShadowDialog.getLatestDialog();
		System.out.println("== 游戏: " + game.mStatus.getText());
		System.out.println("== 登录框:");
		print(login.getWindow().getDecorView());
		View root = login.getWindow().getDecorView();
		// The bitmap is sized from the laid-out decor view, so it matches the dialog as shown.
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== 截图: target/start.png");
		} else {
			System.out.println("== 没有截图: Robolectric 的原生图形只有 Linux x86_64 版");
		}

		((EditText) root.findViewById(Util.getResID(game, "name_edit", "id"))).setText("player01");
		((EditText) root.findViewById(Util.getResID(game, "password_edit", "id"))).setText("pass0001");
		// Views are found by resource name through Util.getResID, so renaming an id in the SDK
		// layout makes findViewById return null and this line throw.
		root.findViewById(Util.getResID(game, "load", "id")).performClick();
		// The dialog closing marks the login round trip as finished; again there is no timeout.
		while (login.isShowing()) {
			idle();
		}
		System.out.println("== 游戏: " + game.mStatus.getText());
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first walk: an invisible or gone view hides its whole subtree. Any non-empty TextView
	 * is printed with its class name, and that includes Button and EditText.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
