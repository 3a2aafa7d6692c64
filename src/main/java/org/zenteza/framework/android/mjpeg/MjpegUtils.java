package org.zenteza.framework.android.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.zenteza.framework.java.mjpeg.MjpegInputSreamProperties;
import org.zenteza.framework.java.mjpeg.MjpegInputStream;

public class MjpegUtils {

	/**
	 * The first frame of the camera's stream, or null when it can't be had (unreachable, refused
	 * login, not a stream).
	 */
	public static Bitmap getBitmap(MjpegInputSreamProperties properties) {
		try (MjpegInputStream stream = MjpegInputStream.open(properties)) {
			return decode(stream.readFrame());
		} catch (Exception e) {
			return null;
		}
	}

	static Bitmap decode(byte[] frame) {
		return frame == null ? null : BitmapFactory.decodeByteArray(frame, 0, frame.length);
	}
}
