/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): the settings a local recognizer is made with.
 */
package com.mmodal.cds.interactive;

public class LocalRecognizerConfiguration {

    private final String mCapturePreferred;
    private final String mApplication;
    private final String mVersion;
    private final IStorageManager mStorageManager;
    private int mDataTransferConfiguration;
    private String mRecognizerDomain;
    private String mRecognizerLanguage;

    private LocalRecognizerConfiguration(String capturePreferred, String application, String version, IStorageManager storageManager) {
        mCapturePreferred = capturePreferred;
        mApplication = application;
        mVersion = version;
        mStorageManager = storageManager;
    }

    public static LocalRecognizerConfiguration createDefaultConfig(String capturePreferred, String application, String version,
        IStorageManager storageManager) {
        return new LocalRecognizerConfiguration(capturePreferred, application, version, storageManager);
    }

    public IStorageManager getStorageManager() {
        return mStorageManager;
    }

    /** The data transfers allowed, AudioConfiguration.DataTransferConfig bit flags. */
    public int getDataTransferConfiguration() {
        return mDataTransferConfiguration;
    }

    public void setDataTransferConfiguration(int configuration) {
        mDataTransferConfiguration = configuration;
    }

    public String getRecognizerDomain() {
        return mRecognizerDomain;
    }

    public void setRecognizerDomain(String domain) {
        mRecognizerDomain = domain;
    }

    public String getRecognizerLanguage() {
        return mRecognizerLanguage;
    }

    public void setRecognizerLanguage(String language) {
        mRecognizerLanguage = language;
    }
}
