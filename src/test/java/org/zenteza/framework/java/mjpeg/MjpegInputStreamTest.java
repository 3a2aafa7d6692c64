/*
 * Checks readFrame on in-memory multipart answers, encoded as ISO-8859-1 so each character is one
 * byte.
 */
package org.zenteza.framework.java.mjpeg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MjpegInputStreamTest {

	private static MjpegInputStream stream(String answer) {
		return new MjpegInputStream(new ByteArrayInputStream(answer.getBytes(StandardCharsets.ISO_8859_1)));
	}

	@Test
	public void framesAreReadInTurnUnderTheirLength() throws Exception {
		// Length 4 takes ab and its CRLF as frame bytes, so the next readFrame skips a blank line
		// before any length is set. The lower-case header in the second part shows that the name
		// matches in any case.
		MjpegInputStream stream = stream("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: 4\r\n\r\nab\r\n"
				+ "\r\n--frame\r\ncontent-length: 3\r\n\r\nxyz\r\n--frame\r\n");
		assertArrayEquals("ab\r\n".getBytes(StandardCharsets.ISO_8859_1), stream.readFrame());
		assertArrayEquals("xyz".getBytes(StandardCharsets.ISO_8859_1), stream.readFrame());
		assertNull(stream.readFrame());
	}

	@Test
	public void aCutOffFrameEndsTheStream() throws Exception {
		// Only 3 of the 10 announced bytes follow, so readFully hits the end and readFrame gives
		// null.
		assertNull(stream("--frame\r\nContent-Length: 10\r\n\r\nabc").readFrame());
	}
}
