/*
 * Checks Operate.init against StubServer. A known game id fills the Conet game fields and reports
 * true, and an unknown one reports false. Replies that carry no usable game, or no reply at all,
 * end in failure.
 */
package com.belvotia;

import static org.junit.Assert.*;

import android.app.Activity;

import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.http.HttpTool;
import com.belvotia.stub.StubRunner;
import com.belvotia.util.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Operate.init fetches the game information through the stand-in server. */
@RunWith(StubRunner.class)
public class InitTest {

	Activity game;
	Boolean result;

	@Before
	public void setUp() {
		TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	void init(String gid) {
		// Cleared first so that waitUntil waits for this call's answer and not an earlier one.
		result = null;
		Operate.init(game, gid, "com.demo", "com.demo.Main", new CallbackListener() {
			public void init(boolean ok) {
				result = ok;
			}

			public void loginReback(String s, String u) {
			}
		}, null);
		TestSupport.waitUntil(() -> result != null);
	}

	@Test
	public void initFetchesGameInformation() {
		init("1001");
		assertTrue(result);
		assertEquals("演示游戏开服公告", Conet.gameInfor.getTitle());
		assertEquals("100000001", Conet.terraceInfor.getP_kf_qq());
		assertEquals("7", Conet.qid); // TuiguangID from the manifest, sent as channel_id
		// Same listener with a new id: the reset result must come back false.
		init("9999");
		assertFalse(result);
	}

	/** The replies that give no game: no "r", getString's failure marks, a non-200 answer, a reply without data, no reply. */
	@Test
	public void initFailures() throws Exception {
		// Port 0 picks a free port, and the thread accepts and closes each connection, so every
		// proxied request fails.
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()); // drops every connection
		new Thread(() -> {
			try {
				while (true) proxy.accept().close();
			} catch (IOException e) {
			}
		}).start();
		ProxySelector direct = ProxySelector.getDefault();
		// Routing all connections through that socket makes Operate.init's request fail without
		// involving StubServer.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(proxy.getInetAddress(), proxy.getLocalPort())));
		try {
			init("1001"); // the request fails on the way
			assertFalse(result);
		} finally {
			// Restored in finally so that later tests get direct connections again.
			ProxySelector.setDefault(direct);
			proxy.close();
		}
		assertEquals(-1, FatherBiz.getResult("{\"msg\":\"x\"}"));
		assertEquals(-1, FatherBiz.getResult("-1"));
		assertNull(HttpTool.toSring("http://api.platform.example/none", new ArrayList<>(), 1));
		new GameInforBiz().getGameInformation("{\"r\":0}");
		assertEquals("", Conet.gamedata); // the handler then answers init(false)
		assertEquals("0", Util.getXmlData(game, "none", 0));
	}
}
