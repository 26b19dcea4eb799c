/*
 * Reads and writes the local storage settings as a properties file. Static checks look only at
 * whether the file exists; loading an instance rejects a file without a data directory. The
 * watermark values fall back to 0.75 and 0.65 when absent or malformed. The two switches also
 * default to true, both when the key is absent and when the file cannot be read.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.PropertiesFile;
import FileUtilities.PropertiesFile.MissingPropertiesException;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * The local DICOM storage settings, kept in datadir.config in the DicomScp directory, which the
 * DicomScp reads too. Local storage is enabled when that file exists.
 */
public class DicomStorageSettings extends PropertiesFile {
    public static final String SETTINGS_FILE_NAME = "datadir.config";

    private static final String DATA_DIRECTORY = "DataDirectory";
    private static final String HIGH_WATERMARK = "DiskHighWatermarkFraction";
    private static final String LOW_WATERMARK = "DiskLowWatermarkFraction";
    private static final String DICOM_SCP_ENABLED = "DicomScpEnabled";
    private static final String DICOM_SCP_EDITABLE = "DicomScpEditable";

    /**
     * Tracks only this instance; another instance reading the same file starts false.
     */
    private boolean loaded;

    public DicomStorageSettings() {
        super(getSettingsFile(), "Syrobex DICOM Storage Settings");
    }

    public static File getSettingsFile() {
        return new File(DicomStorageUtilities.getDicomScpDirectory(), SETTINGS_FILE_NAME);
    }

    public static boolean isEnabled() {
        // isFile is false both for a missing path and for a directory.
        return getSettingsFile().isFile();
    }

    public static boolean isInstalled() {
        // isInstalled, isAvailable and hasConfigFile all repeat the same existence check.
        return isEnabled();
    }

    public static boolean isAvailable() {
        return isEnabled();
    }

    public static boolean hasConfigFile() {
        return isEnabled();
    }

    /**
     * The DicomScp runs unless the settings turn it off.
     */
    public static boolean isDicomScpEnabled() {
        // A missing key or an unreadable file yields "true"; any stored value other than a
        // case-insensitive "true" turns the scp off.
        return isEnabled() && Boolean.parseBoolean(readSetting(DICOM_SCP_ENABLED, "true"));
    }

    /**
     * Whether the user may change the DicomScp port; without local storage there is nothing to
     * change.
     */
    public static boolean isDicomScpEditable() {
        return isEnabled() && Boolean.parseBoolean(readSetting(DICOM_SCP_EDITABLE, "true"));
    }

    private static String readSetting(String key, String defaultValue) {
        // A new instance is made each call, so every check rereads the file from disk.
        DicomStorageSettings settings = new DicomStorageSettings();
        try {
            settings.load();
        } catch (IOException | MissingPropertiesException e) {
            // A file rejected for a missing data directory also falls back here, even if the
            // requested key is present.
            return defaultValue;
        }
        return settings.getProperties().getProperty(key, defaultValue);
    }

    @Override
    protected void validate() throws MissingPropertiesException {
        if (!getProperties().containsKey(DATA_DIRECTORY)) {
            // A file without DataDirectory fails with MissingPropertiesException instead of
            // loading.
            throw new MissingPropertiesException(DATA_DIRECTORY + " is missing from " + getFile());
        }
    }

    @Override
    public void load() throws IOException, MissingPropertiesException {
        super.load();
        // Set only after the base load returns without throwing.
        loaded = true;
    }

    public void store() throws IOException {
        storeNewFile();
        loaded = true;
    }

    /**
     * True once the settings were loaded or stored.
     */
    public boolean hasSettings() {
        return loaded;
    }

    public String getDataDirectory() {
        // An empty string is returned when no directory is set.
        return getProperties().getProperty(DATA_DIRECTORY, "");
    }

    public void setDataDirectory(String directory) {
        getProperties().setProperty(DATA_DIRECTORY, directory);
    }

    public double getHighWatermarkFraction() {
        return getFraction(HIGH_WATERMARK, 0.75);
    }

    public void setHighWatermarkFraction(double fraction) {
        // String.valueOf writes the double in a form that Double.parseDouble reads back exactly.
        getProperties().setProperty(HIGH_WATERMARK, String.valueOf(fraction));
    }

    public double getLowWatermarkFraction() {
        return getFraction(LOW_WATERMARK, 0.65);
    }

    public void setLowWatermarkFraction(double fraction) {
        getProperties().setProperty(LOW_WATERMARK, String.valueOf(fraction));
    }

    private double getFraction(String key, double defaultValue) {
        Properties properties = getProperties();
        try {
            // A missing key parses the default's own text, and malformed text falls back to the
            // default, so "abc" for the high watermark gives 0.75.
            return Double.parseDouble(properties.getProperty(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
