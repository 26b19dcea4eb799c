/*
 * Turns the launcher's command-line arguments into one settings object and checks that the
 * required ones are present. parseParameters builds an empty instance and walks the array once,
 * filling fields. Parsing accepts any combination, so validateParameters must be called
 * afterwards; only validation throws IllegalStateException for missing or conflicting values. The
 * stored button-mapping string is decoded only when one of the two mapping getters is called,
 * through the shared generic getSpeechMikeMapping. generateSpeechMikeMapping writes the same
 * comma-and-equals format in the other direction.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;
import com.mmodal.cds.capture.IDeviceListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ExternalApplicationParameters {

    /**
     * Sentinel stored in place of a mapping string to mean that no button is mapped.
     * getSpeechMikeMapping turns it, like null, into an empty map, and generateSpeechMikeMapping
     * returns it whenever it has no pair to write.
     */
    private static final String NO_MAPPING = "_NO_MAPPING_";

    /**
     * Flag strings are matched exactly and case-sensitively by parseArguments. Flags whose branch
     * increments the index take the next array element as their value; the rest are switches that
     * set a boolean to true when present.
     */
    public static final String PACS_USERNAME_ARGUMENT = "-pacsUsername";
    public static final String PORT_ARGUMENT = "-port";
    public static final String PACS_IDENTIFIER = "-pacsIdentifier";
    public static final String MULTI_MODAL_SERVICE_URL = "-multiModalServiceUrl";
    public static final String LOG_FOLDER_ARGUMENT = "-logFolder";
    public static final String CHECK_MODE_PARAMETER = "-checkMode";
    public static final String DEBUG_LEVEL = "-debugLevel";
    public static final String BEEP_BEFORE_RECORDING = "-beepBeforeRecording";
    public static final String BEEP_ON_RECOGNIZED_VOICE_COMMANDS = "-beepOnRecognizedVoiceCommand";
    public static final String SPEECHMIKE_AllOW_CLICK_TO_RECORD = "-allowClickToRecord";
    public static final String MULTI_MODAL_DEPARTMENT = "-multiModalDepartment";
    public static final String MULTI_MODAL_DOMAIN = "-multiModalDomain";
    public static final String MULTI_MODAL_USER = "-multiModalUser";
    public static final String MULTI_MODAL_PASSWORD = "-multiModalPassword";
    public static final String SPEECHMIKE_BUTTON_MAPPING = "-speechMikeButtonMapping";
    public static final String MINIMUM_GAIN_LEVEL = "-minimumGainLevel";
    public static final String ENABLE_LONG_TERM_PARKING = "-enableLongTermParking";
    public static final String M_MODAL_DICTATION_SYSTEM_ENABLED = "-mModalDictationSystem";
    public static final String INTELEDICTATION_SYSTEM_ENABLED = "-inteleDictationSystem";
    public static final String USER_CAN_SEND_TO_TRANSCRIPTIONIST = "-userCanSendToTranscriptionist";
    public static final String USER_CAN_EDIT_REPORT_SECTION_TITLES = "-userCanEditReportSectionTitles";
    public static final String ENABLE_DIAGNOSTIC_CODING = "-enableDiagnosticCoding";
    public static final String MULTI_MODAL_START_IN_INTERACTIVE = "-multiModalStartInInteractive";
    public static final String ALWAYS_ON_TOP = "-alwaysOnTop";
    public static final String DICTATION_WITH_REPORT_TEXT_SUPPORTED = "-dictationWithReportTextSupported";

    private boolean mCheckPrerequisiteMode;
    private File mLogFolder;
    private int mPort;
    /**
     * Kept as the raw text after the flag; only its presence is checked, and nothing here parses
     * it as a number.
     */
    private String mMinimumGainLevel;
    private String mMultiModalServiceUrl;
    private String mPacsIdentifier;
    private String mPacsUsername;
    private String mDebugLevel;
    private boolean mBeepBeforeRecording;
    private boolean mAllowClickToRecord;
    private boolean mBeepOnRecognizedVoiceCommands;
    private boolean mUserCanSendToTranscriptionist;
    private boolean mUserCanEditReportSectionTitles;
    private String mMultiModalDepartment;
    private String mMultiModalDomain;
    private String mMultiModalUser;
    private String mMultiModalPassword;
    private String mSpeechMikeButtonMapping;
    /**
     * Like the other switches, this stays false unless its flag appears; the explicit initialiser
     * matches the default.
     */
    private boolean mIsLongTermParkingEnabled = false;
    private boolean mIsDiagnoticCodingEnabled = false;
    private boolean mMModalDictationSystem;
    private boolean mInteleDictationSystem;
    private boolean mDictationWithReportTextSupported;
    private boolean mStartInInteractive;
    private boolean mAlwaysOnTop;
    private String mLanguageLocale;

    private ExternalApplicationParameters() {
        // Use parseParameters and validateParameters to create and validate.
    }

    /**
     * Parses only, so the returned object may still lack required values, and callers follow with
     * validateParameters. Unknown arguments are ignored rather than reported.
     */
    public static ExternalApplicationParameters parseParameters(String[] args) {
        ExternalApplicationParameters parameters = new ExternalApplicationParameters();

        parameters.parseArguments(args);

        return parameters;
    }

    /**
     * Checks run in a fixed order and the first failure throws, so one call reports one problem.
     * Port 0 counts as unset because int fields default to 0, which also rejects an explicit -port
     * 0. With both dictation flags set, checkMModalArguments runs before the conflict check, so a
     * missing service URL is reported first.
     */
    public void validateParameters() {
        if (getPort() == 0) {
            throw new IllegalStateException("No port has been defined, launch with option -port #####");
        }

        if (getMinimumGainLevel() == null) {
            throw new IllegalStateException("No minimum gain level has been defined, launch with option -minimumGainLevel #.#");
        }

        if (getLogFolder() == null) {
            throw new IllegalStateException("No logFolder has been provided, launch with option -logFolder c:\\path");
        } else {
            // The folder must already exist; nothing here creates it.
            if (!getLogFolder().exists() || !getLogFolder().isDirectory()) {
                throw new IllegalStateException("logFolder does not exist or not a folder: " + getLogFolder().getAbsolutePath());
            }
        }

        if (StringCheck.isStringBlank(getPacsIdentifier())) {
            throw new IllegalStateException("No pacs identifier has been provided, launch with option -pacsIdentifier a_PACS_ID");
        }

        if (StringCheck.isStringBlank(getDebugLevel())) {
            throw new IllegalStateException(
                    "No debug level has been provided, launch with option -debugLevel" + "someDebugLevel|someOtherDebugLevel|...");
        }

        if (StringCheck.isStringBlank(getPacsUsername())) {
            throw new IllegalStateException("No username has been provided, launch with option -pacsUsername a_pacs_username");
        }

        // Service-specific values are required only when mMModalDictationSystem is on.
        // mMultiModalUser is not checked here; parsing fills it from the PACS username when it is
        // blank.
        if (mMModalDictationSystem) {
            checkMModalArguments();
        }

        // Exactly one of the two dictation-system switches must be set: both set fails here,
        // neither set fails below.
        if (mMModalDictationSystem && mInteleDictationSystem) {
            throw new IllegalStateException("InteleDictation and M*Modal can't be enabled at the same time.");
        }

        if (!mMModalDictationSystem && !mInteleDictationSystem) {
            throw new IllegalStateException("No dictation system enabled.");
        }
    }

    private void checkMModalArguments() {

        // validUrl checks syntax only, so an address that parses but cannot be reached still
        // passes. A blank value short-circuits before the URL constructor is tried.
        if (StringCheck.isStringBlank(getMultiModalServiceUrl()) || !validUrl(getMultiModalServiceUrl())) {
            throw new IllegalStateException("No M*Modal service URL provided, launch with option -multiModalServiceUrl http://hostname[:port]/");
        }

        if (StringCheck.isStringBlank(getMModalDepartment())) {
            throw new IllegalStateException("No department has been provided, launch with option -multiModalDepartment"
                    + "1.2.3.4/9~Department");
        }

        if (StringCheck.isStringBlank(getMModalDomain())) {
            throw new IllegalStateException("No domain level has been provided, launch with option -multiModalDomain" + "Syrobex");
        }

        if (StringCheck.isStringBlank(getMModalPassword())) {
            throw new IllegalStateException("No multi modal password level has been provided, launch with option -multiModalPassword"
                    + "sessionId");
        }
    }

    @SuppressWarnings({"squid:S2583", "squid:S3776"})    
    private void parseArguments(String[] runtimeParameters) {
        // A null array throws NullPointerException here; an empty array leaves every field at its
        // default.
        if (runtimeParameters.length > 0) {

            // Each value-taking flag advances i past its value, so the value is never examined as
            // a flag. Such a flag must not be the last element, or reading runtimeParameters[i]
            // throws ArrayIndexOutOfBoundsException. A repeated flag overwrites the earlier value.
            // Example: {"-port", "8080", "-alwaysOnTop"} sets mPort to 8080 with i moved to 1,
            // then the loop resumes at i=2 and sets mAlwaysOnTop.
            for (int i = 0; i < runtimeParameters.length; i++) {
                String currentStringParameter = runtimeParameters[i];

                if (currentStringParameter.equals(CHECK_MODE_PARAMETER)) {
                    i++;
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text, including a misspelling, gives false without an error.
                    mCheckPrerequisiteMode = Boolean.parseBoolean(runtimeParameters[i]);
                } else if (currentStringParameter.equals(PORT_ARGUMENT)) {
                    i++;
                    // Non-numeric text throws NumberFormatException during parsing, before
                    // validation runs.
                    mPort = Integer.parseInt(runtimeParameters[i]);
                } else if (currentStringParameter.equals(MINIMUM_GAIN_LEVEL)) {
                    i++;
                    mMinimumGainLevel = runtimeParameters[i];
                } else if (currentStringParameter.equals(MULTI_MODAL_SERVICE_URL)) {
                    i++;
                    mMultiModalServiceUrl = runtimeParameters[i];
                } else if (currentStringParameter.equals(PACS_USERNAME_ARGUMENT)) {
                    i++;
                    mPacsUsername = runtimeParameters[i];
                } else if (currentStringParameter.equals(LOG_FOLDER_ARGUMENT)) {
                    i++;
                    // Only wraps the path; existence is checked in validateParameters.
                    mLogFolder = new File(runtimeParameters[i]);
                } else if (currentStringParameter.equals(PACS_IDENTIFIER)) {
                    i++;
                    mPacsIdentifier = runtimeParameters[i];
                } else if (currentStringParameter.equals(DEBUG_LEVEL)) {
                    i++;
                    mDebugLevel = runtimeParameters[i];
                } else if (currentStringParameter.equals(BEEP_BEFORE_RECORDING)) {
                    mBeepBeforeRecording = true;
                } else if (currentStringParameter.equals(BEEP_ON_RECOGNIZED_VOICE_COMMANDS)) {
                    mBeepOnRecognizedVoiceCommands = true;
                } else if (currentStringParameter.equals(SPEECHMIKE_AllOW_CLICK_TO_RECORD)) {
                    mAllowClickToRecord = true;
                } else if (currentStringParameter.equals(M_MODAL_DICTATION_SYSTEM_ENABLED)) {
                    mMModalDictationSystem = true;
                } else if (currentStringParameter.equals(INTELEDICTATION_SYSTEM_ENABLED)) {
                    mInteleDictationSystem = true;
                } else if (currentStringParameter.equals(MULTI_MODAL_DEPARTMENT)) {
                    i++;
                    mMultiModalDepartment = runtimeParameters[i];
                } else if (currentStringParameter.equals(MULTI_MODAL_DOMAIN)) {
                    i++;
                    mMultiModalDomain = runtimeParameters[i];
                } else if (currentStringParameter.equals(MULTI_MODAL_USER)) {
                    i++;
                    mMultiModalUser = runtimeParameters[i];
                } else if (currentStringParameter.equals(MULTI_MODAL_PASSWORD)) {
                    i++;
                    mMultiModalPassword = runtimeParameters[i];
                } else if (currentStringParameter.equals(SPEECHMIKE_BUTTON_MAPPING)) {
                    i++;
                    mSpeechMikeButtonMapping = runtimeParameters[i];
                } else if (currentStringParameter.equals(ENABLE_LONG_TERM_PARKING)) {
                    mIsLongTermParkingEnabled = true;
                } else if (currentStringParameter.equals(DICTATION_WITH_REPORT_TEXT_SUPPORTED)) {
                    mDictationWithReportTextSupported = true;
                } else if (currentStringParameter.equals(USER_CAN_SEND_TO_TRANSCRIPTIONIST)) {
                    mUserCanSendToTranscriptionist = true;
                } else if (currentStringParameter.equals(USER_CAN_EDIT_REPORT_SECTION_TITLES)) {
                    mUserCanEditReportSectionTitles = true;
                } else if (currentStringParameter.equals(ENABLE_DIAGNOSTIC_CODING)) {
                    mIsDiagnoticCodingEnabled = true;
                } else if (currentStringParameter.equals(MULTI_MODAL_START_IN_INTERACTIVE)) {
                    mStartInInteractive = true;
                } else if (currentStringParameter.equals(ALWAYS_ON_TOP)) {
                    mAlwaysOnTop = true;
                }
            }

            // This runs after the loop, so the fallback works whatever the flag order. If
            // -multiModalUser is absent or blank it takes the PACS username, which may itself
            // still be null.
            if (StringCheck.isStringBlank(mMultiModalUser)) {
                mMultiModalUser = mPacsUsername;
            }
        }
    }

    public File getLogFolder() {
        return mLogFolder;
    }

    public String getMultiModalServiceUrl() {
        return mMultiModalServiceUrl;
    }

    public String getPacsIdentifier() {
        return mPacsIdentifier;
    }

    public String getMModalDepartment() {
        return mMultiModalDepartment;
    }

    public String getMModalDomain() {
        return mMultiModalDomain;
    }

    public String getMModalUser() {
        return mMultiModalUser;
    }

    public String getMModalPassword() {
        return mMultiModalPassword;
    }

    public String getPacsUsername() {
        return mPacsUsername;
    }

    public int getPort() {
        return mPort;
    }

    public String getMinimumGainLevel() {
        return mMinimumGainLevel;
    }

    public boolean isCheckPrerequisiteMode() {
        return mCheckPrerequisiteMode;
    }

    public String getDebugLevel() {
        return mDebugLevel;
    }

    public boolean beepBeforeRecording() {
        return mBeepBeforeRecording;
    }

    public boolean allowClickToRecord() {
        return mAllowClickToRecord;
    }

    public boolean beepOnRecognizedVoiceCommands() {
        return mBeepOnRecognizedVoiceCommands;
    }

    @SuppressWarnings("squid:S1452")
    public Map<IDeviceListener.Buttons, MultiMethodAction> getSpeechMikeMapping() {
        return getSpeechMikeMapping(mSpeechMikeButtonMapping, ExternalApplicationParameters::valueOfButtons);
    }

    @SuppressWarnings("squid:S1452")
    public Map<SpeechMikeButton, MultiMethodAction> getInteleDictationSpeechMikeMapping() {
        return getSpeechMikeMapping(mSpeechMikeButtonMapping, SpeechMikeButton::valueOf);
    }

    public boolean isLongTermParkingEnabled() {
        return mIsLongTermParkingEnabled;
    }

    public boolean isMModalDictationSystem() {
        return mMModalDictationSystem;
    }

    public boolean isInteleDictationSystem() {
        return mInteleDictationSystem;
    }

    public boolean isDictationWithReportTextSupported() {
        return mDictationWithReportTextSupported;
    }

    public boolean userCanSendToTranscriptionist() {
        return mUserCanSendToTranscriptionist;
    }

    public boolean getUserCanEditReportSectionTitles() {
        return mUserCanEditReportSectionTitles;
    }

    public boolean isDiagnoticCodingEnabled() {
        return mIsDiagnoticCodingEnabled;
    }

    public boolean shouldStartInInteractive() {
        return mStartInInteractive;
    }

    public boolean isAlwaysOnTop() {
        return mAlwaysOnTop;
    }

    public String getLanguageLocale() {
        return mLanguageLocale;
    }

    @VisibleForTesting
    static <T> Map<T, MultiMethodAction> getSpeechMikeMapping(String speechMikeButtonMapping, Function<String, T> buttonNameLookup) {
        // null and the sentinel both mean no mapping. This path returns the immutable
        // Collections.emptyMap, while a parsed mapping is a HashMap.
        if (speechMikeButtonMapping == null || speechMikeButtonMapping.equals(NO_MAPPING)) {
            return Collections.emptyMap();
        }

        Map<T, MultiMethodAction> buttonVsAction = Maps.newHashMap();

        for (String singleButtonActionString : StringSplit.split(speechMikeButtonMapping, ",")) {
            if (StringCheck.isStringBlank(singleButtonActionString)) {
                continue;
            }
            List<String> splitString = StringSplit.split(singleButtonActionString, "=");
            if (splitString.size() < 2) {
                throw new IllegalStateException("Received an invalid mapping: " + singleButtonActionString);
            }
            String buttonName = splitString.get(0);
            String actionName = splitString.get(1);

            if (StringCheck.isStringBlank(buttonName)) {
                throw new IllegalStateException("Received an invalid button: " + buttonName + " from: " + singleButtonActionString);
            }

            if (StringCheck.isStringBlank(actionName)) {
                throw new IllegalStateException("Received an invalid action: " + actionName + " from: " + singleButtonActionString);
            }

            MultiMethodAction action = MultiMethodAction.lookup(actionName);
            if (action == null) {
                throw new IllegalStateException("Could not find MultiMethodAction associated with: " + actionName);
            }

            T button = buttonNameLookup.apply(buttonName);
            // A null from the lookup function is the not-found signal; a lookup function that
            // throws instead propagates its own exception.
            if (button == null) {
                throw new IllegalStateException("Could not find IDeviceListener.Buttons named: " + buttonName);
            }

            buttonVsAction.put(button, action);
        }

        return buttonVsAction;
    }

    /**
     * Builds the inverse of the parser's format. Actions are visited in MultiMethodAction.values()
     * order, so output order follows the enum declaration rather than the map's iteration order,
     * and actions absent from the map are skipped. An empty map, or one whose lookups all give
     * null, yields the sentinel. Example: actions X and Y, declared in that order and mapped to
     * buttons P and Q, give "P=X,Q=Y" using each name(). If two actions share a button, both
     * entries are written, and parsing the string back keeps the later one.
     */
    public static String generateSpeechMikeMapping(Map<MultiMethodAction, SpeechMikeButton> actionToButtons) {
        if (actionToButtons.isEmpty()) {
            return NO_MAPPING;
        }

        List<String> mappings = new ArrayList<>();
        for (MultiMethodAction action : MultiMethodAction.values()) {
            SpeechMikeButton button = actionToButtons.get(action);
            if (button != null) {
                String mapping = button.name() + "=" + action.name();
                mappings.add(mapping);
            }
        }

        if (mappings.isEmpty()) {
            return NO_MAPPING;
        }

        return StringJoin.listJoin(mappings, ",");
    }

    /**
     * Builds a name-to-constant map over all Buttons constants on each call and returns null for
     * an unknown name, where Enum.valueOf would throw. getSpeechMikeMapping relies on that null to
     * raise its own message.
     */
    static IDeviceListener.Buttons valueOfButtons(String buttonName) {
        return Arrays.stream(IDeviceListener.Buttons.values()).collect(Collectors.toMap(Enum::name, Function.identity())).get(buttonName);
    }

    /**
     * Uses the java.net.URL constructor only as a syntax check. It opens no connection, and a
     * missing or unknown protocol makes it fail.
     */
    private static boolean validUrl(String urlString) {
        try {
            new URL(urlString);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
