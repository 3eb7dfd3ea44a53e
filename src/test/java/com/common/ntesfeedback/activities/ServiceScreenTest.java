/*
 * Tests the feedback service screen against the server that TestHost starts. The tests cover
 * settings reaching the title bar and request fields, the FAQ card and its fallbacks, the states
 * of a text send and its retry, polled replies and unread counts, paging of stored history, the
 * pull header and duty hours. The row, questions and send helpers read the activity's messages
 * list and adapter directly. FeedbackStore and SettingsStore are singletons, so the history and
 * the "newMsg" count saved in one step are what the next host.open sees.
 */
package com.common.ntesfeedback.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.document.AppConfig;
import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.view.RefreshableView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import plugin.feedback.FeedbackStore;
import plugin.feedback.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreenTest {
	TestHost host;

	@Before
	public void setUp() throws Exception {
		host = new TestHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	static View row(ServiceActivity activity, FeedbackMessage message) {
		// Looks the message up by equality; a message missing from the list gives position −1.
		int position = activity.messages.indexOf(message);
		// Builds a new view through the adapter, so rows outside the visible list can be checked
		// too.
		return activity.messageAdapter.getView(position, null, activity.messageList);
	}

	static List<String> questions(ServiceActivity activity) {
		List<String> texts = new ArrayList<String>();
		// The FAQ row holds one TextView per question, in the order they are shown.
		ViewGroup list = (ViewGroup) row(activity, activity.faqMessage).findViewById(R.id.msg_questions);
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	static FeedbackMessage send(ServiceActivity activity, String text) {
		activity.inputEdit.setText(text);
		activity.findViewById(R.id.btn_send).performClick();
		// A sent message is appended, so it is the last element; when nothing is added, the
		// previous last message is returned.
		return activity.messages.get(activity.messages.size() - 1);
	}

	/** Job 2: the host's settings reach the screen and the requests; no product, no screen. */
	@Test
	public void hostSettingsReachScreenAndRequests() {
		host.service.setCustomThemeListener(null);
		host.service.setUserName("alice");
		host.service.setContextParam("order-page");
		host.service.setTitleBarColor(0xFF336699);
		host.service.updateConfig("android", "7", "movie", true, 10000, 120000);
		ServiceActivity activity = host.open(true);
		// The title bar background is a ColorDrawable with exactly the color that was set.
		assertEquals(0xFF336699, ((ColorDrawable) activity.titleBarView.getBackground()).getColor());
		FeedbackMessage sent = send(activity, "hi");
		// Waiting for the sent state guarantees that the server has recorded the request read
		// below.
		TestHost.waitFor(() -> sent.getSendStatus() == 2);
		assertEquals("alice", host.server.getReceived().get(0).get("userName"));
		// The context parameter is sent as the "source" field.
		assertEquals("order-page", host.server.getReceived().get(0).get("source"));
		assertEquals("movie", host.server.getReceived().get(0).get("product"));
		assertEquals("true", host.server.getReceived().get(0).get("needHelp"));

		// Clears the product; the screen below must refuse to open.
		host.service.updateConfig("android", null, null, false, 10000, 120000);
		host.service.openServiceActivity(host.app, true);
		try {
			// Opening the screen without a product must throw a RuntimeException during setup;
			// reaching fail means it opened.
			Robolectric.buildActivity(ServiceActivity.class, host.nextStarted()).setup();
			fail("opened without a product");
		} catch (RuntimeException expected) {
		}
	}

	/** Job 3: title bar (fitting its window area), phone and back buttons, worker status and the FAQ card. */
	@Test
	public void openScreenShowsTitleBarStatusAndFaq() {
		host.service.setServicePhone("02012345678");
		ServiceActivity activity = host.open(true);
		TextView title = (TextView) activity.titleBarView.findViewById(R.id.title_text);
		assertEquals("客服MM", title.getText().toString());
		// The title bar is as tall as its parent, so it fills the area the window gives it.
		assertEquals(activity.titleBarView.getHeight(), ((View) activity.titleBarView.getParent()).getHeight());
		activity.getRightButton().performClick();
		// The phone button starts a dial intent whose data is "tel:" plus the configured number.
		Intent dial = host.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02012345678", dial.getDataString());
		assertEquals(R.drawable.icon_worker_working,
				shadowOf(activity.workerStatusImage.getDrawable()).getCreatedFromResId());
		assertTrue(activity.messages.contains(activity.faqMessage));
		activity.getLeftButton().performClick();
		assertTrue(activity.isFinishing());

		// With an empty phone number, the phone button is hidden.
		host.service.setServicePhone("");
		assertEquals(View.GONE, host.open(true).getRightButton().getVisibility());
	}

	/** Job 4: the server's FAQ is shown, and tapping a question shows its answer. */
	@Test
	public void faqFromServerAnswersTappedQuestion() {
		ServiceActivity activity = host.open(true);
		assertEquals("客服的在线时间是什么时候？", questions(activity).get(0));
		ViewGroup list = (ViewGroup) row(activity, activity.faqMessage).findViewById(R.id.msg_questions);
		// Child 1 is the second question, whose answer must be reply 1 of the auto-reply list, so
		// questions and replies share an index.
		list.getChildAt(1).performClick();
		FeedbackMessage answer = activity.messages.get(activity.messages.size() - 1);
		assertTrue(answer.isAutoResponse);
		assertEquals(activity.autoReplyInfo.getAutoreply()[1].getReply(), answer.getMessage());
	}

	/** The FAQ falls back to the last one the server sent, then to the bundled cywt.json. */
	@Test
	public void faqFallsBackToCachedThenBundled() {
		// Nothing answers on port 1, so the FAQ request fails; no FAQ is cached yet, so the
		// bundled cywt.json is used.
		AppConfig.domain = "127.0.0.1:1";
		assertEquals("如何购买？", questions(host.open(true)).get(0));
		AppConfig.domain = host.server.getAddress();
		// One successful open stores the server's FAQ.
		host.open(true);
		AppConfig.domain = "127.0.0.1:1";
		// With the server unreachable again, the stored FAQ is shown instead of the bundled one.
		assertEquals("客服的在线时间是什么时候？", questions(host.open(true)).get(0));
	}

	/** Job 5: a text is pending, then sent with the server's id; failed ones retry once listed. */
	@Test
	public void sendTextPendingThenSentOrFailedAndRetried() {
		ServiceActivity activity = host.open(true);
		FeedbackMessage sent = send(activity, "你好");
		// The message is listed as pending (0) right after the click, before the server answers.
		assertEquals(0, sent.getSendStatus());
		TestHost.waitFor(() -> sent.getSendStatus() == 2);
		// After sending, the message holds the id and create time that the server recorded for the
		// request.
		assertEquals(host.server.getReceived().get(0).get("msgId"), sent.getMsgId());
		assertEquals(host.server.getReceived().get(0).get("createTime"), sent.getCreateTime());

		AppConfig.domain = "127.0.0.1:1";
		FeedbackMessage failed = send(activity, "再试");
		// The server cannot be reached, so the message ends up failed (1) and its retry button
		// appears.
		TestHost.waitFor(() -> failed.getSendStatus() == 1);
		View retry = row(activity, failed).findViewById(R.id.msg_retry);
		assertEquals(View.VISIBLE, retry.getVisibility());
		AppConfig.domain = host.server.getAddress();
		retry.performClick();
		TestHost.waitFor(() -> failed.getSendStatus() == 2);
		// The retry updates the same message instead of adding a copy: its first and last index in
		// the list are equal.
		assertEquals(activity.messages.indexOf(failed), activity.messages.lastIndexOf(failed));
		// The failed attempt never reached the server, so it recorded two requests: the first text
		// and the retry.
		assertEquals(2, host.server.getReceived().size());
		assertEquals(1, FeedbackStore.getInstance().getMessages().stream()
				.filter(m -> "再试".equals(m.getMessage())).count());

		int count = activity.messages.size();
		// Empty text shows a toast and adds no message.
		send(activity, "");
		assertEquals("还是说点什么吧", ShadowToast.getTextOfLatestToast());
		assertEquals(count, activity.messages.size());
	}

	/** Job 6: polled replies reach the open screen and the store; the unread count follows; polling stops. */
	@Test
	public void staffRepliesReachScreenStoreAndUnreadListener() {
		List<Integer> counts = new ArrayList<Integer>();
		// Records every unread count that the service reports.
		host.service.setOnMessageListener(counts::add);
		host.foreground();
		ServiceActivity activity = host.open(true);
		String welcome = host.server.reply("欢迎", null);
		host.service.setPollModeAndRefresh(0);
		TestHost.waitFor(() -> activity.messages.stream().anyMatch(m -> welcome.equals(m.getMsgId())));
		// While the screen is open, the welcome reply reaches it without any unread count being
		// reported.
		assertTrue(counts.isEmpty());
		FeedbackMessage sent = send(activity, "在吗");
		TestHost.waitFor(() -> sent.getSendStatus() == 2);
		String id = host.server.reply("您好，请讲", "http://example.com/help");
		host.service.setPollModeAndRefresh(0);
		TestHost.waitFor(() -> activity.messages.stream().anyMatch(m -> id.equals(m.getMsgId())));
		assertEquals("http://example.com/help", activity.messages.get(activity.messages.size() - 1).getUrl());
		assertTrue(FeedbackStore.getInstance().getMessages().stream().anyMatch(m -> id.equals(m.getMsgId())));
		// While the screen is open, the last count reported is 0.
		assertEquals(Integer.valueOf(0), counts.get(counts.size() - 1));

		// Closes the screen through its lifecycle, so later replies count as unread.
		host.screen.pause().stop().destroy();
		host.server.reply("还有问题吗", null);
		counts.clear();
		host.service.setPollModeAndRefresh(1);
		TestHost.waitFor(() -> !counts.isEmpty());
		// With the screen closed, the new reply is reported as one unread message.
		assertEquals(Integer.valueOf(1), counts.get(0));
		// Polling again must not store a second copy of the earlier reply.
		assertEquals(1, FeedbackStore.getInstance().getMessages().stream()
				.filter(m -> id.equals(m.getMsgId())).count());
		// Message what 1 on the controller's handler is the scheduled poll, and stopPolling
		// removes it.
		assertTrue(FeedbackController.getInstance().handler.hasMessages(1));
		host.service.stopPolling();
		assertFalse(FeedbackController.getInstance().handler.hasMessages(1));
		host.open(true);
		// Opening the screen resets the stored unread count to 0.
		assertEquals(0, SettingsStore.getInstance().getInt("newMsg"));
		// The service singleton outlives this test, so its listener is cleared here.
		host.service.setOnMessageListener(null);
	}

	/** Job 7: each pull loads the next older page, same-second rows at a page's edge included. */
	@Test
	public void pullLoadsOlderPagesUntilAllListedOnce() {
		List<String> stored = new ArrayList<String>();
		for (int i = 0; i < 15; i++) {
			FeedbackMessage message = new FeedbackMessage();
			message.setMsgId("m" + i);
			message.setMessage("old " + i);
			// m0..m2 share one second and m3..m14 share the next, so a page boundary falls inside
			// a group of equal times.
			message.setCreateTime(i < 3 ? "2020-01-01 10:00:01" : "2020-01-01 10:00:02");
			FeedbackStore.getInstance().saveMessage(message);
			stored.add(message.getMessage());
		}
		// All 15 messages count as unread when the screen opens.
		SettingsStore.getInstance().setInt("newMsg", 15);
		ServiceActivity activity = host.open(true);
		assertEquals(activity.faqMessage, activity.messages.get(0));
		// The first page is the ten newest (m5..m14) behind the FAQ card.
		assertEquals("old 5", activity.messages.get(1).getMessage());
		for (int pull = 0; pull < 2; pull++) {
			// Each pull starts a refresh and advances the main looper 500 ms, so the load
			// finishes. The first pull loads m0..m4; the second finds nothing older.
			activity.refreshView.startRefreshing();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		activity.messages.remove(activity.faqMessage);
		// Without the FAQ, the list must equal the stored order exactly: every message once,
		// oldest first, with none lost or repeated at the boundary.
		assertEquals(stored, activity.messages.stream().map(FeedbackMessage::getMessage).toList());
		// No refresh is left pending after the last pull.
		assertFalse(activity.refreshPending);
	}

	/** A RefreshableView given a content layout in XML lists the pull header, then that layout. */
	@Test
	public void refreshableViewShowsHeaderAboveContentLayout() {
		// The attribute set gives the view a content layout, as XML inflation would.
		RefreshableView view = new RefreshableView(host.app, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.refreshLayout, "@layout/item_image_grid").build());
		// Child 0 is the pull header and child 1 is the inflated content layout.
		assertEquals(2, view.getChildCount());
		assertNotNull(view.getChildAt(0).findViewById(R.id.refresh_hint));
		assertNotNull(view.getChildAt(1).findViewById(R.id.image));
	}

	/** The server's duty flag decides; without one the local weekday schedule does. */
	@Test
	public void offDutyFollowsServerFlagElseSchedule() {
		ServiceActivity activity = host.open(true);
		// A server flag of 0 means off duty and 1 means on duty; −1 means the server has not
		// decided.
		activity.autoReplyInfo.setIfOnline(0);
		assertTrue(activity.isOffDuty());
		activity.autoReplyInfo.setIfOnline(1);
		assertFalse(activity.isOffDuty());
		activity.autoReplyInfo.setIfOnline(-1);
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_WEEK);
		boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
		// Without a flag, the screen is off duty on weekends and before 8 o'clock: Saturday at
		// noon is off, Monday at 9 is on.
		assertEquals(weekend || now.get(Calendar.HOUR_OF_DAY) < 8, activity.isOffDuty());
	}

	/** The FAQ goes just ahead of the replies that came in since the last visit. */
	@Test
	public void faqPlacedAheadOfUnreadReplies() {
		for (int i = 1; i <= 4; i++) {
			FeedbackMessage message = new FeedbackMessage();
			message.setMsgId("r" + i);
			// Messages r1..r4 are one second apart, r1 the oldest.
			message.setCreateTime("2020-01-01 10:00:0" + i);
			FeedbackStore.getInstance().saveMessage(message);
		}
		// The two newest, r3 and r4, count as unread.
		SettingsStore.getInstance().setInt("newMsg", 2);
		ServiceActivity activity = host.open(true);
		// The FAQ card goes after r1 and r2 and before the unread r3 and r4.
		assertEquals(2, activity.messages.indexOf(activity.faqMessage));
		// The card takes the create time of r2, the last message already read.
		assertEquals("2020-01-01 10:00:02", activity.faqMessage.getCreateTime());
		// Index 0 holds r1, a plain stored message without FAQ questions.
		assertNull(activity.messages.get(0).getAutoResponseQuestions());
	}
}
