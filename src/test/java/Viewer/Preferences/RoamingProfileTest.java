/*
 * Saves a user's preferences to a roaming profile service on a local PacsStandIn server, then
 * loads them again after the workstation's local copy is deleted. Each test starts the server on a
 * temporary DICOM folder and points a RoamingProfileServiceStore at it. load() then builds and
 * loads a SessionPreferences for the general category. A second test clones a general-category
 * template through DefaultTemplateAccessor and checks that the clone is still listed afterwards.
 */
package Viewer.Preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.RoamingProfileServiceStore;
import MelvaVo.RoamingServiceConfig;

import Viewer.Session.DefaultTemplateAccessor;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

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
 * that has none of them; a profile template cloned there stays listed.
 */
class RoamingProfileTest
{
    private static final String USER = "roaming-profile-test";

    private PacsStandIn server;
    private RoamingProfileServiceStore store;

    @BeforeEach
    void start(@TempDir Path dicom) throws Exception
    {
        // The port is passed as 0, and the URL below uses server.getPort() after start(), so it
        // points at the port the server actually listens on.
        server = new PacsStandIn(dicom.toFile(), 0, new File("stubs/pacsstandin"));
        server.start();
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/MelvaVo/MelvaVo.upgrade");
        // The anonymous config keeps the service enabled and supplies the test user's credentials,
        // so every store call goes over HTTP to the local server.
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
        // Stops the server first, then deletes the local user node, so each test begins with no
        // local preferences.
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();
    }

    private SessionPreferences load() throws Exception
    {
        // Only the general category gets a template selector, and it uses the default matcher.
        Map<Category, RoamingTemplateMatcher> selectors = Collections.singletonMap(PreferenceKeys.generalCategory,
                ProfileTemplateResolver.DEFAULT_MATCHER);
        SessionPreferences preferences = SessionPreferences.create(store, Collections.<String, String> emptyMap(),
                SessionPreferences.getUserPath(USER), selectors, USER, null, false);
        // loadAll() fills the preferences from the roaming store, which the first test relies on
        // after the local node is deleted.
        preferences.loadAll();
        return preferences;
    }

    @Test
    void aSavedProfileComesBackOnAnotherWorkstation() throws Exception
    {
        SessionPreferences preferences = load();
        // On the first load there is no saved profile yet, so the general category falls back to
        // the default template.
        assertEquals("Default General template", preferences.roamingTemplateIdentifier(PreferenceKeys.generalCategory).getTemplateName());
        preferences.setToolbarLocation("EAST");
        preferences.commit();
        // After commit, deleting the local node leaves the server as the only copy, so the next
        // load() can only get "EAST" from the roaming profile.
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();

        assertEquals("EAST", load().getToolbarLocation());
    }

    @Test
    void aClonedTemplateStaysListed() throws Exception
    {
        DefaultTemplateAccessor templates = new DefaultTemplateAccessor(store, null);
        RoamingTemplateAttributes attributes = templates.getTemplateAttributes(PreferenceKeys.generalCategory);
        // Takes whichever identifier comes first, because the test only needs some existing
        // template to copy.
        RoamingTemplateIdentifier source = attributes.getTemplateIdentifiers().iterator().next();
        RoamingTemplateIdentifier clone = source.changeName("Residents template");

        // As Manage Templates saves a clone: the template, then the attributes read when it opened.
        templates.saveTemplate(new RoamingTemplate(clone, templates.getTemplate(source).getPreferenceMap()));
        // The attributes were fetched before the clone was saved, and the assertion checks that
        // writing them back does not remove the clone from the list.
        templates.saveTemplateAttributes(attributes);
        assertTrue(templates.getTemplateAttributes(PreferenceKeys.generalCategory).getTemplateIdentifiers().contains(clone));
    }
}
