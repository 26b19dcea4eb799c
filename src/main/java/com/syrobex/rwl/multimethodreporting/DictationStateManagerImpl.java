/*
 * Moves one work item's dictation through the states INITIAL, loading, loaded and CLOSED, and
 * keeps the shared pieces in step. These are the streamer state registered under the item id, the
 * template repository's draft template, and the view model. transitionToLoadingState must be
 * called from INITIAL, and transitionToLoadedState from a loading state; closing has no such
 * check. Templates arrive asynchronously and are handed to whichever state is current when they
 * come in.
 */
package com.syrobex.rwl.multimethodreporting;

import DataStructures.GuavaToJavaUtils;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.persistence.RepositoryUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.template.DictationTemplateMatchingUtils;
import com.syrobex.rwl.multimethodreporting.template.DynamicTemplateUtils;
import com.syrobex.rwl.multimethodreporting.ui.DictationViewModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.List;
import java.util.Set;

public class DictationStateManagerImpl implements DictationStateManager
{
	/**
	 * INITIAL and CLOSED keep the base defaults: their setters ignore input and their report
	 * getters throw.
	 */
	private static final DictationState INITIAL = new AbstractDictationState("Initial")
	{
	};
	@VisibleForTesting
	static final DictationState CLOSED = new AbstractDictationState("Closed")
	{
	};

	private final UniversalWorkflowItemId mUniversalItemId;
	private final DictationViewModel mDictationViewModel;
	private final MultiMethodTemplateRepository mTemplateRepository;
	private final StreamerStateManager mStreamerStateManager;
	private final StreamerStateFactory mStreamerStateFactory;
	private DictationState mCurrentState;
	private InteleDictationDraftDataExtractor mDraftDataExtractor;

	/**
	 * Constructor that also takes a draft extractor; every argument must be non-null, and the
	 * state starts as INITIAL.
	 */
	@VisibleForTesting
	DictationStateManagerImpl(UniversalWorkflowItemId universalItemId, MultiMethodTemplateRepository templateRepository,
		DictationViewModel dictationViewModel, StreamerStateManager streamerStateManager,
		StreamerStateFactory streamerStateFactory, InteleDictationDraftDataExtractor draftDataExtractor)
	{
		mUniversalItemId = Preconditions.checkNotNull(universalItemId);
		mDictationViewModel = Preconditions.checkNotNull(dictationViewModel);
		mTemplateRepository = Preconditions.checkNotNull(templateRepository);
		mStreamerStateManager = Preconditions.checkNotNull(streamerStateManager);
		mStreamerStateFactory = Preconditions.checkNotNull(streamerStateFactory);
		mDraftDataExtractor = Preconditions.checkNotNull(draftDataExtractor);
		mCurrentState = INITIAL;
	}

	public DictationStateManagerImpl(UniversalWorkflowItemId universalItemId, MultiMethodTemplateRepository templateRepository,
		DictationViewModel dictationViewModel, StreamerStateManager streamerStateManager,
		StreamerStateFactory streamerStateFactory)
	{
		this(universalItemId, templateRepository, dictationViewModel, streamerStateManager, streamerStateFactory,
			new InteleDictationDraftDataExtractor());
	}

	@Override
	public DictationState getCurrentState()
	{
		return mCurrentState;
	}

	@Override
	public void transitionToLoadingState()
	{
		// Allows only one loading transition per manager; a second call throws
		// IllegalStateException because the state is no longer INITIAL.
		Preconditions.checkState(mCurrentState == INITIAL);

		StreamerState streamerState = mStreamerStateFactory.createStreamerState();
		// Registered under the item id before the loading state is built. restoreFromDraft may
		// later replace this entry, and transitionToClosedState removes and closes it.
		mStreamerStateManager.add(mUniversalItemId, streamerState);

		// The loading state is installed before templates are requested, so a callback that fires
		// at once reaches it rather than INITIAL.
		setDictationState(new LoadingDictationState(this, mStreamerStateFactory,
			mDictationViewModel, mStreamerStateManager, streamerState, mUniversalItemId));

		RepositoryUtils.getRepositoryContent(mTemplateRepository, createTemplateListener());
	}

	private CallListener<Set<MultiMethodDictationTemplate>> createTemplateListener()
	{
		// getCurrentState is read when the callback fires, not when the listener is created. If
		// the item has already moved on, the loaded state or CLOSED receives the templates, and
		// CLOSED ignores them.
		return new CallAdapter<Set<MultiMethodDictationTemplate>>()
		{
			@Override
			public void handleSuccess(Set<MultiMethodDictationTemplate> templates)
			{
				getCurrentState().setTemplates(ImmutableSet.copyOf(templates));
			}
		};
	}

	@Override
	public void transitionToLoadedState(LoadingDictationState.LoadingDictationStateData data)
	{
		Preconditions.checkState(mCurrentState instanceof LoadingDictationState);
		// The draft template is stored in the repository first. updateViewModel then reads it back
		// through getTemplateFromDraftData and getContentWithDraftData.
		mTemplateRepository.setTemplateFromDraft(mUniversalItemId,
			DynamicTemplateUtils.createTemplateForInteleDictation(GuavaToJavaUtils.guavaToJavaOptional(data.getDraftData())));
		updateViewModel(data);
		// mCurrentState.getDraftType() is evaluated while the loading state is still current,
		// before setDictationState replaces it. Reversing these steps would read the new state's
		// value instead.
		setDictationState(
			new LoadedDictationState(mDictationViewModel, data.getDictationRequestReportClass(), mCurrentState.getDraftType(),
				data.getDictationType()));
	}

	/**
	 * Sets the dictation type, the sorted templates and the workflow parameters. It then either
	 * restores from a loadable draft or falls back to the fresh streamer state and the best match
	 * among the sorted templates.
	 */
	private void updateViewModel(LoadingDictationState.LoadingDictationStateData data)
	{
		mDictationViewModel.setDictationType(data.getDictationType());

		List<MultiMethodDictationTemplate> sortedTemplates = DictationTemplateMatchingUtils
			.getSortedTemplateListWithLeadingDraftTemplate(mUniversalItemId, data.getDictationType(),
				data.getFilteredTemplateIds(), mTemplateRepository.getContent(),
				mTemplateRepository.getTemplateFromDraftData(mUniversalItemId));
		mDictationViewModel.setReportTemplates(ImmutableList.copyOf(sortedTemplates));
		mDictationViewModel.setResidentWorkflowParameters(data.getResidentWorkflowParameters());

		Optional<MultiMethodDraftData> draftData = data.getDraftData();
		// Example: with a draft whose type is not in LOADABLE_DRAFT_TYPES, tryRestoreFromDraft
		// returns false. The method then goes on with the streamer state registered at loading and
		// a matched template.
		if (draftData.isPresent() && tryRestoreFromDraft(draftData.get(), data.getStreamerState()))
		{
			return;
		}

		mDictationViewModel.setStreamerState(data.getStreamerState());

		Optional<MultiMethodDictationTemplate> matchedTemplate =
			DictationTemplateMatchingUtils.findBestTemplateMatch(mUniversalItemId, data.getDictationType(),
				data.getFilteredTemplateIds(), sortedTemplates);

		mDictationViewModel.setSelectedTemplate(matchedTemplate);
	}

	/**
	 * Returns true only after restoring. The draft's template is looked up in the repository
	 * content merged with the draft data.
	 */
	private boolean tryRestoreFromDraft(MultiMethodDraftData draftData, StreamerState streamerState)
	{
		if (!isLoadableDraftData(draftData))
		{
			DebugUtilities.printWarning("Cannot restore draft data for " + mUniversalItemId +
				".Expected draft type " + InteleDictationDraftDataExtractor.LOADABLE_DRAFT_TYPES + " but got: " + draftData.getDraftType() +
				". If the draft was a long term parked dictation, this data will be lost.");
			return false;
		}
		DebugUtilities.printTrace("Resuming " + mUniversalItemId + " from draft with type ["
			+ draftData.getDraftType() + "]");
		restoreFromDraft(draftData, mTemplateRepository.getContentWithDraftData(mUniversalItemId), streamerState);
		return true;
	}

	private static boolean isLoadableDraftData(MultiMethodDraftData draftData)
	{
		return InteleDictationDraftDataExtractor.LOADABLE_DRAFT_TYPES.contains(draftData.getDraftType());
	}

	private void restoreFromDraft(MultiMethodDraftData draftData,
		Set<MultiMethodDictationTemplate> templates, StreamerState initialStreamerState)
	{
		// Restore the audio
		Optional<AudioBuffer> audio = mDraftDataExtractor.extractAudio(draftData);
		// Draft audio gets a new streamer state, which replaces the registered one. Without audio,
		// the state registered at loading stays in use.
		if (audio.isPresent())
		{
			mDictationViewModel.setStreamerState(replaceStreamerState(audio));
		}
		else
		{
			mDictationViewModel.setStreamerState(initialStreamerState);
		}

		// Restore the selected template
		Optional<MultiMethodDictationTemplate> template = InteleDictationDraftDataExtractor.extractDraftTemplate(draftData, templates);
		mDictationViewModel.setSelectedTemplate(template);

		// Restore the report text
		Optional<ReportContent> reportContent = mDraftDataExtractor.extractReportText(draftData);
		// Without draft report text, the view model's report content is left untouched here.
		if (reportContent.isPresent())
		{
			mDictationViewModel.setReportContent(reportContent.get());
		}
	}

	private StreamerState replaceStreamerState(Optional<AudioBuffer> audio)
	{
		// Calls get() on the optional, so audio must be present; the only caller checks isPresent
		// first.
		StreamerState streamerState = mStreamerStateFactory.createStreamerState(audio.get());
		mStreamerStateManager.replace(mUniversalItemId, streamerState);
		return streamerState;
	}

	@Override
	public void transitionToClosedState()
	{
		// No state precondition is checked. The view model is destroyed, and the item's streamer
		// state is removed from the manager and closed, before CLOSED is set.
		mDictationViewModel.destroy();
		mStreamerStateManager.remove(mUniversalItemId).close();
		setDictationState(CLOSED);
	}

	private void setDictationState(DictationState state)
	{
		// A null state is rejected, so mCurrentState is never null.
		mCurrentState = Preconditions.checkNotNull(state);
	}
}
