/*
 * Stand-in for a network camera and for a multi-camera site's web login, on 127.0.0.1 (no camera
 * is reachable from this host). It serves:
 *  - GET /axis-cgi/mjpg/video.cgi?camera=N[&resolution=WxH][&compression=C]: a
 *    multipart/x-mixed-replace stream of JPEG frames, drawn at the requested resolution with the
 *    camera number and a frame counter; 401 without the right Basic credentials when started with
 *    a login, 404 for a camera outside 1..CAMERAS;
 *  - GET /cgi-bin/slogin/enter.spy: a fresh init number;
 *  - POST /cgi-bin/slogin/login.py: a session id, only when userkey is
 *    sha1(init + sha1(password)) for an init number it gave and the stand-in's login;
 *  - POST /cgi-bin/main/main//main.spy: the site name, only for a session it gave.
 * Start: java stubs/standin/CameraStandIn.java PORT [LOGIN PASSWORD [CAMERAS]]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CameraStandIn {
	private static final String BOUNDARY = "frame";
	public static final String SITE_NAME = "Stand-in site";
	/** Digits 0-9 drawn on 3x5 cells, the top left cell in bit 14 */
	private static final int[] DIGITS = { 0x7B6F, 0x2492, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF };

	private final HttpServer server;
	private final ExecutorService executor;
	private final String login;
	private final String password;
	private final int cameras;
	private final SecureRandom random = new SecureRandom();
	private final Set<String> inits = ConcurrentHashMap.newKeySet();
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private volatile String lastStreamQuery;

	public static void main(String[] args) throws IOException {
		CameraStandIn standIn = start(Integer.parseInt(args[0]), args.length > 2 ? args[1] : "",
				args.length > 2 ? args[2] : "", args.length > 3 ? Integer.parseInt(args[3]) : 16);
		System.out.println("Camera stand-in on http://127.0.0.1:" + standIn.getPort() + "/");
	}

	/** Port 0 takes a free port; an empty login takes no credentials. */
	public static CameraStandIn start(int port, String login, String password, int cameras) throws IOException {
		return new CameraStandIn(port, login, password, cameras);
	}

	private CameraStandIn(int port, String login, String password, int cameras) throws IOException {
		System.setProperty("java.awt.headless", "true");
		this.login = login;
		this.password = password;
		this.cameras = cameras;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r);
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				// the client went away
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The query of the last stream asked for */
	public String lastStreamQuery() {
		return lastStreamQuery;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().replace("//", "/");
		Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
		if (path.equals("/axis-cgi/mjpg/video.cgi")) {
			lastStreamQuery = exchange.getRequestURI().getRawQuery();
			stream(exchange, query);
		} else if (path.equals("/cgi-bin/slogin/enter.spy")) {
			String init = String.valueOf(100000000 + random.nextInt(900000000));
			inits.add(init);
			send(exchange, 200, "<html><body onload='Initialize_enter(\"" + init + "\")'></body></html>");
		} else if (path.equals("/cgi-bin/slogin/login.py") && exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = form(exchange);
			String init = form.getOrDefault("aux_val", "");
			String key = sha1(init + sha1(password));
			if (login.equals(form.get("user")) && key.equals(form.get("userkey")) && inits.remove(init)) {
				String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
				sessions.add(session);
				send(exchange, 200, "<script>setCookie(\"session\",\"" + session + "\",0);</script>");
			} else {
				send(exchange, 403, "<html>Login refused</html>");
			}
		} else if (path.equals("/cgi-bin/main/main/main.spy") && exchange.getRequestMethod().equals("POST")) {
			if (sessions.contains(form(exchange).get("session"))) {
				send(exchange, 200, "<script>initialize_variables(\"" + SITE_NAME + "\",0);</script>");
			} else {
				send(exchange, 403, "<html>No session</html>");
			}
		} else {
			send(exchange, 404, "Not found");
		}
	}

	private void stream(HttpExchange exchange, Map<String, String> query) throws Exception {
		String expected = "Basic " + Base64.getEncoder()
				.encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
		if (!login.isEmpty() && !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
			send(exchange, 401, "Unauthorized");
			return;
		}
		int camera;
		int width;
		int height;
		try {
			// The compression parameter is recorded in lastStreamQuery but never used here: each
			// frame is written at ImageIO's default JPEG quality. An Axis camera instead changes
			// the compression of its frames with it.
			camera = Integer.parseInt(query.getOrDefault("camera", "1"));
			String[] size = query.getOrDefault("resolution", "320x240").split("x");
			width = Integer.parseInt(size[0]);
			height = Integer.parseInt(size[1]);
		} catch (RuntimeException e) {
			send(exchange, 400, "Bad request");
			return;
		}
		if (camera < 1 || camera > cameras) {
			send(exchange, 404, "No camera " + camera);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		for (int frame = 1; !Thread.currentThread().isInterrupted(); frame++) {
			byte[] jpeg = frame(width, height, camera, frame);
			out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
					.getBytes(StandardCharsets.US_ASCII));
			out.write(jpeg);
			out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			Thread.sleep(100);
		}
	}

	/** A JPEG showing the camera number above the frame counter, on a colour of the camera's own */
	private static byte[] frame(int width, int height, int camera, int frame) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.getHSBColor(camera / 17f, 0.6f, 0.5f));
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(Color.WHITE);
		int cell = Math.max(1, height / 20);
		draw(graphics, String.valueOf(camera), cell, cell, cell * 2);
		draw(graphics, String.valueOf(frame), cell, cell * 13, cell);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static void draw(Graphics2D graphics, String number, int x, int y, int cell) {
		for (char c : number.toCharArray()) {
			for (int bit = 0; bit < 15; bit++) {
				if ((DIGITS[c - '0'] & (1 << (14 - bit))) != 0) {
					graphics.fillRect(x + bit % 3 * cell, y + bit / 3 * cell, cell, cell);
				}
			}
			x += 4 * cell;
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		return parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> parameters(String encoded) {
		Map<String, String> parameters = new HashMap<>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return parameters;
	}

	private static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
