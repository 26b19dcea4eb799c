package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertSame;

import Viewer.Session.ViewerSession;

import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.net.URL;

import org.junit.jupiter.api.Test;

/**
 * The user preferences are built (a roaming profile applied at login refreshes them) before the
 * worklist has started in the session.
 */
class InteleWorklistFeature2Test {

    @Test
    void preferencesBuiltBeforeTheWorklistStartsHaveNoWorklistPanes() throws Exception {
        ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:1/"), false);

        assertSame(UserPreferencePaneProvider.NULL_INSTANCE, new InteleWorklistFeature2().createUserPreferencePaneProvider(session));
    }
}
