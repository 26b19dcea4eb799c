/*
 * Locates the speech-recognition home directory and lists the JAR files named in its installed
 * upgrader manifest. On platforms other than Linux the home is a subdirectory of the directory
 * above the Java runtime. On Linux it is a relative directory that is created when the class is
 * first loaded.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.syrobex.rwl.integration.multimethodreporting.upgrader.MultiModalUpgradable;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.upgrader.client.manifest.UpgraderManifest;
import com.syrobex.upgrader.client.manifest.UpgraderManifestEntry;
import com.syrobex.upgrader.client.manifest.exception.ManifestParsingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MmrUtils {

    public static final String MMODAL_HOME_DIRECTORY = "mmodal";
    public static final String EXTRA_LANGUAGE_RECOGNIZER_DIRECTORY = "extraLanguageRecognizer";
    /**
     * Parent of java.home; for example, a runtime at /opt/app/jre gives /opt/app. It is declared
     * before MMODAL_HOME because static fields initialize in order and MMODAL_HOME reads it.
     */
    public static final File MELVAVO_DIR = new File(System.getProperty("java.home")).getParentFile();
    public static final File MMODAL_HOME = PlatformUtilities.isLinux() ? configureLinuxHome() : new File(
            MELVAVO_DIR, MMODAL_HOME_DIRECTORY);

    private static File configureLinuxHome() {
        // A relative path, so it resolves against the process working directory.
        File fallbackHome = new File("mmodal_home");
        if (!fallbackHome.exists()) {
            fallbackHome.mkdirs();
        }
        return fallbackHome;
    }

    /**
     * Keeps output paths ending exactly in ".jar", case-sensitive and in manifest order:
     * "lib/core.jar" is kept, while "lib/core.JAR" and "lib/native.dll" are not. A manifest
     * without such entries gives an empty list.
     */
    public static List<String> getMModalJarsAllowedInClasspath() throws ManifestParsingException,
            FileNotFoundException, IOException {
        MultiModalUpgradable mmrUpgradables = new MultiModalUpgradable();
        UpgraderManifest mmrManifest = UpgraderManifest.read(new FileInputStream(mmrUpgradables
                .getInstalledManifestFile()));
        List<String> jars = new ArrayList<>();
        printTrace("Building list of JARs from MMR manifest with version "
                + mmrManifest.getHeader().getComponentVersion().getVersionString());
        for (UpgraderManifestEntry upgraderManifestEntry : mmrManifest.getEntries()) {
            if (upgraderManifestEntry.getOutputPath().endsWith(".jar")) {
                jars.add(upgraderManifestEntry.getOutputPath());
            }
        }
        return jars;
    }
}
