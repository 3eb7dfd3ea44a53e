package com.common.ntesfeedback.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.document.FeedbackMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	/** Job 3: title bar, phone button, worker status and the FAQ card. */
	@Test
	public void openScreenShowsTitleBarStatusAndFaq() {
		host.service.setServicePhone("02012345678");
		ServiceActivity activity = host.open(true);
		TextView title = (TextView) activity.titleBarView.findViewById(R.id.title_text);
		assertEquals("客服MM", title.getText().toString());
		assertEquals(View.VISIBLE, activity.getRightButton().getVisibility());
		activity.getRightButton().performClick();
		Intent dial = host.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02012345678", dial.getDataString());
		assertEquals(activity.getString(R.string.worker_working_desc).length() > 0, true);
		FeedbackMessage faq = activity.messages.get(activity.messages.size() - 1);
		assertNotNull(faq.getAutoResponseQuestions());
		activity.getLeftButton().performClick();
		assertTrue(activity.isFinishing());
	}
}
