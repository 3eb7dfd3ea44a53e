/*
 * Drives picture sending end to end: setUp writes ten JPEG files to the cache directory and lists
 * them through a content provider registered under the "media" authority. Each test clicks through
 * the real screens: the confirm dialog, the popup, the crop activity, the gallery picker and its
 * preview. It then checks what the feedback server stored. The helpers build on each other: popup
 * declines the dialog to reach the popup, picker clicks the album button and builds the started
 * AllImageActivity, and received waits until a picture message is sent, then decodes the server's
 * bytes for it. BitmapUtils.previewList and compressEnabled are static, so setUp and tearDown
 * reset them around every test.
 */
package com.common.ntesfeedback.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.picturecrop.CircleImageCropActivity;
import com.common.ntesfeedback.sendpicture.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {
	TestHost host;
	/**
	 * File paths in creation order, pic0 to pic9; pic9 is treated as the newest because the
	 * provider reverses rows for a descending sort.
	 */
	final List<String> paths = new ArrayList<>();

	/**
	 * Answers image queries from the static rows list instead of a device gallery; it supports no
	 * writes.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; setUp clears and
		 * refills it for each test.
		 */
		static final List<String[]> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only the file path and album name columns exist, and projection and selection are
			// ignored, so every query returns all rows.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			List<String[]> list = new ArrayList<>(rows);
			// A sort order ending in DESC reverses insertion order: with rows pic0..pic9 the
			// cursor starts at pic9, which the grid then shows first.
			if (sortOrder != null && sortOrder.endsWith("DESC")) {
				// Only the copy is reversed, so rows keeps insertion order for the next query.
				Collections.reverse(list);
			}
			for (String[] row : list) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Insert returns null and delete and update report zero rows; the tests only read from the
		 * provider.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		host = new TestHost();
		// The picker's selections live in this static list and would otherwise carry over from the
		// previous test.
		BitmapUtils.previewList.clear();
		Media.rows.clear();
		// Registers the provider under the MediaStore authority, so the picker's gallery queries
		// reach Media.query.
		Robolectric.buildContentProvider(Media.class).create("media");
		for (int i = 0; i < 10; i++) {
			File file = new File(host.app.getCacheDir(), "pic" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Each width is different (20 + i), so assertUploaded can match a received picture
				// to its file by width alone; for example, pic6 is 26 px wide.
				Bitmap.createBitmap(20 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			paths.add(file.getPath());
			// pic0..pic3 go to the Camera album and pic4..pic9 to Screenshots, which gives the
			// "Camera(4)" and "Screenshots(6)" entries checked later.
			Media.rows.add(new String[] { file.getPath(), i < 4 ? "Camera" : "Screenshots" });
		}
	}

	@After
	public void tearDown() {
		// One test turns compression off; the flag is static, so it must be restored here.
		BitmapUtils.compressEnabled = true;
		// Stops the activator, the polling and the server, so the next test's TestHost starts from
		// a clean state.
		host.stop();
	}

	PopupWindow popup(ServiceActivity a) {
		a.findViewById(R.id.send_picture_tv).performClick();
		// The negative button is the "choose other" answer that opens the popup instead of sending
		// the offered picture.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the posted work that shows the popup before the latest popup window is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(host.app).getLatestPopupWindow();
	}

	AllImageActivity picker(ServiceActivity a) {
		popup(a).getContentView().findViewById(R.id.btn_user_album).performClick();
		// Robolectric only records the intent started by the screen, so the picker is built from
		// that intent here.
		return Robolectric.buildActivity(AllImageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	ImageView image(AllImageActivity p, int position) {
		// Asks the adapter for a new view at the position instead of a laid-out child, so
		// positions outside the visible grid also work.
		return (ImageView) p.gridView.getAdapter().getView(position, null, p.gridView).findViewById(R.id.image);
	}

	static FeedbackMessage sent(ServiceActivity a, String path) {
		for (FeedbackMessage m : a.messages) {
			// Status 2 marks a sent message (0 is pending and 1 failed, as ServiceScreenTest
			// shows); the method returns null until the upload for that path has completed.
			if (path.equals(m.getImageUrl()) && m.getSendStatus() == 2) {
				return m;
			}
		}
		return null;
	}

	Bitmap received(ServiceActivity a, String path) {
		// The server stores pictures by message id, so the send must finish before the bytes can
		// be fetched.
		TestHost.waitFor(() -> sent(a, path) != null);
		byte[] picture = host.server.getPicture(sent(a, path).getMsgId());
		return BitmapFactory.decodeByteArray(picture, 0, picture.length);
	}

	void assertUploaded(ServiceActivity a, String... files) throws Exception {
		for (String path : files) {
			// A small source picture must arrive with its own width; for example, pic6 is sent at
			// 26 px and must be received at 26 px.
			assertEquals(BitmapFactory.decodeFile(path).getWidth(), received(a, path).getWidth());
		}
		// Only received requests with a "size" key are counted, so the number of picture uploads
		// must equal the files given, with no extra or repeated upload.
		assertEquals(files.length, host.server.getReceived().stream().filter(m -> m.containsKey("size")).count());
	}

	/** Job 8: the picture button offers the newest gallery picture and OK uploads it, compressed, as a picture message. */
	@Test
	public void newestPictureIsOfferedAndSentOnOk() throws Exception {
		// Overwrites the newest file with a 1024×1024 picture so that compression has a visible
		// effect.
		try (FileOutputStream out = new FileOutputStream(paths.get(9))) {
			Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ServiceActivity a = host.open(false);
		a.findViewById(R.id.send_picture_tv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是要发送这张图片么？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The 1024 px picture arrives 512 px wide, so the upload halves its size.
		assertEquals(512, received(a, paths.get(9)).getWidth());
		// The stored upload must also take fewer bytes than the file on disk.
		assertTrue(host.server.getPicture(sent(a, paths.get(9)).getMsgId()).length < new File(paths.get(9)).length());
	}

	/** Rule of job 8: "选择其他" opens the popup, and a picture already offered is not offered again. */
	@Test
	public void chooseOtherAndOfferedPictureOpenThePopup() {
		ServiceActivity a = host.open(false);
		PopupWindow popup = popup(a);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		popup.dismiss();
		a.findViewById(R.id.send_picture_tv).performClick();
		// The dialog is still the latest one, so the second click made no new dialog: a picture
		// that has been offered once goes straight to the popup.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(popup.isShowing());
	}

	/** Job 9: the popup's camera takes a photo and the screen uploads it through the sendCameraPic broadcast. */
	@Test
	public void cameraPhotoIsUploaded() throws Exception {
		ServiceActivity a = host.open(false);
		PopupWindow popup = popup(a);
		popup.getContentView().findViewById(R.id.btn_photograph).performClick();
		// The popup is dismissed before the crop activity takes over.
		assertFalse(popup.isShowing());
		CircleImageCropActivity crop = Robolectric.buildActivity(CircleImageCropActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		Intent capture = shadowOf(crop).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Returns a 30×20 bitmap in the "data" extra, as a camera app returns its thumbnail for
		// ACTION_IMAGE_CAPTURE.
		shadowOf(crop).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
		assertTrue(crop.isFinishing());
		// The crop screen saves the photo in the cache directory under a camera_ prefix; exactly
		// one such file must exist.
		File[] photos = host.app.getCacheDir().listFiles((dir, name) -> name.startsWith("camera_"));
		assertEquals(1, photos.length);
		// The saved photo is 30 px wide, and the server must receive it at that width in one
		// upload.
		assertUploaded(a, photos[0].getPath());
	}

	/** Rule of job 9: album opens the picker, cancel closes, and only a tap above the panel closes the popup. */
	@Test
	public void popupAlbumCancelAndTapAbovePanel() {
		ServiceActivity a = host.open(false);
		PopupWindow popup = popup(a);
		View content = popup.getContentView();
		content.findViewById(R.id.btn_user_album).performClick();
		assertEquals(AllImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(popup.isShowing());
		a.findViewById(R.id.send_picture_tv).performClick();
		content.findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());
		// Cancel dismisses the popup without starting any activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.send_picture_tv).performClick();
		View panel = content.findViewById(R.id.pop_layout);
		// The panel only has a top position after layout, which runs on the main looper.
		TestHost.waitFor(() -> panel.getTop() > 0);
		// A tap 5 px below the panel's top edge lands inside the panel, so the popup stays open.
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, panel.getTop() + 5, 0));
		assertTrue(popup.isShowing());
		// 5 px above the panel's top edge is outside it, and the popup closes.
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, panel.getTop() - 5, 0));
		assertFalse(popup.isShowing());
	}

	/** Job 10: the picker shows the device's images newest first, counts the picks, and send uploads each one. */
	@Test
	public void pickerSendsEveryPick() throws Exception {
		ServiceActivity a = host.open(false);
		AllImageActivity p = picker(a);
		// All ten provider rows reach the grid.
		assertEquals(10, p.gridView.getAdapter().getCount());
		ImageView first = image(p, 0);
		// Each cell is tagged with its file path, and the first one is pic9 because the newest
		// comes first.
		assertEquals(paths.get(9), first.getTag());
		// Thumbnails load in the background; the test waits for one before clicking.
		TestHost.waitFor(() -> first.getDrawable() != null);
		first.performClick();
		// In the reversed order, position 3 is pic6 (9 − 3), which is why pic6 is expected below.
		image(p, 3).performClick();
		assertEquals("发送(2)", p.sendButton.getText().toString());
		p.sendButton.performClick();
		assertTrue(p.isFinishing());
		// Both picks are uploaded, each as its own picture message.
		assertUploaded(a, paths.get(9), paths.get(6));
	}

	/** Rule of job 10: the 10th pick is refused with "最多选择9张图片" and deselecting still works. */
	@Test
	public void tenthPickIsRefused() {
		AllImageActivity p = picker(host.open(false));
		// The first nine clicks select pic9 down to pic1; the tenth, at position 9, is pic0 and is
		// refused.
		for (int i = 0; i < 10; i++) {
			image(p, i).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("发送(9)", p.sendButton.getText().toString());
		// The refused pick is not added to the selection.
		assertFalse(BitmapUtils.previewList.contains(paths.get(0)));
		// Position 0 is pic9, which is already picked, so this click removes it and the count
		// drops from 9 to 8.
		image(p, 0).performClick();
		assertEquals("发送(8)", p.sendButton.getText().toString());
		assertFalse(BitmapUtils.previewList.contains(paths.get(9)));
	}

	/** Rule of job 10: send with nothing picked shows choose_one_pic and stays open; back drops the picks. */
	@Test
	public void nothingPickedAndBackSendNothing() {
		ServiceActivity a = host.open(false);
		AllImageActivity p = picker(a);
		p.sendButton.performClick();
		assertEquals(p.getString(R.string.choose_one_pic), ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		image(p, 0).performClick();
		// Back is pressed after one pick, which must discard it instead of sending it.
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(p.isFinishing());
		assertTrue(BitmapUtils.previewList.isEmpty());
		// Idling lets any send posted by the picker run before the messages are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, a.messages.stream().filter(FeedbackMessage::isSendPic).count());
	}

	/** Rule of job 10: the preview pages through the picks, a deleted one shows "图片已被删除", and its send sends. */
	@Test
	public void previewShowsDeletedPickAndSends() throws Exception {
		BitmapUtils.compressEnabled = false; // Robolectric decodes a missing file; Android doesn't
		ServiceActivity a = host.open(false);
		AllImageActivity p = picker(a);
		// Positions 0 and 1 are pic9 and pic8.
		image(p, 0).performClick();
		image(p, 1).performClick();
		// pic8 is deleted after it was picked, so the preview must cope with a missing file.
		assertTrue(new File(paths.get(8)).delete());
		p.previewButton.performClick();
		TestHost.waitFor(() -> p.previewDialog != null);
		ViewPager pager = (ViewPager) p.previewDialog.getContentView().findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// ViewPager creates its page views during layout, so the test waits until both exist.
		TestHost.waitFor(() -> pager.getChildCount() == 2);
		assertTrue(pager.getChildAt(0) instanceof ImageView);
		// The page for the deleted pic8 is a TextView with the deleted notice instead of an image.
		assertEquals("图片已被删除", ((TextView) pager.getChildAt(1)).getText().toString());
		p.previewDialog.getContentView().findViewById(R.id.preview_send_btn).performClick();
		assertFalse(p.previewDialog.isShowing());
		assertTrue(p.isFinishing());
		// Exactly one picture upload reaches the server, so the deleted pick is left out.
		assertUploaded(a, paths.get(9));
	}

	/** Rule of job 10: the album drop-down switches the grid to the chosen album. */
	@Test
	public void albumDropDownSwitchesAlbum() {
		AllImageActivity p = picker(host.open(false));
		p.albumButton.performClick();
		// The album list is shown inside the picker's loadingDialog.
		ListView list = (ListView) p.loadingDialog.getContentView().findViewById(R.id.album_list);
		// Entries read as name(count); Camera holds pic0..pic3.
		assertEquals("Camera(4)", list.getAdapter().getItem(0));
		assertEquals("Screenshots(6)", list.getAdapter().getItem(1));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertFalse(p.loadingDialog.isShowing());
		assertEquals("Camera", p.albumButton.getText().toString());
		assertEquals(4, p.gridView.getAdapter().getCount());
		// In the Camera album the newest is pic3, so it comes first.
		assertEquals(paths.get(3), image(p, 0).getTag());
	}

	/** Job 11: a picture opens full screen and a tap closes it; a message with a link opens the link. */
	@Test
	public void tapOpensPictureOrLink() throws Exception {
		// The reply in the second half of this test is fetched by polling, which needs the app to
		// be in the foreground.
		host.foreground();
		ServiceActivity a = host.open(false);
		a.findViewById(R.id.send_picture_tv).performClick();
		// The positive button sends the offered picture, pic9.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertUploaded(a, paths.get(9));
		ServiceScreenTest.row(a, sent(a, paths.get(9))).findViewById(R.id.msg_image).performClick();
		PopupWindow full = shadowOf(host.app).getLatestPopupWindow();
		assertTrue(full.isShowing());
		full.getContentView().findViewById(R.id.listview_popup_show_iv).performClick();
		assertFalse(full.isShowing());

		// Queues a staff reply that carries a link and returns the reply's message id.
		String id = host.server.reply("请看帮助", "http://example.com/help");
		// Triggers a poll so the reply is fetched now, not on the next scheduled poll.
		host.service.setPollModeAndRefresh(0);
		TestHost.waitFor(() -> id.equals(a.messages.get(a.messages.size() - 1).getMsgId()));
		ServiceScreenTest.row(a, a.messages.get(a.messages.size() - 1)).findViewById(R.id.msg_link).performClick();
		// Tapping the link starts an activity whose data is the link.
		assertEquals("http://example.com/help", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
