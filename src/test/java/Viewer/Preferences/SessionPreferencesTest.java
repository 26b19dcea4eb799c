/*
 * Checks how a session's preferences combine the user's stored values, site defaults and roaming
 * templates, and how they persist and announce changes. Every test builds its preferences through
 * create, which points them at one fixed user node under the user root, and removeUser deletes
 * that node after each test so stored values never leak between tests. Values go in through the
 * session's setters, the appearance pane's static setters or raw preference nodes. They are read
 * back through the session's getters, a second session for the same user, or a watcher on its
 * state tracker.
 */
package Viewer.Preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DataStructures.StateWatcher;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.preferences.KeyPath;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SessionPreferencesTest
{
    /**
     * Fixed user name from which both the node path and the forUser lookup are derived, so every
     * test shares one node and depends on the cleanup after each.
     */
    private static final String USER = "viewer-preferences2-test";

    @AfterEach
    void removeUser() throws BackingStoreException
    {
        // Removing the whole user node is what isolates the tests: one writes into it before any
        // session exists, and another reads it back through a new session.
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER)).removeNode();
    }

    /**
     * An empty matcher map and the null and false arguments give a session with no template
     * matching, so only the site defaults differ between tests.
     */
    private static SessionPreferences create(Map<String, String> siteDefaults)
    {
        return SessionPreferences.create(null, siteDefaults, SessionPreferences.getUserPath(USER),
                Collections.<Category, RoamingTemplateMatcher> emptyMap(), USER, null, false);
    }

    @Test
    void siteDefaultsFillOnlyTheKeysTheUserHasNotSet()
    {
        // The user's own value is written straight into the backing store under the Gui node
        // before the session is created, so the session has to find it when it starts.
        Preferences.userRoot().node(SessionPreferences.getUserPath(USER) + "/Gui").put("Toolbar Location", "WEST");
        Map<String, String> siteDefaults = new HashMap<String, String>();
        // Site default keys are the node path and the key joined by a slash, so these two address
        // the same Gui node written above.
        siteDefaults.put("/Gui/Toolbar Location", "SOUTH");
        siteDefaults.put("/Gui/Show Toolbar", "false");

        SessionPreferences preferences = create(siteDefaults);

        // The user's WEST beats the site's SOUTH, while Show Toolbar, which the user never set,
        // takes the site's false: site defaults fill only the gaps.
        assertEquals("WEST", preferences.getToolbarLocation());
        assertFalse(preferences.isToolbarVisible());
    }

    @Test
    void replacingTheTemplateReplacesOnlyItsCategory() throws BackingStoreException
    {
        SessionPreferences preferences = create(Collections.<String, String> emptyMap());
        preferences.setToolbarLocation("EAST");
        preferences.setToolbarVisible(false);
        // A Gui key that the template does not carry, written to the node directly; the assertion
        // on 0.25 checks that it survives the replacement.
        preferences.getPreferenceNode("/Gui").putDouble("Main Window X", 0.25, 0.0);

        // A template of the general category whose one key sets the toolbar location.
        RoamingTemplate template = new RoamingTemplate(new RoamingTemplateIdentifier("Radiologist",
                PreferenceKeys.generalCategory, PreferenceKeys.applicationContext));
        template.put("/Gui/Toolbar Location", "NORTH");
        preferences.replaceTemplate(template);

        // The location becomes the template's NORTH and visibility is back to true although the
        // user had set false, so the category's user values are dropped, not merged; Main Window X
        // still holds 0.25.
        assertEquals("NORTH", preferences.getToolbarLocation());
        assertTrue(preferences.isToolbarVisible());
        assertEquals(0.25, preferences.getPreferenceNode("/Gui").getDouble("Main Window X", 0.0));
        // Only the general category records the template; the layout category has none and answers
        // null.
        assertEquals("Radiologist", preferences.roamingTemplateIdentifier(PreferenceKeys.generalCategory).getTemplateName());
        assertNull(preferences.roamingTemplateIdentifier(PreferenceKeys.layoutCategory));
        // A value taken from the template is not local; setting it again through the session makes
        // it local.
        assertFalse(preferences.isKeyValueLocal(new KeyPath("/Gui", "Toolbar Location")));
        preferences.setToolbarLocation("SOUTH");
        assertTrue(preferences.isKeyValueLocal(new KeyPath("/Gui", "Toolbar Location")));
    }

    @Test
    void measurementColoursAreTheOnesTheAppearancePaneStores()
    {
        SessionPreferences preferences = create(Collections.<String, String> emptyMap());
        // Written with the appearance pane's setters on the session's root node: the selected
        // point colour reads back as getSelectedColor and the selected colour as getActiveColor.
        ViewerPreferences.setMeasurementToolSelectedPointColor(preferences.getPreferenceNode(), Color.BLUE);
        ViewerPreferences.setMeasurementToolSelectedColour(preferences.getPreferenceNode(), Color.GREEN);

        assertEquals(Color.BLUE, preferences.getSelectedColor());
        assertEquals(Color.GREEN, preferences.getActiveColor());
    }

    @Test
    void hiddenOverlayStaysHiddenInTheNextSession()
    {
        SessionPreferences preferences = create(Collections.<String, String> emptyMap());
        // With nothing stored for the user, overlays start visible.
        assertTrue(preferences.getOverlayVisibility());

        preferences.setSyncVisible(false);

        // forUser builds a separate session from the stored node, so the false must have reached
        // the backing store and not just this object.
        assertFalse(SessionPreferences.forUser(USER).getOverlayVisibility());
    }

    @Test
    void refreshingThePreferencesTellsTheOverlaysToReadThemAgain()
    {
        SessionPreferences preferences = create(Collections.<String, String> emptyMap());
        // update right after creation takes a snapshot, so hasChanged is false and the later true
        // can only come from refresh.
        StateWatcher watcher = new StateWatcher(preferences.getStateTracker());
        watcher.update();
        assertFalse(watcher.hasChanged());

        preferences.refresh();

        assertTrue(watcher.hasChanged());
    }

    @Test
    void overlayTextSizeIsTheThemeFontOfTheAppearancePaneStep()
    {
        SessionPreferences preferences = create(Collections.<String, String> emptyMap());
        // With nothing stored the font size value is 12.
        assertEquals(12, preferences.getFontSizeValue());

        // The stored number is a step that the session turns into a size: step 6 reads back as 18.
        ViewerPreferences.setFontSize(preferences.getPreferenceNode(), 6);

        assertEquals(18, preferences.getFontSizeValue());
    }
}
