package Viewer.Preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.RoamingProfileServiceStore;
import MelvaVo.RoamingServiceConfig;

import com.syrobex.datamodels.userprofile.Category;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pacsstandin.PacsStandIn;

/**
 * A user's preferences kept as a roaming profile on the PACS stand-in come back to a workstation
 * that has none of them.
 */
class RoamingProfileTest
{
    private static final String USER = "roaming-profile-test";

    private PacsStandIn server;
    private RoamingProfileServiceStore store;

    @BeforeEach
    void start(@TempDir Path dicom) throws Exception
    {
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
        store = new RoamingProfileServiceStore(new RoamingServiceConfig()
        {
            public URL getUrl() { return url; }
            public String getUsername() { return USER; }
            public String getPassword() { return "secret"; }
            public Boolean isServiceDisabled() { return false; }
        });
    }

    @AfterEach
    void stop() throws Exception
    {
        server.stop();
        Preferences.userRoot().node(ViewerPreferences2.getUserPath(USER)).removeNode();
    }

    private ViewerPreferences2 load() throws Exception
    {
        Map<Category, RoamingTemplateMatcher> selectors = Collections.singletonMap(PreferenceKeys.generalCategory,
                ProfileTemplateResolver.DEFAULT_MATCHER);
        ViewerPreferences2 preferences = ViewerPreferences2.create(store, Collections.<String, String> emptyMap(),
                ViewerPreferences2.getUserPath(USER), selectors, USER, null, false);
        preferences.loadAll();
        return preferences;
    }

    @Test
    void aSavedProfileComesBackOnAnotherWorkstation() throws Exception
    {
        ViewerPreferences2 preferences = load();
        assertEquals("Default General template", preferences.roamingTemplateIdentifier(PreferenceKeys.generalCategory).getTemplateName());
        preferences.setToolbarLocation("EAST");
        preferences.commit();
        Preferences.userRoot().node(ViewerPreferences2.getUserPath(USER)).removeNode();

        assertEquals("EAST", load().getToolbarLocation());
    }
}
