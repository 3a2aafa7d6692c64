/*
 * Plays an MJPEG stream in the view. startPlayback stops any earlier reader, then starts a thread
 * that opens the stream and reads its frames. Each decoded bitmap is posted to the main looper.
 * The thread field marks the current reader, and the stream hand-off and every post compare
 * against it, so a reader that was replaced or stopped neither shows frames nor goes back. A
 * failure, including the stream's end, is posted to the main thread, which stops playback and
 * calls back with the activity and class given to the setters.
 */
package org.zenteza.framework.android.mjpeg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.EOFException;

import org.zenteza.framework.java.mjpeg.MjpegInputSreamProperties;
import org.zenteza.framework.java.mjpeg.MjpegInputStream;

/**
 * Plays an MJPEG stream: a background thread reads the frames and the view shows each one. When
 * the stream can't be read, the back activity starts with the message in its "Error" extra and
 * the activity ends.
 */
public class MjpegView extends ImageView {
	public static final String ERROR = "Error";

	private Activity activity;
	private Class<?> backActivityClass;
	/**
	 * Bound to the main looper, so setImageBitmap and back run on the UI thread whichever thread
	 * posts.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The current reader, compared by identity; it is written on the caller's thread and read on
	 * the reader and main threads, hence volatile.
	 */
	private volatile Thread thread;
	private MjpegInputStream stream;

	public MjpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void startPlayback(final MjpegInputSreamProperties properties) {
		// Keeps at most one reader and one open connection per view.
		stopPlayback();
		thread = new Thread(new Runnable() {
			public void run() {
				play(properties);
			}
		});
		thread.start();
	}

	/**
	 * Ends the reading thread and its connection; nothing more is shown.
	 */
	public synchronized void stopPlayback() {
		if (thread != null) {
			// Clearing thread turns the old reader's later posts and its stream hand-off into
			// no-ops; closing the stream below makes a blocked read fail.
			thread.interrupt();
			thread = null;
		}
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
			stream = null;
		}
	}

	private void play(MjpegInputSreamProperties properties) {
		// Captured so that each post checks against the reader that made it, not whichever reader
		// is current when it runs.
		final Thread self = Thread.currentThread();
		try {
			MjpegInputStream opened = MjpegInputStream.open(properties);
			// Checked under the same lock as stopPlayback: if playback was stopped or restarted
			// while open blocked, the new connection is closed here, because the stream field no
			// longer belongs to this reader.
			synchronized (this) {
				if (thread != self) {
					opened.close();
					return;
				}
				stream = opened;
			}
			byte[] frame;
			while ((frame = opened.readFrame()) != null) {
				// BitmapFactory gives null for bytes it cannot decode, and setImageBitmap(null)
				// then clears the view.
				final Bitmap bitmap = MjpegUtils.decode(frame);
				handler.post(new Runnable() {
					public void run() {
						if (thread == self) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
			// A normal end takes the same path as a read error, so the user is sent back either
			// way.
			throw new EOFException("the stream ended");
		} catch (final Exception e) {
			handler.post(new Runnable() {
				public void run() {
					if (thread == self) {
						stopPlayback();
						back("Cannot read the stream: " + e.getMessage());
					}
				}
			});
		}
	}

	private void back(String message) {
		Intent intent = new Intent(activity, backActivityClass);
		intent.putExtra(ERROR, message);
		activity.startActivity(intent);
		activity.finish();
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setBackActivityClass(Class<?> backActivityClass) {
		this.backActivityClass = backActivityClass;
	}
}
