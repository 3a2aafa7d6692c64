/* Stand-in for the ad SDK's ad request (no ad service here): nothing is sent. */
package com.google.ads;

public class AdRequest {

	public void setTesting(boolean testing) {
	}
}
