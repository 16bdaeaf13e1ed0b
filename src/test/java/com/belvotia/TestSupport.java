/*
 * Helpers every test shares: a shadow that lets ImageView load image files, a reset of StubServer
 * and of Conet's user and game fields, a polling wait that also drives the main looper, an
 * HTTPS-only check, and a login that leaves the state the login dialog leaves. freshServer belongs
 * in each setUp, because Conet is static and survives between tests.
 */
package com.belvotia;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.os.Looper;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.stub.StubServer;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in server, waiting for background requests, a logged-in user. */
public final class TestSupport {

	/**
	 * Robolectric 4.18.1's legacy graphics leave SDK 35's file-descriptor image decoder (ImageView.setImageURI of a file)
	 * unshadowed: decode the file as a stream.
	 */
	@Implements(ImageDecoder.class)
	public static class FdImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean anim, ImageDecoder.Source src) {
			// Reads the descriptor as an input stream through a 4096-byte buffer, a path the
			// shadow already supports.
			return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], src);
		}
	}

	/** Starts the stand-in server with its seed state and clears the SDK's static state. */
	public static void freshServer() {
		StubServer.start();
		// reset follows start so that every test sees StubServer's seed state.
		StubServer.reset();
		Conet.user = null;
		Conet.uid = Conet.session_id = Conet.userName = Conet.phone = "";
		Conet.gameInfor = null;
		Conet.terraceInfor = null;
		Conet.gamedata = "";
	}

	/** Runs the main looper (and its clock) until the condition holds; requests run on background threads. */
	public static void waitUntil(BooleanSupplier condition) {
		// A fifteen-second deadline; past it, the wait fails as a timeout.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Advancing the looper clock by 10 ms lets delayed posts run, not only immediate ones.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Each of these paths was requested, and only over HTTPS. */
	public static void onlyOverHttps(String... paths) {
		for (String path : paths) {
			assertTrue(path, StubServer.requestCount(path) > 0);
			// Equal counts for the bare path and the https-prefixed path mean that no request used
			// another scheme.
			assertEquals(path, StubServer.requestCount(path), StubServer.requestCount("https:" + path));
		}
	}

	/** The state a login through the login dialog leaves (LoginFragment's success path), for screens reached later. */
	public static void loginAs(Context context, String name, String password) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("g", "l");
		data.put("gid", "1001");
		data.put("username", name);
		data.put("password", password);
		data.put("imei", "");
		data.put("qid", "0");
		String reply = FatherBiz.getString(Util.SplitJointStr(data), false);
		JSONObject obj = new JSONObject(reply);
		// Order matters: the account is stored first, then GetUsersData sets Util's DAO, and only
		// then can saveUserInfor(reply) find the account and set Conet.user.
		Util.saveUserInfor(new User(obj.getString("uid"), name, password, "", 1, 0, 1, "", 0), context);
		Util.GetUsersData(context);
		Util.saveUserInfor(reply);
		Conet.phone = obj.getString("mobile");
		Conet.userName = name;
	}
}
