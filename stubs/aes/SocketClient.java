/*
 * Stand-in for the credit bureau's socket module SocketClient (the bureau's own client, not served
 * by any registry). Plain stand-in: sends one message (EUC-KR) to host:port, ends its output and
 * reads the reply up to the end of the stream. A failed exchange gives an empty reply, which the
 * callers treat as a receive error.
 */
package aes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {

	private Socket socket;

	public StringBuffer SendWritePacket(String host, String port, int timeoutSeconds, String message) {
		StringBuffer reply = new StringBuffer();
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), timeoutSeconds * 1000);
			socket.setSoTimeout(timeoutSeconds * 1000);
			socket.getOutputStream().write(message.getBytes("EUC-KR"));
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			reply.append(new String(bytes.toByteArray(), "EUC-KR"));
		} catch (IOException | RuntimeException e) {
			reply.setLength(0);
		}
		return reply;
	}

	public void Disconnect() {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
			// already closed
		}
		socket = null;
	}
}
