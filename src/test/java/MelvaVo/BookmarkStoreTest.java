/*
 * Exercises ViewerPreferencesStore against a user Preferences node kept only for this test. Two
 * bookmarks are saved twice, in opposite order, and then loaded back. The later order must come
 * back, along with the label, the selection flag, the credentials, the LDAP servers and the proxy
 * type. The node field is shared by the test and the @AfterEach cleanup, which deletes the node.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;
import com.syrobex.login.model.LdapLoginConfig;
import com.syrobex.viewer.launcher.LdapServerInfoBuilder;
import com.syrobex.viewer.launcher.ServerEntry;

import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The bookmark editor saves its whole list on every change; the list is read back in its order,
 * with the protection flag, the automatic login credentials and the LDAP servers of each bookmark.
 */
class BookmarkStoreTest
{
    /**
     * The path is the same on every run, so only removeNode after each test keeps stale bookmarks
     * from leaking into the next run.
     */
    private final Preferences node = Preferences.userRoot().node("/Syrobex Medical Systems/BookmarkStoreTest");

    @AfterEach
    void removeNode() throws Exception
    {
        // Deletes the node and its whole subtree, including the Bookmarks children the store
        // writes.
        node.removeNode();
    }

    @Test
    void savedBookmarksAreReadBackInOrderWithTheirSettings() throws Exception
    {
        ViewerPreferencesStore store = new ViewerPreferencesStore(node);
        LdapLoginConfig corp = new LdapLoginConfig("corp", "Corporate", "@");
        LdapLoginConfig lab = new LdapLoginConfig("lab", "Laboratory", "@");
        ServerEntry plain = new ServerEntry(new URL("http://127.0.0.1:1/b/"));
        ServerEntry full = new ServerEntry("host", "Main", new URL("http://127.0.0.1:1/a/"), true, "alice", "s3cret",
                false, null, "", 0, ProxyConnectionType.DIRECT,
                LdapServerInfoBuilder.builder().setServers(List.of(corp, lab)).setSelectedServer(Optional.of(lab)).build());

        store.saveBookmarks(List.of(plain, full), false);
        // The second save must replace the first: if saves appended, entry 0 would be the plain
        // bookmark and the order assertion below would fail.
        store.saveBookmarks(List.of(full, plain), false);

        List<ServerEntry> read = store.loadBookmarks();
        assertEquals(List.of(full.getUrl(), plain.getUrl()), List.of(read.get(0).getUrl(), read.get(1).getUrl()));
        ServerEntry main = read.get(0);
        assertEquals("Main", main.getLabel());
        assertTrue(main.isSelected());
        assertTrue(main.matchesUsername("alice"));
        assertEquals("s3cret", main.getUsername());
        // Reads the raw stored value under the child node Bookmarks/0 and requires it to differ
        // from the clear password.
        assertNotEquals("s3cret", node.node("Bookmarks/0").get("AutoLoginPassword", ""));
        // Both the order of the LDAP server list and the selected entry must survive the round
        // trip.
        assertEquals(List.of(corp, lab), main.getState().getServers());
        assertEquals(Optional.of(lab), main.getState().getSelectedServer());
        assertEquals(ProxyConnectionType.DIRECT, main.getProxyType());
    }
}
