/*
 * Reads and writes per-user dictation settings kept under one root preference node, with a child
 * node for each dictation product or mode. Most getters look up a key in their product's child
 * node and fall back to the matching SiteConfiguration value, so a user value overrides the site
 * default only once it has been stored. Each setter writes the new value together with the value
 * its getter currently returns. Some values come only from SiteConfiguration and cannot be
 * overridden here. The class also resolves the current dictation system against the site's enabled
 * list, and it stores SpeechMike button mappings as enum names, with a marker for unassigned
 * buttons.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodConfiguredFeatures;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.preferences.gui.PowerScribePreferenceEditor;
import com.syrobex.rwl.util.SiteConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static StringUtilities.StringCheck.isStringBlank;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.collect.Maps.newHashMap;
import static com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum.INTELEDICTATION;
import static com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum.NO_DICTATION;
import static com.syrobex.rwl.dictation.DictationSystemLabels.fromLabel;
import static com.syrobex.rwl.dictation.DictationSystemLabels.getLabel;
import static com.syrobex.rwl.preferences.WorklistPreferenceUtils.BI_DIRECTIONAL_POWERSCRIBE_DICTATION_SYSTEM;
import static com.syrobex.rwl.preferences.WorklistPreferenceUtils.BI_DIRECTIONAL_RADWHERE_DICTATION_SYSTEM;
import static com.syrobex.rwl.preferences.WorklistPreferenceUtils.FFI_DICTATION_SYSTEM;
import static com.syrobex.rwl.preferences.WorklistPreferenceUtils.RMAN_DICTATION_SYSTEM;
import static com.syrobex.rwl.preferences.WorklistPreferenceUtils.WINSCRIBE_DICTATION_SYSTEM;

/**
 * No preference values are cached: child nodes are looked up from the root on every call, so each
 * read reflects the backing store. The one exception is the report-section-title flag, which is
 * copied at construction.
 */
public class DictationSystemPreferences {
    /**
     * Source of every fallback default, and of the settings that have no per-user override.
     */
    private final SiteConfiguration mSiteConfiguration;
    /**
     * Parent of all product child nodes. It also holds the Current Dictation System label and the
     * root-level SpeechMike keys read by getInteleDictationSpeechMikeOptions.
     */
    private final PreferenceNodeInterface mDictationPreferencesRoot;
    /**
     * Snapshot taken in the constructor; this field never changes afterwards, even if the site
     * configuration's value does.
     */
    private final boolean mUserCanEditReportSectionTitles;
    /**
     * Never null, because the constructor rejects null with checkNotNull.
     */
    private final MultiMethodConfiguredFeatures mMmrConfiguredFeatures;

    public DictationSystemPreferences(final PreferenceNodeInterface dictationPreferencesRoot,
                                      final SiteConfiguration siteConfiguration,
                                      final MultiMethodConfiguredFeatures mmrConfiguredFeatures) {
        mSiteConfiguration = siteConfiguration;
        mDictationPreferencesRoot = dictationPreferencesRoot;
        // Dereferences siteConfiguration at once, so a null site configuration fails here with a
        // NullPointerException; the root node is not checked at construction.
        mUserCanEditReportSectionTitles = mSiteConfiguration.getUserCanEditReportSectionTitles();
        // Throws NullPointerException for a null feature set, which keeps
        // getMultiMethodConfiguredFeatures non-null.
        mMmrConfiguredFeatures = checkNotNull(mmrConfiguredFeatures);
    }

    //Ids host preferences

    public String getIdsHostname() {
        // Returns the stored IDS hostname if one exists, else the site configuration hostname;
        // saveIdsHostName writes the same key.
        return getIdsPreferenceNode().get("Ids Hostname", mSiteConfiguration.getIdsHostname());
    }

    public int getIdsHostPort() {
        // Integer read with the site port as fallback when no port is stored under this key.
        return getIdsPreferenceNode().getInt("Ids Port", mSiteConfiguration.getIdsHostport());
    }

    // MedInformatix host preferences
    public String getMedInformatixHostname() {
        // Uses the same override-then-site-default pattern as the IDS host, but in the
        // MedInformatix child node.
        return getMedInformatixPreferenceNode().get("MedInformatix Hostname",
                mSiteConfiguration.getMedInformatixHostname()
        );
    }

    public int getMedInformatixHostPort() {
        return getMedInformatixPreferenceNode().getInt("MedInformatix Port",
                mSiteConfiguration.getMedInformatixHostport()
        );
    }

    //-----------Multi-Modal Preferences

    private static final String UNASSIGNED_SPEECHMIKE_BUTTON = "unassigned";

    /**
     * Returns the child named MultiMethod, looked up again on each call; this node also parents
     * the SpeechMikeMapping child.
     */
    public PreferenceNodeInterface getMultiMethodPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("MultiMethod");
    }

    /**
     * InteleDictation's SpeechMike settings, which its preference editor keeps on the root node.
     * They are read on each call, so a saved change applies at once. No button has a command.
     */
    public SpeechMikeOptions getInteleDictationSpeechMikeOptions() {
        // The keys read here sit directly on the root. They are separate from the InteleDictation
        // child node keys used by getAllowClickToRecord, getSendToTransciptionOnEol and
        // getSendToTranscriptionOnCommand, and the two sets are stored and read independently.
        return new SpeechMikeOptions() {
            @Override
            public boolean allowClickToRecord() {
                return mDictationPreferencesRoot.getBoolean("allowRecording", false);
            }

            @Override
            public boolean sendToTransciptionOnEol() {
                return mDictationPreferencesRoot.getBoolean("sendToTranscription", false);
            }

            @Override
            public boolean sendToTranscriptionOnCommand() {
                return mDictationPreferencesRoot.getBoolean("sendToTranscriptionOnCommand", false);
            }

            @Override
            public String getCommand(int buttonNumber) {
                return null;
            }
        };
    }

    /**
     * Kept separate from the MultiMethod node, so this mode has its own flags and its own
     * SpeechMikeMapping child.
     */
    public PreferenceNodeInterface getMultiMethodWithInteleDictationPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("MultiMethodWithInteleDictation");
    }

    /**
     * Grandchild node MultiMethod/SpeechMikeMapping; once a mapping has been saved, it holds one
     * key per MultiMethodAction name.
     */
    private PreferenceNodeInterface getMultiMethodSpeechMikePreferenceNode() {
        return getMultiMethodPreferenceNode().preferenceNodeInterface("SpeechMikeMapping");
    }

    /**
     * Same layout as the plain multi-method mapping node, but under MultiMethodWithInteleDictation
     * instead.
     */
    private PreferenceNodeInterface getMultiMethodWithInteleDictationSpeechMikePreferenceNode() {
        return getMultiMethodWithInteleDictationPreferenceNode().preferenceNodeInterface("SpeechMikeMapping");
    }

    public boolean getMultiModalBeepBeforeRecording() {
        // The key strings are the persisted names: editing one makes any value already saved under
        // the old string unreachable.
        return getMultiMethodPreferenceNode().getBoolean("Mutlti-Method Beep Before Recording", false);
    }

    public void setMultiModalBeepBeforeRecording(final boolean value) {
        // Passes the value currently in effect (stored, or the default false) as the third
        // argument, the pattern every setter in this class follows.
        getMultiMethodPreferenceNode().putBoolean("Mutlti-Method Beep Before Recording",
                value, getMultiModalBeepBeforeRecording()
        );
    }

    public boolean getMultiModalBeepOnRecognizedVoiceCommands() {
        return getMultiMethodPreferenceNode().getBoolean("Mutlti-Method Beep On Recognized Voice Commands", false);
    }

    public void setMultiModalBeepOnRecognizedVoiceCommands(boolean value) {
        getMultiMethodPreferenceNode().putBoolean("Mutlti-Method Beep On Recognized Voice Commands",
                value, getMultiModalBeepOnRecognizedVoiceCommands()
        );
    }

    public boolean getMultiModalAllowClickToRecord() {
        // This key lives in the MultiMethod node and is independent of the with-InteleDictation
        // click-to-record key and of the InteleDictation node's own key.
        return getMultiMethodPreferenceNode().getBoolean("MMR click to record", false);
    }

    public void setMultiModalAllowClickToRecord(final boolean allowClickToRecord) {
        getMultiMethodPreferenceNode().putBoolean("MMR click to record",
                allowClickToRecord,
                getMultiModalAllowClickToRecord()
        );
    }

    public String getMultiModalLastFakeAuthorName() {
        // Returns an empty string when no author name has been stored; this key has no site
        // default.
        return getMultiMethodPreferenceNode().get("Last Fake Author Name", "");
    }

    public void setMultiModalLastFakeAuthorName(final String value) {
        getMultiMethodPreferenceNode().put("Last Fake Author Name", value, getMultiModalLastFakeAuthorName());
    }

    public Map<MultiMethodAction, SpeechMikeButton> getMultiModalSpeechMikeMapping() {
        PreferenceNodeInterface mapping = getMultiMethodSpeechMikePreferenceNode();
        // An empty node means no mapping was ever saved. The default returned here is an immutable
        // single-entry map (GET_DRAFT to EOL), so callers must not modify it. A save writes a key
        // for every action, so after any save this default is no longer returned, even if every
        // action was saved as unassigned.
        if (mapping.keys().length == 0) {
            //Default mapping when nothing has been stored yet.
            return Collections.singletonMap(MultiMethodAction.GET_DRAFT, SpeechMikeButton.EOL);
        }
        // Actions absent from the node are missing from the result, and actions saved as
        // unassigned map to null.
        return getSpeechMikeMapping(mapping);
    }

    public void setMultiModalSpeechMikeMapping(final Map<MultiMethodAction, SpeechMikeButton> values) {
        // Writes every action, not only those present in values; an action missing from values is
        // stored as unassigned.
        saveSpeechMikeMapping(values, getMultiMethodSpeechMikePreferenceNode());
    }

    public boolean getMultiModalStartInInteractive() {
        return getMultiMethodPreferenceNode().getBoolean("Start in Interactive", false);
    }

    public void setMultiModalStartInInteractive(final boolean value) {
        getMultiMethodPreferenceNode().putBoolean("Start in Interactive", value, getMultiModalStartInInteractive());
    }

    public boolean getMultiModalAlwaysOnTop() {
        return getMultiMethodPreferenceNode().getBoolean("Always on top", false);
    }

    public void setMultiModalAlwaysOnTop(final boolean value) {
        getMultiMethodPreferenceNode().putBoolean("Always on top", value, getMultiModalAlwaysOnTop());
    }

    public boolean getMultiMethodWithInteleDictationBeepBeforeRecording() {
        // A separate key in the with-InteleDictation node, so this mode's beep setting is
        // independent of getMultiModalBeepBeforeRecording.
        return getMultiMethodWithInteleDictationPreferenceNode().getBoolean(
                "Mutlti-Method with InteleDictation Beep Before Recording", false);
    }

    public void setMultiMethodWithInteleDictationBeepBeforeRecording(final boolean value) {
        getMultiMethodWithInteleDictationPreferenceNode().putBoolean(
                "Mutlti-Method with InteleDictation Beep Before Recording",
                value,
                getMultiMethodWithInteleDictationBeepBeforeRecording()
        );
    }

    public boolean getMultiMethodWithInteleDictationAllowClickToRecord() {
        return getMultiMethodWithInteleDictationPreferenceNode()
                .getBoolean("MMR with InteleDictation click to record", false);
    }

    public void setMultiMethodWithInteleDictationAllowClickToRecord(final boolean allowClickToRecord) {
        getMultiMethodWithInteleDictationPreferenceNode().putBoolean("MMR with InteleDictation click to record",
                allowClickToRecord,
                getMultiMethodWithInteleDictationAllowClickToRecord()
        );
    }

    public boolean getMultiMethodWithInteleDictationAlwaysOnTop() {
        // Defaults to false, unlike the bidirectional always-show flags, which default to true.
        return getMultiMethodWithInteleDictationPreferenceNode().getBoolean("MMR with InteleDictation always on top",
                false
        );
    }

    public void setMultiMethodWithInteleDictationAlwaysOnTop(final boolean value) {
        getMultiMethodWithInteleDictationPreferenceNode()
                .putBoolean("MMR with InteleDictation always on top", value, getMultiMethodWithInteleDictationAlwaysOnTop());
    }

    public void setMultiMethodWithInteleDictationSpeechMikeMapping(final Map<MultiMethodAction, SpeechMikeButton> values) {
        // Same whole-enum write as the plain multi-method mapping, but into the
        // with-InteleDictation SpeechMikeMapping node.
        saveSpeechMikeMapping(values, getMultiMethodWithInteleDictationSpeechMikePreferenceNode());
    }

    public Map<MultiMethodAction, SpeechMikeButton> getMultiMethodWithInteleDictationSpeechMikeMapping() {
        PreferenceNodeInterface speechMikePreferenceNode = getMultiMethodWithInteleDictationSpeechMikePreferenceNode();
        // When no keys are stored, returns a new mutable HashMap with two entries, unlike the
        // immutable single-entry default of the plain multi-method mapping.
        if (speechMikePreferenceNode.keys().length == 0) {
            //Default mapping when nothing has been stored yet.
            final Map<MultiMethodAction, SpeechMikeButton> returnValue = newHashMap();
            // On first use, SEEK_TO_START sits on EOL and SEEK_TO_END on OVERWRITE; every other
            // action is unmapped.
            returnValue.put(MultiMethodAction.SEEK_TO_START, SpeechMikeButton.EOL);
            returnValue.put(MultiMethodAction.SEEK_TO_END, SpeechMikeButton.OVERWRITE);
            return returnValue;
        }
        return getSpeechMikeMapping(speechMikePreferenceNode);
    }

    /**
     * values must be non-null, since values.get is called once for each action.
     */
    private static void saveSpeechMikeMapping(final Map<MultiMethodAction, SpeechMikeButton> values,
                                              final PreferenceNodeInterface speechMikePreferenceNode) {
        // Read before writing so each put receives the previously stored button for its action; an
        // action never stored reads as null, and so as unassigned.
        Map<MultiMethodAction, SpeechMikeButton> oldValues = getSpeechMikeMapping(speechMikePreferenceNode);
        // Iterates the full enum rather than the map's keys, so after a save the node holds
        // exactly one written key per action.
        for (MultiMethodAction multiMethodAction : MultiMethodAction.values()) {
            SpeechMikeButton newButton = values.get(multiMethodAction);
            SpeechMikeButton oldButton = oldValues.get(multiMethodAction);
            // Traces every action, including those whose button did not change.
            DebugUtilities.printTrace("Saving speechmike mapping in " + speechMikePreferenceNode
                    + " with action: " + multiMethodAction.name()
                    + " new button: " + toSpeechMikeButtonLiteral(newButton)
                    + " old button: " + toSpeechMikeButtonLiteral(oldButton)
            );
            // The key is the action's enum name and the value is the button's enum name or the
            // unassigned marker. For example, values {GET_DRAFT=EOL} stores GET_DRAFT=EOL and
            // writes every other action as unassigned.
            speechMikePreferenceNode.put(multiMethodAction.name(),
                    toSpeechMikeButtonLiteral(newButton),
                    toSpeechMikeButtonLiteral(oldButton)
            );
        }
    }

    /**
     * Retrieve the SpeechMikeMapping from preferences.
     */
    private static Map<MultiMethodAction, SpeechMikeButton> getSpeechMikeMapping(
            final PreferenceNodeInterface speechMikeMappingPreferenceNode) {
        // A HashMap is used so that an action can map to null, which marks an explicitly
        // unassigned button.
        final Map<MultiMethodAction, SpeechMikeButton> returnValue = new HashMap<MultiMethodAction, SpeechMikeButton>();
        for (String key : speechMikeMappingPreferenceNode.keys()) {
            // Blank or missing values are skipped, which leaves that action out of the result
            // entirely.
            final String value = speechMikeMappingPreferenceNode.get(key, "");
            if (!isStringBlank(value)) {
                // The key is looked up as an action; a key that matches no action is logged at
                // warning level and skipped.
                MultiMethodAction action = MultiMethodAction.lookup(key);
                if (action == null) {
                    DebugUtilities.printWarning("Could not find MultiMethodAction associated with: " + key);
                    continue;
                }
                // This is the marker toSpeechMikeButtonLiteral writes for a null button. Mapping
                // it back to null lets an unassigned button survive a save and load unchanged.
                if (UNASSIGNED_SPEECHMIKE_BUTTON.equals(value)) {
                    returnValue.put(action, null);
                    continue;
                }
                // An unrecognised button name is logged and the action is left out, so the caller
                // sees it as unmapped rather than getting an error.
                final SpeechMikeButton button = SpeechMikeButton.lookup(value);
                if (button == null) {
                    DebugUtilities.printWarning("Could not find SpeechMikeButtons associated with: " + value);
                } else {
                    returnValue.put(action, button);
                }
            }
        }
        return returnValue;
    }

    /**
     * Non-null, as guaranteed by the constructor's check.
     */
    public MultiMethodConfiguredFeatures getMultiMethodConfiguredFeatures() {
        return mMmrConfiguredFeatures;
    }

    //------------ End Multi-Modal Preferences

    //---------------- PowerScribe Preferences

    public boolean getUserCanEditReportSectionTitles() {
        // Returns the value captured at construction, not a fresh read from the site
        // configuration.
        return mUserCanEditReportSectionTitles;
    }

    /**
     * Retrieve PowerScribe Preferences for the application path.
     *
     * @return path to the powerscribe bridge application path
     */
    public String getPowerScribeAppPath() {
        // Returns the stored bridge path, falling back to the site's PACS bridge application
        // setting.
        return getPowerScribePreferenceNode().get("Pacs Bridge Application Path",
                mSiteConfiguration.getPacsBridgeApplication()
        );
    }

    /**
     * Retrieve PowerScribe Preferences for the powerscribe exchange folder.
     *
     * @return path to the powerscribe exchange folder
     */
    public String getPowerScribeExchangePath() {
        return getPowerScribePreferenceNode().get("Exchange Folder",
                mSiteConfiguration.getPowerScribeExchangeFolder()
        );
    }

    /**
     * Save PowerScribe Preferences for the powerscribe exchange folder path.
     *
     * @param path powerscribe exchange folder path to save
     */
    public void savePowerScribeExchangePath(String path) {
        // The third argument is the current effective path, read through the getter with the same
        // key.
        getPowerScribePreferenceNode().put("Exchange Folder", path, getPowerScribeExchangePath());
    }

    public void savePowerScribeApplicationPath(String path) {
        getPowerScribePreferenceNode().put("Pacs Bridge Application Path", path, getPowerScribeAppPath());
    }

    public String getPowerScribeSynchronizationBehavior() {
        // Delegates to the static overload so instance and static callers share one key and one
        // default.
        return getPowerScribeSynchronizationBehavior(mDictationPreferencesRoot);
    }

    /**
     * Static form for callers that hold only the root node. Its default is the semi-automatic
     * constant from PowerScribePreferenceEditor, not a site configuration value.
     */
    public static String getPowerScribeSynchronizationBehavior(PreferenceNodeInterface dictationPreferencesRoot) {
        return getPowerScribePreferenceNode(dictationPreferencesRoot)
                .get("PowerScribe Synchronization Behavior", PowerScribePreferenceEditor
                        .SEMI_AUTOMATIC_SYNCHRONIZATION_BEHAVIOR);
    }

    public void setPowerScribeSynchronizationBehavior(String state) {
        setPowerScribeSynchronizationBehavior(mDictationPreferencesRoot, state);
    }

    /**
     * Reads the current behaviour through the static getter, so the third argument is the
     * effective value, default included.
     */
    public static void setPowerScribeSynchronizationBehavior(PreferenceNodeInterface dictationPreferencesRoot, String state) {
        getPowerScribePreferenceNode(dictationPreferencesRoot).put("PowerScribe Synchronization Behavior",
                state,
                getPowerScribeSynchronizationBehavior(dictationPreferencesRoot)
        );
    }

    //---------------- End PowerScribe Preferences

    //------------------- Dolbey Preferences

    /**
     * Retrieve Dolbey PreferenceNodeInterface from the preferences.
     *
     * @return PreferenceNodeInterface Dolbey node set in the preferences
     */
    public PreferenceNodeInterface getDolbeyPreferenceNode() {
        PreferenceNodeInterface dolbeyPreferenceNode;
        dolbeyPreferenceNode = mDictationPreferencesRoot.preferenceNodeInterface("Dolbey");
        return dolbeyPreferenceNode;
    }

    /**
     * Retrieve Dolbey Preferences for the application path.
     *
     * @return path to the Dolbey application path
     */
    public String getDolbeyApplicationPath() {
        return getDolbeyPreferenceNode().get("Dolbey Application Path", mSiteConfiguration.getDolbeyApplication());
    }

    /**
     * Retrieve Dolbey Preferences for the Dolbey exchange folder.
     *
     * @return path to the Dolbey exchange folder
     */
    public String getDolbeyExchangePath() {
        return getDolbeyPreferenceNode().get("Dolbey Exchange Folder", mSiteConfiguration.getDolbeyExchangeFolder());
    }

    public String getDolbeyPostFixIdentifiers() {
        // No per-user override exists: this always returns the site configuration value.
        return mSiteConfiguration.getDolbeyPostFixIdentifiers();
    }

    /**
     * Save Dolbey Preferences for the Dolbey exchange folder path.
     *
     * @param path Dolbey exchange folder path to save
     */
    public void saveDolbeyExchangePath(String path) {
        getDolbeyPreferenceNode().put("Dolbey Exchange Folder", path, getDolbeyExchangePath());
    }

    /**
     * Save Dolbey Preferences for the Dolbey Application Path.
     *
     * @param path Dolbey Application Path to save
     */
    public void saveDolbeyApplicationPath(String path) {
        getDolbeyPreferenceNode().put("Dolbey Application Path",
                path,
                getDolbeyApplicationPath()
        );
    }

    /**
     * Saves the dictation system selection to a preference node
     */
    public void saveCurrentDictationSystemSelection(DictationSystemEnum dse) {
        // Stores the label for dse under the root key Current Dictation System;
        // getCurrentDictationSystem reads it back through fromLabel.
        mDictationPreferencesRoot.put("Current Dictation System",
                getLabel(dse),
                getCurrentDictationSystemLabelFromPreference()
        );
    }

    /**
     * Retrieve rMan PreferenceNodeInterface from the preferences.
     *
     * @return PreferenceNodeInterface rMan node set in the preferences
     */
    public PreferenceNodeInterface getRManPreferenceNode() {
        // The child node name comes from the shared RMAN_DICTATION_SYSTEM constant, so it matches
        // other code that uses that constant.
        return mDictationPreferencesRoot.preferenceNodeInterface(RMAN_DICTATION_SYSTEM);
    }

    /**
     * Retrieve rMan Preferences for the application path.
     *
     * @return path to the rMan application path
     */
    public String getRManApplicationPath() {
        // Returns the stored rMan path if present, else the site configuration path.
        return getRManPreferenceNode().get("rMan Application Path", mSiteConfiguration.getRManApplicationPath());
    }

    /**
     * Save rMan Preferences for the rMan Application Path.
     *
     * @param path rMan Application Path to save
     */
    public void saveRManApplicationPath(String path) {
        getRManPreferenceNode().put("rMan Application Path",
                path,
                getRManApplicationPath()
        );
    }

    /**
     * Retrieve rMan Preferences for the rMan exchange folder.
     *
     * @return path to the rMan exchange folder
     */
    public String getRManExchangePath() {
        return getRManPreferenceNode().get("rMan Exchange Folder", mSiteConfiguration.getRManExchangeFolder());
    }

    /**
     * Save rMan Preferences for the rMan exchange folder path.
     *
     * @param path rMan exchange folder path to save
     */
    public void saveRManExchangePath(String path) {
        getRManPreferenceNode().put("rMan Exchange Folder", path, getRManExchangePath());
    }

//-------------------------- end rMan Preferences

    //------------------------- Crescendo Preferences
    private PreferenceNodeInterface getCrescendoPreferenceNode() {
        // Crescendo settings are an exchange folder and three file names, each overriding a site
        // configuration default.
        return mDictationPreferencesRoot.preferenceNodeInterface("Crescendo");
    }

    public String getCrescendoExchangeFolder() {
        return getCrescendoPreferenceNode().get("Crescendo Exchange Folder",
                mSiteConfiguration.getCrescendoExchangeFolder()
        );
    }

    public void saveCrescendoExchangeFolder(String value) {
        getCrescendoPreferenceNode().put("Crescendo Exchange Folder",
                value,
                getCrescendoExchangeFolder()
        );
    }

    public String getCrescendoSendFileName() {
        return getCrescendoPreferenceNode().get("Crescendo Send Filename",
                mSiteConfiguration.getCrescendoSendFileName()
        );
    }

    public void saveCrescendoSendFileName(String value) {
        getCrescendoPreferenceNode().put("Crescendo Send Filename", value, getCrescendoSendFileName());
    }

    public String getCrescendoReceiveFileName() {
        return getCrescendoPreferenceNode().get("Crescendo Receive Filename",
                mSiteConfiguration.getCrescendoReceiveFileName()
        );
    }

    public void saveCrescendoReceiveFileName(String value) {
        getCrescendoPreferenceNode().put("Crescendo Receive Filename", value, getCrescendoReceiveFileName());
    }

    public String getCrescendoInterruptFileName() {
        return getCrescendoPreferenceNode().get("Crescendo Interrupt Filename",
                mSiteConfiguration.getCrescendoInterruptFileName()
        );
    }

    public void saveCrescendoInterruptFileName(String value) {
        getCrescendoPreferenceNode().put("Crescendo Interrupt Filename", value, getCrescendoInterruptFileName());
    }

    //-------------------------------- Crescendo end

    //----------------------------- Comdic
    private PreferenceNodeInterface getComdicPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("Comdic");
    }

    public String getComdicExchangeFolder() {
        // Comdic string settings follow the Crescendo pattern, under the Comdic node.
        return getComdicPreferenceNode().get("Comdic Exchange Folder", mSiteConfiguration.getComdicExchangeFolder());
    }

    public void saveComdicExchangeFolder(String value) {
        getComdicPreferenceNode().put("Comdic Exchange Folder", value, getComdicExchangeFolder());
    }

    public String getComdicSendFileName() {
        return getComdicPreferenceNode().get("Comdic Send Filename", mSiteConfiguration.getComdicSendFileName());
    }

    public void saveComdicSendFileName(String value) {
        getComdicPreferenceNode().put("Comdic Send Filename", value, getComdicSendFileName());
    }

    public String getComdicContextChangeFileName() {
        return getComdicPreferenceNode().get("Comdic Context Change Filename",
                mSiteConfiguration.getComdicContextChangeFileName()
        );
    }

    public void saveComdicContextChangeFileName(String value) {
        getComdicPreferenceNode().put("Comdic Context Change Filename",
                value,
                getComdicContextChangeFileName()
        );
    }

    public String getComdicReceiveFileName() {
        return getComdicPreferenceNode().get("Comdic Receive Filename", mSiteConfiguration.getComdicReceiveFileName());
    }

    public void saveComdicReceiveFileName(String value) {
        getComdicPreferenceNode().put("Comdic Receive Filename", value, getComdicReceiveFileName());
    }

    public String getComdicXMLFormat() {
        // Site-level only; this value is not stored per user.
        return mSiteConfiguration.getComdicXMLFormat();
    }

    //---------------------- end Comdic Preferences

    //-------------------- Voice2Dox Preferences
    private PreferenceNodeInterface getVoice2DoxPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("Voice2Dox");
    }

    public String getVoice2DoxExchangePath() {
        return getVoice2DoxPreferenceNode().get("Voice2Dox Exchange Folder",
                mSiteConfiguration.getVoice2DoxExchangeFolder()
        );
    }

    public void saveVoice2DoxExchangePath(String path) {
        getVoice2DoxPreferenceNode().put("Voice2Dox Exchange Folder", path, getVoice2DoxExchangePath());
    }

    public int getVoice2DoxHostPort() {
        // Integer port with the site port as fallback; saveVoice2DoxHostPort writes the same key
        // with putInt.
        return getVoice2DoxPreferenceNode().getInt("Voice2Dox port", mSiteConfiguration.getVoice2DoxHostPort());
    }

    public void saveVoice2DoxHostPort(int port) {
        // Uses putInt with the current effective port as the third argument.
        getVoice2DoxPreferenceNode().putInt("Voice2Dox port", port, getVoice2DoxHostPort());
    }

    //---------------------- end Voice2Dox Preferences

    public boolean getSendToTranscriptionOnCommand() {
        // Reads the InteleDictation child node, not the root-level sendToTranscriptionOnCommand
        // key that getInteleDictationSpeechMikeOptions uses.
        return getSendToTranscriptionOnCommand(mDictationPreferencesRoot);
    }

    /**
     * Static so callers holding only the root node reach the same key; defaults to false when the
     * key is absent.
     */
    public static boolean getSendToTranscriptionOnCommand(PreferenceNodeInterface dictationPreferencesRoot) {
        return getInteleDictationPreferenceNode(dictationPreferencesRoot)
                .getBoolean("Send to Transcriptionist on Command with SpeechMike", false);
    }

    public static void setSendToTranscriptionOnCommand(PreferenceNodeInterface dictationPreferencesRoot, boolean state) {
        getInteleDictationPreferenceNode(dictationPreferencesRoot)
                .putBoolean("Send to Transcriptionist on Command with SpeechMike",
                        state,
                        getSendToTranscriptionOnCommand(dictationPreferencesRoot)
                );
    }

    public boolean getAllowClickToRecord() {
        return getAllowClickToRecord(this.mDictationPreferencesRoot);
    }

    public static boolean getAllowClickToRecord(PreferenceNodeInterface dictationPreferenceRoot) {
        // This key lives in the InteleDictation child node and defaults to false.
        return getInteleDictationPreferenceNode(dictationPreferenceRoot)
                .getBoolean("Allow click to Record on SpeechMike", false);
    }

    /**
     * The parameter must be the dictation root, not the InteleDictation node. The helper descends
     * into the child itself, so passing the child would address a grandchild instead.
     */
    public static void setAllowClickToRecordPreference(PreferenceNodeInterface preferenceNode, boolean state) {
        getInteleDictationPreferenceNode(preferenceNode).putBoolean("Allow click to Record on SpeechMike",
                state,
                getAllowClickToRecord(preferenceNode)
        );
    }

    public boolean getSendToTransciptionOnEol() {
        return getSendToTransciptionOnEol(mDictationPreferencesRoot);
    }

    public static boolean getSendToTransciptionOnEol(PreferenceNodeInterface dictationPreferencesRoot) {
        return getInteleDictationPreferenceNode(dictationPreferencesRoot)
                .getBoolean("Send to Transcriptionist on EOL with SpeechMike", false);
    }

    public static void setSendToTranscriptionistOnEol(PreferenceNodeInterface dictationPreferencesRoot, boolean state) {
        getInteleDictationPreferenceNode(dictationPreferencesRoot).putBoolean("Send to Transcriptionist on EOL with SpeechMike",
                state,
                getSendToTransciptionOnEol(dictationPreferencesRoot)
        );
    }

    public boolean getBeepBeforeRecording() {
        return getBeepBeforeRecording(mDictationPreferencesRoot);
    }

    public static boolean getBeepBeforeRecording(PreferenceNodeInterface dictationPreferencesRoot) {
        return getInteleDictationPreferenceNode(dictationPreferencesRoot)
                .getBoolean("Inteledictation Beep Before Recording", false);
    }

    public static void setBeepBeforeRecording(PreferenceNodeInterface dictationPreferencesRoot, boolean state) {
        // A beep key in the InteleDictation node, independent of the two multi-method beep keys.
        getInteleDictationPreferenceNode(dictationPreferencesRoot).putBoolean("Inteledictation Beep Before Recording",
                state,
                getBeepBeforeRecording(dictationPreferencesRoot)
        );
    }

    private static PreferenceNodeInterface getInteleDictationPreferenceNode(PreferenceNodeInterface dictationPreferencesRoot) {
        // Every InteleDictation getter and setter, static or instance, goes through here, so they
        // all address the same child node.
        return dictationPreferencesRoot.preferenceNodeInterface("InteleDictation");
    }

    public void saveIdsHostPort(int port) {
        // The third argument is the effective port, site default included.
        getIdsPreferenceNode().putInt("Ids Port", port, getIdsHostPort());
    }

    public void saveIdsHostName(final String path) {
        getIdsPreferenceNode().put("Ids Hostname", path, getIdsHostname());
    }

    // MedInformatix save host prefs
    public void saveMedInformatixHostPort(int port) {
        getMedInformatixPreferenceNode().putInt("MedInformatix Port",
                port,
                getMedInformatixHostPort()
        );
    }

    public void saveMedInformatixHostName(String path) {
        getMedInformatixPreferenceNode().put("MedInformatix Hostname",
                path,
                getMedInformatixHostname()
        );
    }

    public DictationSystemEnum getCurrentDictationSystem() {
        // Fetched first so that both the stored label and the site default are checked against the
        // same list.
        final List<DictationSystemEnum> enabledDictationSystems = getEnabledDictationSystems();
        // Returns the stored label, or the site's dictation system when none is stored; it is null
        // only if neither exists.
        final String label = getCurrentDictationSystemLabelFromPreference();
        if (label == null) {
            DebugUtilities.printTrace("There is no current dictation system defined in the preferences.");
            // Nothing is stored and the site names no system, so a default is chosen and
            // persisted, and later calls take the stored-label path.
            return getAndSaveDefaultDictationSystem(enabledDictationSystems);
        }
        DictationSystemEnum currentDictationSystem = fromLabel(label);
        // A label whose system is not in the enabled list is replaced, and the replacement is
        // saved. For example, a stored system that is absent from the site's enabled list resolves
        // to the site default if that is enabled, and otherwise to NO_DICTATION.
        if (!enabledDictationSystems.contains(currentDictationSystem)) {
            DebugUtilities.printTrace("The current dictation system defined in the preferences [" +
                    label +
                    "] is disabled"
            );
            //The current dictation system is not enabled anymore, fallback to default dictation system
            return getAndSaveDefaultDictationSystem(enabledDictationSystems);
        }
        return currentDictationSystem;
    }

    private List<DictationSystemEnum> getEnabledDictationSystems() {
        final List<DictationSystemEnum> enabledDictationSystems = mSiteConfiguration.getEnabledDictationSystems();
        // An empty site list means no restriction: every canonical system counts as enabled. The
        // new list is a separate copy of the canonical values.
        return enabledDictationSystems.isEmpty() ?
                newArrayList(DictationSystemEnum.getCanonicalValues()) :
                enabledDictationSystems;
    }

    private DictationSystemEnum getAndSaveDefaultDictationSystem(final List<DictationSystemEnum> enabledDictationSystems) {
        // Saving here makes the fallback persist, so the next call finds a stored label and skips
        // this path unless that label is not enabled.
        DictationSystemEnum defaultDictationSystemEnum =
                getDefaultDictationSystem(enabledDictationSystems);
        saveCurrentDictationSystemSelection(defaultDictationSystemEnum);
        return defaultDictationSystemEnum;
    }

    private DictationSystemEnum getDefaultDictationSystem(final List<DictationSystemEnum> enabledDictationSystems) {
        // Returned when the site names no default or names a disabled one; it is not itself
        // checked against the enabled list.
        DictationSystemEnum fallback = NO_DICTATION;

        final String defaultSite = mSiteConfiguration.getDictationSystem();
        if (defaultSite == null) {
            DebugUtilities.printTrace("There is no default dictation system defined in the site configuration.");
            return fallback;
        }
        final DictationSystemEnum defaultDictationSystem = fromLabel(defaultSite);
        // A site default outside the enabled list is logged at error level as a configuration
        // problem, unlike the trace-level messages elsewhere.
        if (!enabledDictationSystems.contains(defaultDictationSystem)) {
            DebugUtilities.printError("The site default dictation system [" +
                    defaultSite +
                    "] is disabled. There is a problem with site configuration. Falling back to " +
                    getLabel(fallback)
            );
            return fallback;
        }
        DebugUtilities.printTrace("Falling back to site default dictation system: " + defaultSite);
        return defaultDictationSystem;
    }

    private String getCurrentDictationSystemLabelFromPreference() {
        // Defaults to the site dictation system, so a user with nothing stored inherits the site's
        // choice without it being written.
        return mDictationPreferencesRoot.get("Current Dictation System", mSiteConfiguration.getDictationSystem());
    }

    public static DictationSystemEnum getCurrentDictationSystem(PreferenceNodeInterface dictationPreferencesRoot) {
        // Static form for callers holding only the root node. It ignores both the site
        // configuration and the enabled list, and defaults to the InteleDictation label.
        DictationSystemEnum enumObject = fromLabel(dictationPreferencesRoot.get("Current Dictation System",
                "InteleDictation"
        ));
        // A non-canonical system is replaced by INTELEDICTATION rather than returned.
        return (enumObject.isCannonical()) ? enumObject : INTELEDICTATION;
    }

    /**
     * Retrieve PowerScribe PreferenceNodeInterface from the preferences.
     *
     * @return PreferenceNodeInterface powerscribe node set in the preferences
     */
    private PreferenceNodeInterface getPowerScribePreferenceNode() {
        // Instance path into the same static helper that the static PowerScribe accessors use.
        return getPowerScribePreferenceNode(mDictationPreferencesRoot);
    }

    private static PreferenceNodeInterface getPowerScribePreferenceNode(PreferenceNodeInterface dictationPreferencesRoot) {
        return dictationPreferencesRoot.preferenceNodeInterface("PowerScribe");
    }

    private PreferenceNodeInterface getIdsPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("IDS");
    }

    // MedInformatix node getter
    private PreferenceNodeInterface getMedInformatixPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("MedInformatix");
    }

    public String getWinscribeApplicationPath() {
        return getWinscribePreferenceNode().get("Winscribe Application Path",
                mSiteConfiguration.getWinscribeApplicationPath()
        );
    }

    public String getWinscribeServiceUrl() {
        // Returns the stored service URL, falling back to the site URL when none is stored.
        return getWinscribePreferenceNode().get("WinScribe Service URL", mSiteConfiguration.getWinscribeServiceUrl());
    }

    public void saveWinscribeApplicationPath(String path) {
        getWinscribePreferenceNode().put("Winscribe Application Path", path, getWinscribeApplicationPath());
    }

    public void saveWinscribeServiceUrl(String url) {
        getWinscribePreferenceNode().put("WinScribe Service URL", url, getWinscribeServiceUrl());
    }

    private PreferenceNodeInterface getWinscribePreferenceNode() {
        // The node name comes from the shared WINSCRIBE_DICTATION_SYSTEM constant.
        return mDictationPreferencesRoot.preferenceNodeInterface(WINSCRIBE_DICTATION_SYSTEM);
    }

    public PreferenceNodeInterface getBiDirectionalPowerScribePreferenceNode() {
        // The node name comes from the shared BI_DIRECTIONAL_POWERSCRIBE_DICTATION_SYSTEM
        // constant.
        return mDictationPreferencesRoot.preferenceNodeInterface(BI_DIRECTIONAL_POWERSCRIBE_DICTATION_SYSTEM);
    }

    public void setPowerscribeServiceUrl(final String value) {
        getBiDirectionalPowerScribePreferenceNode().put("BiDirectional PowerScribe URL",
                value,
                getPowerscribeServiceUrl()
        );
    }

    public String getPowerscribeServiceUrl() {
        // Falls back to the site PowerScribe service URL when no URL is stored in the
        // bidirectional node.
        return getBiDirectionalPowerScribePreferenceNode().get("BiDirectional PowerScribe URL",
                mSiteConfiguration.getPowerscribeServiceUrl()
        );
    }

    public void setAlwaysShowPowerScribe(final boolean value) {
        getBiDirectionalPowerScribePreferenceNode().putBoolean("BiDirectional PowerScribe Always Show",
                value,
                alwaysShowPowerScribe()
        );
    }

    public void setPowerScribePromptToSave(final boolean value) {
        getBiDirectionalPowerScribePreferenceNode().putBoolean("BiDirectional PowerScribe Prompt to Save",
                value,
                powerScribePromptToSave()
        );
    }

    public boolean alwaysShowPowerScribe() {
        // Defaults to true when nothing is stored, unlike the prompt-to-save flag, which defaults
        // to false.
        return getBiDirectionalPowerScribePreferenceNode().getBoolean("BiDirectional PowerScribe Always Show", true);
    }

    public boolean powerScribePromptToSave() {
        return getBiDirectionalPowerScribePreferenceNode().getBoolean("BiDirectional PowerScribe Prompt to Save",
                false
        );
    }

    public boolean getPowerscribeClosePrtOnClose() {
        // The three PowerScribe flags here are site-level only, with no per-user key.
        return mSiteConfiguration.getPowerscribeClosePrtOnClose();
    }

    public boolean getPowerscribeDeleteReportOnDiscard() {
        return mSiteConfiguration.getPowerscribeDeleteReportOnDiscard();
    }

    public boolean getPowerscribeShowClientOnLoad() {
        return mSiteConfiguration.getPowerscribeShowClientOnLoad();
    }

    public PreferenceNodeInterface getDictationSystemRoot() {
        // Exposes the root itself, so callers can pass it to the static overloads.
        return mDictationPreferencesRoot;
    }

    public PreferenceNodeInterface getBiDirectionalRadWherePreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface(BI_DIRECTIONAL_RADWHERE_DICTATION_SYSTEM);
    }

    public void setAlwaysShowRadWhere(final boolean value) {
        getBiDirectionalRadWherePreferenceNode().putBoolean("BiDirectional RadWhere Always Show",
                value,
                alwaysShowRadWhere()
        );
    }

    public void setRadWherePromptToSave(final boolean value) {
        getBiDirectionalRadWherePreferenceNode().putBoolean("BiDirectional RadWhere Prompt to Save",
                value,
                radWherePromptToSave()
        );
    }

    public boolean alwaysShowRadWhere() {
        // Same defaults as the PowerScribe pair: always-show is true and prompt-to-save is false.
        return getBiDirectionalRadWherePreferenceNode().getBoolean("BiDirectional RadWhere Always Show", true);
    }

    public boolean radWherePromptToSave() {
        return getBiDirectionalRadWherePreferenceNode().getBoolean("BiDirectional RadWhere Prompt to Save", false);
    }

    /**
     * Gets the literal for the given SpeechMikeButton
     *
     * @param speechMikeButton A button on a speechmike device.
     * @return a string literal representing the name of the button.
     */
    private static String toSpeechMikeButtonLiteral(SpeechMikeButton speechMikeButton) {
        // A non-null button is stored by its enum name; a null button becomes the marker that
        // getSpeechMikeMapping turns back into null.
        return (speechMikeButton == null) ?
                UNASSIGNED_SPEECHMIKE_BUTTON :
                speechMikeButton.name();
    }

    /**
     * Determines the powerscribe postfix identifiers to use with this site's profiles.
     *
     * @return the postfix identifiers
     */
    public String getPowerScribePostFixIdentifiers() {
        // Site-level only; there is no stored override for this value.
        return mSiteConfiguration.getPowerScribePostFixIdentifiers();
    }

    /**
     * Determines the powerscribe 360 postfix identifiers to use with this site's profiles.
     *
     * @return the postfix identifiers
     */
    public String getPowerScribe360PostFixIdentifiers() {
        return mSiteConfiguration.getPowerScribe360PostFixIdentifiers();
    }

    /**
     * Retrieve FFI Preferences for the application path.
     *
     * @return path to the FFI application path
     */
    public String getFluencyForImagingApplicationPath() {
        // FFI paths follow the same pattern: a value stored in the FFI node overrides the site
        // configuration default.
        return getFFIPreferenceNode().get("Fluency For Imaging Application Path",
                mSiteConfiguration.getFluencyForImagingApplicationPath()
        );
    }

    /**
     * Save FFI Preferences for the FFI Application Path.
     *
     * @param path FFI Application Path to save
     */
    public void saveFluencyForImagingApplicationPath(String path) {
        getFFIPreferenceNode().put("Fluency For Imaging Application Path",
                path,
                getFluencyForImagingApplicationPath()
        );
    }

    /**
     * Retrieve FFI Preferences for the FFI Input folder.
     *
     * @return path to the FFI Input folder
     */
    public String getFluencyForImagingInputPath() {
        return getFFIPreferenceNode().get("Fluency For Imaging Input Folder",
                mSiteConfiguration.getFluencyForImagingInputPath()
        );
    }

    /**
     * Save FFI Preferences for the FFI Input folder path.
     *
     * @param path FFI Input folder path to save
     */
    public void saveFluencyForImagingInputPath(String path) {
        getFFIPreferenceNode().put("Fluency For Imaging Input Folder", path, getFluencyForImagingInputPath());
    }

    /**
     * Retrieve FFI Preferences for the FFI Output folder.
     *
     * @return path to the FFI Output folder
     */
    public String getFluencyForImagingOutputPath() {
        return getFFIPreferenceNode().get("Fluency For Imaging Output Folder",
                mSiteConfiguration.getFluencyForImagingOutputPath()
        );
    }

    /**
     * Save FFI Preferences for the FFI Output folder path.
     *
     * @param path FFI Output folder path to save
     */
    public void saveFluencyForImagingOutputPath(String path) {
        getFFIPreferenceNode().put("Fluency For Imaging Output Folder", path, getFluencyForImagingOutputPath());
    }

    private PreferenceNodeInterface getFFIPreferenceNode() {
        // The node name comes from the shared FFI_DICTATION_SYSTEM constant.
        return mDictationPreferencesRoot.preferenceNodeInterface(FFI_DICTATION_SYSTEM);
    }

    /**
     * Determines the Fluency postfix identifiers to use with this site's profiles.
     *
     * @return the postfix identifiers
     */
    public String getFluencyPostFixIdentifiers() {
        // Site-level only, like the other postfix identifier getters.
        return mSiteConfiguration.getFluencyPostFixIdentifiers();
    }
}
