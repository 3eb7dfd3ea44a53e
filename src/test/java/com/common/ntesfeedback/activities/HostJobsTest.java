/*
 * Robolectric tests of the plug-in's host-facing jobs, each run on a fresh TestHost. They cover
 * custom theming and activity lifecycle events, user info persistence, the app info sent with
 * messages, custom fonts, and network diagnosis on request. Most tests open the service screen,
 * send a message and wait until it is marked sent. They then inspect what the test server received
 * or what was logged. Events from host listeners collect in one list that the listener fills and
 * the assertions read.
 */
package com.common.ntesfeedback.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.context.FeedbackContext;
import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.document.TypefaceUtils;
import com.common.ntesfeedback.document.UserInfo;
import com.common.ntesfeedback.publicservice.CustomThemeListener;
import com.common.ntesfeedback.publicservice.MainActivityEventListener;
import com.netease.tech.baseservice.AppInfoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
	/**
	 * The host is rebuilt in setUp for each test and stopped in tearDown.
	 */
	TestHost host;
	/**
	 * The recorder listener adds entries in the order the screen reports them, and the assertions
	 * compare against that order.
	 */
	final List<Object> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		host = new TestHost();
	}

	@After
	public void tearDown() {
		// The listener is cleared before stopping, so no recorder stays attached to the service.
		host.service.setMainActivityEventListener(null);
		host.stop();
	}

	/**
	 * The listener is set before the screen opens, so onActivityCreated for this screen is seen.
	 * The controller is returned so tests can drive the lifecycle.
	 */
	ActivityController<ServiceActivity> openWithController(MainActivityEventListener listener) {
		host.service.setMainActivityEventListener(listener);
		host.open(false);
		return host.screen;
	}

	/**
	 * With throwOnDestroy, onActivityDestroyed throws after recording its event, which lets a test
	 * check that teardown still completes.
	 */
	MainActivityEventListener recorder(boolean throwOnDestroy) {
		return new MainActivityEventListener() {
			@Override
			public void onActivityCreated(Activity activity, View root, View titleBar, View bottomBar,
					Button send, Button picture) {
				// Six entries in a fixed order: activity, root, title bar, bottom bar, send
				// button, picture button. customThemeAndActivityEvents compares the whole list.
				events.addAll(Arrays.asList(activity, root, titleBar, bottomBar, send, picture));
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				events.add("destroyed");
				if (throwOnDestroy) {
					throw new IllegalStateException("host failed");
				}
			}
		};
	}

	static void send(ServiceActivity activity, String text) {
		// The wait for status 2, the sent state, ensures the server has the message before any
		// test reads what it received.
		FeedbackMessage sent = ServiceScreenTest.send(activity, text);
		TestHost.waitFor(() -> sent.getSendStatus() == 2);
	}

	/** Job 12: MyApplication's theme dresses the screen, which finishes when recreated; the host hears its creation and destruction. */
	@Test
	public void customThemeAndActivityEvents() {
		ActivityController<ServiceActivity> controller = openWithController(recorder(false));
		ServiceActivity activity = controller.get();
		// The bottom bar is found as the send button's parent.
		View bottomBar = (View) activity.findViewById(R.id.btn_send).getParent();
		// These checks prove the backgrounds were created from the theme's drawable resources: the
		// selected one for the title bar and the normal one for the bottom bar.
		assertEquals(R.drawable.bg_btn_selected,
				shadowOf(activity.titleBarView.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bg_btn_normal, shadowOf(bottomBar.getBackground()).getCreatedFromResId());
		// The creation event must be the only thing in events at this point, with exactly these
		// views in this order.
		assertEquals(Arrays.asList(activity, activity.findViewById(R.id.layout_root), activity.titleBarView,
				bottomBar, activity.findViewById(R.id.btn_send), activity.findViewById(R.id.send_picture_tv)),
				events);
		Bundle state = new Bundle();
		// State is saved before destroy, so the recreated screen below gets a non-null bundle.
		controller.pause().saveInstanceState(state).stop().destroy();
		assertEquals("destroyed", events.get(events.size() - 1));
		assertTrue(Robolectric.buildActivity(ServiceActivity.class, activity.getIntent()).create(state).get()
				.isFinishing());
	}

	/** Job 12 rules: null theme drawables keep the layout's look; a failing destroy listener does not stop teardown. */
	@Test
	public void nullThemeKeepsLookAndListenerFailureIsContained() {
		// Every theme getter returns null, to check that each one falls back to the layout's own
		// look.
		host.service.setCustomThemeListener(new CustomThemeListener() {
			public Drawable getTitleBarBackground() { return null; }
			public Drawable getBottomBarBackground() { return null; }
			public Drawable getBtnPreviewBackground() { return null; }
			public ColorStateList getBtnPreviewTextColor() { return null; }
			public Drawable getBtnSendBackground() { return null; }
			public ColorStateList getBtnSendTextColor() { return null; }
		});
		// The theme listener is reset in finally, so a failed assertion does not leave it on the
		// service.
		try {
			ActivityController<ServiceActivity> controller = openWithController(recorder(true));
			ServiceActivity activity = controller.get();
			// The title bar keeps the layout's own colour background, and the bottom bar keeps no
			// background at all.
			assertEquals(0xFF2A6EBB, ((ColorDrawable) activity.titleBarView.getBackground()).getColor());
			assertNull(((View) activity.findViewById(R.id.btn_send).getParent()).getBackground());
			// The recorder throws here. Reaching the next lines shows that destroy still finished.
			controller.destroy();
			assertEquals("destroyed", events.get(events.size() - 1));
			// The controller's message listener is cleared on destroy even though the host
			// listener threw.
			assertNull(FeedbackController.getInstance().messageListener);
		} finally {
			host.service.setCustomThemeListener(null);
		}
	}

	/** Job 13: the user info saved is what the next start loads. */
	@Test
	public void userInfoSavedIsLoadedAtNextStart() {
		// The shared UserInfo held by FeedbackContext is edited and then saved.
		UserInfo info = FeedbackContext.getInstance().getUserInfo();
		info.setUserName("alice");
		info.setSession("s-1");
		info.setToken("t-1");
		info.setAcountId("42");
		info.addSearchMovieHistory("Up");
		info.addSearchCinemaHistory("Grand");
		info.save();
		// A separate instance loads from storage, so the values cannot come from the edited object
		// in memory.
		UserInfo next = new UserInfo();
		next.load();
		assertEquals(Arrays.asList("alice", "s-1", "t-1", "42"),
				Arrays.asList(next.getUserName(), next.getSession(), next.getToken(), next.getAcountId()));
		assertEquals(Arrays.asList("Up"), new ArrayList<>(next.getSearchMovieHistory()));
		assertEquals(Arrays.asList("Grand"), new ArrayList<>(next.getSearchCinemaHistory()));
	}

	/** Job 13 rules: histories keep the newest 10 without duplicates; logout clears the session and saves. */
	@Test
	public void historiesCappedAndLogoutClearsSession() {
		UserInfo info = FeedbackContext.getInstance().getUserInfo();
		// Eleven entries, 0 through 10, go one past the cap of 10, so the oldest ones, c0 and m0,
		// are dropped.
		for (int i = 0; i <= 10; i++) {
			info.addSearchCinemaHistory("c" + i);
			info.addSearchMovieHistory("m" + i);
		}
		// c5 is already present, so re-adding it leaves the list unchanged: c5 is neither repeated
		// nor moved.
		info.addSearchCinemaHistory("c5");
		assertEquals("[c1, c2, c3, c4, c5, c6, c7, c8, c9, c10]", info.getSearchCinemaHistory().toString());
		assertEquals("[m1, m2, m3, m4, m5, m6, m7, m8, m9, m10]", info.getSearchMovieHistory().toString());
		// The user is logged in and a session saved first, so that logout's effect on stored state
		// shows.
		info.setLoginStatus(true);
		info.setSession("s-2");
		info.save();
		info.logout();
		assertFalse(info.getLoginStatus());
		UserInfo next = new UserInfo();
		next.load();
		// After logout the stored session is an empty string, not null.
		assertEquals("", next.getSession());
	}

	/** Job 14: without an AppInfoService a message carries the manifest's version and channel and the built user agent. */
	@Test
	public void appInfoFromManifestMetaData() {
		send(host.open(false), "hello");
		// The first message the test server received, as a map from field name to value.
		Map<String, String> got = host.server.getReceived().get(0);
		assertEquals("1.0", got.get("version"));
		assertEquals("official", got.get("channel"));
		// Only the start and the end of the user agent are checked; the middle is left open.
		assertTrue(got.get("userAgent"), got.get("userAgent").startsWith("NTES(android " + Build.VERSION.RELEASE));
		assertTrue(got.get("userAgent"), got.get("userAgent").endsWith(") 4/1.0"));
	}

	/** Job 14: the host's registered AppInfoService gives the version, channel and user agent sent. */
	@Test
	public void appInfoFromHostService() {
		// The service is registered on the bundle context before the screen opens and the message
		// is sent.
		host.bundleContext.registerService(AppInfoService.class.getName(), new AppInfoService() {
			public String getChannel() { return "store"; }
			public String getUserAgent() { return "HostAgent/2"; }
			public String getVersion() { return "9.9"; }
		}, null);
		send(host.open(false), "hello");
		Map<String, String> got = host.server.getReceived().get(0);
		assertEquals(Arrays.asList("9.9", "store", "HostAgent/2"),
				Arrays.asList(got.get("version"), got.get("channel"), got.get("userAgent")));
	}

	/** Job 15: Book Antiqua loads from the assets and dresses every text view of the screen's tree. */
	@Test
	public void customFontAppliedToViewTree() {
		ServiceActivity activity = host.open(false);
		Typeface font = TypefaceUtils.getFont(activity, TypefaceUtils.FONT_NUMBER);
		assertNotNull(font);
		assertNull(TypefaceUtils.getFont(activity, TypefaceUtils.FONT_DIGITAL));
		// changeFont walks the root's whole tree. The ids checked sit at different places in it
		// and include buttons.
		TypefaceUtils.changeFont((ViewGroup) activity.findViewById(R.id.layout_root), font);
		for (int id : new int[] { R.id.worker_desc_tv, R.id.edit_content, R.id.btn_send, R.id.send_picture_tv }) {
			assertSame(font, ((TextView) activity.findViewById(id)).getTypeface());
		}
	}

	/** Job 16: when the send answer asks for it, NetDiagnoser logs the device's network state. */
	@Test
	public void netDiagnosisLogsNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is made active. Its type name is set directly so the log line
		// carries a known name.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(manager).setActiveNetworkInfo(wifi);
		// The server's next send answer asks for a diagnosis.
		host.server.setNetDiagno(true);
		send(host.open(false), "slow?");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NetDiagnoser");
		// There is exactly one entry, because one send asked for one diagnosis.
		assertEquals(1, logs.size());
		// The line is the host, a colon, then the type name and "connected", as diagnose builds
		// it.
		assertEquals("api.feedback.example: WIFI connected", logs.get(0).msg);
	}

	/** Job 16 rules: no diagnosis unless asked; without a network it reports "no network". */
	@Test
	public void netDiagnosisOnlyWhenAskedAndReportsNoNetwork() {
		ServiceActivity activity = host.open(false);
		send(activity, "first");
		// The first send's answer did not ask for a diagnosis, so nothing has been logged yet.
		assertTrue(ShadowLog.getLogsForTag("NetDiagnoser").isEmpty());
		ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info is null, which takes diagnose's first branch.
		shadowOf(manager).setActiveNetworkInfo(null);
		host.server.setNetDiagno(true);
		send(activity, "second");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NetDiagnoser");
		// There is still only one entry, and it comes from the second send alone.
		assertEquals(1, logs.size());
		assertEquals("api.feedback.example: no network", logs.get(0).msg);
	}
}
