/*
 * Tests automatic login on the launcher's stored bookmarks: setting and clearing credentials,
 * keeping the stored password current at sign-in, and the session privilege that turns the feature
 * on. The tests write into the launcher store itself, so each test saves the bookmarks first and
 * writes them back afterwards.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Preferences.PreferencesManager;
import Viewer.Session.SessionMode;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.launcher.BookmarkManager;
import com.syrobex.viewer.launcher.ServerEntry;

import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Automatic login keeps the user's credentials on the server's bookmark, the password encrypted.
 */
class AutoLoginTest
{
    private final ViewerPreferencesStore launcher = PreferencesManager.getInstance().getLauncher();
    private List<ServerEntry> kept;

    @BeforeEach
    void keepBookmarks()
    {
        // Saved before each test because the tests replace the whole bookmark list.
        kept = launcher.loadBookmarks();
    }

    @AfterEach
    void restoreBookmarks()
    {
        // Written back even when a test fails, since AfterEach runs either way.
        launcher.saveBookmarks(kept, false);
    }

    @Test
    void credentialsStoredOnTheBookmarkTurnAutomaticLoginOnUntilCleared() throws Exception
    {
        URL url = new URL("http://127.0.0.1:1/autologin/");
        launcher.saveBookmarks(List.of(new ServerEntry(url)), false);
        // A bookmark built from the URL alone has no credentials, so automatic login is off.
        assertFalse(AutoLoginHandler.isAutoLoginEnabled(url));

        // the toggle stores them under the session's base URL, the upgrade file of that server
        URL sessionUrl = InitialisationParametersFactory.createForUrl(url, "alice").getBaseUrl();
        BookmarkManager.updateCredentials(sessionUrl, "alice", "s3cret");
        // The credentials are stored under the session base URL yet found for the plain bookmark
        // URL, so the lookup links the two.
        assertTrue(AutoLoginHandler.isAutoLoginEnabled(url));
        ServerEntry bookmark = BookmarkManager.findBookmark(url);
        assertTrue(bookmark.matchesUsername("alice"));
        assertEquals("s3cret", bookmark.getUsername());
        // The raw value stored under Bookmarks/0 must differ from the password that was given.
        assertNotEquals("s3cret", launcher.preferences.node("Bookmarks/0").get("AutoLoginPassword", ""));

        // a user name without a password is no automatic login
        BookmarkManager.updateCredentials(url, "alice", "");
        assertFalse(AutoLoginHandler.isAutoLoginEnabled(url));
    }

    @Test
    void aSignInStoresThePasswordOnlyWhereTheUsersAutomaticLoginIsOn() throws Exception
    {
        URL url = new URL("http://127.0.0.1:1");
        launcher.saveBookmarks(List.of(new ServerEntry(url)), false);
        InitialisationParameters parameters = InitialisationParametersFactory.createDefault();
        parameters.configureServer(url, "alice", "s3cret");
        SessionMode mode = SessionMode.createFor(parameters);
        ViewerSession session = new ViewerSession(url, false);
        mode.configureSession(session, true, true);

        // Signing in with no credentials on the bookmark leaves automatic login off.
        mode.launchSession(session, null);
        assertFalse(AutoLoginHandler.isAutoLoginEnabled(url));

        // a password changed since automatic login was turned on is kept current
        BookmarkManager.updateCredentials(url, "alice", "old");
        // This second launch is what overwrites the stored old value; the first launch had nothing
        // to update.
        mode.launchSession(session, null);
        assertEquals("s3cret", BookmarkManager.findBookmark(url).getUsername());
    }

    @Test
    void onlyAUserWithTheAutomaticLoginPrivilegeIsAskedForThePasswordToStore() throws Exception
    {
        ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:1/autologin/"), false);
        // A new session's user holds no privilege that turns automatic login on.
        assertFalse(session.isAutoLoginEnabled());

        // Adding the privilege to the user's existing list is enough; no other setup is needed.
        session.getUser().getPrivileges().getPrivilegeList().add(PrivilegeSet.AUTOMATIC_LOGIN);
        assertTrue(session.isAutoLoginEnabled());
    }
}
