/*
 * Collects the inputs a dictation needs, which may arrive in any order: order info, lock info,
 * templates, filtered template ids and resident workflow parameters. After each input arrives it
 * checks whether all are present. Once they are, it hands a snapshot of them to the state manager
 * via transitionToLoadedState. It also keeps the streamer state registered for this item in the
 * streamer manager. A READ_ONLY lock swaps in a NullStreamerState and stores nothing. A writable
 * lock replaces a NullStreamerState with a fresh streamer from the factory before storing the lock
 * info.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DraftType;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.ui.DictationViewModel;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;

/**
 * This state waits for all the input parameters to become available and transition to the loaded state.
 */
public class LoadingDictationState extends AbstractDictationState {

    private final DictationStateManager mDictationTransitionManager;
    private final DictationViewModel mDictationViewModel;
    private final StreamerStateManager mStreamerStateManager;
    private final UniversalWorkflowItemId mUniversalItemId;
    private final StreamerStateFactory mStreamerStateFactory;

    /**
     * Order info itself is passed straight to the view model, so only this flag records that it
     * arrived.
     */
    private boolean mOrderInfoReceived = false;
    /**
     * Null means the input has not arrived yet; the fields below follow the same rule.
     */
    private ImmutableSet<MultiMethodDictationTemplate> mTemplates;
    private ImmutableList<String> mFilteredTemplateIds;
    private DictationType mDictationType;
    /**
     * Null means no writable lock info has been received; an absent Optional means lock info came
     * with no draft.
     */
    private Optional<MultiMethodDraftData> mDraftData;
    /**
     * Always the instance currently registered in the streamer manager for mUniversalItemId;
     * replaceStreamerState enforces this.
     */
    private StreamerState mStreamerState;
    private ResidentWorkflowParameters mResidentWorkflowParameters;
    /**
     * Starts absent and is overwritten by setOrderInfo, so the snapshot never holds null here.
     */
    private Optional<DictationRequestReportClass> mDictationRequestReportClass = Optional.absent();

    public LoadingDictationState(DictationStateManager dictationTransitionManager,
            StreamerStateFactory streamerStateFactory, DictationViewModel dictationViewModel,
            StreamerStateManager streamerStateManager, StreamerState streamerState,
            UniversalWorkflowItemId universalItemId) {
        super("Loading");
        mDictationTransitionManager = Preconditions.checkNotNull(dictationTransitionManager);
        mStreamerStateFactory = Preconditions.checkNotNull(streamerStateFactory);
        mDictationViewModel = Preconditions.checkNotNull(dictationViewModel);
        mStreamerStateManager = streamerStateManager;
        mStreamerState = Preconditions.checkNotNull(streamerState);
        mUniversalItemId = Preconditions.checkNotNull(universalItemId);
    }

    @Override
    public void setOrderInfo(OrderInfo orderInfo) {
        // The view model gets the order info immediately, before the dictation is loaded.
        mDictationViewModel.setOrderInfo(orderInfo);
        mDictationRequestReportClass = orderInfo.getDictationRequestReportClass();
        mOrderInfoReceived = true;
        tryTransitionToLoadedState();
    }

    @Override
    public void setLockInfo(DictationType dictationType, Optional<MultiMethodDraftData> draftData) {
        // For a read-only lock the type and draft are not stored, so this call cannot complete
        // loading; recording is redirected to a null streamer, discarding any audio.
        if (dictationType.equals(DictationType.READ_ONLY)) {
            DebugUtilities.printTrace(
                    "Could not acquired lock (dictation type is READ_ONLY). Not transitioning to loaded state and discarding any recorded dictation audio.");

            StreamerState nullStreamerState = new NullStreamerState();
            replaceStreamerState(nullStreamerState);

            return;
        }

        // Handles a null streamer that is already registered, for example one left by an earlier
        // READ_ONLY lock, by registering a real streamer now that writing is allowed.
        if (mStreamerState instanceof NullStreamerState) {
            // We've got the lock, so lets record
            StreamerState newStreamerState = mStreamerStateFactory.createStreamerState();
            replaceStreamerState(newStreamerState);
        }

        mDictationType = Preconditions.checkNotNull(dictationType);
        mDraftData = Preconditions.checkNotNull(draftData);
        tryTransitionToLoadedState();
    }

    /**
     * The manager returns the streamer it held before. If that is not the instance this state
     * tracked, checkState throws before the field changes or anything is closed. Otherwise the old
     * streamer is closed only after the new one is registered.
     */
    private void replaceStreamerState(StreamerState newStreamerState) {
        StreamerState oldStreamerState = mStreamerStateManager.replace(mUniversalItemId, newStreamerState);
        Preconditions.checkState(oldStreamerState == mStreamerState);
        mStreamerState = newStreamerState;
        oldStreamerState.close();
    }

    @Override
    public void setTemplates(ImmutableSet<MultiMethodDictationTemplate> templates) {
        mTemplates = Preconditions.checkNotNull(templates);
        tryTransitionToLoadedState();
    }

    @Override
    public void setFilteredTemplateIds(ImmutableList<String> filteredTemplateIds) {
        mFilteredTemplateIds = Preconditions.checkNotNull(filteredTemplateIds);
        tryTransitionToLoadedState();
    }

    @Override
    public void setResidentWorkflowParameters(ResidentWorkflowParameters residentWorkflowParameters) {
        mResidentWorkflowParameters = Preconditions.checkNotNull(residentWorkflowParameters);
        tryTransitionToLoadedState();
    }

    /**
     * Absent before lock info arrives, and also when lock info came with no draft; otherwise it is
     * the draft's own type.
     */
    @Override
    public Optional<DraftType> getDraftType() {
        if (mDraftData == null) {
            return Optional.absent();
        }
        return mDraftData.transform(new Function<MultiMethodDraftData, DraftType>() {

            @Override
            public DraftType apply(MultiMethodDraftData input) {
                return input.getDraftType();
            }
        });
    }

    @Override
    public Optional<DictationType> getOptionalDictationType() {
        // Stays absent until a writable lock has been received, because READ_ONLY never stores the
        // type.
        return Optional.fromNullable(mDictationType);
    }

    /**
     * Called at the end of every setter, so whichever input arrives last triggers the transition.
     */
    private void tryTransitionToLoadedState() {
        if (isDictationLoaded()) {
            mDictationTransitionManager.transitionToLoadedState(getStateData());
        }
    }

    /**
     * Lock info counts only once both the type and the draft Optional are stored, which happens
     * together in setLockInfo.
     */
    private boolean isDictationLoaded() {
        return mOrderInfoReceived && lockInfoReceived() && templatesReceived() && templateMatchingReceived()
                && residentWorkflowParametersReceived();
    }

    private boolean residentWorkflowParametersReceived() {
        return mResidentWorkflowParameters != null;
    }

    private boolean lockInfoReceived() {
        return mDictationType != null && mDraftData != null;
    }

    private boolean templatesReceived() {
        return mTemplates != null;
    }

    private boolean templateMatchingReceived() {
        return mFilteredTemplateIds != null;
    }

    /**
     * Called only after isDictationLoaded has passed, so the snapshot constructor's null checks
     * pass.
     */
    private LoadingDictationStateData getStateData() {
        return new LoadingDictationStateData(mDictationType, mTemplates, mFilteredTemplateIds, mDraftData, mStreamerState,
                mResidentWorkflowParameters, mDictationRequestReportClass);
    }

    /**
     * An immutable snapshot of everything gathered while loading, handed to the state manager; the
     * constructor rejects any null field.
     */
    public static class LoadingDictationStateData {

        private final DictationType mDictationType;
        private final ImmutableSet<MultiMethodDictationTemplate> mTemplates;
        private final ImmutableList<String> mFilteredTemplateIds;
        private final Optional<MultiMethodDraftData> mDraftData;
        private final StreamerState mStreamerState;
        private final ResidentWorkflowParameters mResidentWorkflowParameters;
        private final Optional<DictationRequestReportClass> mDictationRequestReportClass;

        @VisibleForTesting
        LoadingDictationStateData(DictationType dictationType, ImmutableSet<MultiMethodDictationTemplate> templates,
                ImmutableList<String> filteredTemplateIds, Optional<MultiMethodDraftData> draftData,
                StreamerState streamerState, ResidentWorkflowParameters residentWorkflowParameters,
                Optional<DictationRequestReportClass> dictationRequestReportClass) {
            mDictationType = Preconditions.checkNotNull(dictationType);
            mTemplates = Preconditions.checkNotNull(templates);
            mFilteredTemplateIds = Preconditions.checkNotNull(filteredTemplateIds);
            mDraftData = Preconditions.checkNotNull(draftData);
            mStreamerState = Preconditions.checkNotNull(streamerState);
            mResidentWorkflowParameters = Preconditions.checkNotNull(residentWorkflowParameters);
            mDictationRequestReportClass = Preconditions.checkNotNull(dictationRequestReportClass);
        }

        public DictationType getDictationType() {
            return mDictationType;
        }

        public Optional<MultiMethodDraftData> getDraftData() {
            return mDraftData;
        }

        public ImmutableSet<MultiMethodDictationTemplate> getTemplates() {
            return mTemplates;
        }

        public ImmutableList<String> getFilteredTemplateIds() {
            return mFilteredTemplateIds;
        }

        public StreamerState getStreamerState() {
            return mStreamerState;
        }

        public ResidentWorkflowParameters getResidentWorkflowParameters() {
            return mResidentWorkflowParameters;
        }

        public Optional<DictationRequestReportClass> getDictationRequestReportClass() {
            return mDictationRequestReportClass;
        }
    }
}
