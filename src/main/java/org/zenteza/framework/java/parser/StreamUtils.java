/*
 * Turns a text into an InputStream or BufferedReader. The one-argument form picks the source from
 * the text itself: a URL, inline markup or a file path. The HttpSettings form sends a GET or POST
 * with a browser User-Agent, 10-second timeouts, and an optional Referer, Cookie header and form
 * body. It then writes the final URL and the client's cookie store back into the settings. Passing
 * the same settings object to later calls therefore carries the referer and cookies from one
 * request to the next.
 */
package org.zenteza.framework.java.parser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class StreamUtils {
	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 10000;

	public static InputStream getStreamFromContent(String content)
			throws IOException, ParserException {
		// if start with http, it is an url
		InputStream streamToParse = null;
		// The URL test comes first, so text starting with "http" is opened as a URL even if it
		// also contains "<".
		if (content.startsWith("http")) {
			URL url = new URL(content);
			streamToParse = url.openConnection().getInputStream();
		} else if (content.contains("<")) {
			// Encoded with the platform default charset.
			streamToParse = new ByteArrayInputStream(content.getBytes());
		} else {
			streamToParse = new FileInputStream(new File(content));
		}
		return streamToParse;
	}

	public static BufferedReader getReaderFromContent(String content)
			throws IOException, ParserException {
		return getReaderFromStream(getStreamFromContent(content));
	}

	public static InputStream getStreamFromContent(String content,
			HttpSettings settings) throws IOException, ParserException {
		// These pairs can feed both the Cookie header and the POST form body.
		List<NameValuePair> nameValue = settings.getRequestParameters();
		InputStream streamToParse = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		// Reuse the cookies of the previous request
		if (settings.getCookieStore() != null) {
			httpclient.setCookieStore(settings.getCookieStore());
		}

		// The header is built from the request parameters, not from the cookie store. For example,
		// user=x and id=1 give "user=x; id=1; ".
		StringBuilder cookie = new StringBuilder();
		if (settings.isUsingCookie() && nameValue != null) {
			for (NameValuePair keyValue : nameValue) {
				cookie.append(keyValue.getName()).append("=")
						.append(keyValue.getValue()).append("; ");
			}
		}

		// TIMEOUT
		HttpParams params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		// END TIMEOUT
		if (settings.isUsingPost()) {
			HttpPost httppost = new HttpPost(content);
			// Chrome
			httppost
					.setHeader(
							"User-Agent",
							"Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/534.10 (KHTML, like Gecko) Chrome/8.0.552.237 Safari/534.10");
			if (settings.getReferer() != null) {
				httppost.setHeader("Referer", settings.getReferer());
			}
			if (settings.isUsingCookie()) {
				httppost.setHeader("Cookie", cookie.toString());
			}
			// Only POST sends the parameters as a form body; GET uses them only for the Cookie
			// header.
			if (nameValue != null) {
				httppost.setEntity(new UrlEncodedFormEntity(settings
						.getRequestParameters()));
			}
			HttpResponse response = httpclient
					.execute(httppost, localContext);
			HttpEntity entity = response.getEntity();
			streamToParse = entity.getContent();
		} else {
			HttpGet httpget = new HttpGet(content);
			if (settings.getReferer() != null) {
				httpget.setHeader("Referer", settings.getReferer());
			}
			httpget
					.setHeader(
							"User-Agent",
							"Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/534.10 (KHTML, like Gecko) Chrome/8.0.552.237 Safari/534.10");
			if (settings.isUsingCookie()) {
				httpget.setHeader("Cookie", cookie.toString());
			}
			HttpResponse response = httpclient.execute(httpget, localContext);

			HttpEntity entity = response.getEntity();
			streamToParse = entity.getContent();
		}
		// Get the current request (in case of redirect, it will be the
		// uri of the location)
		HttpUriRequest currentReq = (HttpUriRequest) localContext
				.getAttribute(ExecutionContext.HTTP_REQUEST);
		HttpHost currentHost = (HttpHost) localContext
				.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
		String currentUrl = currentHost.toURI() + currentReq.getURI();
		settings.setReferer(currentUrl);

		// Keeps cookies set by the server, including during redirects, for the next call that uses
		// these settings.
		settings.setCookieStore(httpclient.getCookieStore());
		// The caller owns the entity stream and should read or close it to release the connection.
		return streamToParse;
	}

	public static BufferedReader getReaderFromContent(String content,
			HttpSettings settings) throws IOException, ParserException {

		return getReaderFromStream(getStreamFromContent(content, settings));
	}

	/**
	 * Decodes bytes with the platform default charset.
	 */
	public static BufferedReader getReaderFromStream(InputStream streamToParse) {
		return new BufferedReader(new InputStreamReader(streamToParse));
	}
}
