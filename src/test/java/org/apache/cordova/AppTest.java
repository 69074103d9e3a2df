/*
 * Robolectric tests that start MainActivity against a local PortalServer and call plugins through
 * Cordova's prompt bridge. They also send notice broadcasts, then check the loaded URL, the stored
 * preferences, the push tokens the portal recorded and the update dialog. Before each test a new
 * portal announces version 1, and SysConfig.baseUrl is pointed at it. The portal is stopped after
 * each test.
 */
package org.apache.cordova;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.*;

import com.dorlarix.cordova.config.SysConfig;
import com.dorlarix.ycj.*;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

// In Cordova's package to reach the bridge that cordova.js uses.
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * PAGE is the page MainActivity is expected to load and the origin exec reports. APK is the
	 * link the portal announces and the update test expects in the view intent.
	 */
	static final String PAGE = "file:///android_asset/www/index.html", APK = "http://127.0.0.1/ycj.apk";
	PortalServer portal;

	@Before
	public void portal() throws Exception {
		portal(1);
	}

	void portal(int versionCode) throws Exception {
		// Port 0 lets the system pick a free port, so baseUrl can only be taken from url() after
		// the server exists.
		portal = new PortalServer(0, versionCode, APK);
		SysConfig.baseUrl = portal.url();
	}

	@After
	public void stop() {
		portal.stop();
	}

	static MainActivity start() {
		// setup() takes the activity through start-up, so the loading, token resubmission and
		// update check have run before it returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static SharedPreferences prefs() {
		return getApplication().getSharedPreferences("MainActivity", 0);
	}

	static String exec(MainActivity activity, String service, String action, String args) {
		CordovaBridge bridge = activity.appView.bridge;
		// The "gap_init" prompt returns the bridge secret, which each "gap:" call must carry back.
		String secret = bridge.promptOnJsPrompt(PAGE, "", "gap_init:0");
		// The returned queue text ends with the callback id and the result, which the tests match.
		return bridge.promptOnJsPrompt(PAGE, args, "gap:[" + secret + ",'" + service + "','" + action + "','cb1']");
	}

	static void notice(String type) {
		// idleMainLooper delivers the broadcast, so messageType is set before this returns.
		getApplication().sendBroadcast(new Intent("com.dorlarix.ycj.NOTICE").setPackage("com.dorlarix.ycj").putExtra("type", type));
		idleMainLooper();
	}

	@Test
	public void startLoadsPageWithPendingNoticeThatWishMessageGetsOnce() {
		// A notice of type 2 sent before start should end up as "?2" on the page URL, with the
		// field reset to "0".
		notice("2");
		MainActivity activity = start();
		assertEquals(PAGE + "?2", shadowOf(activity.appView).getLastLoadedUrl());
		assertEquals("0", NoticeReceiver.messageType);
		notice("3");
		assertTrue(exec(activity, "WishMessage", "get", "[]").endsWith(" cb1 s3"));
		assertTrue(exec(activity, "WishMessage", "get", "[]").endsWith(" cb1 s0"));
	}

	@Test
	public void sysConfigAnswersBaseUrlOnly() throws Exception {
		MainActivity activity = start();
		assertTrue(exec(activity, "SysConfig", "getBaseUrl", "[]").endsWith(" cb1 s" + portal.url()));
		assertTrue(exec(activity, "SysConfig", "x", "[]").endsWith(" F07 cb1 sInvalid action"));
	}

	@Test
	public void startResubmitsTokenOnlyAfterFailure() {
		prefs().edit().putString("username", "ann").putString("token-flag", "false").commit();
		MainActivity activity = start();
		// The entry is removed so that isEmpty after the second start shows that nothing was
		// resubmitted.
		assertEquals(XGPushConfig.getToken(activity), portal.tokens.remove("ann"));
		assertEquals("true", prefs().getString("token-flag", null));
		start();
		assertTrue(portal.tokens.isEmpty());
	}

	@Test
	public void submitTokenEncodesValuesAndFailsWithoutPortal() {
		// The space, the non-ASCII name and the "&" only survive the portal's split on = and & if
		// submitToken URL-encodes them.
		assertTrue(MainActivity.submitToken("李 雷", "a&b"));
		assertEquals("a&b", portal.tokens.get("李 雷"));
		portal.stop();
		assertFalse(MainActivity.submitToken("ann", "t"));
	}

	@Test
	public void saveStoresEachKeyAndSwitchesPush() {
		MainActivity activity = start();
		exec(activity, "WishSharePreference", "save", "[{'username':'ann'},{'noticeFlag':'true'}]");
		assertEquals("true", prefs().getString("noticeFlag", null));
		assertEquals(XGPushConfig.getToken(activity), portal.tokens.get("ann"));
		assertEquals("true", prefs().getString("token-flag", null));
		// An empty username drops the push registration, which clears the token.
		exec(activity, "WishSharePreference", "save", "[{'username':''}]");
		assertNull(XGPushConfig.getToken(activity));
		portal.stop();
		// With the portal down, saving a user sets token-flag to "false" so a later start retries.
		exec(activity, "WishSharePreference", "save", "[{'username':'bob'}]");
		assertEquals("false", prefs().getString("token-flag", null));
		exec(activity, "WishSharePreference", "save", "[{'noticeFlag':'false'}]");
		assertNull(XGPushConfig.getToken(activity));
	}

	static android.app.AlertDialog updateDialog() throws Exception {
		// The update thread is joined and the main looper idled so the posted dialog exists; null
		// means none was shown.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("UpdateManager")) thread.join();
		}
		idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateOfferedOnlyForNewerVersion() throws Exception {
		start();
		assertNull(updateDialog());
		portal.stop();
		// The portal is restarted announcing version 2, which is newer, so the dialog appears.
		portal(2);
		MainActivity activity = start();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(APK, intent.getDataString());
	}
}
