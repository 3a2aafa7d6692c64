/*
 * Plain get/set properties with no logic, holding a request's options and carried state: a post
 * flag with its name/value parameters, a cookie flag with its CookieStore, a referer, and a
 * domain.
 */
package org.zenteza.framework.java.parser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;

/**
 * How StreamUtils makes a request, and what it keeps for the next one (referer, cookies).
 */
public class HttpSettings {
	private String domain;
	private boolean usingCookie;
	private boolean usingPost;
	/**
	 * Stored and returned as the same list object, so changes made through the getter stay in
	 * these settings.
	 */
	private List<NameValuePair> requestParameters;
	/**
	 * The getter returns this same store, so cookies added to it stay with these settings for the
	 * next request that uses them.
	 */
	private CookieStore cookieStore;
	private String referer;

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public boolean isUsingCookie() {
		return usingCookie;
	}

	public void setUsingCookie(boolean usingCookie) {
		this.usingCookie = usingCookie;
	}

	public boolean isUsingPost() {
		return usingPost;
	}

	public void setUsingPost(boolean usingPost) {
		this.usingPost = usingPost;
	}

	public List<NameValuePair> getRequestParameters() {
		return requestParameters;
	}

	public void setRequestParameters(List<NameValuePair> requestParameters) {
		this.requestParameters = requestParameters;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}
}
