/*
 * Loads camera thumbnails one at a time in the background and shows them in image views. addTask
 * queues a request and starts it only when nothing is running, and each finished task starts the
 * next one, so the static flag and queue are shared by all instances. A cached file is read first;
 * if it is missing, a camera frame is fetched, stored as PNG and read back.
 */
package visual.Video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zenteza.framework.android.dialog.MaskUtils;
import org.zenteza.framework.android.image.DrawableUtils;
import org.zenteza.framework.android.mjpeg.MjpegUtils;

import visual.Video.R;
import visual.Video.data.Site;

public class ImageTask extends AsyncTask<ImageView, Void, Bitmap> {
    private static boolean running = false;
    /**
     * FIFO queue whose head is the task currently executing.
     */
    private static List<ImageTask> taskList = new ArrayList<ImageTask>();
    private ImageView imageView;
    private ImageTaskProperties properties;

    public ImageTask(ImageView imageView, ImageTaskProperties properties) {
	this.imageView = imageView;
	this.properties = properties;
    }

    public static synchronized void addTask(ImageView imageView, ImageTaskProperties properties) {
	for (ImageTask task : taskList) {
	    // Duplicate requests are dropped by key, which is the site name plus the position: "Home"
	    // and 2 give "Home2". The same key names the cache file and the map entry.
	    String key = properties.getSiteName() + properties.getPosition();
	    String taskKey = task.getProperties().getSiteName() + task.getProperties().getPosition();

	    if (key.equals(taskKey))
		return;
	}

	ImageTask imageTask = new ImageTask(imageView, properties);
	taskList.add(imageTask);

	if (!running) {
	    running = true;
	    // Only a request that arrives while idle starts here. Later requests wait until
	    // onPostExecute starts them.
	    imageTask.execute();
	}
    }

    public void execute() {
	execute(new ImageView[] { imageView });
    }

    @Override
    protected synchronized Bitmap doInBackground(ImageView... images) {
	FileInputStream fis;
	Bitmap bitmap = null;

	try {
	    fis = properties.getActivity().openFileInput(properties.getSiteName() + properties.getPosition());
	    bitmap = BitmapFactory.decodeStream(fis);
	    fis.close();
	    Log.i("t", "readFile " + properties.getSiteName() + properties.getPosition());
	} catch (FileNotFoundException e) {
	    // No cached thumbnail yet: fetch a frame from the camera and cache it
	    Site s = properties.getSettings().find(properties.getSiteName());
	    // Camera ids are one-based. Position 2 gives 2 + 1 = 3 and then "3", because int addition
	    // happens before the string concatenation.
	    s.setCameraId(properties.getPosition() + 1 + "");
	    try {
		bitmap = DrawableUtils.getResizedBitmap(MjpegUtils.getBitmap(s), 60, 80);
		FileOutputStream thumbnailFile = properties.getActivity().openFileOutput(properties.getSiteName() + properties.getPosition(),
			Context.MODE_PRIVATE);
		bitmap.compress(CompressFormat.PNG, 90, thumbnailFile);
		thumbnailFile.close();
		// Reads the freshly written PNG back, so the returned bitmap is the stored copy.
		fis = properties.getActivity().openFileInput(properties.getSiteName() + properties.getPosition());
		Log.i("t", "readStream " + properties.getSiteName() + properties.getPosition());
		bitmap = BitmapFactory.decodeStream(fis);
		fis.close();
	    } catch (Exception e1) {
	    }
	} catch (IOException e) {
	}

	return bitmap;
    }

    @Override
    protected synchronized void onPostExecute(Bitmap result) {

	MaskUtils.hide();
	// The view may have been reused since the request. Its tag must still equal this task's int
	// tag, boxed as an Integer, or the result is not shown.
	if (imageView.getTag() != null && imageView.getTag().equals(properties.getTag())) {
	    if (result != null) {
		imageView.setImageBitmap(result);
	    } else {
		imageView.setImageResource(R.drawable.empty);
	    }
	}

	if (result != null) {
	    properties.getImageMap().put(properties.getSiteName() + properties.getPosition(), result);
	}
	if (taskList.size() > 0)
	    taskList.remove(0);
	running = false;

	if (taskList.size() > 0) {
	    // AsyncTask refuses to execute one instance twice, so the next head must be a different
	    // task.
	    if (this == taskList.get(0)) {
		throw new UnsupportedOperationException();
	    }
	    running = true;
	    taskList.get(0).execute();
	}
    }

    public ImageView getImageView() {
	return imageView;
    }

    public void setImageView(ImageView imageView) {
	this.imageView = imageView;
    }

    public static List<ImageTask> getTaskList() {
	return taskList;
    }

    public static void setTaskList(List<ImageTask> taskList) {
	ImageTask.taskList = taskList;
    }

    public ImageTaskProperties getProperties() {
	return properties;
    }

    public void setProperties(ImageTaskProperties properties) {
	this.properties = properties;
    }

}
