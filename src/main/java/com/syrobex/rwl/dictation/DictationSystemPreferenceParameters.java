/*
 * Collects the settings a dictation integration needs into one mutable object: exchange folders,
 * application paths, service URLs, host names and ports, file names, recording-behaviour flags and
 * speech-mike button maps. The static parseDictationSystemPreferences is the main way to fill it.
 * It builds an instance through the constructor, which fixes the chosen DictationSystemEnum and a
 * few defaults, then copies values one by one from a DictationSystemPreferences object through the
 * setters. Callers then read the values through the getters, and because most setters stay public,
 * any holder of the object can change a value later. Two setters are private, so the
 * InteleDictation speech-mike map and the section-title flag can only be filled through the parse
 * path.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodConfiguredFeatures;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;

import java.util.Map;
import java.util.Objects;

/**
 * No string, port or feature value is validated anywhere in the class; the only checks are the two
 * speech-mike map setters, which reject null.
 */
public class DictationSystemPreferenceParameters {
    /**
     * The only final field, fixed in the constructor and stored as given, including null. It does
     * not limit which groups of fields get filled, since parseDictationSystemPreferences copies
     * every group whatever its value.
     */
    private final DictationSystemEnum mDictationSystem;

    /**
     * The constructor sets this and the next two to the empty string, so a fresh instance returns
     * "" rather than null until a setter, possibly with null, replaces it.
     */
    private String mPowerScribeExchangeFolder;
    private String mPowerScribeApplicationPath;
    private String mPowerScribeSynchronizationBehavior;
    private boolean mPowerScribeShowClientOnLoad;
    private boolean mPowerScribeClosePrtOnClose;
    /**
     * Starts true in the constructor, unlike the other two PowerScribe flags, which start false.
     */
    private boolean mPowerScribeDeleteReportOnDiscard;

    /**
     * Unlike the neighbouring PowerScribe strings, this one gets no constructor default, so it
     * reads null until setPowerscribePostFixIdentifiers runs. Its accessors use the lower-case
     * Powerscribe spelling.
     */
    private String mPowerScribePostFixIdentifiers;
    private String mPowerScribeServiceUrl;
    private String mIdsHostname;
    /**
     * Port fields carry no range check. A port that is never set reads 0, and a negative value or
     * one above 65535 is stored exactly as given.
     */
    private int mIdsHostPort;
    private String mMedInformatixHostname;
    private int mMedInformatixHostPort;
    /**
     * This String field and every later one get no constructor default, so each reads null until
     * its setter runs. After parsing, it is still null whenever DictationSystemPreferences returns
     * null for it.
     */
    private String mDolbeyExchangeFolder;
    private String mDolbeyApplicationPath;
    private String mDolbeyPostFixIdentifiers;
    private String mWinscribeApplicationPath;
    private String mWinscribeServiceUrl;

    private boolean mMultiModalBeepBeforeRecording;
    private boolean mMultiModalBeepOnRecognizedVoiceCommands;
    private boolean mMultiModalAllowClickToRecord;
    /**
     * Starts true and is the only field that parseDictationSystemPreferences never copies, so a
     * parsed instance keeps true unless setMultiModalUsingProxy is called afterwards.
     */
    private boolean mMultiModalUsingProxy;
    private boolean mMultiModalAlwaysOnTop;

    /**
     * These three flags mirror the MultiModal flags of the same names but are stored and copied
     * separately, so the two modes can hold different values.
     */
    private boolean mMultiMethodWithInteleDictationBeepBeforeRecording;
    private boolean mMultiMethodWithInteleDictationAllowClickToRecord;
    private boolean mMultiMethodWithInteleDictationAlwaysOnTop;

    private String mRManExchangeFolder;
    private String mRManApplicationPath;

    private String mVoice2DoxExchangeFolder;
    private int mVoice2DoxHostPort;

    /**
     * Holds the caller's map itself, since Objects.requireNonNull returns its argument, so later
     * changes to that map show through the getter. It is null on an instance whose setter was
     * never called.
     */
    private Map<MultiMethodAction, SpeechMikeButton> mMultiModalSpeechMikeMapping;
    /**
     * Has only a private setter, so outside this class it is filled only by
     * parseDictationSystemPreferences. An instance made with just the constructor returns null
     * from its getter.
     */
    private Map<MultiMethodAction, SpeechMikeButton> mMultiMethodWithInteleDictationSpeechMikeMapping;

    private String mCrescendoExchangeFolder;
    private String mCrescendoSendFileName;
    private String mCrescendoReceiveFileName;
    private String mCrescendoInterruptFileName;

    private String mComdicExchangeFolder;
    private String mComdicSendFileName;
    private String mComdicContextChangeFileName;
    private String mComdicReceiveFileName;
    private String mComdicXMLFormat;

    private String mFluencyForImagingApplicationPath;
    private String mFluencyForImagingInputPath;
    private String mFluencyForImagingOutputPath;

    /**
     * Stored by reference and, unlike the speech-mike maps, accepted even when null.
     */
    private MultiMethodConfiguredFeatures mMultiMethodConfiguredFeatures;

    private boolean mMultiModalStartInInteractive;

    /**
     * Also has only a private setter, so it stays false unless parseDictationSystemPreferences
     * copies a true value.
     */
    private boolean mUserCanEditReportSectionTitles;

    /**
     * Fixes the system and a few defaults only; the caller or parseDictationSystemPreferences must
     * fill the rest. Anything left alone reads null for Strings, 0 for ints and false for
     * booleans, apart from the two flags set true here.
     */
    public DictationSystemPreferenceParameters(DictationSystemEnum dictationSystem) {
        // default PowerScribePreferences
        mDictationSystem = dictationSystem;
        mPowerScribeExchangeFolder = "";
        mPowerScribeApplicationPath = "";
        mPowerScribeSynchronizationBehavior = "";
        mIdsHostname = "";
        mMedInformatixHostname = "";
        mPowerScribeServiceUrl = "";
        mPowerScribeShowClientOnLoad = false;
        mPowerScribeClosePrtOnClose = false;
        mPowerScribeDeleteReportOnDiscard = true;
        // default MultiModal Preferences
        mMultiModalUsingProxy = true;
    }

    public void setPowerScribeExchangeFolder(String exchangeFolder) {
        mPowerScribeExchangeFolder = exchangeFolder;
    }

    public void setPowerScribeApplicationPath(String applicationPath) {
        mPowerScribeApplicationPath = applicationPath;
    }

    public void setPowerScribeSynchronizationBehavior(String preferenceValue) {
        mPowerScribeSynchronizationBehavior = preferenceValue;
    }

    public String getPowerScribeSynchronizationBehavior() {
        return mPowerScribeSynchronizationBehavior;
    }

    public void setPowerscribePostFixIdentifiers(String postFixIdentifiers) {
        mPowerScribePostFixIdentifiers = postFixIdentifiers;
    }

    public String getPowerscribePostFixIdentifiers() {
        return mPowerScribePostFixIdentifiers;
    }

    /**
     * Accepts null and then replaces the empty-string default, so readers of getIdsHostname cannot
     * rely on a non-null value once a setter has run.
     */
    public void setIdsHostname(String hostname) {
        mIdsHostname = hostname;
    }

    public void setIdsHostPort(int port) {
        mIdsHostPort = port;
    }

    public void setMedInformatixHostname(String hostname) {
        mMedInformatixHostname = hostname;
    }

    public void setMedInformatixHostPort(int port) {
        mMedInformatixHostPort = port;
    }

    /**
     * Returns the same value for the object's whole life, because the field is final.
     */
    public DictationSystemEnum getDictationSystem() {
        return mDictationSystem;
    }

    public String getPowerScribeExchangeFolder() {
        return mPowerScribeExchangeFolder;
    }

    public String getPowerScribeApplicationPath() {
        return mPowerScribeApplicationPath;
    }

    public String getIdsHostname() {
        return mIdsHostname;
    }

    public int getIdsHostPort() {
        return mIdsHostPort;
    }

    public String getMedInformatixHostname() {
        return mMedInformatixHostname;
    }

    public int getMedInformatixHostPort() {
        return mMedInformatixHostPort;
    }

    public void setDolbeyExchangeFolder(String exchangeFolder) {
        mDolbeyExchangeFolder = exchangeFolder;
    }

    public void setDolbeyApplicationPath(String applicationPath) {
        mDolbeyApplicationPath = applicationPath;
    }

    public void setDolbeyPostFixIdentifiers(String postFixIdentifiers) {
        mDolbeyPostFixIdentifiers = postFixIdentifiers;
    }

    public String getDolbeyApplicationPath() {
        return mDolbeyApplicationPath;
    }

    public String getDolbeyExchangeFolder() {
        return mDolbeyExchangeFolder;
    }

    public String getDolbeyPostFixIdentifiers() {
        return mDolbeyPostFixIdentifiers;
    }

    public void setWinscribeApplicationPath(String winscribeApplicationPath) {
        mWinscribeApplicationPath = winscribeApplicationPath;
    }

    public void setWinscribeServiceUrl(String winscribeServiceUrl) {
        mWinscribeServiceUrl = winscribeServiceUrl;
    }

    public String getWinscribeServiceUrl() {
        return mWinscribeServiceUrl;
    }

    public String getWinscribeApplicationPath() {
        return mWinscribeApplicationPath;
    }

    public String getPowerscribeServiceUrl() {
        return mPowerScribeServiceUrl;
    }

    public void setPowerscribeServiceUrl(String powerScribeServiceUrl) {
        mPowerScribeServiceUrl = powerScribeServiceUrl;
    }

    public boolean isPowerScribeShowClientOnLoad() {
        return mPowerScribeShowClientOnLoad;
    }

    public void setPowerScribeShowClientOnLoad(boolean powerScribeShowClientOnLoad) {
        mPowerScribeShowClientOnLoad = powerScribeShowClientOnLoad;
    }

    public boolean isPowerScribeClosePrtOnClose() {
        return mPowerScribeClosePrtOnClose;
    }

    public void setPowerScribeClosePrtOnClose(boolean powerScribeClosePrtOnClose) {
        mPowerScribeClosePrtOnClose = powerScribeClosePrtOnClose;
    }

    public boolean isPowerScribeDeleteReportOnDiscard() {
        return mPowerScribeDeleteReportOnDiscard;
    }

    public void setPowerScribeDeleteReportOnDiscard(boolean powerScribeDeleteReportOnDiscard) {
        mPowerScribeDeleteReportOnDiscard = powerScribeDeleteReportOnDiscard;
    }

    public void setMultiModalBeepBeforeRecording(boolean multiModalBeep) {
        mMultiModalBeepBeforeRecording = multiModalBeep;
    }

    public boolean getMultiModalBeepBeforeRecording() {
        return mMultiModalBeepBeforeRecording;
    }

    public void setMultiModalBeepOnRecognizedVoiceCommands(boolean multiModalBeep) {
        mMultiModalBeepOnRecognizedVoiceCommands = multiModalBeep;
    }

    public boolean getMultiModalBeepOnRecognizedVoiceCommands() {
        return mMultiModalBeepOnRecognizedVoiceCommands;
    }

    public void setMultiModalAllowClickToRecord(boolean allowClickToRecord) {
        mMultiModalAllowClickToRecord = allowClickToRecord;
    }

    public boolean getMultiModalAllowClickToRecord() {
        return mMultiModalAllowClickToRecord;
    }

    /**
     * On a parsed instance this reads true unless setMultiModalUsingProxy was called afterwards,
     * because parsing leaves the constructor value alone.
     */
    public boolean isMultiModalUsingProxy() {
        return mMultiModalUsingProxy;
    }

    public void setMultiModalUsingProxy(boolean multiModalUseProxy) {
        mMultiModalUsingProxy = multiModalUseProxy;
    }

    public boolean getMultiModalAlwaysOnTop() {
        return mMultiModalAlwaysOnTop;
    }

    public void setMultiModalAlwaysOnTop(boolean multiModalAlwaysOnTop) {
        mMultiModalAlwaysOnTop = multiModalAlwaysOnTop;
    }

    public boolean getMultiMethodWithInteleDictationBeepBeforeRecording() {
        return mMultiMethodWithInteleDictationBeepBeforeRecording;
    }

    public void setMultiMethodWithInteleDictationBeepBeforeRecording(boolean beepBeforeRecording) {
        mMultiMethodWithInteleDictationBeepBeforeRecording = beepBeforeRecording;
    }

    public boolean getMultiMethodWithInteleDictationAllowClickToRecord() {
        return mMultiMethodWithInteleDictationAllowClickToRecord;
    }

    public void setMultiMethodWithInteleDictationAllowClickToRecord(boolean allowClickToRecord) {
        mMultiMethodWithInteleDictationAllowClickToRecord = allowClickToRecord;
    }

    public boolean getMultiMethodWithInteleDictationAlwaysOnTop() {
        return mMultiMethodWithInteleDictationAlwaysOnTop;
    }

    public void setMultiMethodWithInteleDictationAlwaysOnTop(boolean alwaysOnTop) {
        mMultiMethodWithInteleDictationAlwaysOnTop = alwaysOnTop;
    }

    /**
     * Pairs with setRManExchangeFolder despite the m in its name and returns the folder stored
     * there.
     */
    public String getmRManExchangeFolder() {
        return mRManExchangeFolder;
    }

    public void setRManExchangeFolder(String exchangeFolder) {
        this.mRManExchangeFolder = exchangeFolder;
    }

    public String getRManApplicationPath() {
        return mRManApplicationPath;
    }

    public void setRManApplicationPath(String rManApplicationPath) {
        this.mRManApplicationPath = rManApplicationPath;
    }

    /**
     * Returns mVoice2DoxExchangeFolder, the value given to setVoice2DoxExchangeFolder, despite the
     * Vox spelling in its name.
     */
    public String getVoice2VoxExchangeFolder() {
        return mVoice2DoxExchangeFolder;
    }

    public void setVoice2DoxExchangeFolder(String voice2VoxExchangeFolder) {
        mVoice2DoxExchangeFolder = voice2VoxExchangeFolder;
    }

    public void setVoice2DoxHostPort(int port) {
        mVoice2DoxHostPort = port;
    }

    public int getVoice2DoxHostPort() {
        return mVoice2DoxHostPort;
    }

    public String getComdicExchangeFolder() {
        return mComdicExchangeFolder;
    }

    public void setComdicExchangeFolder(String comdicExchangeFolder) {
        mComdicExchangeFolder = comdicExchangeFolder;
    }

    public String getComdicContextChangeFileName() {
        return mComdicContextChangeFileName;
    }

    public void setComdicContextChangeFileName(String contextChangeFileName) {
        mComdicContextChangeFileName = contextChangeFileName;
    }

    public String getComdicSendFileName() {
        return mComdicSendFileName;
    }

    public void setComdicSendFileName(String comdicSendFileName) {
        mComdicSendFileName = comdicSendFileName;
    }

    public String getComdicReceiveFileName() {
        return mComdicReceiveFileName;
    }

    public void setComdicReceiveFileName(String comdicReceiveFileName) {
        mComdicReceiveFileName = comdicReceiveFileName;
    }

    public String getComdicXMLFormat() {
        return mComdicXMLFormat;
    }

    public void setComdicXMLFormat(String comdicXMLFormat) {
        mComdicXMLFormat = comdicXMLFormat;
    }

    public String getCrescendoExchangeFolder() {
        return mCrescendoExchangeFolder;
    }

    public void setCrescendoExchangeFolder(String crescendoExchangeFolder) {
        mCrescendoExchangeFolder = crescendoExchangeFolder;
    }

    public String getCrescendoSendFileName() {
        return mCrescendoSendFileName;
    }

    public void setCrescendoSendFileName(String crescendoSendFileName) {
        mCrescendoSendFileName = crescendoSendFileName;
    }

    public String getCrescendoInterruptFileName() {
        return mCrescendoInterruptFileName;
    }

    public void setCrescendoInterruptFileName(String crescendoInterruptFileName) {
        mCrescendoInterruptFileName = crescendoInterruptFileName;
    }

    public String getCrescendoReceiveFileName() {
        return mCrescendoReceiveFileName;
    }

    public void setCrescendoReceiveFileName(String crescendoReceiveFileName) {
        mCrescendoReceiveFileName = crescendoReceiveFileName;
    }

    /**
     * Throws NullPointerException for a null map and leaves the previous value in place. A
     * non-null map is kept by reference, not copied.
     */
    public void setMultiModalSpeechMikeMapping(Map<MultiMethodAction, SpeechMikeButton> speechMikeMap) {
        mMultiModalSpeechMikeMapping = Objects.requireNonNull(speechMikeMap);
    }

    /**
     * Returns the map stored by setMultiModalSpeechMikeMapping. There is no separate MultiMethod
     * field behind this name, so callers of either name share one map.
     */
    public Map<MultiMethodAction, SpeechMikeButton> getMultiMethodSpeechMikeMapping() {
        return mMultiModalSpeechMikeMapping;
    }

    /**
     * Private, so only parseDictationSystemPreferences in this class can reach it. It rejects null
     * the same way as the public MultiModal setter.
     */
    private void setMultiMethodWithInteleDictationSpeechMikeMapping(
            Map<MultiMethodAction, SpeechMikeButton> speechMikeMap) {
        mMultiMethodWithInteleDictationSpeechMikeMapping = Objects.requireNonNull(speechMikeMap);
    }

    public Map<MultiMethodAction, SpeechMikeButton> getMultiMethodWithInteleDictationSpeechMikeMapping() {
        return mMultiMethodWithInteleDictationSpeechMikeMapping;
    }

    /**
     * Performs no null check, so parsing copies a null feature set through unchanged.
     */
    public void setMultiMethodConfiguredFeatures(MultiMethodConfiguredFeatures multiMethodConfigureFeatures) {
        mMultiMethodConfiguredFeatures = multiMethodConfigureFeatures;
    }

    public MultiMethodConfiguredFeatures getMultiMethodConfiguredFeatures() {
        return mMultiMethodConfiguredFeatures;
    }

    /**
     * Private, so parseDictationSystemPreferences is the only code that sets this flag.
     */
    private void setUserCanEditReportSectionTitles(boolean userCanEditReportSectionTitles) {
        mUserCanEditReportSectionTitles = userCanEditReportSectionTitles;
    }

    public boolean getUserCanEditReportSectionTitles() {
        return mUserCanEditReportSectionTitles;
    }

    public void setMultiModalStartInInteractive(boolean multiModalStartInInteractive) {
        mMultiModalStartInInteractive = multiModalStartInInteractive;
    }

    public boolean getMultiModalStartInInteractive() {
        return mMultiModalStartInInteractive;
    }

    public void setFluencyForImagingApplicationPath(String fluencyForImagingApplicationPath) {
        this.mFluencyForImagingApplicationPath = fluencyForImagingApplicationPath;
    }

    public String getFluencyForImagingApplicationPath() {
        return mFluencyForImagingApplicationPath;
    }

    public void setFluencyForImagingInputPath(String fluencyForImagingInputFilePath) {
        this.mFluencyForImagingInputPath = fluencyForImagingInputFilePath;
    }

    public String getFluencyForImagingInputPath() {
        return mFluencyForImagingInputPath;
    }

    public void setFluencyForImagingOutputPath(String fluencyForImagingOutputFilePath) {
        this.mFluencyForImagingOutputPath = fluencyForImagingOutputFilePath;
    }

    public String getFluencyForImagingOutputPath() {
        return mFluencyForImagingOutputPath;
    }

    /**
     * Builds a fresh instance for dictationSystem and copies every setting group from preferences
     * whatever system was chosen, so the result also carries values for back ends it may never
     * use. preferences must be non-null, because the first copy calls a method on it. If any step
     * throws, the half-filled local object is dropped and the exception reaches the caller, so no
     * partial result escapes.
     */
    public static DictationSystemPreferenceParameters parseDictationSystemPreferences(
            DictationSystemEnum dictationSystem, DictationSystemPreferences preferences) {
        // The copies below overwrite all of the constructor's PowerScribe string and flag
        // defaults. Only mMultiModalUsingProxy keeps its constructor value.
        DictationSystemPreferenceParameters preferenceParameters =
                new DictationSystemPreferenceParameters(dictationSystem);

        // Each line is a plain copy with no check or conversion, so a null string or out-of-range
        // port from preferences passes straight through into the result.
        preferenceParameters.setPowerScribeApplicationPath(preferences.getPowerScribeAppPath());
        preferenceParameters.setPowerScribeExchangeFolder(preferences.getPowerScribeExchangePath());
        preferenceParameters.setPowerScribeSynchronizationBehavior(
                preferences.getPowerScribeSynchronizationBehavior());
        preferenceParameters.setPowerscribePostFixIdentifiers(
                preferences.getPowerScribePostFixIdentifiers());

        preferenceParameters.setIdsHostname(preferences.getIdsHostname());
        preferenceParameters.setIdsHostPort(preferences.getIdsHostPort());

        preferenceParameters.setMedInformatixHostname(preferences.getMedInformatixHostname());
        preferenceParameters.setMedInformatixHostPort(preferences.getMedInformatixHostPort());

        preferenceParameters.setDolbeyApplicationPath(preferences.getDolbeyApplicationPath());
        preferenceParameters.setDolbeyExchangeFolder(preferences.getDolbeyExchangePath());
        preferenceParameters.setDolbeyPostFixIdentifiers(preferences.getDolbeyPostFixIdentifiers());

        preferenceParameters.setWinscribeApplicationPath(preferences.getWinscribeApplicationPath());
        preferenceParameters.setWinscribeServiceUrl(preferences.getWinscribeServiceUrl());
        preferenceParameters.setPowerscribeServiceUrl(preferences.getPowerscribeServiceUrl());

        // These three overwrite the constructor defaults of false, false and true. For example, a
        // preferences object returning false from getPowerscribeDeleteReportOnDiscard turns the
        // true default into false.
        preferenceParameters.setPowerScribeClosePrtOnClose(preferences.getPowerscribeClosePrtOnClose());
        preferenceParameters.setPowerScribeDeleteReportOnDiscard(preferences.getPowerscribeDeleteReportOnDiscard());
        preferenceParameters.setPowerScribeShowClientOnLoad(preferences.getPowerscribeShowClientOnLoad());

        // setMultiModalUsingProxy is not among these calls, so the proxy flag stays true from the
        // constructor.
        preferenceParameters.setMultiModalAllowClickToRecord(preferences.getMultiModalAllowClickToRecord());
        preferenceParameters.setMultiModalBeepBeforeRecording(preferences.getMultiModalBeepBeforeRecording());
        preferenceParameters.setMultiModalAlwaysOnTop(preferences.getMultiModalAlwaysOnTop());
        preferenceParameters.setMultiModalBeepOnRecognizedVoiceCommands(
                preferences.getMultiModalBeepOnRecognizedVoiceCommands());
        preferenceParameters.setMultiModalStartInInteractive(preferences.getMultiModalStartInInteractive());

        // First step that can fail on a null value. If either speech-mike map from preferences is
        // null, requireNonNull throws NullPointerException and the method ends without returning
        // an instance.
        preferenceParameters.setMultiModalSpeechMikeMapping(preferences.getMultiModalSpeechMikeMapping());
        // Calls the private setter, which this static method of the same class may do. That makes
        // this line the only place the InteleDictation map gets filled.
        preferenceParameters.setMultiMethodWithInteleDictationSpeechMikeMapping(
                preferences.getMultiMethodWithInteleDictationSpeechMikeMapping());

        preferenceParameters.setMultiMethodConfiguredFeatures(preferences.getMultiMethodConfiguredFeatures());

        // Also goes through a private setter, so preferences is this flag's only source.
        preferenceParameters.setUserCanEditReportSectionTitles(preferences.getUserCanEditReportSectionTitles());

        preferenceParameters.setMultiMethodWithInteleDictationAllowClickToRecord(
                preferences.getMultiMethodWithInteleDictationAllowClickToRecord());
        preferenceParameters.setMultiMethodWithInteleDictationBeepBeforeRecording(
                preferences.getMultiMethodWithInteleDictationBeepBeforeRecording());
        preferenceParameters.setMultiMethodWithInteleDictationAlwaysOnTop(
                preferences.getMultiMethodWithInteleDictationAlwaysOnTop());

        preferenceParameters.setRManExchangeFolder(preferences.getRManExchangePath());
        preferenceParameters.setRManApplicationPath(preferences.getRManApplicationPath());

        preferenceParameters.setCrescendoExchangeFolder(preferences.getCrescendoExchangeFolder());
        preferenceParameters.setCrescendoReceiveFileName(preferences.getCrescendoReceiveFileName());
        preferenceParameters.setCrescendoSendFileName(preferences.getCrescendoSendFileName());
        preferenceParameters.setCrescendoInterruptFileName(preferences.getCrescendoInterruptFileName());

        preferenceParameters.setComdicExchangeFolder(preferences.getComdicExchangeFolder());
        preferenceParameters.setComdicReceiveFileName(preferences.getComdicReceiveFileName());
        preferenceParameters.setComdicSendFileName(preferences.getComdicSendFileName());
        preferenceParameters.setComdicContextChangeFileName(preferences.getComdicContextChangeFileName());
        preferenceParameters.setComdicXMLFormat(preferences.getComdicXMLFormat());

        // Read back later through getVoice2VoxExchangeFolder, whose name differs from this
        // setter's.
        preferenceParameters.setVoice2DoxExchangeFolder(preferences.getVoice2DoxExchangePath());
        preferenceParameters.setVoice2DoxHostPort(preferences.getVoice2DoxHostPort());

        preferenceParameters.setFluencyForImagingApplicationPath(preferences.getFluencyForImagingApplicationPath());
        preferenceParameters.setFluencyForImagingInputPath(preferences.getFluencyForImagingInputPath());
        preferenceParameters.setFluencyForImagingOutputPath(preferences.getFluencyForImagingOutputPath());

        // The returned object stays mutable, so a later call to any public setter changes what
        // every holder of this reference sees.
        return preferenceParameters;
    }
}
