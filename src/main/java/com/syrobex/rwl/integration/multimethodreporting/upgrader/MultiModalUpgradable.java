/*
 * Describes the base MMR component to the upgrader client, rooted directly at MMODAL_HOME, with
 * its manifest mmrInstalled.mf in that directory. Its version is fixed at 18.0, and unlike the
 * per-language recognizer packages it reports that installing from scratch is not supported.
 */
package com.syrobex.rwl.integration.multimethodreporting.upgrader;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.rwl.integration.multimethodreporting.MmrUtils;
import com.syrobex.upgrader.client.Upgradable;
import com.syrobex.upgrader.lib.UpgraderComponentVersion;

import java.io.File;

public class MultiModalUpgradable implements Upgradable {

    private static final int MMR_COMPONENT_MAJOR_VERSION = 18;
    private static final int MMR_COMPONENT_MINOR_VERSION = 0;

    /**
     * Package-visible so tests can compare against the version this component reports.
     */
    @VisibleForTesting
    static final UpgraderComponentVersion MMR_COMPONENT_VERSION = new UpgraderComponentVersion(
            MMR_COMPONENT_MAJOR_VERSION, MMR_COMPONENT_MINOR_VERSION);

    @Override
    public File getInstalledManifestFile() {
        return new File(MmrUtils.MMODAL_HOME, "mmrInstalled.mf");
    }

    @Override
    public File getRoot() {
        return MmrUtils.MMODAL_HOME;
    }

    @Override
    public String toString() {
        return "MMR Component";
    }

    @Override
    public String getComponentName() {
        return "MMR";
    }

    @Override
    public UpgraderComponentVersion getComponentVersion() {
        return MMR_COMPONENT_VERSION;
    }

    @Override
    public boolean isInstallFromScratchSupported() {
        return false;
    }
}
