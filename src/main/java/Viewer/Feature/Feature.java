/*
 * Base class for pluggable viewer features. Subclasses supply a name, state whether a PACS is
 * required and build a FrameExtender, while every other hook defaults to a no-op, null or an empty
 * result. FrameExtenderRegistry calls initializeFeature on each feature and then
 * createFrameExtender with the same main frame.
 */
package Viewer.Feature;

import MelvaVo.PreferencesWrapper;

import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.util.Map;

public abstract class Feature {

    public abstract String getName();

    public String getSectionName() {
        return null;
    }

    @Override
    public String toString() {
        // Returns the subclass's name, so a feature shown in a list or a log prints as that name.
        return getName();
    }

    public abstract boolean requiresPacs();

    public void initializeFeature(AbstractMainFrame mainFrame) {
        //override me
    }

    public void initializePreferenceMetadata() {
        // override me
    }

    public abstract FrameExtender createFrameExtender(AbstractMainFrame mainFrame);

    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        // Returns null unless overridden, so any caller has to handle a feature without session
        // state.
        return null;
    }

    public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
        // Returns the shared NULL_INSTANCE instead of null.
        return UserPreferencePaneProvider.NULL_INSTANCE;
    }

    public void updateSitePreferences(PreferencesWrapper sitePreferences, Map<String, String> marketPreferences) {
        // override me to update site specific preferences
    }

    public void onDataSourceInitFinalized(DataSource dataSource) throws FeatureException {
        // override me to get the data source
    }

}
