package com.syrobex.twl.workflow.mediator;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.ImmutableList.copyOf;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

import java.util.Iterator;
import java.util.List;

/**
 * Open transcriptions in opening order, plus the registered modules. There is no synchronization;
 * callers are expected to stay on one thread.
 */
final class TranscriptionWorkflowMediator$MediatorDataStructure {
	final List<TranscriptionWorkflowMediator$Transcription> mTranscriptions = Lists.newArrayList();

	private final List<TranscriptionModule> mModules = Lists.newArrayList();

	/**
	 * Once this is set to true, it may be set backed to false. It's only used to complain about recursive calls to the
	 * dispatcher.
	 */
	private boolean mIsAlreadyDispatching = false;

	public void markAsFinished(final Locker locker, final UniversalTranscriptionItemId utii)
	{
		final TranscriptionWorkflowMediator$Transcription t = get(utii);
		checkNotNull(t, "The transcription should still be open");
		locker.done(t.mDictationId);

	}

	public void cancelLock(final Locker locker, final UniversalTranscriptionItemId utii, final boolean shouldBeLocked)
	{
		final TranscriptionWorkflowMediator$Transcription t = get(utii);
		checkNotNull(t, "The transcription should still be open");

		// When a lock is demanded, an unlocked item is an error. Otherwise an unlocked item is
		// skipped without calling the locker.
		if (shouldBeLocked && !t.mLocked)
		{
			throw new IllegalStateException("This item was not opened with a lock.");
		}
		else if (!t.mLocked)
		{
			return;
		}

		locker.cancelLock(t.mDictationId);
	}

	public UniversalTranscriptionItemId checkAlreadyOpen(final TranscriptionistWorklistItem item)
	{
		// Items are matched by dictation id, and the first match is returned. Null means the
		// dictation is not open.
		for (final TranscriptionWorkflowMediator$Transcription t : mTranscriptions)
		{
			if (matches(item, t))
			{
				return t.mId;
			}
		}

		return null;
	}

	public void runOnAllListeners(final UniversalTranscriptionItemId id,
			final TranscriptionWorkflowMediator$Closure<TranscriptionWorkflowListener> closure)
	{
		checkNotNull(id);
		final TranscriptionWorkflowMediator$Transcription transcription = get(id);
		if (transcription == null)
		{
			throw new IllegalArgumentException("Could not find transcription: " + id);
		}

		// The check runs before the try block. A rejected nested call therefore leaves the outer
		// dispatch's flag set, and the outer finally clears it even if a listener throws.
		if (mIsAlreadyDispatching)
		{
			throw new IllegalStateException(
				"Recursive invocation detected in the TranscriptionWorkflowMediator. Are you calling "
						+ "TranscriptionControl methods inside of a TranscriptionWorkflowListener? That is not supported.");
		}
		try
		{
			mIsAlreadyDispatching = true;
			for (final TranscriptionWorkflowListener listener : transcription.mListener)
			{
				closure.apply(listener);
			}
		}
		finally
		{
			mIsAlreadyDispatching = false;
		}
	}

	public void add(final TranscriptionModule module)
	{
		mModules.add(module);
	}

	public void openInternal(final TranscriptionistWorklistItem item, final UniversalTranscriptionItemId utii,
			final boolean locked)
	{
		// copyOf forces the lazy transform now, so flagAsOpened runs once per module at open time.
		// A null listener makes copyOf throw. Modules added later get no listener for items
		// already open.
		final ImmutableList<TranscriptionWorkflowListener> listener
			= copyOf(Lists.transform(mModules, runFlagAsOpened(item, utii, locked)));

		// The entry is stored only after every listener was built.
		mTranscriptions.add(new TranscriptionWorkflowMediator$Transcription(utii, item.getDictationId(), listener, locked));
	}

	private Function<TranscriptionModule, TranscriptionWorkflowListener> runFlagAsOpened(
			final TranscriptionistWorklistItem item, final UniversalTranscriptionItemId id,
			final boolean locked)
	{
		return new Function<TranscriptionModule, TranscriptionWorkflowListener>() {

			@Override
			public TranscriptionWorkflowListener apply(final TranscriptionModule element)
			{
				return element.flagAsOpened(id, item, locked);
			}

		};
	}

	public void removeItemFrom(final UniversalTranscriptionItemId utii)
	{
		for (final Iterator<TranscriptionWorkflowMediator$Transcription> iter = mTranscriptions.iterator(); iter.hasNext();)
		{
			final TranscriptionWorkflowMediator$Transcription t = iter.next();
			if (t.mId.equals(utii))
			{
				iter.remove();
				return;
			}
		}

		// Removing an id that is not open is an error.
		throw new IllegalStateException("Item was not in the list: " + utii);
	}

	private TranscriptionWorkflowMediator$Transcription get(final UniversalTranscriptionItemId utti)
	{
		for (final TranscriptionWorkflowMediator$Transcription t : mTranscriptions)
		{
			if (t.mId.equals(utti))
			{
				return t;
			}
		}

		// Returns null when the id is not open; callers check for it.
		return null;
	}

	private static boolean matches(final TranscriptionistWorklistItem item, final TranscriptionWorkflowMediator$Transcription t)
	{
		return t.mDictationId.equals(item.getDictationId());
	}

}
