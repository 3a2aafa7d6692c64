/*
 * Parameter holder for one ImageTask. It holds the site and camera slot to load, the activity used
 * for private file access, and the settings used to look up the site. It also holds the shared
 * bitmap map the result goes into and the tag checked against the view.
 */
package visual.Video.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Map;

import visual.Video.data.SitePreference;

public class ImageTaskProperties {
    private int position;
    private Map<String, Bitmap> imageMap;
    private String siteName;
    private SitePreference settings;
    private Activity activity;
    /**
     * Compared with the ImageView's tag via equals, so that tag must be an Integer of the same
     * value.
     */
    private int tag;

    public int getPosition() {
	return position;
    }

    public void setPosition(int position) {
	this.position = position;
    }

    public Map<String, Bitmap> getImageMap() {
	return imageMap;
    }

    public void setImageMap(Map<String, Bitmap> imageMap) {
	this.imageMap = imageMap;
    }

    public String getSiteName() {
	return siteName;
    }

    public void setSiteName(String siteName) {
	this.siteName = siteName;
    }

    public SitePreference getSettings() {
	return settings;
    }

    public void setSettings(SitePreference settings) {
	this.settings = settings;
    }

    public void setActivity(Activity activity) {
	this.activity = activity;
    }

    public Activity getActivity() {
	return activity;
    }

    public int getTag() {
	return tag;
    }

    public void setTag(int tagPosition) {
	this.tag = tagPosition;
    }
}
