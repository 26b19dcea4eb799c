/*
 * Creates one dictation per workflow item from collaborators fixed at construction and shared by
 * every dictation it creates. create derives the draft audio file from the item id and builds the
 * dictation panel. It then wraps the panel's view model in a DictationStateManagerImpl together
 * with the template repository and streamer objects, and joins both into a
 * MultiMethodReportingDictationImpl. getBlankComponent builds a panel from fixed arguments instead
 * of an item's and returns only its Swing component.
 */
package com.syrobex.rwl.multimethodreporting;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.datamodels.worklist.WorklistDraftDataUtils.createInteleDictationDraftAudioFilename;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManagerImpl;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.MultiMethodSpeechMikeMessageHandler.MultiMethodActionStream;
import com.syrobex.rwl.multimethodreporting.ui.DictationPanelBuilder;
import com.syrobex.rwl.multimethodreporting.ui.DictationPanelBuilder.DictationPanel;

import java.awt.Container;
import java.io.File;

public class MultiMethodReportingDictationFactoryImpl implements MultiMethodReportingDictationFactory {

    private final IvCommunicator mIvCommunicator;
    private final MultiMethodTemplateRepository mReportTemplateRepository;
    private final QuickTextComponentsFactory mQuickTextComponentsFactory;
    private final StreamerStateManager mStreamerStateManager;
    private final StreamerStateFactory mStreamerStateFactory;
    private final PreferenceNodeInterface mRootPreferenceNode;
    private final DictionaryProvider mDictionaryProvider;
    private final boolean mDictationWithReportTextSupported;
    private final boolean mUserCanEditReportSectionTitles;
    private final MultiMethodActionStream mMultiMethodActionStream;
    private final DeIdentificationManager mDeIdentificationManager;

    /**
     * Every reference argument is null-checked at once, so a missing collaborator fails here with
     * NullPointerException rather than when the first dictation is built. The two flags are stored
     * as given.
     */
    public MultiMethodReportingDictationFactoryImpl(
            IvCommunicator ivCommunicator, MultiMethodTemplateRepository reportTemplateRepository,
            QuickTextComponentsFactory quickTextComponentsFactory, StreamerStateManager streamerStateManager,
            StreamerStateFactory streamerStateFactory, PreferenceNodeInterface rootPreferenceNode,
            DictionaryProvider dictionaryProvider,
            boolean dictationWithReportTextSupported, boolean userCanEditReportSectionTitles,
            MultiMethodActionStream multiMethodActionStream, DeIdentificationManager deIdentificationManager) {
        mDeIdentificationManager = checkNotNull(deIdentificationManager);
        mIvCommunicator = checkNotNull(ivCommunicator);
        mReportTemplateRepository = checkNotNull(reportTemplateRepository);
        mQuickTextComponentsFactory = checkNotNull(quickTextComponentsFactory);
        mStreamerStateManager = checkNotNull(streamerStateManager);
        mStreamerStateFactory = checkNotNull(streamerStateFactory);
        mRootPreferenceNode = checkNotNull(rootPreferenceNode);
        mDictionaryProvider = checkNotNull(dictionaryProvider);
        mDictationWithReportTextSupported = dictationWithReportTextSupported;
        mUserCanEditReportSectionTitles = userCanEditReportSectionTitles;
        mMultiMethodActionStream = checkNotNull(multiMethodActionStream);
    }

    /**
     * Each call builds a new panel, state manager and dictation. The repository, streamer objects,
     * dictionary provider, action stream and de-identification manager are the same instances
     * across all dictations.
     */
    @Override
    public MultiMethodReportingDictation create(UniversalWorkflowItemId id) {
        // The audio file is derived from the id before the panel is built, because the panel
        // receives it.
        File audioFile = createInteleDictationDraftAudioFilename(id);

        DictationPanel dictationPanel = DictationPanelBuilder.buildPanel(id, mIvCommunicator,
                mStreamerStateManager, audioFile, mQuickTextComponentsFactory,
                mRootPreferenceNode, mDictionaryProvider, mDictationWithReportTextSupported,
                mUserCanEditReportSectionTitles, mMultiMethodActionStream, mDeIdentificationManager);

        // The state manager works on the panel's view model, so it can only be made after the
        // panel exists.
        DictationStateManagerImpl dictationStateManager =
                new DictationStateManagerImpl(id,
                    mReportTemplateRepository, dictationPanel.getViewModel(),
                        mStreamerStateManager, mStreamerStateFactory);

        // The dictation receives both the state manager and the panel built for this id, plus the
        // shared streamer state manager.
        return new MultiMethodReportingDictationImpl(id, dictationStateManager, dictationPanel, mStreamerStateManager);
    }

    /**
     * Every call builds a new panel. Report-text dictation and section-title editing are turned
     * off. It gets MultiMethodActionStream.EMPTY_STREAM instead of the shared action stream, and a
     * new DeIdentificationManagerImpl instead of the shared manager. No state manager or dictation
     * wraps it.
     */
    @Override
    public Container getBlankComponent() {
        Container dictationComponent = DictationPanelBuilder.buildPanel(
                new UniversalWorkflowItemId("", ""), mIvCommunicator,
                mStreamerStateManager,
                new File("dummy"), mQuickTextComponentsFactory,
                mRootPreferenceNode, mDictionaryProvider, false, false,
                MultiMethodActionStream.EMPTY_STREAM, new DeIdentificationManagerImpl()).getComponent();

        return dictationComponent;
    }
}
