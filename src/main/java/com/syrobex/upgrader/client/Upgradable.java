/*
 * Describes one installable component to the upgrader: where its files go, where its installed
 * manifest lives, its name, the version wanted, and whether a fresh install is allowed.
 */
package com.syrobex.upgrader.client;

import com.syrobex.upgrader.lib.UpgraderComponentVersion;

import java.io.File;

/**
 * A component that the upgrader installs under its root and records in its installed manifest.
 */
public interface Upgradable
{
    public File getInstalledManifestFile();

    /**
     * The base folder against which each manifest entry's output path is resolved.
     */
    public File getRoot();

    public String getComponentName();

    /**
     * The version the program requires; the target manifest of this version is requested.
     */
    public UpgraderComponentVersion getComponentVersion();

    /**
     * Whether the component may be installed where no installed manifest exists yet.
     */
    public boolean isInstallFromScratchSupported();
}
