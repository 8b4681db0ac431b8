/*
 * Base of the HTTP stand-ins (SSO, heart points, member sync): a small server on 127.0.0.1 that
 * records every request it gets (path, form parameters, body) and answers what the subclass
 * computes from it.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FormServer {

	/** One request as it arrived. */
	public static final class Call {
		public final String path;
		public final Map<String, String> params;
		public final String body;

		Call(String path, Map<String, String> params, String body) {
			this.path = path;
			this.params = params;
			this.body = body;
		}
	}

	/** An answer: status, content type and body. */
	protected static final class Reply {
		final int status;
		final String contentType;
		final String body;

		protected Reply(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	private HttpServer server;

	public synchronized void start(int port) throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String body = read(exchange.getRequestBody());
			Call call = new Call(exchange.getRequestURI().getPath(), form(body), body);
			calls.add(call);
			Reply reply = answer(call);
			byte[] bytes = reply.body.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=UTF-8");
			exchange.sendResponseHeaders(reply.status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The requests received so far, oldest first. */
	public List<Call> calls() {
		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	protected abstract Reply answer(Call call);

	protected static Map<String, String> form(String body) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (body.indexOf('=') < 0) return params;
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
		return params;
	}

	protected static String decode(String value) {
		try {
			return value == null ? null : URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
