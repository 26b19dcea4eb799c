/*
 * Keeps one boolean flag under the given key, inside the PendingUploadHosts child node of a
 * preference node, and exposes it as the AutoUploadState enabled setting. A missing key reads as
 * false. Disabling removes the key instead of storing false.
 */
package com.syrobex.viewer.logfileupload.auto;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Objects;

public class PendingUploadStore implements AutoUploadState {

    static final String NODE_NAME = "PendingUploadHosts";
    private static final boolean DEFAULT_PENDING = false;

    private final PreferenceNodeInterface preferenceNode;
    private final String flagKey;

    private PendingUploadStore(PreferenceNodeInterface preferenceNode, String flagKey) {
        this.preferenceNode = Objects.requireNonNull(preferenceNode);
        this.flagKey = Objects.requireNonNull(flagKey);
    }

    @Override
    public boolean isEnabled() {
        return preferenceNode.getBoolean(flagKey, DEFAULT_PENDING);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            preferenceNode.putBoolean(flagKey, true, isEnabled());
        } else {
            preferenceNode.remove(flagKey);
        }
    }

    /**
     * Resolves the PendingUploadHosts child from the node passed in, so callers give the parent
     * node, not the child.
     */
    public static AutoUploadState create(PreferenceNodeInterface pni, String flagKey) {
        final PreferenceNodeInterface pni2 = pni.preferenceNodeInterface(NODE_NAME);
        return new PendingUploadStore(pni2, flagKey);
    }
}
