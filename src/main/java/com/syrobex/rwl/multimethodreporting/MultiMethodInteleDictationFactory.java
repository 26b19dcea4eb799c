/*
 * Builds the InteleDictation flavour of the multi-method dictation factory and wires the
 * collaborators that its dictations share. create starts a template repository that the workflow
 * manager fills through a listener and a session-lock listener refreshes. It sets up SpeechMike
 * and Olympus buttons on one StreamerStateProvider and subscribes to the SpeechMike handler's
 * action stream for bring-to-front and seek commands. The repository, streamer state manager,
 * streamer state factory and action stream made here are then handed to the returned
 * MultiMethodReportingDictationFactoryImpl, so every dictation it creates uses the same objects.
 * All methods are static and keep no fields.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.audio.olympusmic.OlympusMicCommunicatorUtilities;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCodingData;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.desktoputilities.persistence.RepositoryRefresher;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.SwingScheduler;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager.MmrWorkflowManagerListener;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodActionRepos;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodReportingInternalInterface;
import com.syrobex.rwl.integration.multimethodreporting.SessionLockNotifier;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplicationParameters;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.SessionLockListenerUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.postinitialization.PostInitializationConfigurationData;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicator;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicatorUtilities;
import com.syrobex.rwl.integration.speechmike.SpeechMikeDeconnectionListener;
import com.syrobex.rwl.integration.speechmike.SpeechMikeMessageHandler;
import com.syrobex.rwl.multimethodreporting.MultiMethodSpeechMikeMessageHandler.MultiMethodActionStream;

import java.util.List;

import javax.swing.AbstractAction;

public class MultiMethodInteleDictationFactory {

    /**
     * Steps run in order: the repository is initialised with the communicator and PACS user name
     * before the workflow listener and refresher use it. The refresher's lock listener is
     * registered before its first refresh starts. The action stream taken from the SpeechMike
     * handler is the same object both subscriptions listen on and the returned factory receives.
     */
    public static MultiMethodReportingDictationFactory create(ExternalApplicationParameters externalApplicationParameters,
            IvCommunicator ivCommunicator,
            StreamerStateManager streamerStateManager,
            MmrWorkflowManager mmrWorkflowManager,
            SessionLockNotifier sessionLockNotifier,
            QuickTextComponentsFactory quickTextComponentsFactory,
            InMemoryDictionaryProvider dictionaryProvider,
            PreferenceNodeInterface mainPreferencesNode,
            RxDestroyable rxDestroyable) {

        String username = externalApplicationParameters.getPacsUsername();

        MultiMethodTemplateRepository reportTemplateRepository = new MultiMethodTemplateRepository();
        reportTemplateRepository.init(ivCommunicator, username);

        // The workflow manager pushes template lists through this listener straight into the
        // repository; its other callbacks do nothing.
        mmrWorkflowManager.setMmrWorkflowManagerListener(createMmrWorkflowManagerListener(reportTemplateRepository));

        // The refresher reloads the same repository the listener writes to, so templates can
        // arrive either way.
        RepositoryRefresher<java.util.List<MultiMethodDictationTemplate>> repositoryRefresher
                = new RepositoryRefresher<>(reportTemplateRepository, "report templates");
        // Session lock events from the notifier are handed to the refresher; the listener is added
        // before the first refresh starts.
        sessionLockNotifier.addSessionLockListener(
                SessionLockListenerUtilities.createSessionLockListener(repositoryRefresher));
        repositoryRefresher.startRepositoryRefresh();

        StreamerStateFactory streamerStateFactory = createStreamerStateFactory(externalApplicationParameters);

        // One provider is shared by the SpeechMike buttons, the Olympus buttons and the seek
        // subscriptions, so all of them drive the same streamer state.
        StreamerStateProvider streamerStateProvider =
                AudioCommandConverterUtilities.createStreamerStateProvider(streamerStateManager);
        // The handler uses the InteleDictation-specific SpeechMike mapping from the parameters and
        // also supplies the multi-method action stream subscribed to below.
        MultiMethodSpeechMikeMessageHandler speechMikeMessageHandler = new MultiMethodSpeechMikeMessageHandler(
                externalApplicationParameters.getInteleDictationSpeechMikeMapping());
        initSpeechMike(speechMikeMessageHandler, externalApplicationParameters.allowClickToRecord(),
                streamerStateProvider, rxDestroyable);
        OlympusMicCommunicatorUtilities.initOlympusButtons(streamerStateProvider);

        // This flag and the next are read once here, so every dictation from the returned factory
        // gets the same values.
        boolean dictationWithReportTextSupported =
                externalApplicationParameters.isDictationWithReportTextSupported();

        boolean userCanEditReportSectionTitles =
                externalApplicationParameters.getUserCanEditReportSectionTitles();

        MultiMethodActionStream multiMethodActionStream = speechMikeMessageHandler.getMultiMethodActionStream();

        // The workflow manager is passed as the MultiMethodReportingInternalInterface that the
        // bring-to-front action works on.
        subscribeToBringToFrontMultiMethodAction(multiMethodActionStream, mmrWorkflowManager);

        subscribeToSeekMultiMethodActions(multiMethodActionStream, streamerStateProvider);

        // The de-identification manager comes from the workflow manager, so dictations share it
        // with the workflow.
        return new MultiMethodReportingDictationFactoryImpl(ivCommunicator,
            reportTemplateRepository, quickTextComponentsFactory,
                streamerStateManager, streamerStateFactory,
                mainPreferencesNode, dictionaryProvider,
                dictationWithReportTextSupported, userCanEditReportSectionTitles,
                multiMethodActionStream, mmrWorkflowManager.getDeIdentificationManager());
    }

    /**
     * Two independent subscriptions on the same observable, one per seek action; an action value
     * reaches only the subscription whose filter matches it. No observeOn is applied, so the seek
     * runs under invokeWithLock on the thread that emits the action, unlike bring-to-front.
     */
    private static void subscribeToSeekMultiMethodActions(MultiMethodActionStream multiMethodActionStream,
            StreamerStateProvider streamerStateProvider) {
        multiMethodActionStream.getObservable()
            .filter(MultiMethodAction.SEEK_TO_START::equals)
            .subscribe(action ->
                    streamerStateProvider.invokeWithLock(AudioCommandConverterUtilities.createSeekToStart()));

        multiMethodActionStream.getObservable()
                .filter(MultiMethodAction.SEEK_TO_END::equals)
                .subscribe(action ->
                        streamerStateProvider.invokeWithLock(AudioCommandConverterUtilities.createSeekToEnd()));
    }

    /**
     * The Swing action is created once and reused for every matching emission. observeOn comes
     * before the filter, so matching and actionPerformed both run on the Swing scheduler; the
     * action receives a null ActionEvent.
     */
    private static void subscribeToBringToFrontMultiMethodAction(MultiMethodActionStream multiMethodActionStream,
            MultiMethodReportingInternalInterface multiMethodReportingInternalInterface) {
        @SuppressWarnings("serial")
        AbstractAction bringToFrontMultiMethodAction =
                MultiMethodActionRepos.createBringToFrontAction(multiMethodReportingInternalInterface);
        multiMethodActionStream.getObservable()
                .observeOn(SwingScheduler.getInstance())
                .filter(MultiMethodAction.BRING_MULTI_METHOD_REPORTING_WINDOW_TO_FRONT::equals)
                .subscribe(dummy -> bringToFrontMultiMethodAction.actionPerformed(null));
    }

    /**
     * Registers the handler for SpeechMike buttons and adds the shared disconnection listener. It
     * binds unloadSpeechMike to rxDestroyable's lifetime, so the SpeechMike is unloaded when that
     * lifetime ends.
     */
    private static void initSpeechMike(SpeechMikeMessageHandler speechMikeMessageHandler,
                                       boolean allowClickToRecord,
                                       StreamerStateProvider streamerStateProvider,
                                       RxDestroyable rxDestroyable) {
        SpeechMikeControlCommunicatorUtilities.initSpeechmikeButtons(streamerStateProvider,
                allowClickToRecord, speechMikeMessageHandler, false);
        SpeechMikeControlCommunicator.addListener(SpeechMikeDeconnectionListener.SPEECHMIKE_LISTENER);
        rxDestroyable.bindLifetime(SpeechMikeControlCommunicatorUtilities::unloadSpeechMike);
    }

    /**
     * Only two callbacks have effects: setTemplates forwards straight to the repository, and
     * isInitialized always answers true. The password, dictionary dialog, selected codes and
     * coding data callbacks are ignored. getPostInitializationConfigurationData returns a new
     * object wrapping an empty map on each call.
     */
    private static MmrWorkflowManagerListener createMmrWorkflowManagerListener(
            MultiMethodTemplateRepository reportTemplateRepository) {
        return new MmrWorkflowManagerListener() {
            @Override
            public void setPassword(String password) {
            }

            @Override
            public boolean isInitialized() {
                return true;
            }

            @Override
            public void setTemplates(List<MultiMethodDictationTemplate> templates) {
                reportTemplateRepository.setTemplates(templates);
            }

            @Override
            public void setVoiceRecognitionDictionaryDialogVisible(boolean visible) {
            }

            @Override
            public PostInitializationConfigurationData getPostInitializationConfigurationData() {
                return new PostInitializationConfigurationData(ImmutableMap.of());
            }

            @Override
            public void setSelectedDiagnosticCodes(SelectedDiagnosticCodes selectedDiagnosticCodes) {
            }

            @Override
            public void setDiagnosticCondingData(Optional<DiagnosticCodingData> diagnosticCodingData) {
            }
        };
    }

    /**
     * The per-dictation streamer state factory combines a gain provider built from the configured
     * minimum gain level with the beep-before-recording setting.
     */
    private static StreamerStateFactory createStreamerStateFactory(ExternalApplicationParameters externalApplicationParameters) {
        GainProvider gainProvider =
                GainProviderUtilities.createGainProvider(externalApplicationParameters.getMinimumGainLevel());
        boolean beepBeforeRecording = externalApplicationParameters.beepBeforeRecording();
        return new StreamerStateFactoryImpl(gainProvider, beepBeforeRecording);
    }
}
