package org.zenteza.framework.android.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.CookieStore;

public class DrawableUtils {
	private static CookieStore cookieStore;

	/**
	 * Create a drawable from an image stream.
	 * 
	 * @param is
	 *            The stream of the image.
	 * @return the decoded drawable
	 * @throws IOException
	 */
	public static Drawable getDrawableFromUrl(InputStream is)
			throws IOException {
		return Drawable.createFromStream(is, "src");
	}

	/**
	 * Resize a bitmap to the given dimensions and recycle the source bitmap, unless it is returned.
	 * 
	 * @return the resized bitmap, or null if bm is null
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		// Arguments are height before width. A 200x100 bitmap with newWidth 100 and newHeight 50
		// scales by 0.5 on both axes.
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		// An immutable bitmap already at the new size comes back as itself and stays usable. Any
		// other source bitmap is recycled, so the caller must not draw or read bm after this call.
		if (resizedBitmap != bm) {
			bm.recycle();
		}
		return resizedBitmap;
	}

	public static CookieStore getCookie() {
		return cookieStore;
	}

	/**
	 * One store is shared by every caller in the process.
	 */
	public static void setCookie(CookieStore c) {
		cookieStore = c;
	}
}
