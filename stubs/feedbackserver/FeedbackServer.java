// A stand-in for the customer-service feedback server, which can't be had here; kept in stubs/.
// Plain: it keeps what it receives and answers from that (and from faq.json beside it).
package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import org.codehaus.jackson.map.ObjectMapper;

public class FeedbackServer {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Object> faq;
	private final AtomicLong ids = new AtomicLong(1);
	private final List<Map<String, String>> received = new ArrayList<>();
	private final Map<String, byte[]> pictures = new HashMap<>();
	private final List<Map<String, Object>> replies = new ArrayList<>();
	private boolean netDiagno;

	@SuppressWarnings("unchecked")
	private FeedbackServer(int port) throws IOException {
		try (InputStream in = FeedbackServer.class.getResourceAsStream("/feedbackserver/faq.json")) {
			if (in == null)
				throw new IOException("/feedbackserver/faq.json not on the class path");
			faq = MAPPER.readValue(in, LinkedHashMap.class);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static FeedbackServer start(int port) throws IOException {
		return new FeedbackServer(port);
	}

	public int getPort() { return server.getAddress().getPort(); }

	public String getAddress() { return "127.0.0.1:" + getPort(); }

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public synchronized String reply(String message, String url) {
		String id = String.valueOf(ids.getAndIncrement());
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("msgId", id);
		r.put("message", message);
		r.put("createTime", now());
		r.put("url", url);
		r.put("isUser", false);
		replies.add(r);
		return id;
	}

	public synchronized List<Map<String, String>> getReceived() {
		return received.stream().<Map<String, String>>map(LinkedHashMap::new).toList();
	}

	public synchronized byte[] getPicture(String msgId) {
		return pictures.get(msgId);
	}

	public synchronized void setNetDiagno(boolean netDiagno) {
		this.netDiagno = netDiagno;
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> params = new LinkedHashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String pair : q.split("&")) {
				String[] kv = pair.split("=", 2);
				if (!pair.isEmpty())
					params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return params;
	}

	private static Map<String, Object> result(int result, String retdesc) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("retdesc", retdesc);
		return m;
	}

	/** Keeps a user message or picture and returns the answer to send. */
	private synchronized Map<String, Object> keep(HttpExchange ex, Map<String, String> params, byte[] picture) {
		String id = String.valueOf(ids.getAndIncrement());
		String time = now();
		params.put("msgId", id);
		params.put("createTime", time);
		params.put("userAgent", ex.getRequestHeaders().getFirst("User-Agent"));
		if (picture != null) {
			params.put("size", String.valueOf(picture.length));
			pictures.put(id, picture);
		}
		received.add(params);
		Map<String, Object> m = result(1, "");
		m.put("msgId", id);
		m.put("createTime", time);
		m.put("netDiagno", netDiagno);
		return m;
	}

	private synchronized List<Map<String, Object>> repliesAfter(String lastMsgId) {
		long last;
		try {
			last = Long.parseLong(lastMsgId);
		} catch (NumberFormatException e) { // absent, empty or not a number: every reply
			last = 0;
		}
		long after = last;
		return replies.stream().filter(r -> Long.parseLong((String) r.get("msgId")) > after).toList();
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			Map<String, String> params = query(ex);
			Map<String, Object> answer;
			switch (ex.getRequestURI().getPath()) {
			case "/feedback/autoReply" -> {
				answer = result(1, "");
				answer.put("autoReplyInfo", faq);
			}
			case "/feedback/send" -> {
				String message = params.get("message");
				answer = message == null || message.isEmpty() ? result(0, "empty message") : keep(ex, params, null);
			}
			case "/feedback/upload" -> {
				byte[] body = ex.getRequestBody().readAllBytes();
				answer = body.length == 0 ? result(0, "empty picture") : keep(ex, params, body);
			}
			case "/feedback/poll" -> {
				answer = result(1, "");
				answer.put("msgList", repliesAfter(params.get("lastMsgId")));
			}
			case "/staff/reply" -> {
				answer = result(1, "");
				answer.put("msgId", reply(params.get("message"), params.get("url")));
			}
			default -> {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			}
			byte[] bytes = MAPPER.writeValueAsBytes(answer);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		FeedbackServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Feedback server listening on " + server.getAddress());
	}
}
