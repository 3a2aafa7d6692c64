package visual.Video.data;

import android.content.ContextWrapper;

import org.zenteza.framework.android.Preference;

/**
 * Preferences extension
 * 
 */

public class SitePreference extends Preference {

	/**
	 * Local constructor
	 * 
	 * @param context
	 */
	public SitePreference(ContextWrapper context) {
		super(context);
	}

	/**
	 * Find and return a Site
	 * 
	 * @param siteName
	 *            site name
	 * @return Site data
	 */
	public Site find(String siteName) {

		Site site = new Site();

		// Keys are the site name plus a suffix. For site "Home" this gives "Home-Adresse" and
		// "Home-Port", but the mode key has no dash: "HomesiteMode".
		site.setAddress(getString(siteName + "-Adresse"));
		site.setPort(getString(siteName + "-Port"));
		site.setLogin(getString(siteName + "-Login"));
		site.setPassword(getString(siteName + "-Password"));
		site.setNbCameras(getLong(siteName + "-NbCameras"));
		// Site mode is on when unset or stored as "1"
		site.setSiteMode("".equals(getString(siteName + "siteMode"))
				|| "1".equals(getString(siteName + "siteMode")));
		return site;

	}

	/**
	 * Save a Site
	 * 
	 * @param site
	 *            Site data
	 */
	public void save(Site site) {

		// On update, entries under the old name are removed before the new ones are written.
		// Keeping the same name therefore still ends with the fresh values and a single list
		// entry.
		if (site.isCreate()) {
			addToList(site.getNewSiteName(), "siteList");
		} else {
			removeFromList(site.getOldSiteName(), "siteList");
			addToList(site.getNewSiteName(), "siteList");
			remove(site.getOldSiteName() + "-Adresse");
			remove(site.getOldSiteName() + "-Port");
			remove(site.getOldSiteName() + "-Login");
			remove(site.getOldSiteName() + "-Password");
			remove(site.getOldSiteName() + "-NbCameras");
			remove(site.getOldSiteName() + "siteMode");
		}

		putString(site.getNewSiteName() + "-Adresse", site.getAddress());
		putString(site.getNewSiteName() + "-Port", site.getPort());
		putString(site.getNewSiteName() + "-Login", site.getLogin());
		putString(site.getNewSiteName() + "siteMode", site.isSiteMode()?"1":"0");

		putString(site.getNewSiteName() + "-Password", site.getPassword());
		// The count is written only when set. Otherwise a value already stored under the new name
		// stays, unless it is the old name, whose count is removed above.
		if (site.getNbCameras() != null) {
			putLong(site.getNewSiteName() + "-NbCameras", site.getNbCameras());
		}

		// Nothing put or removed above is persisted until this commit.
		commit();

	}

}
