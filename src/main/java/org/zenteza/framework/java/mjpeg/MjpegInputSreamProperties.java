/*
 * Holds the values MjpegInputStream.open builds a request from. The address, port and camera id go
 * into the URL as given. Resolution and compression are added only when non-empty, and a non-empty
 * login is joined with the password into Basic credentials.
 */
package org.zenteza.framework.java.mjpeg;

/**
 * What one MJPEG stream needs: the camera's address, port and credentials, the camera id, and the
 * optional resolution and compression asked of it.
 */
public class MjpegInputSreamProperties {

	private String address;
	/**
	 * Kept as text and appended to the URL unparsed.
	 */
	private String port;
	private String login;
	/**
	 * Only read when a login is set.
	 */
	private String password;
	private String cameraId;
	private String resolution;
	private String compression;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getCompression() {
		return compression;
	}

	public void setCompression(String compression) {
		this.compression = compression;
	}
}
