/*
 * Logs in to a camera site over HTTP in three steps that must run in this order. First it fetches
 * an init number from the enter page. Next it posts a key hashed from that number and the password
 * to the login page and extracts a session id. Then it posts that session to the main page and
 * searches it for the site name. Each step builds its URL from the site's address and port and
 * pulls its value from the returned page with a regex.
 */
package visual.Video.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zenteza.framework.java.crypto.SHA1;
import org.zenteza.framework.java.parser.HttpSettings;
import org.zenteza.framework.java.parser.ParserException;
import org.zenteza.framework.java.parser.RegexParser;
import org.zenteza.framework.java.parser.StreamUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import visual.Video.data.Site;

public class SiteUtils {

    private static final String SITE_URL = "/cgi-bin/main/main//main.spy";
    private static final String LOGIN_URL = "/cgi-bin/slogin/login.py";
    private static final String INIT_URL = "/cgi-bin/slogin/enter.spy";

    private static final String HTTP_PREFIX = "http://";
    private static final String PORT_SEPARATOR = ":";
    private static final String LANGUAGE = "en";
    /**
     * Captures, greedily and without < or >, the text between setCookie("session"," and a later
     * "," pair.
     */
    private static final String SESSION_REGEX = "setCookie\\(\"session\",\"([^<>]*)\"\\,";
    private static final String SITE_NAME_REGEX = "initialize_variables\\(\"([^<>]*)\"";
    /**
     * The capture group holds only digits and may be empty.
     */
    private static final String INIT_NUMBER_REGEX = "Initialize_enter\\(\"([0-9]*)\"";

    public static String getUrlFromSite(Site site, String path) {
	return HTTP_PREFIX + site.getAddress() + PORT_SEPARATOR + site.getPort() + path;
    }

    public static void fillSite(Site site) throws IOException, ParserException {
	// Runs the whole init and login exchange first. The resulting session id then goes into the
	// POST body.
	String sessionId = getSessionIdFromSite(site);

	HttpSettings siteInfosSettings = new HttpSettings();
	siteInfosSettings.setDomain(site.getAddress());
	siteInfosSettings.setUsingCookie(true);
	siteInfosSettings.setUsingPost(true);
	List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	parameters.add(new BasicNameValuePair("user", site.getLogin()));
	parameters.add(new BasicNameValuePair("session", sessionId));
	parameters.add(new BasicNameValuePair("language", LANGUAGE));
	siteInfosSettings.setRequestParameters(parameters);

	BufferedReader siteInfosReader = StreamUtils.getReaderFromContent(getUrlFromSite(site, SITE_URL), siteInfosSettings);
	RegexParser siteInfosParser = new RegexParser(siteInfosReader);
	siteInfosParser.findExpression(SITE_NAME_REGEX);

    }

    public static String getSessionIdFromSite(Site site) throws IOException, ParserException {
	String initNumber = getInitNumberFromSite(site);

	// Login key is sha1(initNumber + sha1(password))
	String passwordHash = SHA1.hexSha1(site.getPassword());
	String userKey = SHA1.hexSha1(initNumber + passwordHash);

	HttpSettings loginSettings = new HttpSettings();
	loginSettings.setUsingPost(true);
	List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	parameters.add(new BasicNameValuePair("user", site.getLogin()));
	parameters.add(new BasicNameValuePair("userkey", userKey));
	parameters.add(new BasicNameValuePair("language", LANGUAGE));
	// The init number is also sent in plain form as aux_val, next to the hashed key built from it.
	parameters.add(new BasicNameValuePair("aux_val", initNumber));
	loginSettings.setRequestParameters(parameters);
	BufferedReader loginReader = StreamUtils.getReaderFromContent(getUrlFromSite(site, LOGIN_URL), loginSettings);

	RegexParser loginParser = new RegexParser(loginReader);
	return loginParser.findExpression(SESSION_REGEX);
    }

    public static String getInitNumberFromSite(Site site) throws IOException, ParserException {
	BufferedReader reader = StreamUtils.getReaderFromContent(getUrlFromSite(site, INIT_URL));
	RegexParser parser = new RegexParser(reader);
	return parser.findExpression(INIT_NUMBER_REGEX);
    }
}
