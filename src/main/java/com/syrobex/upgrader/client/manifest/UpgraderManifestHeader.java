/*
 * Immutable holder for a manifest's format version, component name and component version, read
 * through getters and printed as a one-line summary.
 */
package com.syrobex.upgrader.client.manifest;

import com.syrobex.upgrader.lib.UpgraderComponentVersion;

/**
 * The three header keys of a manifest.
 */
public class UpgraderManifestHeader {

    private final String mManifestVersion;
    private final String mComponent;
    private final UpgraderComponentVersion mComponentVersion;

    public UpgraderManifestHeader(String manifestVersion, String component, UpgraderComponentVersion componentVersion) {
        mManifestVersion = manifestVersion;
        mComponent = component;
        mComponentVersion = componentVersion;
    }

    public String getManifestVersion() {
        return mManifestVersion;
    }

    public String getComponent() {
        return mComponent;
    }

    public UpgraderComponentVersion getComponentVersion() {
        return mComponentVersion;
    }

    @Override
    public String toString() {
        // Needs a non-null component version or it throws NullPointerException; component "core",
        // version 2.1 and manifest "1" print "core 2.1 (manifest 1)".
        return mComponent + " " + mComponentVersion.getVersionString() + " (manifest " + mManifestVersion + ")";
    }
}
