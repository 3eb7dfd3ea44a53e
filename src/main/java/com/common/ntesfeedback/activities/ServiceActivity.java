/*
 * Runs the customer-service chat screen. It loads stored messages into the list that backs
 * MessageAdapter, requests auto-reply data on create, and sends text and picture messages through
 * SendFeedbackRequest and UploadPictureRequest. Outgoing messages are saved with status 0 and
 * shown before their request runs. Incoming messages reach onMessagesReceived once onResume makes
 * this the controller's listener. Duty state, taken from autoReplyInfo or from a weekday schedule,
 * drives the input hint and the floating panel, and a receiver registered in onCreate feeds camera
 * pictures to sendPictureMessage.
 */
package com.common.ntesfeedback.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.context.FeedbackContext;
import com.common.ntesfeedback.document.AutoReply;
import com.common.ntesfeedback.document.AutoReplyInfo;
import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.json.JsonSerializer;
import com.common.ntesfeedback.publicservice.CustomThemeListener;
import com.common.ntesfeedback.publicservice.MainActivityEventListener;
import com.common.ntesfeedback.publicserviceImpl.FeedbackServiceImpl;
import com.common.ntesfeedback.requests.AutoReplyRequest;
import com.common.ntesfeedback.requests.SendFeedbackRequest;
import com.common.ntesfeedback.requests.UploadPictureRequest;
import com.common.ntesfeedback.sendpicture.BitmapUtils;
import com.common.ntesfeedback.sendpicture.ImagePickListener;
import com.common.ntesfeedback.sendpicture.LastImageFinder;
import com.common.ntesfeedback.view.KeyboardListenLayout;
import com.common.ntesfeedback.view.KeyboardResizeListener;
import com.common.ntesfeedback.view.RefreshListener;
import com.common.ntesfeedback.view.RefreshableView;
import com.common.ntesfeedback.view.PicturePopupWindow;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import plugin.feedback.CommonUtils;
import plugin.feedback.FeedbackStore;
import plugin.feedback.Logger;
import plugin.feedback.MessageAdapter;
import plugin.feedback.MessageItemListener;
import plugin.feedback.SettingsStore;
import plugin.feedback.ToastUtil;

/**
 * 客服主界面入口
 */
public class ServiceActivity extends BaseActivity implements
		OnClickListener, OnScrollListener, MessageListener,
		ImagePickListener, KeyboardResizeListener, RefreshListener, MessageItemListener {

	View serviceView;
	ImageView workerStatusImage;
	View floatPanel;
	TextView workerDescText;
	/**
	 * Shared with messageAdapter, which is built over this same list, so each change here is
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
	ListView messageList;
	MessageAdapter messageAdapter;
	EditText inputEdit;
	private Button sendButton;
	private Button sendPictureButton;
	RefreshableView refreshView;
	private KeyboardListenLayout keyboardLayout;
	/**
	 * Set by onRefresh when a reload is scheduled; while it is true, further pulls only stop the
	 * spinner.
	 */
	boolean refreshPending;
	/**
	 * Path of the gallery image last offered in the confirm dialog; it starts empty, so the first
	 * path found is offered.
	 */
	private String lastImagePath = "";
	private PopupWindow picturePopup;
	int faqPosition = 0;
	/**
	 * Read from the "data_show_faq" extra, which defaults to true when a bundle exists; with no
	 * extras it stays false.
	 */
	private boolean showFaqOnStart;
	private ServiceActivityReceiver receiver;
	public static String sendCameraPicAction = "sendCameraPic";

	/**
	 * Set by loadLocalFaq. Until it is set, isOffDuty uses the schedule alone and sendAutoReply
	 * shows nothing.
	 */
	AutoReplyInfo autoReplyInfo;
	FeedbackController feedbackController;
	/**
	 * Built by loadLocalFaq; loadMessages adds it only on the first load, and only if it is
	 * already set.
	 */
	FeedbackMessage faqMessage = null;
	final String dateFormatPattern = "yyyy-MM-dd HH:mm:ss";
	SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern,
			Locale.CHINA);
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm:ss", Locale.CHINA);

	/**
	 * Shows a message's picture full screen in a focusable popup. The background drawable lets
	 * outside touches dismiss it, and a tap on the image closes it through PopupDismissListener; a
	 * message without an image shows nothing.
	 */
	@SuppressWarnings("deprecation")
	private void showImagePopup(FeedbackMessage message, View v) {
		if (message.getImage() != null) {
			View contentView = LayoutInflater.from(ServiceActivity.this)
					.inflate(R.layout.activity_show_image_popup, null);
			PopupWindow popupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			ImageView iv = (ImageView) contentView
					.findViewById(R.id.listview_popup_show_iv);
			popupWindow
					.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			iv.setBackgroundColor(Color.WHITE);
			iv.setImageBitmap(BitmapUtils.scaleBitmap(message
					.getImage()));
			iv.setOnClickListener(new PopupDismissListener(popupWindow));
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * isAutoReply goes to AutoReplyCallback along with this activity. onCreate passes true when
	 * there is no message, when the last one is from the user, or when showFaqOnStart is set.
	 */
	private void requestMessages(boolean isAutoReply) {
		AutoReplyRequest request = new AutoReplyRequest();
		request.execute(new AutoReplyCallback(ServiceActivity.this, isAutoReply));
	}

	/**
	 * Shared path for new and retried text messages: it saves status 0, shows the message once,
	 * then runs SendFeedbackRequest with a SendMessageCallback that holds the same object. The
	 * contains check keeps a retried message from being added twice.
	 */
	private void sendMessage(FeedbackMessage sendMsg) {
		sendMsg.setSendStatus(0);
		FeedbackStore.getInstance().saveMessage(sendMsg);
		if (!messages.contains(sendMsg))
			messages.add(sendMsg);
		messageAdapter.notifyDataSetChanged();
		scrollToBottom();

		SendFeedbackRequest request = new SendFeedbackRequest(sendMsg);
		request.execute(new SendMessageCallback(ServiceActivity.this, sendMsg));
		inputEdit.setText("");
	}

	/**
	 * Builds a user picture message with the current milliseconds as its id, the decoded bitmap
	 * for display and the path as imageUrl, which onRetry uses to choose the upload branch.
	 */
	void sendPictureMessage(String path) {
		FeedbackMessage sendMsg = new FeedbackMessage();
		sendMsg.setMsgId(System.currentTimeMillis() + "");
		sendMsg.setMessage("发送图片");
		sendMsg.setCreateTime(dateFormat.format(new Date()));
		sendMsg.setSendPic(true);
		sendMsg.setIsUser(true);
		sendMsg.setImage(BitmapUtils.loadBitmap(path));
		sendMsg.setImageUrl(path);
		uploadPicture(sendMsg);
	}

	/**
	 * A null argument means the first load. Only then is the FAQ message added. The older page
	 * goes ahead of the list, which is then re-sorted by time, so rows of the same second keep
	 * their stored order. This also stops the refresh spinner and resets the "newMsg" counter to 0.
	 */
	final void loadMessages(FeedbackMessage lastVisibleMessage) {
		ArrayList<FeedbackMessage> sqlMessages = FeedbackStore.getInstance()
				.loadMessages(lastVisibleMessage);
		if (lastVisibleMessage == null && faqMessage != null) {
			Logger.info("count",
					"loadMsgFromStore : " + faqMessage.getCreateTime());
			messages.add(faqMessage);
		}
		messages.addAll(0, sqlMessages);
		Collections.sort(messages, new MessageTimeComparator());
		messageAdapter.notifyDataSetChanged();
		refreshView.finishRefresh();
		SettingsStore.getInstance().setInt("newMsg", 0);
	}

	/**
	 * Runs the same save, show and scroll steps as sendMessage, then UploadPictureRequest sends
	 * the file at imageUrl with a SendPictureCallback.
	 */
	private void uploadPicture(FeedbackMessage sendMsg) {
		sendMsg.setSendStatus(0);
		FeedbackStore.getInstance().saveMessage(sendMsg);
		if (!messages.contains(sendMsg))
			messages.add(sendMsg);
		messageAdapter.notifyDataSetChanged();
		scrollToBottom();

		UploadPictureRequest request = new UploadPictureRequest(sendMsg,
				new File(sendMsg.getImageUrl()));
		request.execute(new SendPictureCallback(ServiceActivity.this, sendMsg));
		inputEdit.setText("");
	}

	/**
	 * Off duty gives text size 14, the sleeping icon and the yellow panel; on duty gives size 18,
	 * the working icon and a white panel.
	 */
	final void updateWorkerStatus() {
		if (isOffDuty()) {
			inputEdit.setHint("客服下班啦,留言我们会尽快回复您");
			inputEdit.setTextSize(14);
			workerStatusImage
					.setImageResource(R.drawable.icon_worker_sleepping);
			workerDescText.setText(getResources().getString(
					R.string.worker_sleepping_desc));
			floatPanel.setBackgroundColor(getResources().getColor(
					R.color.mm_feed_back_yellow));
			
		} else {
			inputEdit.setTextSize(18);
			inputEdit.setHint("请输入您的意见");
			workerStatusImage.setImageResource(R.drawable.icon_worker_working);
			workerDescText.setText(getResources().getString(
					R.string.worker_working_desc));
			floatPanel.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * The right button dials the service phone in onClick and is hidden when the config has no
	 * phone.
	 */
	private void setupTitleBar() {
		String phone = feedbackController.getConfig().getServicePhone();

		getRightButton().setVisibility(
				TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
		getRightButton().setText(getResources().getString(R.string.telephone));
		getRightButton().setOnClickListener(this);
		getTitleDivider().setVisibility(View.VISIBLE);
		setTitle("客服MM");
		setupLeftButton();
	}

	/**
	 * Uses the stored "FAQ" JSON when it is present, else the config's auto-reply info; either way
	 * faqMessage becomes a new auto-response row timed now, holding that info's questions.
	 */
	final void loadLocalFaq() {
		String faqStr = SettingsStore.getInstance().getString("FAQ");

		if (faqStr == null || "".equals(faqStr)) {
			autoReplyInfo = FeedbackConfig.getInstance(this).getAutoReplyInfo();
			faqMessage = new FeedbackMessage();
			faqMessage.setAutoResponse(true);
			faqMessage.setCreateTime(dateFormat.format(new Date()));
			Logger.info("count",
					"loadLocalFaq if faqMsg.setCreateTime");
			faqMessage.setAutoResponseQuestions(autoReplyInfo.getAutoreply());
		} else {
			autoReplyInfo = JsonSerializer.getInstance().deserialize(faqStr,
					AutoReplyInfo.class);
			faqMessage = new FeedbackMessage();
			faqMessage.setAutoResponse(true);
			Logger.info("count",
					"loadLocalFaq else faqMsg.setCreateTime");
			faqMessage.setCreateTime(dateFormat.format(new Date()));
			faqMessage.setAutoResponseQuestions(autoReplyInfo.getAutoreply());
		}
	}

	/**
	 * Blank input, as judged by CommonUtils.isEmpty, only gets a toast. Otherwise a user message
	 * with a null imageUrl is sent, so a retry takes the text branch.
	 */
	private void sendText() {
		if (CommonUtils.isEmpty(inputEdit.getText().toString())) {
			ToastUtil.show(ServiceActivity.this, "还是说点什么吧");
		} else {
			FeedbackMessage displayMsg = new FeedbackMessage();
			displayMsg.setMsgId(System.currentTimeMillis() + "");
			displayMsg.setMessage(inputEdit.getText().toString());
			displayMsg.setCreateTime(dateFormat.format(new Date()));
			displayMsg.setIsUser(true);
			displayMsg.setImageUrl(null);

			sendMessage(displayMsg);
		}
	}

	/**
	 * The popup is created once and reused, and it is shown at the bottom centre only when it is
	 * not already showing.
	 */
	final void showPicturePopup() {
		if (picturePopup == null) {
			picturePopup = new PicturePopupWindow(ServiceActivity.this);
		}
		if (picturePopup != null && !picturePopup.isShowing())
			picturePopup.showAtLocation(
					(View) ServiceActivity.this.findViewById(R.id.send_picture_tv),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * A non-negative ifOnline decides first: 1 means on duty and 0 off duty. Any other value, or
	 * no info, falls through to the schedule.
	 */
	final boolean isOffDuty() {
		boolean offDuty = true;
		if (autoReplyInfo != null && autoReplyInfo.getIfOnline() >= 0) {
			if (autoReplyInfo.getIfOnline() == 1) {
				return false;
			} else if (autoReplyInfo.getIfOnline() == 0) {
				return true;
			}
		}
		// Only the day of week comes from the calendar; hour and minute come from the Date
		// getters.
		Date currentTime = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
		Calendar calendar = sdf.getCalendar();
		calendar.setTime(currentTime);

		Date beginTime = null;
		Date endTime = null;
		try {
			beginTime = df.parse("08:30:00");
			endTime = df.parse("23:59:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 其他时段
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				|| calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			// 周末休息
			offDuty = true;
		} else {
			// 周一至周五
			if (beginTime != null && endTime != null) {
				// On weekdays, hours from the begin hour through the end hour count as on duty,
				// and within the end hour only up to its minute. At 07:50 the hour 7 is below 8,
				// so off duty; 22:10 is on duty; at 23:59 the minute 59 is not above 59, so still
				// on duty.
				if (currentTime.getHours() >= beginTime.getHours()
						&& currentTime.getHours() <= endTime.getHours()) {
					if (currentTime.getHours() == endTime.getHours()) {
						if (currentTime.getMinutes() > endTime.getMinutes())
							offDuty = true;
						else
							offDuty = false;
					} else {
						offDuty = false;
					}
				} else {
					offDuty = true;
				}
			} else {
				offDuty = false;
			}
		}
		return offDuty;
	}

	/**
	 * Posting defers the scroll until after the current UI work, such as a pending adapter
	 * refresh.
	 */
	final void scrollToBottom() {
		messageList.post(new ScrollToBottomTask(this));
	}

	/**
	 * This override only posts an adapter refresh. The title bar itself is set up by setupTitleBar
	 * in onCreate.
	 */
	@Override
	public void initTitleBar() {
		messageList.post(new NotifyAdapterTask(this));
	}

	@Override
	public void onIndexSelected(int index) {

	}

	@Override
	public void onKeyboardResize(int w, int h, int oldw, int oldh) {
		scrollToBottom();
	}

	/**
	 * imageUrl picks the path: picture messages carry their file path, while text messages were
	 * sent with null.
	 */
	@Override
	public void onRetry(FeedbackMessage msg) {
		Logger.debug("OnRetry", "ImageUrl:" + msg.getImageUrl());
		if (msg.getImageUrl() != null) {
			uploadPicture(msg);
		} else {
			sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_send) {
			sendText();
		} else if (id == R.id.send_picture_tv) {
			// The newest gallery image is offered only when it differs from the one last offered,
			// so each new image is asked about once per instance; otherwise the picture popup
			// opens.
			String lastPicturePath = LastImageFinder
					.getLastImagePath(ServiceActivity.this);
			if (lastPicturePath != null
					&& !lastImagePath.equals(lastPicturePath)) {
				Logger.debug("GetLastImage", "path:"
						+ lastPicturePath);
				lastImagePath = lastPicturePath;
				LayoutInflater factory = ServiceActivity.this
						.getLayoutInflater();
				final View contextDialog = factory.inflate(
						R.layout.last_image_dialog,
						(ViewGroup) findViewById(R.id.lasg_image_layout));
				ImageView lastImageView = (ImageView) contextDialog
						.findViewById(R.id.last_save_iv);
				lastImageView.setImageBitmap(BitmapUtils.loadBitmap(lastPicturePath));

				// The confirm button sends that path through DialogClickListener; the other button
				// goes to ChooseOtherListener.
				new AlertDialog.Builder(ServiceActivity.this)
						.setTitle("您是要发送这张图片么？")
						.setView(contextDialog)
						.setPositiveButton("确定",
								new DialogClickListener(ServiceActivity.this, lastPicturePath))
						.setNegativeButton("选择其他",
								new ChooseOtherListener(ServiceActivity.this)).show();
			} else {
				showPicturePopup();
			}
		} else if (id == R.id.btn_right) {
			// ACTION_DIAL opens the dialer with the configured number without placing the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"
					+ this.feedbackController.getConfig().getServicePhone()));
			startActivity(intent);
		} else if (id == R.id.edit_content) {
			// Tapping the input resets the size to 18 and shows the off-duty panel only while off
			// duty.
			inputEdit.setTextSize(18);
			if (isOffDuty()) {
				floatPanel.setVisibility(View.VISIBLE);
			} else {
				floatPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A pull while a reload is pending only stops the spinner; otherwise the flag is set and
	 * ReloadMessageTask runs after 500 ms.
	 */
	@Override
	public void onRefresh(RefreshableView pullToRefreshSlopView) {
		if (refreshPending) {
			pullToRefreshSlopView.finishRefresh();
		} else {
			refreshPending = true;
			pullToRefreshSlopView.postDelayed(new ReloadMessageTask(this), 500);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored instance that had a custom theme finishes and returns before any setup,
		// including the receiver and controller, which is why onDestroy checks both for null.
		if (savedInstanceState != null) {
			customTheme = savedInstanceState.getBoolean("customTheme");
			if (customTheme) {
				finish();
				return;
			}
		}

		receiver = new ServiceActivityReceiver(ServiceActivity.this);
		receiver.register();
		setContentView(R.layout.activity_service);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			showFaqOnStart = bundle
					.getBoolean("data_show_faq", true);
		}
		FeedbackConfig.getInstance(this).getAutoReplyInfo();

		// Context and controller are set before setupTitleBar, which reads the controller's
		// config.
		FeedbackContext.getInstance().setContext(getApplicationContext());
		feedbackController = FeedbackController.getInstance();
		feedbackController.init(getApplicationContext());
		feedbackController.setImagePickListener(this);

		setupTitleBar();

		workerStatusImage = (ImageView) findViewById(R.id.worker_status_image);
		floatPanel = findViewById(R.id.feedback_floatpanel);
		workerDescText = (TextView) findViewById(R.id.worker_desc_tv);
		serviceView = findViewById(R.id.service_view);

		keyboardLayout = (KeyboardListenLayout) findViewById(R.id.layout_root);
		keyboardLayout.setOnResizeListener(this);

		refreshView = (RefreshableView) findViewById(R.id.refreshview);
		refreshView.setRefreshEnabled(true);
		refreshView.setDownText("下拉查看更多消息");
		refreshView.setRefreshListener(this);

		messageList = (ListView) findViewById(R.id.list);
		// The footer keeps 50 dp of empty space below the last row.
		LinearLayout paddingView = new LinearLayout(this);
		paddingView.setLayoutParams(new ListView.LayoutParams(
				LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 50)));
		messageList.addFooterView(paddingView);
		messageAdapter = new MessageAdapter(messages, this, this);
		messageList.setAdapter(messageAdapter);
		messageList.setOnScrollListener(this);

		inputEdit = (EditText) findViewById(R.id.edit_content);
		inputEdit.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		sendPictureButton = (Button) findViewById(R.id.send_picture_tv);
		sendPictureButton.setOnClickListener(this);

		faqPosition = FeedbackStore.getInstance().getFaqPosition();
		Logger.info("count", "faqPosition:" + faqPosition);
		loadMessages(null);
		FeedbackMessage lastVisibleMessage = null;
		// This is the last element of the sorted list, or null when the list is empty.
		if (messages.size() >= 1) {
			lastVisibleMessage = messages.get(messages.size() - 1);
		}
		// Product and ProductId must be set before this screen opens; otherwise creation throws,
		// after messages have already been loaded.
		if (TextUtils
				.isEmpty(FeedbackConfig.getInstance(this).getProduct())
				|| TextUtils.isEmpty(FeedbackConfig.getInstance(this)
						.getProductId())) {
			throw new RuntimeException("请先通过FeedBackService设置Product和ProductId");
		}
		// Example: an empty list passes true; a last message from the service with showFaqOnStart
		// false passes false.
		requestMessages(lastVisibleMessage == null
				|| lastVisibleMessage.getIsUser() || showFaqOnStart);
		CustomThemeListener customThemeListener = FeedbackServiceImpl
				.getInstance().getCustomThemeListener();
		// A custom theme listener sets customTheme, the flag onCreate checks in saved state, and
		// its drawables replace the title and bottom bar backgrounds when they are present.
		if (customThemeListener != null) {
			customTheme = true;
			if (customThemeListener.getTitleBarBackground() != null
					&& titleBarView != null) {
				titleBarView
						.setBackgroundDrawable(customThemeListener
								.getTitleBarBackground());
			}
			if (sendButton.getParent() != null
					&& customThemeListener.getBottomBarBackground() != null) {
				((View) sendButton.getParent())
						.setBackgroundDrawable(customThemeListener
								.getBottomBarBackground());
			}
		}
		MainActivityEventListener listener = FeedbackServiceImpl.getInstance()
				.getMainActivityEventListener();
		// The host's listener receives the root, the title bar, the bottom bar and both buttons.
		if (listener != null) {
			listener.onActivityCreated(this, findViewById(R.id.layout_root),
					titleBarView, (View) sendButton.getParent(), sendButton,
					sendPictureButton);
		}
	}

	@Override
	protected void onDestroy() {
		MainActivityEventListener listener = FeedbackServiceImpl.getInstance()
				.getMainActivityEventListener();
		if (listener != null) {
			try {
				listener.onActivityDestroyed(this);
			} catch (Exception e) {

			}
		}
		// previewList is static in BitmapUtils, so it is cleared here to keep picked paths from
		// carrying into a later screen.
		BitmapUtils.previewList.clear();
		super.onDestroy();

		Logger.info("count", "service activity destroy");

		// onCreate may have returned before the controller was set up
		if (feedbackController != null)
			feedbackController.setMessageListener(null);
		if (receiver != null)
			receiver.unregister();
	}

	@Override
	public void onHandleItemClick(View view) {
		// The view's tag holds the row's index in messages.
		FeedbackMessage message = messages.get((Integer) view.getTag());
		// An empty url, or the literal text "null", counts as no link, and then only a message
		// with an image opens the picture popup.
		if (CommonUtils.isEmpty(message.getUrl())
				|| message.getUrl().equals("null")) {
			if (message.getImage() != null) {
				showImagePopup(message, view);
			}
		} else {
			String strUrl = message.getUrl();
			Uri uri = null;
			// A parse failure leaves uri null, so nothing is started.
			try {
				if (!CommonUtils.isEmpty(strUrl)) {
					uri = Uri.parse(strUrl);
				}
			} catch (Exception e) {

			}

			Intent intent = new Intent();
			if (uri != null) {
				intent.setData(uri);// 这里要解析之后在赋值给setData
				startActivity(intent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Poll mode goes to 1 while paused and back to 0 on resume, when this activity also
		// becomes the controller's message listener again.
		feedbackController.setPollMode(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		feedbackController.setMessageListener(this);
		feedbackController.setPollMode(0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both idle and fling refresh the off-duty panel; touch scrolling leaves it as it is.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (isOffDuty()) {
				floatPanel.setVisibility(View.VISIBLE);
			} else {
				floatPanel.setVisibility(View.GONE);
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (isOffDuty()) {
				floatPanel.setVisibility(View.VISIBLE);
			} else {
				floatPanel.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (picturePopup != null && picturePopup.isShowing()) {
			picturePopup.dismiss();
		}
	}

	@Override
	public void onMessagesReceived(List<FeedbackMessage> messages) {
		Logger.info("count",
				"getMessage from onReceivedUpdateUI of serviceActivity.");
		// Only the first message's status is checked: status 2 deletes that id from the store,
		// while all received messages are still shown.
		FeedbackMessage receivedMessage = messages.get(0);
		if (receivedMessage.getSendStatus() == 2) {
			String msgId = receivedMessage.getMsgId();
			FeedbackStore.getInstance().deleteMessage(msgId);
		}
		this.messages.addAll(messages);
		// Shown here, they are read: they come off the unread count that storing them raised.
		SettingsStore.getInstance().setInt("newMsg",
				FeedbackStore.getInstance().getUnreadCount() - messages.size());
		scrollToBottom();
		messageAdapter.notifyDataSetChanged();
		refreshView.finishRefresh();
	}

	@Override
	public void sendAutoReply(int id) {
		try{
			AutoReply displayAuto = null;
			for (AutoReply autoReply : autoReplyInfo.getAutoreply()) {
				if (Integer.parseInt(autoReply.getIndex()) == id) {
					displayAuto = autoReply;
					break;
				}
			}
			if (displayAuto == null || TextUtils.isEmpty(displayAuto.getReply()))
				return;

			FeedbackMessage displayMsg = new FeedbackMessage();
			displayMsg.setAutoResponse(true);
			displayMsg.setCreateTime(dateFormat.format(new Date()));
			displayMsg.setMessage(displayAuto.getReply());
			messages.add(displayMsg);
			messageAdapter.notifyDataSetChanged();
			scrollToBottom();
		} catch(Exception ex){
		}
	}

	@Override
	public void onImageSelected(String photoPath) {
		sendPictureMessage(photoPath);
	}

	@Override
	public void sendPreviewPictures() {
		// Uploads each path in the shared preview list as its own picture message, then clears the
		// list so the same pictures are not sent again.
		Logger.debug("ServiceActivity", "Bimp.previewList.size():" + BitmapUtils.previewList.size());
		for (int i = 0; i < BitmapUtils.previewList.size(); i++) {
			Logger.debug(this.getClass().getSimpleName(), "--发送图片--");
			FeedbackMessage sendMsg = new FeedbackMessage();
			Bitmap bit = BitmapUtils.loadBitmap(BitmapUtils.previewList.get(i));
			// The index keeps the ids of pictures sent in the same millisecond apart.
			sendMsg.setMsgId(System.currentTimeMillis() + "" + i);
			sendMsg.setMessage("发送图片");
			sendMsg.setCreateTime(dateFormat.format(new Date()));
			sendMsg.setSendPic(true);
			sendMsg.setIsUser(true);
			sendMsg.setImage(bit);
			sendMsg.setImageUrl(BitmapUtils.previewList.get(i));
			uploadPicture(sendMsg);
		}
		BitmapUtils.previewList.clear();
	}
}
