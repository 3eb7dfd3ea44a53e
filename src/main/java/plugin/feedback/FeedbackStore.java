package plugin.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.document.UserInfo;
import com.common.ntesfeedback.json.JsonSerializer;
import com.common.ntesfeedback.sendpicture.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the chat messages in SQLite, by message id, and the user info in the settings. The
 * unread count is the "newMsg" setting: stored replies raise it and opening the screen resets it.
 */
public class FeedbackStore {

	static final int PAGE_SIZE = 10;
	private static final String[] COLUMNS = { "msgId", "message", "createTime", "isUser",
			"sendStatus", "sendPic", "imageUrl", "url", "rowid" };
	private static final FeedbackStore instance = new FeedbackStore();
	private Context context;
	private SQLiteDatabase db;
	private long lastRowId; // of the oldest row the last query read
	private String pageTime = "";
	private long pageRowId;

	public static FeedbackStore getInstance() {
		return instance;
	}

	/**
	 * A new context opens its own database; the same one again is ignored.
	 */
	public synchronized void init(Context context) {
		if (this.context != context) {
			this.context = context;
			db = context.openOrCreateDatabase("feedback.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS messages (msgId TEXT PRIMARY KEY, message TEXT,"
					+ " createTime TEXT, isUser INTEGER, sendStatus INTEGER, sendPic INTEGER,"
					+ " imageUrl TEXT, url TEXT)");
		}
	}

	/**
	 * Stores the message under its id, replacing what was stored under that id.
	 */
	public synchronized void saveMessage(FeedbackMessage message) {
		ContentValues values = new ContentValues();
		values.put("msgId", message.getMsgId());
		values.put("message", message.getMessage());
		values.put("createTime", message.getCreateTime());
		values.put("isUser", message.getIsUser() ? 1 : 0);
		values.put("sendStatus", message.getSendStatus());
		values.put("sendPic", message.isSendPic() ? 1 : 0);
		values.put("imageUrl", message.getImageUrl());
		values.put("url", message.getUrl());
		db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * A null anchor gives the newest page; any other the page just older than the last one given,
	 * as the screen's anchor is its oldest row, or the FAQ card ahead of it, which isn't stored.
	 * Of rows of the same second, the last stored is the newest. Pages come oldest first.
	 */
	public synchronized ArrayList<FeedbackMessage> loadMessages(FeedbackMessage anchor) {
		ArrayList<FeedbackMessage> page;
		if (anchor == null) {
			pageTime = "";
			pageRowId = 0;
			page = query(null, null, String.valueOf(PAGE_SIZE));
		} else {
			page = query("createTime < ? OR (createTime = ? AND rowid < ?)",
					new String[] { pageTime, pageTime, String.valueOf(pageRowId) },
					String.valueOf(PAGE_SIZE));
		}
		if (!page.isEmpty()) {
			pageTime = page.get(0).getCreateTime();
			pageRowId = lastRowId;
		}
		return page;
	}

	public synchronized List<FeedbackMessage> getMessages() {
		return query(null, null, null);
	}

	/**
	 * Stores polled replies and adds them to the unread count.
	 */
	public synchronized void addMessages(List<FeedbackMessage> messages) {
		for (FeedbackMessage message : messages) {
			saveMessage(message);
		}
		SettingsStore.getInstance().setInt("newMsg", getUnreadCount() + messages.size());
	}

	public synchronized void deleteMessage(String msgId) {
		db.delete("messages", "msgId = ?", new String[] { msgId });
	}

	public void removeMessage(String msgId) {
		deleteMessage(msgId);
	}

	public int getUnreadCount() {
		return SettingsStore.getInstance().getInt("newMsg");
	}

	/**
	 * How many replies came in since the screen was last opened: the FAQ goes ahead of them.
	 */
	public int getFaqPosition() {
		return getUnreadCount();
	}

	public String getDomain() {
		return SettingsStore.getInstance().getString("domain");
	}

	public UserInfo loadUserInfo() {
		String json = SettingsStore.getInstance().getString("userInfo");
		return StringHelper.isEmpty(json) ? null
				: JsonSerializer.getInstance().deserialize(json, UserInfo.class);
	}

	public void saveUserInfo(UserInfo userInfo) {
		SettingsStore.getInstance().setString("userInfo",
				JsonSerializer.getInstance().serialize(userInfo));
	}

	private ArrayList<FeedbackMessage> query(String where, String[] args, String limit) {
		ArrayList<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
		Cursor cursor = db.query("messages", COLUMNS, where, args, null, null,
				"createTime DESC, rowid DESC", limit);
		while (cursor.moveToNext()) {
			FeedbackMessage message = new FeedbackMessage();
			message.setMsgId(cursor.getString(0));
			message.setMessage(cursor.getString(1));
			message.setCreateTime(cursor.getString(2));
			message.setIsUser(cursor.getInt(3) == 1);
			message.setSendStatus(cursor.getInt(4));
			message.setSendPic(cursor.getInt(5) == 1);
			message.setImageUrl(cursor.getString(6));
			message.setUrl(cursor.getString(7));
			if (message.isSendPic()) {
				message.setImage(BitmapUtils.loadBitmap(message.getImageUrl()));
			}
			messages.add(message);
			lastRowId = cursor.getLong(8);
		}
		cursor.close();
		Collections.reverse(messages);
		return messages;
	}
}
