/*
 * Maps one numbered bookmark node to a ServerEntry and back. buildConnection reads every key with
 * a fallback default, so a node with missing keys still yields an entry. saveConnection clears the
 * node and then rewrites every key, so no value from an earlier save survives. The auto-login
 * password is stored encrypted through ViewerPreferencesStore. LDAP settings are stored as JSON
 * strings that LdapAuthenticationClient converts both ways.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Preferences.PreferenceKeys;

import com.syrobex.ivservice.protocol.ldapauthentication.LdapAuthenticationClient;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;
import com.syrobex.login.model.LdapLoginConfig;
import com.syrobex.viewer.launcher.ServerEntry;
import com.syrobex.viewer.launcher.LdapServerInfo;
import com.syrobex.viewer.launcher.LdapServerInfoBuilder;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Optional;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Class to handle the bookmark preferences and convert the preference data to ServerEntry.
 */
class BookmarkPreferences implements PreferenceKeys
{
    /**
     * @param preferences The <tt>Preferences</tt> node for this bookmark.
     */
    BookmarkPreferences(final Preferences preferences)
    {
        this.preferences = preferences;
    }

    /**
     * @return A <tt>ServerEntry</tt> object built from the <tt>Preferences</tt> object.
     * @throws MalformedURLException if the saved URL is malformed
     */
    ServerEntry buildConnection() throws MalformedURLException
    {
        // Arguments are read in the order the ServerEntry constructor takes them. The declared
        // MalformedURLException comes from parseUrl, and loadBookmarks catches it to skip this
        // bookmark.
        return new ServerEntry(loadDefaultOrganization(),
                loadUserOrganization(),
                ServerEntry.parseUrl(loadUrl()),
                isProtected(),
                loadAutoLoginUser(),
                loadAutoLoginPassword(),
                isAccountLinkDisplayed(),
                loadIconData(),
                loadProxyHost(),
                loadProxyPort(),
                loadProxyType(),
                buildLdapSettings());
    }

    void saveConnection(ServerEntry serverEntry) throws BackingStoreException
    {
        // Clearing first matters for optional keys: without it, icon data from an earlier save
        // would remain when the entry now has no certificate.
        preferences.clear();

        preferences.putBoolean("Is Protected", serverEntry.isSelected());
        preferences.put("Url", serverEntry.getUrl().toExternalForm());
        preferences.put("User Organization", serverEntry.getLabel());
        preferences.put("Default Organization", serverEntry.getHost());
        preferences.put("AutoLoginUser", serverEntry.getDescription());

        ViewerPreferencesStore.putEncrypted(preferences, "AutoLoginPassword", serverEntry.getUsername());
        preferences.putBoolean("Account Link Displayed", serverEntry.isSecure());
        // A null array is never written, so loadIconData then returns its null default.
        if (serverEntry.getCertificate() != null)
        {
            preferences.putByteArray("Icon Image Data", serverEntry.getCertificate());
        }
        preferences.put("Web Proxy Host Name", serverEntry.getProxyHost());
        preferences.putInt("Web Proxy Port", serverEntry.getProxyPort());
        preferences.putInt("Web Proxy configuration type", serverEntry.getProxyType().getValue());

        // The selected server and the server list are serialized under separate keys, so
        // loadSelectedLdap and loadLdapServers each restore their own part.
        LdapServerInfo serverInfo = serverEntry.getState();
        preferences.put("Selected LDAP", LdapAuthenticationClient.optToJsonString(serverInfo.getSelectedServer()));
        preferences.put("LDAP Servers", LdapAuthenticationClient.listToJsonString(serverInfo.getServers()));
    }

    private LdapServerInfo buildLdapSettings()
    {
        return LdapServerInfoBuilder.builder()
                .setServers(loadLdapServers())
                .setSelectedServer(loadSelectedLdap())
                .build();
    }

    private List<LdapLoginConfig> loadLdapServers()
    {
        // A missing key passes null to the list converter.
        return LdapAuthenticationClient.toLdapLoginConfigList(preferences.get("LDAP Servers", null));
    }

    private Optional<LdapLoginConfig> loadSelectedLdap()
    {
        // A missing key passes null to the single-config converter.
        return LdapAuthenticationClient.toLdapLoginConfig(preferences.get("Selected LDAP", null));
    }

    private byte[] loadIconData()
    {
        return preferences.getByteArray("Icon Image Data", null);
    }

    private String loadDefaultOrganization()
    {
        return preferences.get("Default Organization", "");
    }

    private String loadUserOrganization()
    {
        return preferences.get("User Organization", "");
    }

    private String loadUrl()
    {
        // A missing URL yields "-", which buildConnection hands to ServerEntry.parseUrl.
        return preferences.get("Url", "-");
    }

    private boolean isProtected()
    {
        return preferences.getBoolean("Is Protected", false);
    }

    private boolean isAccountLinkDisplayed()
    {
        // Defaults to true, unlike isProtected, so a node saved without this key shows the account
        // link.
        return preferences.getBoolean("Account Link Displayed", true);
    }

    private String loadAutoLoginUser()
    {
        return preferences.get("AutoLoginUser", "");
    }

    private String loadAutoLoginPassword()
    {
        // A blank stored value returns "" without trying to decrypt. Otherwise getEncrypted
        // returns the decrypted text, or null if decryption fails.
        String autoLogBlank = preferences.get("AutoLoginPassword", "");
        if (StringCheck.isStringBlank(autoLogBlank))
        {
            return "";
        }
        return ViewerPreferencesStore.getEncrypted(preferences, "AutoLoginPassword");
    }

    private String loadProxyHost()
    {
        return preferences.get("Web Proxy Host Name", "");
    }

    private int loadProxyPort()
    {
        return preferences.getInt("Web Proxy Port", 0);
    }

    private ProxyConnectionType loadProxyType()
    {
        // A node with no stored type falls back to DIRECT's value before fromInt converts it.
        return ProxyConnectionType.fromInt(
                preferences.getInt("Web Proxy configuration type", ProxyConnectionType.DIRECT.getValue()));
    }

    private Preferences preferences;
}
