package visual.Video.data;

public enum CatalogNames {
	DISPLAY("extra_options"),
	
	// Items managed by Google for testing purposes
	ANDROID_TEST_PURCHASED("android.test.purchased"),
	ANDROID_TEST_CANCELED("android.test.canceled"),
	ANDROID_TEST_REFUNDED("android.test.refunded"),
	ANDROID_TEST_UNAVAILABLE("android.test.item_unavailable");
	

	private String name;

	private CatalogNames(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Changes the name on the shared enum constant, so every later lookup and ownership check uses
	 * the new value.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the CatalogNames entry with the given name, or null if none matches
	 * 
	 * @param nameParam
	 * @return
	 */
	public static CatalogNames getCatalogNameFromName(String nameParam) {
		// Linear scan where the first match wins. A null or unknown name yields null.
		for (CatalogNames catalogName : CatalogNames.values()) {
			if (catalogName.name.equals(nameParam)) {
				return catalogName;
			}
		}
		return null;
	}

}
