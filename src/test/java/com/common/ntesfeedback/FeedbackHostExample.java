/*
 * Assembles a fake host in one Robolectric run. It builds a bundle context holding the UI bus and
 * starts a local feedback server, whose address becomes the configured domain. The plug-in is then
 * activated against both. The run opens the service screen, waits until the conversation has
 * loaded, and prints the title, the status and one line per message row.
 */
package com.common.ntesfeedback;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ntesfeedback.activities.MyActivator;
import com.common.ntesfeedback.activities.ServiceActivity;
import com.common.ntesfeedback.document.AppConfig;
import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.publicservice.FeedbackService;
import com.common.ntesfeedback.publicserviceImpl.FeedbackUriRouter;
import com.netease.tech.uibus.UIBusService;

import feedbackserver.FeedbackServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.BundleContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the host under Robolectric, loads the plug-in through MyActivator, opens the
 * service screen through the UI bus and prints what it shows. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHostExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BundleContext bundleContext = new BundleContext(app);
		UIBusService uiBus = new UIBusService();
		// The bus is registered before the plug-in starts, so it is already in the bundle context
		// during onStart.
		bundleContext.registerService(UIBusService.class.getName(), uiBus, null);
		// Port 0 is passed here. The address actually used is read back with getAddress rather
		// than assumed.
		FeedbackServer server = FeedbackServer.start(0);
		AppConfig.domain = server.getAddress();

		// Activation follows the domain setting. The FeedbackService lookup comes after it,
		// because it reads what onStart put into the bundle context.
		new MyActivator().onStart(bundleContext);
		FeedbackService service = (FeedbackService) bundleContext.getService(
				bundleContext.getServiceReference(FeedbackService.class.getName()));
		service.updateConfig("android", "1", "example", false, 10000, 120000);

		// A running task whose top activity is the service screen is faked in the activity manager
		// before the URI is opened.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, ServiceActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		uiBus.openUri(app, Uri.parse(FeedbackUriRouter.SERVICE_URI), null);
		// Under Robolectric, openUri only records the start intent. The screen is built from that
		// intent, and setup takes it through create, start and resume.
		ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();

		ListView list = (ListView) screen.findViewById(R.id.list);
		// Polls up to 500 times, idling the main looper and sleeping 10 ms each time, about 5
		// seconds in all, until the list holds more than one row. On timeout it carries on and
		// prints whatever is shown.
		for (int i = 0; i < 500 && list.getAdapter().getCount() <= 1; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("title:  " + text(screen.findViewById(R.id.title_text)));
		System.out.println("status: " + text(screen.findViewById(R.id.worker_desc_tv)));
		ListAdapter adapter = list.getAdapter();
		// Footer rows are left out, and every remaining item is read as a FeedbackMessage.
		for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			FeedbackMessage message = (FeedbackMessage) adapter.getItem(i);
			View row = adapter.getView(i, null, list);
			// The user flag is checked first, so a user row is never labelled faq. Auto-responses
			// come next, and everything else is staff.
			String who = message.getIsUser() ? "user" : message.isAutoResponse ? "faq" : "staff";
			// Send status 0, 1 or 2 indexes pending, failed or sent, and only user rows print it.
			String status = message.getIsUser() ? " [" + new String[] { "pending", "failed", "sent" }[message.getSendStatus()] + "]" : "";
			System.out.println(who + ": " + text(row) + status);
		}
		server.stop();
	}

	/** The visible texts of a view tree, joined with " | ". */
	private static String text(View view) {
		// A hidden view contributes nothing, and neither does its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView, including subclasses such as Button, is treated as a leaf: its own text is
		// taken and its children are not searched.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		// The loop condition rechecks for a ViewGroup, so a plain View that is neither a group nor
		// text yields an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String child = text(((ViewGroup) view).getChildAt(i));
			if (!child.isEmpty()) {
				// The separator goes only between non-empty parts, as in "a | b", never at the
				// front.
				texts.append(texts.length() > 0 ? " | " : "").append(child);
			}
		}
		return texts.toString();
	}
}
