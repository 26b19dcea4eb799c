/*
 * Stands in for whichever dictation system is current and implements the same DictationSystem
 * interface, forwarding most calls to the instance held in a BehaviorSubject.
 * changeDictationSystems first closes the current system, waiting behind a modal dialog while a
 * background thread finishes its close. It then builds the new system through the factory from
 * saved preferences, publishes it, attaches the stored dictation control, initializes it and
 * notifies weakly held listeners. If a build fails, the manager falls back to the previously
 * closed system and, failing that, to No Dictation. Most forwarding methods dereference
 * getCurrent() without a null check, so a system must first be set through
 * initializeFromPreferences or setNoDictationSystem.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.gui.PreferencesEditor;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.EmptyWorkflowDictationControl;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowDictationControl;
import com.syrobex.worklist.workflow.WorkflowDictationSystem;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class DictationSystemManager implements DictationSystem, DictationSystemManagerTracker {

    /**
     * Created once. It resolves the current system on every call, so callers holding it follow
     * each switch.
     */
    private final DynamicAudioPanelProducer mDynamicAudioPanelProducer;


    private final DictationSystemFactory mDictationSystemFactory;
    /**
     * One shared parameter object handed to the factory on every build. Its setters (speech mike
     * options, parent, mediator, failure listener) mutate it in place before later builds.
     */
    final DictationSystemFactory.DictationSystemParameters mDictationSystemParameters;
    /**
     * Holds the saved system selection and the per-system settings. It is also handed to the
     * preferences editor.
     */
    final DictationSystemPreferences mDictationSystemPreferences;

    /**
     * The control last passed to setDictationControl. It is attached to each newly built system,
     * while a closing system is given an empty control instead.
     */
    private WorkflowDictationControl mDictationListener;
    /**
     * getValue returns the latest value published here. That is null before the first build, and
     * during or after a failed switch that had no previous system to restore.
     */
    private final BehaviorSubject<DictationSystem> mCurrentDictationSystem;
    /**
     * Weak references mean registering does not keep a listener alive. Cleared entries are removed
     * only during notification.
     */
    private final List<WeakReference<DictationSystemManagerListener>> mDictationSystemManagerListeners;

    public DictationSystemManager(
            final DictationSystemFactory dictationSystemFactory,
            final DictationSystemPreferences dictationSystemPreferences,
            final DictationSystemFactory.DictationSystemParameters dictationSystemParameters) {

        mDictationSystemPreferences = dictationSystemPreferences;
        mDictationSystemFactory = dictationSystemFactory;
        mDictationSystemParameters = dictationSystemParameters;
        // Set before any system exists. The options object is a proxy that reads from whichever
        // system is current when it is queried.
        mDictationSystemParameters.setSpeechMikeOptions(createSpeechMikeOptions());

        mDynamicAudioPanelProducer = new DynamicAudioPanelProducer(this);
        mDictationSystemManagerListeners = new ArrayList<>();
        mCurrentDictationSystem = BehaviorSubject.create();
        // A non-null default, so a newly built system always gets a control even if
        // setDictationControl was never called.
        mDictationListener = new EmptyWorkflowDictationControl();
    }

    @Override
    public void addDictationSystemManagerListener(DictationSystemManagerListener managerListener) {
        // Duplicate registrations are kept, and each one is notified separately.
        mDictationSystemManagerListeners.add(new WeakReference<>(managerListener));
    }

    public void setPreferencePaneParent(final Component component) {
        mDictationSystemParameters.setUserPreferenceParent(component);
    }

    public Observable<DictationSystemEnum> currentDictationSystemTypeEvents() {

        // The filter drops the null published during a failed switch. The cast requires every
        // published system to be a WorkflowDictationSystem; any other type throws
        // ClassCastException inside the stream.
        return mCurrentDictationSystem.filter(system -> Objects.nonNull(system))
                .map(system -> ((WorkflowDictationSystem)system).getDictationSystemType());
    }

    @Override
    public AudioPanelProducer getAudioPanelProducer() {
        return mDynamicAudioPanelProducer;
    }

    @Override
    public void flagOrderAsClosed(final OrderEvent orderEvent) {
        getCurrent().flagOrderAsClosed(orderEvent);
    }

    @Override
    public List<ClosingMetadata> confirmClosing(final UniversalWorkflowItemId id, final ClosingIntention closingIntention) {
        return getCurrent().confirmClosing(id, closingIntention);
    }

    @Override
    public void flagOrderAsCurrent(final OrderEvent orderEvent) {
        getCurrent().flagOrderAsCurrent(orderEvent);
    }

    @Override
    public void flagOrderAsParked(final OrderEvent orderEvent) {
        getCurrent().flagOrderAsParked(orderEvent);
    }

    @Override
    public void putAsideStateChanged(final UniversalWorkflowItemId orderId, final boolean isPutAside) {
        getCurrent().putAsideStateChanged(orderId, isPutAside);
    }

    @Override
    public void setDictationControl(final WorkflowDictationControl wdc) {
        // Stored even when no system is current, so it is attached on the next successful switch.
        mDictationListener = wdc;
        if (getCurrent() != null) {
            getCurrent().setDictationControl(wdc);
        }
    }

    @Override
    public void threadSafeCloseDictationSystem() {
        // Does not forward directly: it shows a modal dialog while the current system's own
        // threadSafeCloseDictationSystem runs on a background thread.
        waitForPendingTransfers();
    }

    @Override
    public void closeDictationSystem() {
        getCurrent().closeDictationSystem();
    }

    @Override
    public DictationLockStatus acquireDictationLock(final UniversalWorkflowItemId orderId) {
        return getCurrent().acquireDictationLock(orderId);
    }

    @Override
    public int getNumberOfOpenDictations() {
        return getCurrent().getNumberOfOpenDictations();
    }

    @Override
    public Map<String, String> getPendingItems() {

        // Returns an empty map instead of failing when no system has been built yet.
        if(getCurrent() != null){
            return getCurrent().getPendingItems();
        }else{
            return Collections.emptyMap();
        }
    }

    @Override
    public void initialize()  {
        // Do nothing. Initialization is in changeDictationSystems();
    }

    @Override
    public OrderLinker createOrderLinker(final PreferenceNodeInterface pni, final Component parent, final DateTimeFormatter
            dateTimeFormatter) {
        // Always throws. Order linkers must come from the system delivered to
        // DictationSystemManagerListener.dictationSystemChanged.
        throw new IllegalStateException("Callers use the dictation system passed by the DictationSystemManagerListener.");
    }

    @Override
    public void flagOrderLinkingEnabled() {
        getCurrent().flagOrderLinkingEnabled();
    }

    @Override
    public DictationSystemEnum getDictationSystemType() {
        return getCurrent().getDictationSystemType();
    }

    /**
     * Points the given manager's preference parent at the editor panel, so prompts from systems
     * built with its shared parameters are parented to that panel.
     */
    public static PreferencePane createPreferencePane(final DictationSystemManager preferencesDictationSystemManager,
                                                      final List<DictationSystemEnum> enabledDictationSystems,
                                                      final List<Privilege> availablePrivileges) {
        final PreferencesEditor preferencesEditor =
                new PreferencesEditor(preferencesDictationSystemManager, enabledDictationSystems,
                                      preferencesDictationSystemManager.mDictationSystemPreferences, availablePrivileges);

        preferencesDictationSystemManager.setPreferencePaneParent(preferencesEditor.getPreferencePanel());

        return new PreferencePane() {
            @Override
            public String getName() {
                return PreferencesEditor.getName();
            }

            @Override
            public Component getComponent() {
                return preferencesEditor.getPreferencePanel();
            }

            @Override
            public boolean needsScrollPane() {
                return true;
            }

            @Override
            public void init() {
                preferencesEditor.guiInit();
            }

            @Override
            public void save() {
                preferencesEditor.savePreferences();
            }

            @Override
            public InvalidPreferencesMetadata validatePreferences() {
                return preferencesEditor.validatePreferences();
            }
        };
    }

    public void changeDictationSystems(final DictationSystemEnum dse)
            throws DictationSystemFactory.DictationSystemInitializationException, UnsupportedDictationSystemException {

        // The first switch uses NULL_LISTENER, so failures reported then are ignored. Later
        // switches show an error and fall back to the type that was current before this call.
        changeDictationSystems(dse, getCurrent() == null
                                 ? DictationSystemBuildFailureListener.NULL_LISTENER
                                 : createDictationSystemBuildFailureListener(getCurrent().getDictationSystemType()));

    }

    private void changeDictationSystems(final DictationSystemEnum dse, final DictationSystemBuildFailureListener
            listener)
            throws DictationSystemFactory.DictationSystemInitializationException, UnsupportedDictationSystemException {

        // Must be stored before the build so the system the factory builds can report failures
        // through it.
        mDictationSystemParameters.setDictationSystemBuildFailureListener(listener);

        // Preferences are parsed while the old system is still running, before anything is closed.
        final DictationSystemPreferenceParameters dictationSystemParametersFromPreferences =
                buildFactoryParametersFromPreferences(dse);

        // Captured before closing. Null means there is nothing to restore if the build fails.
        final DictationSystemEnum closed = getCurrent() == null ? null : getCurrent().getDictationSystemType();
        if (getCurrent() != null) {
            // Order matters: the background close finishes first, then the synchronous close runs,
            // then the empty control detaches the old system from the stored workflow control.
            threadSafeCloseDictationSystem();
            closeDictationSystem();
            getCurrent().setDictationControl(new EmptyWorkflowDictationControl());
        }

        DebugUtilities.printTrace("About to initialize dictation system: " + DictationSystemLabels.getLabel(dse));

        try {
            // Published before the selection is saved, so a build that throws leaves the saved
            // selection unchanged.
            mCurrentDictationSystem.onNext(
                mDictationSystemFactory.buildDictationSystem(dictationSystemParametersFromPreferences));

            mDictationSystemPreferences.saveCurrentDictationSystemSelection(dse);
        } catch (DictationSystemException e) {
            // The previous system is closed: it is built again (or No Dictation) before the
            // exception propagates, and the selection is not saved.
            if (closed != null) {
                // Clearing the current value makes the nested switch skip closing the
                // already-closed system and record closed as null. A failure there therefore
                // cannot trigger yet another restore.
                mCurrentDictationSystem.onNext(null);
                // Rebuilds the previous type. If that also throws, changeToFallbackDictationSystem
                // switches to No Dictation.
                changeToFallbackDictationSystem(closed);
            }
            throw e;
        } finally {
            // Runs on success too, so subscribers see the new system twice. On failure they see
            // the rebuilt previous system, or null.
            mCurrentDictationSystem.onNext(getCurrent());
        }

        // Reached only after a successful build, since the catch rethrows.
        getCurrent().setDictationControl(mDictationListener);
        getCurrent().initialize();
        DebugUtilities.printTrace("Current dictation system is now: " + DictationSystemLabels.getLabel(dse));

        // Listeners receive the system only after it is wired and initialized.
        notifyDictationSystemManagerListeners(getCurrent());
    }

    public void setThirdPartyDictationMediator(final ThirdPartyDictationMediator thirdPartyDictationMediator) {
        mDictationSystemParameters.setThirdPartyDictationMediator(thirdPartyDictationMediator);
    }

    private void waitForPendingTransfers() {
        // One custom option. JOptionPane's dialog hides itself when an option is chosen, which
        // lets this method return before the background close has finished.
        final Object[] cancelButton = new Object[] {DictationLocalization.getString("DictationSystemManager.Cancel.Button.Name")};
        final Icon uploadIcon = DesktopUtilitiesGuiCache.loadImage("server_from_client.png");
        // The modal dialog stays up until the background task has closed the current system and hides it.
        final JDialog dialog =
            new JOptionPane(
                DictationLocalization.getString("DictationSystemManager.UploadingUnsentDictations.Message"),
                JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION,
                uploadIcon, cancelButton, cancelButton[0]).
                    createDialog(DictationLocalization.getString("DictationSystemManager.CleaningUp.Dialog.Title"));
        dialog.setIconImage(DesktopUtilitiesGuiCache.loadImage("logo32.png").getImage());

        final Runnable task = new Runnable() {
            public void run() {
                // Runs on a ThreadCache worker and reads the current system at that moment.
                getCurrent().threadSafeCloseDictationSystem();

                // The dialog is hidden and disposed on the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dialog.setVisible(false);
                        dialog.dispose();
                    }
                });
            }
        };

        // The task is submitted first because setVisible(true) on a modal dialog blocks until the
        // dialog is hidden.
        ThreadCache.getUnderlyingThreadCache().execute(task);
        dialog.setVisible(true);
    }

    public void initializeFromPreferences()  throws DictationSystemFactory.DictationSystemInitializationException, UnsupportedDictationSystemException,
            IllegalStateException {
        // Allowed only while no system is current. A second call throws.
        if(getCurrent() != null){
            throw new IllegalStateException("The dictation system has already been initialized. Cannot initialize.");
        }else{
            // Uses the saved selection. If a failure is reported later, the manager falls back to
            // No Dictation.
            changeDictationSystems(mDictationSystemPreferences.getCurrentDictationSystem(),
                                   createDictationSystemBuildFailureListener(DictationSystemEnum.NO_DICTATION));
        }
    }

    public void setNoDictationSystem(){
        try {
            // NULL_LISTENER means No Dictation has no further fallback. A build exception is only
            // logged here.
            changeDictationSystems(DictationSystemEnum.NO_DICTATION, DictationSystemBuildFailureListener.NULL_LISTENER);
        } catch (DictationSystemException e) {
            DebugManager.getDefault().printException("Failed to initialize 'No Dictation' system.", e);
        }
    }

    public interface DictationSystemSwitcher {
        void fallbackToNoDictation(String reason)
                throws DictationSystemFactory.DictationSystemInitializationException, UnsupportedDictationSystemException;
    }

    /**
     * Told each time the manager switches to another dictation system.
     */
    public interface DictationSystemManagerListener {
        void dictationSystemChanged(DictationSystem dictationSystem);
    }

    /**
     * Receives failure messages from a built system. NULL_LISTENER ignores every message.
     */
    public interface DictationSystemBuildFailureListener {

        void notifyFailure(String message);

        DictationSystemBuildFailureListener NULL_LISTENER = message -> { };
    }

    public DictationSystemPreferenceParameters buildFactoryParametersFromPreferences(final DictationSystemEnum dse){

        // Reads the per-system settings for dse from the stored preferences.
        return DictationSystemPreferenceParameters.parseDictationSystemPreferences(dse, mDictationSystemPreferences);
    }

    public static void applyDictationSystemPreferencesMetadata(PreferenceMetadataProvider preferenceMetadataProvider, String preferenceNodePath) {
        // Every general entry lives under this root. For example, node path "/admin" yields
        // "/admin/DictationSystem/MultiMethod/Start in Interactive" for the first entry.
        String adminDictationSystemPreferenceRoot = preferenceNodePath + "/"
            + "DictationSystem" + "/";
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "MultiMethod" + "/"
            + "Start in Interactive");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "MultiMethod" + "/"
            + "MMR click to record");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "MultiMethod" + "/"
            + "Mutlti-Method Beep Before Recording");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "MultiMethod" + "/"
            + "Mutlti-Method Beep On Recognized Voice Commands");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "MultiMethod" + "/"
            + "SpeechMikeMapping" + "/" + ".*");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "MultiMethodWithInteleDictation" + "/"
            + "SpeechMikeMapping" + "/" + ".*");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "MultiMethod" + "/"
            + "Always on top");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "InteleDictation" + "/"
            + "Allow click to Record on SpeechMike");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "InteleDictation" + "/"
            + "Inteledictation Beep Before Recording");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "InteleDictation" + "/"
            + "Send to Transcriptionist on Command with SpeechMike");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "InteleDictation" + "/"
            + "Send to Transcriptionist on EOL with SpeechMike");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "MultiMethodWithInteleDictation" + "/"
            + "MMR with InteleDictation always on top");
        preferenceMetadataProvider.createGeneralPreferenceMetadata(adminDictationSystemPreferenceRoot
            + "PowerScribe" + "/"
            + "PowerScribe Synchronization Behavior");
        // Registered as local metadata, unlike the entries above. The path has no slash after
        // "DictationSystem" before ".*".
        preferenceMetadataProvider.createLocalPreferenceMetadata(preferenceNodePath + "/" + "DictationSystem.*");
    }

    private SpeechMikeOptions createSpeechMikeOptions() {
        // Each method reads getCurrent() at call time, so this single object tracks every switch.
        // A call made while no system is current dereferences null.
        return new SpeechMikeOptions() {

            @Override
            public boolean allowClickToRecord() {
                return getCurrent().getSpeechMikeOptions().allowClickToRecord();
            }

            @Override
            public boolean sendToTransciptionOnEol() {
                return getCurrent().getSpeechMikeOptions().sendToTransciptionOnEol();
            }

            @Override
            public boolean sendToTranscriptionOnCommand() {
                return getCurrent().getSpeechMikeOptions().sendToTranscriptionOnCommand();
            }

            @Override
            public String getCommand(int buttonNumber) {
                return getCurrent().getSpeechMikeOptions().getCommand(buttonNumber);
            }
        };
    }

    @Override
    public SpeechMikeOptions getSpeechMikeOptions() {
        return getCurrent().getSpeechMikeOptions();
    }

    public DictationSystem getCurrent() {
        // Null before the first publish and after null is published in a failed switch.
        return mCurrentDictationSystem.getValue();
    }

    private DictationSystemBuildFailureListener createDictationSystemBuildFailureListener(
            final DictationSystemEnum fallbackDictationSystem) {

        // The returned listener captures the fallback type. On failure it shows an error dialog
        // and then switches to that type.
        return new DictationSystemBuildFailureListener() {
            @Override
            public void notifyFailure(final String reasonMessage) {

                EventQueueUtilities.invokeNowOrLater(new Runnable() {
                    public void run() {
                        // The dialog text is the reason, then the localized message, a space and
                        // the fallback's label. For NO_DICTATION the label is "NoDictationSystem".
                        String errorToDisplay = reasonMessage
                            + DictationLocalization.getString("DictationSystemManager.Error.Message")
                            + " " + DictationSystemLabels.getLabel(fallbackDictationSystem);
                        mDictationSystemParameters.getUserPromptInterface().showErrorDialog(
                                DictationLocalization.getString("DictationSystemManager.ErrorLoadingDictationSystem.Error.Message"),
                                errorToDisplay);
                        // The switch starts only after showErrorDialog returns.
                        changeToFallbackDictationSystem(fallbackDictationSystem);
                    }
                });
            }
        };
    }

    /**
     * If the fallback build throws, the manager switches straight to No Dictation, and a failure
     * there is only logged.
     */
    final void changeToFallbackDictationSystem(final DictationSystemEnum fallbackDictationSystem) {
        try {
            changeDictationSystems(fallbackDictationSystem,
                createDictationSystemBuildFailureListener(DictationSystemEnum.NO_DICTATION));
        } catch (DictationSystemException e) {
            setNoDictationSystem();
        }
    }

    private void notifyDictationSystemManagerListeners(DictationSystem dictationSystem) {

        // An explicit iterator lets cleared references be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<WeakReference<DictationSystemManagerListener>> iterator = mDictationSystemManagerListeners.iterator();
                iterator.hasNext(); ) {
            WeakReference<DictationSystemManagerListener> managerListenerRef = iterator.next();
            DictationSystemManagerListener managerListener = managerListenerRef.get();
            if (managerListener == null) {
                iterator.remove();
            } else {
                managerListener.dictationSystemChanged(dictationSystem);
            }
        }
    }

    /**
     * Delegates to the audio panel producer of whichever dictation system is current.
     */
    static class DynamicAudioPanelProducer implements AudioPanelProducer {

        final DictationSystemManager manager;

        DynamicAudioPanelProducer(DictationSystemManager pDictationSystemManager) {
            manager = pDictationSystemManager;
        }

        @Override
        public AsynchronousDictationSystemUtilities.AudioPanel getAudioPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId id) {
            // Resolves the current system on each call, so a system must be current when a panel
            // is requested.
            return manager.getCurrent().getAudioPanelProducer().getAudioPanel(worklistOrder, id);
        }
    }
}
