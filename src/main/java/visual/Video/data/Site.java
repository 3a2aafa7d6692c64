package visual.Video.data;

import org.zenteza.framework.java.mjpeg.MjpegInputSreamProperties;

/**
 * Site - MJPEG Stream connection
 * 
 */
public class Site extends MjpegInputSreamProperties {

	/** New site name for site creation/update */
	private String	newSiteName;

	/** Number of cameras */
	private Long	nbCameras;

	/** Is the preference object in create mode? */
	private boolean	create;

	/** Original site name for update */
	private String	oldSiteName;

	/** Site management mode (one camera/several cameras) */
	private boolean	siteMode;

	/** Error on any field */
	private boolean error;

	public String getNewSiteName() {
		return newSiteName;
	}

	public void setNewSiteName(String newSiteName) {
		this.newSiteName = newSiteName;
	}

	/**
	 * May be null. SitePreference.save then leaves any stored camera count unchanged.
	 */
	public Long getNbCameras() {
		return nbCameras;
	}

	public void setNbCameras(Long nbCameras) {
		this.nbCameras = nbCameras;
	}

	/**
	 * Decides whether save only adds newSiteName, or first removes the entries stored under
	 * oldSiteName.
	 */
	public void setCreate(boolean create) {
		this.create = create;
	}

	public boolean isCreate() {
		return create;
	}

	public void setOldSiteName(String oldSiteName) {
		this.oldSiteName = oldSiteName;
	}

	public String getOldSiteName() {
		return oldSiteName;
	}

	/**
	 * Stored as "1" or "0". It reads as true when nothing has been stored yet.
	 */
	public boolean isSiteMode() {
		return siteMode;
	}

	public void setSiteMode(boolean siteMode) {
		this.siteMode = siteMode;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isError() {
		return error;
	}

}
