package org.zenteza.framework.java.mjpeg;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * Reads a multipart/x-mixed-replace answer, one JPEG frame at a time.
 */
public class MjpegInputStream extends DataInputStream {
	private static final int TIMEOUT = 5000;
	private static final String CONTENT_LENGTH = "content-length:";

	private HttpURLConnection connection;

	public MjpegInputStream(InputStream in) {
		super(new BufferedInputStream(in));
	}

	/**
	 * Requests http://ADDRESS:PORT/axis-cgi/mjpg/video.cgi?camera=ID, adding the resolution and
	 * the compression when set, with HTTP Basic authentication when a login is set.
	 * 
	 * @throws IOException
	 *             when the camera can't be reached or answers anything but a stream
	 */
	public static MjpegInputStream open(MjpegInputSreamProperties properties) throws IOException {
		StringBuilder url = new StringBuilder("http://").append(properties.getAddress()).append(':')
				.append(properties.getPort()).append("/axis-cgi/mjpg/video.cgi?camera=")
				.append(properties.getCameraId());
		if (isSet(properties.getResolution())) {
			url.append("&resolution=").append(properties.getResolution());
		}
		if (isSet(properties.getCompression())) {
			url.append("&compression=").append(properties.getCompression());
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		if (isSet(properties.getLogin())) {
			String credentials = properties.getLogin() + ":" + properties.getPassword();
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		String contentType = connection.getContentType();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || contentType == null
				|| !contentType.startsWith("multipart/")) {
			String message = url + ": " + connection.getResponseCode() + " " + connection.getResponseMessage();
			connection.disconnect();
			throw new IOException(message);
		}
		MjpegInputStream stream = new MjpegInputStream(connection.getInputStream());
		stream.connection = connection;
		return stream;
	}

	private static boolean isSet(String value) {
		return value != null && !"".equals(value);
	}

	/**
	 * Returns the next frame, as sent under its part's Content-Length, or null once the stream
	 * ends. A frame cut off before its length ends the stream too.
	 */
	@SuppressWarnings("deprecation")
	public byte[] readFrame() throws IOException {
		int length = -1;
		String line;
		while ((line = readLine()) != null) {
			if (line.isEmpty() && length >= 0) {
				byte[] frame = new byte[length];
				try {
					readFully(frame);
				} catch (EOFException e) {
					return null;
				}
				return frame;
			}
			if (line.toLowerCase(Locale.ROOT).startsWith(CONTENT_LENGTH)) {
				length = Integer.parseInt(line.substring(CONTENT_LENGTH.length()).trim());
			}
		}
		return null;
	}

	@Override
	public void close() throws IOException {
		if (connection != null) {
			connection.disconnect();
		}
		super.close();
	}
}
