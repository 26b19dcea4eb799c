/*
 * Callbacks a preferences dialog uses to get its tree and report its lifecycle.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceNode;

public interface PreferencesHost {
    void onShow();

    PreferenceNode loadRoot();

    void onApply();

    void onSaveAndClose();

    void onClose();

    boolean isApplyEnabled();
}
