/*
 * Plain JUnit tests, run without Robolectric, in three parts. One checks the site login in
 * SiteUtils against a CameraStandIn server. One checks StreamUtils reading content from markup, a
 * file or a URL, with HttpSettings for POST and cookies. One checks SHA1's hex output. The URL
 * test runs a JDK HttpServer on a free port that records each request's method, Cookie, Referer
 * and body, and answers with a cookie.
 */
package visual.Video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.zenteza.framework.java.crypto.SHA1;
import org.zenteza.framework.java.parser.HttpSettings;
import org.zenteza.framework.java.parser.ParserException;
import org.zenteza.framework.java.parser.StreamUtils;

import standin.CameraStandIn;
import visual.Video.data.Site;

public class SiteUtilsTest {

	private static Site site(int port, String password) {
		Site site = new Site();
		site.setAddress("127.0.0.1");
		site.setPort("" + port);
		site.setLogin("supervisor");
		site.setPassword(password);
		return site;
	}

	@Test
	public void theSiteLoginGivesASessionOnlyForTheRightPassword() throws Exception {
		CameraStandIn standIn = CameraStandIn.start(0, "supervisor", "secret", 4);
		try {
			// The right password must give a lower-case hex session id and let fillSite run
			// without throwing; a wrong one must throw ParserException.
			assertTrue(SiteUtils.getSessionIdFromSite(site(standIn.getPort(), "secret")).matches("[0-9a-f]+"));
			SiteUtils.fillSite(site(standIn.getPort(), "secret"));
			try {
				SiteUtils.getSessionIdFromSite(site(standIn.getPort(), "wrong"));
				// Reached only when the wrong password was accepted without an exception.
				throw new AssertionError("logged in with a wrong password");
			} catch (ParserException expected) {
			}
		} finally {
			standIn.stop();
		}
	}

	/**
	 * Reads only the first line, then closes the reader so each call releases its file or
	 * connection.
	 */
	private static String read(BufferedReader reader) throws Exception {
		String line = reader.readLine();
		reader.close();
		return line;
	}

	@Test
	public void contentIsReadFromMarkupAFileOrAnUrlAndSettingsCarryOver() throws Exception {
		// getReaderFromContent must take markup as the text itself, a path as a file to read, and
		// an http URL as a page to fetch.
		assertEquals("<b>inline</b>", read(StreamUtils.getReaderFromContent("<b>inline</b>")));
		File file = File.createTempFile("content", ".txt");
		Files.writeString(file.toPath(), "from a file");
		assertEquals("from a file", read(StreamUtils.getReaderFromContent(file.getPath())));

		List<String> seen = new ArrayList<String>();
		// Port 0 takes a free port. Each request is recorded as "method cookie referer body", with
		// null for a missing header.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Cookie") + " "
					+ exchange.getRequestHeaders().getFirst("Referer") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// This cookie is what a later request must send back once the settings have stored it.
			exchange.getResponseHeaders().add("Set-Cookie", "id=7; Path=/");
			byte[] body = "page".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
			assertEquals("page", read(StreamUtils.getReaderFromContent(url)));
			HttpSettings settings = new HttpSettings();
			settings.setUsingPost(true);
			settings.setUsingCookie(true);
			settings.setRequestParameters(Arrays.asList(new BasicNameValuePair("a", "1"),
					new BasicNameValuePair("b", "x y")));
			// With POST and cookies on, the parameters must go in the body form-encoded (so "x y"
			// becomes x+y), the URL must become the referer, and the answer's cookie id must be
			// stored.
			read(StreamUtils.getReaderFromContent(url, settings));
			assertEquals(url, settings.getReferer());
			assertEquals("id", settings.getCookieStore().getCookies().get(0).getName());
			// Even with both settings turned off, the third request is expected to still send
			// Cookie id=7 and the earlier URL as Referer.
			settings.setUsingPost(false);
			settings.setUsingCookie(false);
			read(StreamUtils.getReaderFromContent(url + "?next", settings));
			assertEquals(Arrays.asList("GET null null ", "POST a=1; b=x y; null a=1&b=x+y", "GET id=7 " + url + " "),
					seen);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sha1IsLowerCaseHex() {
		// SHA-1 of "abc" must come out as lower-case hex with each byte padded to two digits; for
		// example, byte 06 keeps its zero.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.hexSha1("abc"));
	}
}
