package com.syrobex.viewer.studytagging;

import Viewer.Session.ViewerSession;

import com.syrobex.jxbrowser.MessageType;
import com.syrobex.jxbrowser.RpcHandler;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * This class retrieves and sets user state in JavaScript. It does not support parsing the preference key to select a
 * node, so there is no way to move up the preference tree.
 */
public class UserState {
    private final String mPreferenceKey;
    private final PreferenceNodeInterface mStudyTaggingPreferences;

    public UserState(ViewerSession session, String preferenceKey) {
        mPreferenceKey = preferenceKey;
        // Every instance uses the same "/StudyTagging" node; the preference key given at
        // construction keeps their values apart.
        mStudyTaggingPreferences = session.getWindowManager().getPreferenceNode("/StudyTagging");
    }

    @RpcHandler(type = MessageType.Request, async = false)
    public String get(Object ignoredKey) {
        return mStudyTaggingPreferences.get(mPreferenceKey, "{}");
    }

    @RpcHandler(type = MessageType.Request, async = false)
    public String set(String value) {
        final String defaultValue = "{}";
        // The stored value, or "{}", is passed to put as its third argument. The new value is
        // echoed back to the caller.
        String previousValue = mStudyTaggingPreferences.get(mPreferenceKey, defaultValue);
        mStudyTaggingPreferences.put(mPreferenceKey, value, previousValue);
        return value;
    }
}
