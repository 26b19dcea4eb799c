package MelvaVo;

import StringUtilities.StringEncoder;

import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.patientsearch.client.search.AppletSearchClient;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;
import com.syrobex.viewer.patientsearch.client.search.SeriesMoverClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ServerSearchSource extends SearchFieldConfig {

	private final String SEARCH_PATH = "/InteleBrowser/InteleBrowser.Search";

	private SessionIdProvider sessionIdProvider;
	private URL baseUrl;

	public ServerSearchSource(String name, SessionIdProvider sessionIdProvider, URL baseUrl) {
		super(name);
		this.sessionIdProvider = sessionIdProvider;
		this.baseUrl = baseUrl;
	}

	/**
	 * Leaves the session id provider and base URL null; URL lookups return null until setBaseUrl
	 * is called, and getSessionId needs a provider.
	 */
	protected ServerSearchSource() {
		// Protected constructor to allow subclassing without requiring
		// a SessionIdProvider and base URL.
	}

	public void setSearchName(String searchName) {
		this.name = searchName;
	}

	public String getSessionId() {
		return sessionIdProvider.getSessionId();
	}

	public URL getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Provide setter for the base url.
	 * 
	 * @param baseUrl the new base url
	 */
	public void setBaseUrl(URL baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Returns null when the site's search configuration is missing, the base URL is unset or the
	 * combined URL is malformed.
	 */
	public URL getSearchUrl(String suffix) {

		if (getFileConfig() == null) {
			return null;
		}

		return resolveUrl(SEARCH_PATH + suffix);
	}

	public URL getSearchUrlFromBase(String suffix) {

		if (getFileConfig() == null) {
			return null;
		}
		String pathExtension = getFileConfig().getSeriesMoverServletUrl();
		return resolveUrl(pathExtension + suffix);
	}

	
	/**
	 * new URL(base, suffix) resolves relative to the base, so a suffix starting with "/" replaces
	 * the base's whole path.
	 */
	private URL resolveUrl(String urlSuffix) {

		if (baseUrl == null) {
			return null;
		}

		try {
			return new URL(baseUrl, urlSuffix);

		} catch (MalformedURLException e) {
			DebugUtilities.printException("Error creating URL with suffix '" + urlSuffix + "' from baseUrl [" + baseUrl.toString() + "]", e);
			return null;
		}

	}

	@Override
	public SearchClient createSearchClient() {
		return new AppletSearchClient(this);
	}

	@Override
	public SeriesLocationLoader createSearchResults() {
		return new SeriesMoverClient(this);
	}

	/**
	 * The search name is the session's user name (see setSearchName).
	 */
	public String getUserName() {
		return getName();
	}

	/**
	 * The site allows it and the user may search by and view patient names (see setEnabled).
	 */
	public boolean isPatientNameSearchAllowed() {
		return isEnabled() && getFileConfig().isPatientNameSearchAllowed();
	}

	public List<String> getOrganizationNames() {
		return getFileConfig().getOrganizationNames();
	}

	/**
	 * Both values are URL-encoded as ISO-8859-1; the session id is fetched anew on each call.
	 */
	public String getQueryString() {
		StringBuffer sb = new StringBuffer();
		sb.append("?UserName=" + StringEncoder.urlEncodeISO_8859_1(getName(), DebugManager.getDefault()));

		sb.append("&SID=" + StringEncoder.urlEncodeISO_8859_1(getSessionId(), DebugManager.getDefault()));

		return sb.toString();
	}
}
