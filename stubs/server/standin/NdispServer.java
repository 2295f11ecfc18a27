/*
 * One accept thread starts a daemon reader thread per connection. Each reader cuts its stream into
 * blocks at blank lines and appends each block, with its line, to shared lists the tests read
 * while connections stay open. Blank lines with no block before them are skipped. stop closes the
 * listener and every open connection, which ends all threads.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NDISP server (the stream server that passes the app's device commands on to
 * the devices). It reads the request blocks the app writes (request line, headers, blank line;
 * see RtspReq4Ndisp.getReqString) and, for each, prints and keeps one line:
 * {@code NDISP cmd=<command> param=<parameter> device=<DeviceID> ch=<CH>}.
 * The URL header {@code /ndisp&<command>[&<parameter>]} gives command and parameter. The app
 * reads no reply (Rtsp4NdispTask), so none is sent.
 * Run: {@code java standin.NdispServer [port]} (default 15554, on 127.0.0.1).
 */
public class NdispServer {
	private final ServerSocket server;
	private final List<String> lines = new CopyOnWriteArrayList<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final List<Socket> clients = new CopyOnWriteArrayList<>();

	private NdispServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "ndisp-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port, see {@link #port()}). */
	public static NdispServer start(int port) throws IOException {
		return new NdispServer(port);
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The lines printed so far, in the order the commands were read. */
	public List<String> lines() {
		return lines;
	}

	/** The request blocks read so far, as sent (lines joined by \n), in the order of lines(). */
	public List<String> requests() {
		return requests;
	}

	public void stop() {
		try {
			server.close();
			for (Socket c : clients) {
				c.close();
			}
		} catch (IOException e) {
		}
	}

	private void accept() {
		try {
			while (true) {
				Socket c = server.accept();
				clients.add(c);
				Thread t = new Thread(() -> read(c), "ndisp-conn");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}

	private void read(Socket c) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
			List<String> block = new ArrayList<>();
			String l;
			while ((l = in.readLine()) != null) {
				if (!l.isEmpty()) {
					block.add(l);
					continue;
				}
				String url = header(block, "URL"), cmd = "", param = "";
				if (url != null && url.startsWith("/ndisp&")) {
					String[] cp = url.substring(7).split("&", 2);
					cmd = cp[0];
					param = cp.length > 1 ? cp[1] : "";
				}
				if (!block.isEmpty()) {
					String line = "NDISP cmd=" + cmd + " param=" + param + " device=" + header(block, "DeviceID") + " ch=" + header(block, "CH");
					requests.add(String.join("\n", block));
					lines.add(line);
					System.out.println(line);
				}
				block.clear();
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			clients.remove(c);
		}
	}

	private static String header(List<String> block, String name) {
		for (String h : block) {
			if (h.startsWith(name + ": ")) {
				return h.substring(name.length() + 2);
			}
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		NdispServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 15554);
		System.out.println("NDISP stand-in listening on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}
}
