package com.syrobex.viewer.launcher;

import StringUtilities.StringCheck;

import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stores information about a server entry. Includes fields such as label,
 * host url etc.
 */
public class ServerEntry
{
    public static final boolean ENABLED = true;

    private String host;
    private String label;
    private URL url;
    private boolean selected;
    private boolean secure;
    private String description;
    private String username;
    private byte[] certificate;
    private String proxyHost;
    private int proxyPort;
    private LdapServerInfo state;
    /**
     * The constructors overwrite this with the value passed in, so a null proxyType leaves all
     * three isXxxProxy checks false.
     */
    private ProxyConnectionType proxyType = ProxyConnectionType.UNKNOWN;

    public ServerEntry(URL url)
    {
        // Host and label are empty, so toString and getFullDescription fall back to the bare URL.
        this("", "", url, false);
    }

    public ServerEntry(String host, String label, URL url, boolean selected)
    {
        // Defaults: empty description, username and proxy host; secure true; no certificate; proxy
        // port 0; unknown proxy type; LDAP info from a default builder.
        this(host, label, url, selected, "", "", true, null, "", 0, ProxyConnectionType.UNKNOWN,
             LdapServerInfoBuilder.builder().build());
    }

    public ServerEntry(String host,
                       String label,
                       URL url,
                       boolean selected,
                       String description,
                       String username,
                       boolean secure,
                       byte[] certificate,
                       String proxyHost,
                       int proxyPort,
                       ProxyConnectionType proxyType,
                       LdapServerInfo state)
    {
        this.host = host;
        this.label = label;
        this.url = url;
        this.selected = selected;
        this.secure = secure;
        this.description = description;
        this.username = username;
        // The certificate array is kept as passed, not copied. Later changes to it by the caller
        // show up here.
        this.certificate = certificate;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyType = proxyType;
        this.state = state;
    }

    public LdapServerInfo getState()
    {
        return state;
    }

    public void setState(LdapServerInfo state)
    {
        this.state = state;
    }

    /**
     * Set whether the element is selected or not.
     *
     * @param selected true if the entry is selected, false otherwise
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Check whether the element(server) is marked as selected or not
     *
     * @return true if the entry is marked as selected, false otherwise
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Check whether the serverEntry has label or not
     *
     * @return true if the serverEntry has label, false otherwise
     */
    public boolean hasLabel()
    {
        // Only the empty string counts as no label. A label of spaces is still shown.
        return !label.equals(""); //$NON-NLS-1$
    }

    /**
     * Return the label of this serverEntry
     *
     * @return label of this ServerEntry
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Return the displayable name for the ServerEntry. If the Server has a label, then the
     * label of the server entry is returned, otherwise the host address of the ServerEntry is returned
     *
     * @return Display Name of this ServerEntry
     */
    public String getDisplayName()
    {
        return hasLabel() ? label : host;
    }

    /**
     * Set label for this serverEntry
     *
     * @param label the label to set for this serverEntry
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public URL getUrl()
    {
        return url;
    }

    public void setUrl(URL url)
    {
        this.url = url;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public byte[] getCertificate()
    {
        return certificate;
    }

    public void setCertificate(byte[] certificate)
    {
        this.certificate = certificate;
    }

    public boolean hasCredentials()
    {
        // Both username and description must be non-empty.
        return !StringCheck.isStringEmpty(getUsername()) && !StringCheck.isStringEmpty(getDescription());
    }

    public boolean matchesUsername(String name)
    {
        // The name is compared with the description field, case-sensitively, and only when both
        // fields are set.
        return hasCredentials() && getDescription().equals(name);
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    public void setProxy(String host, int port)
    {
        proxyHost = host;
        proxyPort = port;
    }

    public void setProxyType(ProxyConnectionType proxyType)
    {
        this.proxyType = proxyType;
    }

    public ProxyConnectionType getProxyType()
    {
        return proxyType;
    }

    public boolean isManualProxy()
    {
        return proxyType == ProxyConnectionType.MANUAL;
    }

    public boolean isAutomaticProxy()
    {
        return proxyType == ProxyConnectionType.AUTOMATIC;
    }

    public boolean isUnknownProxy()
    {
        return proxyType == ProxyConnectionType.UNKNOWN;
    }

    public static URL parseUrl(String urlString) throws MalformedURLException
    {
        return new URL(normalizeUrl(urlString));
    }

    private static String normalizeUrl(String s) throws MalformedURLException
    {
        s = s.trim().toLowerCase();
        if (s.equals("")) { //$NON-NLS-1$
            // Blank input is rejected here, before any scheme is guessed.
            throw new MalformedURLException("EmptyString is not a valid URL."); //$NON-NLS-1$
        }
        return stripDefaultPort(addDefaultScheme(s.trim().toLowerCase()));
    }

    /* In case the URL string doesn't include scheme and port, patch them
     * with guesstimates.
     */
    private static String addDefaultScheme(String url)
    {
        // Any string already containing "://" keeps its scheme.
        if (url.indexOf("://") != -1) return url; //$NON-NLS-1$
        String[] parts = url.split(":"); //$NON-NLS-1$
        // The port guess applies only with exactly one colon. "host:8080" and "host:443/x" both
        // get http, because the part after the colon is not exactly "443".
        if (parts.length != 2) return "http://" + url; //$NON-NLS-1$
        if (parts[1].equals("80")) return "http://" + url; //$NON-NLS-1$ //$NON-NLS-2$
        if (parts[1].equals("443")) return "https://" + url; //$NON-NLS-1$ //$NON-NLS-2$
        return "http://" + url; //$NON-NLS-1$
    }

    private static String stripDefaultPort(String url)
    {
        if (url.startsWith("http://") && url.endsWith(":80")) return url.substring(0, url.length() - 3); //$NON-NLS-1$ //$NON-NLS-2$
        if (url.startsWith("https://") && url.endsWith(":443")) return url.substring(0, url.length() - 4); //$NON-NLS-1$ //$NON-NLS-2$
        return url;
    }

    private String describe(boolean includeUrl)
    {
        String name = getDisplayName();
        // An empty display name falls back to the external form of the URL.
        if (StringCheck.isStringEmpty(name)) return getUrl().toExternalForm();
        return includeUrl ? name +  " (" + getUrl().toExternalForm() + ")" : name; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** @return the display name (if set) and URL.
     * Unlike {@link #toString()}, note that this method does not omit the URL part,
     * even if a display name was set.
     */
    public String getFullDescription()
    {
        return describe(true);
    }

    /** @return the display name if set, otherwise the URL.
     * @see #getFullDescription()
     */
    @Override
    public String toString()
    {
        return describe(false);
    }

    @Override
    public boolean equals(Object other)
    {
        // Equality uses only the address. Label, credentials, proxy and selection state are
        // ignored.
        if (!(other instanceof ServerEntry)) {
            return false;
        }
        return sameAddress(url, ((ServerEntry) other).url);
    }

    static boolean sameAddress(URL url1, URL url2)
    {
        if (url1 == null && url2 == null) return true;
        // True exactly when one of the two URLs is null.
        if (url1 == null ^ url2 == null) return false;

        int port1 = url1.getPort();
        // -1 means no explicit port, so the scheme default is used, for example 80 for http.
        if (port1 == -1) port1 = url1.getDefaultPort();

        int port2 = url2.getPort();
        if (port2 == -1) port2 = url2.getDefaultPort();

        return url1.getProtocol().equalsIgnoreCase(url2.getProtocol())
               && url1.getHost().equalsIgnoreCase(url2.getHost()) && port1 == port2;
    }

    @Override
    public int hashCode()
    {
        if (url == null) return 0;
        int port = url.getPort();
        if (port == -1) port = url.getDefaultPort();
        return 31 * (31 * foldedHash(url.getProtocol()) + foldedHash(url.getHost())) + port;
    }

    private static int foldedHash(String s)
    {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
