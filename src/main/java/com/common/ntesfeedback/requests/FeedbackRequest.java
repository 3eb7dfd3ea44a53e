/*
 * Each subclass names its action and response class, may add params after calling super, and may
 * override body and onAnswer. execute stores the callback and starts a thread on this object. send
 * builds the query from the non-null params, writes any body and parses the reply into the
 * response class. run then posts itself back to deliver the result.
 */
package com.common.ntesfeedback.requests;

import android.os.Handler;
import android.os.Looper;

import com.common.ntesfeedback.activities.FeedbackController;
import com.common.ntesfeedback.document.AppConfig;
import com.common.ntesfeedback.json.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import plugin.feedback.BaseResponse;
import plugin.feedback.CommonUtils;
import plugin.feedback.FeedbackResponse;
import plugin.feedback.ResponseCallback;

/**
 * One call to the feedback server at AppConfig.domain (AppConfig.URL_ONLINE when it is empty),
 * with the product, user, source tag, needHelp and app info. It runs on a worker thread; the
 * callback gets the answer, or a failed response, on the main thread.
 */
abstract class FeedbackRequest implements Runnable {

	/**
	 * Created on the main looper, so the second pass of run always lands on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String action;
	private final Class<? extends BaseResponse> responseType;
	/**
	 * Insertion order keeps the query in the order the params were added. A null value is left out
	 * of the URL, so a subclass may put null to mean absent.
	 */
	final Map<String, String> params = new LinkedHashMap<String, String>();
	private ResponseCallback callback;
	/**
	 * Null until send returns, which is how run tells its worker pass from its delivery pass. send
	 * never returns null, so the second pass always delivers.
	 */
	private FeedbackResponse response;

	FeedbackRequest(String action, Class<? extends BaseResponse> responseType) {
		this.action = action;
		this.responseType = responseType;
		FeedbackController controller = FeedbackController.getInstance();
		params.put("product", controller.getProduct());
		params.put("productId", controller.getProductId());
		params.put("userName", controller.getUserName());
		params.put("source", controller.getContextParam());
		params.put("needHelp", String.valueOf(controller.isNeedHelp()));
		params.put("deviceType", AppConfig.DEVICE_TYPE);
		params.put("version", AppConfig.getVersion());
		params.put("channel", AppConfig.getChannel());
	}

	public void execute(ResponseCallback callback) {
		this.callback = callback;
		new Thread(this).start();
	}

	/**
	 * Runs twice: on the worker it sends and posts itself, then on the main thread it delivers.
	 */
	@Override
	public void run() {
		if (response != null) {
			// On any error this is the plain BaseResponse from failed, not the subclass's response
			// type, so a callback that casts, for example to AutoReplyResponse, must check first.
			callback.onResponse(response);
			return;
		}
		response = send();
		// Posting this same object makes run execute again on the main thread, where response is
		// now set.
		mainHandler.post(this);
	}

	/**
	 * The request body; none by default.
	 */
	byte[] body() throws IOException {
		return null;
	}

	/**
	 * Called on the worker with a parsed answer.
	 */
	void onAnswer(BaseResponse answer) {
	}

	private FeedbackResponse send() {
		try {
			String host = CommonUtils.isEmpty(AppConfig.domain) ? AppConfig.URL_ONLINE : AppConfig.domain;
			StringBuilder url = new StringBuilder("http://" + host + "/feedback/" + action + "?");
			for (Map.Entry<String, String> param : params.entrySet()) {
				// A null value, such as a missing lastMsgId, drops the whole key=value pair.
				if (param.getValue() != null) {
					url.append(param.getKey()).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Ten seconds each for connecting and for reading. A timeout lands in the catch and
			// becomes a failed response.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("User-Agent", AppConfig.getUserAgent());
			// Called on the worker, so a subclass may read files here; an IOException it throws
			// also becomes a failed response.
			byte[] body = body();
			if (body != null) {
				// Enabling output turns the request into a POST; without a body it stays a GET.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// An HTTP status of 400 or more makes getInputStream throw, which also ends in failed.
			String answer = new String(readAll(connection.getInputStream()), "UTF-8");
			BaseResponse parsed = JsonSerializer.getInstance().deserialize(answer, responseType);
			if (parsed == null) {
				return failed("unreadable answer");
			}
			// Only a parsed answer reaches onAnswer, still on the worker thread and before the
			// main-thread delivery.
			onAnswer(parsed);
			return parsed;
		} catch (Exception e) {
			return failed(e.toString());
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at the end; the > 0 test also stops on a zero-length read.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		// Closes the stream it was given, so callers hand it a fresh stream and need not close it
		// themselves.
		in.close();
		return out.toByteArray();
	}

	/**
	 * Carries only the reason text in retdesc, so callbacks see why the call failed.
	 */
	private static FeedbackResponse failed(String reason) {
		BaseResponse response = new BaseResponse();
		response.setRetdesc(reason);
		return response;
	}
}
