/*
 * Stand-in for the real-name credit bureau that AuthenticateServiceImpl reaches through
 * aes.SocketClient (an identity service that can't be had here). Plain stand-in: on each of the
 * bureau's job ports it reads one fixed-width request (EUC-KR) and answers in the layout the client
 * parses: job 286 (paid check), 290 (duplicate-join key) and 265/270 (name check, native/foreign).
 * Every well-formed request is answered "1" (all match); the duplicate-join key is the SHA-256 of
 * the id number, the CI the Base64 of its SHA-512.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class CreditBureauServer {

	/** The job ports the client uses: paid check, duplicate-join key, native and foreign name check. */
	public static final int[] PORTS = { 26001, 23011, 23001, 21507 };

	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	private final List<Thread> threads = new ArrayList<Thread>();

	public synchronized void start() throws IOException {
		if (!sockets.isEmpty()) return;
		for (int port : PORTS) {
			final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			sockets.add(server);
			Thread t = new Thread(() -> {
				while (!server.isClosed()) {
					try (Socket s = server.accept()) {
						String request = read(s.getInputStream());
						OutputStream out = s.getOutputStream();
						out.write(answer(request).getBytes("EUC-KR"));
						out.flush();
					} catch (IOException e) {
						// closed, or the client went away
					}
				}
			}, "credit-bureau-" + port);
			t.setDaemon(true);
			t.start();
			threads.add(t);
		}
	}

	/** Closes the ports and waits until they are released. */
	public synchronized void stop() throws IOException, InterruptedException {
		for (ServerSocket s : sockets) s.close();
		for (Thread t : threads) t.join(5000);
		sockets.clear();
		threads.clear();
	}

	static String answer(String request) {
		if (request.length() < 17) return "";
		String head = request.substring(0, 7) + "0210" + request.substring(11, 14) + "000";
		String job = request.substring(11, 14);
		if (job.equals("286")) {
			String idn = request.substring(23, Math.max(23, request.length() - 40)).trim();
			StringBuilder reply = new StringBuilder(head);
			while (reply.length() < 76) reply.append(' ');
			return reply.append("1").append(DigestUtils.sha256Hex(idn)).append("1")
					.append(Base64.getEncoder().encodeToString(DigestUtils.sha512(idn))).toString();
		}
		if (job.equals("290")) {
			return head + ":" + DigestUtils.sha256Hex(request.substring(17).trim());
		}
		if (job.equals("265") || job.equals("270")) {
			int nameLength = job.equals("265") ? 20 : 40;
			String idn = request.substring(27, Math.max(27, request.length() - nameLength)).trim();
			return head + "1:" + DigestUtils.sha256Hex(idn);
		}
		return request.substring(0, 7) + "0210" + job + "302";
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("EUC-KR");
	}
}
