/*
 * Per-session state for the feature. It owns an EpicEventListener that it adds to the session for
 * workflow events and removes on close. It reads and writes the output path in the feature's
 * preference node on each call rather than caching it.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class EpicSessionState extends LaunchSessionState {

    public static final String OUTPUT_FILE_PATH_KEY = "outputFilePath";
    public static final String VERSION_KEY2 = "version";
    public static final String EPIC_KEY = "epic";
    public static final String XML_EXTENSION = ".xml";

    private final EventListener eventListener;
    private final EpicIntegration feature;

    public EpicSessionState(final ViewerSession session, final EpicIntegration feature) {
        super(session, feature.getName());
        // feature must be set before the listener is built, because EpicEventListener's
        // constructor calls getControlFileVersion, which reads feature.
        this.feature = feature;
        eventListener = new EpicEventListener(this);
        session.addListener(WorkflowItemEvent.class, eventListener);
    }

    @Override
    public void close() {
        getSession().removeListener(WorkflowItemEvent.class, eventListener);
    }

    private PreferenceNodeInterface getPreferences() {
        return getSession().getWindowManager().getPreferenceNodeManager()
                .preferenceNodeInterface(feature.getFeaturePath());
    }

    /**
     * @return the path for the event XML files
     */
    public String getOutputFilePath() {
        return getPreferences().get(OUTPUT_FILE_PATH_KEY, "");
    }

    /**
     * A null path is ignored and leaves the stored value unchanged.
     */
    public void setOutputFilePath(final String path) {
        if (path != null) {
            getPreferences().put(OUTPUT_FILE_PATH_KEY, path, getOutputFilePath());
        }
    }

    public int getControlFileVersion() {
        // For version 2, EpicEventListener writes patient events instead of study events.
        String versionKey = feature.getFeatureName() + "-" + VERSION_KEY2;
        // Read from the "MelvaVo3rdParty" section using the key "<feature name>-version",
        // defaulting to 1.
        return getSession().getControlFile().getInt("InteleViewer3rdParty", versionKey, 1);
    }

}
