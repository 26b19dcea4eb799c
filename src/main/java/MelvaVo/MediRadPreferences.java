/*
 * Stores the MediRad output directory and file name in the session's preference node. Each reads
 * as an empty string when unset. The name and id passed to the parent are the MediRad constants,
 * and no ack builder is given.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class MediRadPreferences extends ThirdPartySessionState {

    public MediRadPreferences(ViewerSession session, PreferenceNodeInterface preferences, MessageBuilder responseBuilder) {
        super(session, preferences, MediRadFeature.MEDIRAD_NAME, responseBuilder, null, MediRadFeature.MEDIRAD_ID);
    }

    public String getOutputFilePath() {
        return preferences.get(MediRadFeature.outputFilePathKey, "");
    }

    public void setOutputFilePath(String value) {
        preferences.put(MediRadFeature.outputFilePathKey, value, getOutputFilePath());
    }

    public String getOutputFileName() {
        return preferences.get(MediRadFeature.outputFileNameKey, "");
    }

    public void setOutputFileName(String value) {
        preferences.put(MediRadFeature.outputFileNameKey, value, getOutputFilePath());
    }
}
