/*
 * Keeps track of the open transcriptions and tells each one's listeners when it is opened, made
 * current, backgrounded, refreshed or closed. Opening a worklist item gives it a fresh id, and
 * every registered module is asked once, through flagAsOpened, for a listener that is stored with
 * that item. At most one item is current, and making another current first backgrounds the old
 * one. Locks go through the Locker: taken before an item is opened with a lock, and cancelled on
 * close unless the item was already marked done. Listener callbacks must not call back into the
 * mediator.
 */
package com.syrobex.twl.workflow.mediator;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.ImmutableList.copyOf;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.guiutilities.tab.PostClosingConfirmationHandler;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class TranscriptionWorkflowMediator implements TranscriptionControl
{
	/**
	 * Passed to openInternal and stored as the item's locked flag, which later decides whether
	 * closing cancels a lock.
	 */
	private static final boolean WITH_LOCK = true;
	private static final boolean WITHOUT_LOCK = false;

	final MediatorDataStructure mStore = new MediatorDataStructure();

	/**
	 * Until setLocker is called, every locking path fails with UnsupportedOperationException.
	 * Items opened without a lock can still be closed, because MediatorDataStructure.cancelLock
	 * returns before touching the locker when the item is not locked.
	 */
	Locker mLocker = new Locker() {

		@Override
		public void acquireLock(final TranscriptionistWorklistItem item)
		{
			throw new UnsupportedOperationException("Locker has not been initialized.");
		}

		@Override
		public void cancelLock(final TranscriptionistItemId transcriptionistItemId)
		{
			throw new UnsupportedOperationException("Locker has not been initialized.");
		}

		@Override
		public void done(final TranscriptionistItemId id)
		{
			throw new UnsupportedOperationException("Locker has not been initialized.");
		}

	};

	/**
	 * Id of the item in front, or null when none is; cleared by background and by closing the
	 * current item.
	 */
	private UniversalTranscriptionItemId mCurrent;

	private final ConfirmationDialog mConfirmationDialog;

	public TranscriptionWorkflowMediator(final ConfirmationDialog confirmationDialog)
	{
		mConfirmationDialog = confirmationDialog;

	}

	public void setLocker(final Locker locker)
	{
		ensureEventDispatcherThread();
		mLocker = locker;
	}

	/**
	 * A module only sees items opened after it is added, because openInternal fixes the listener
	 * list at opening time.
	 */
	public void addTranscriptionModule(final TranscriptionModule module)
	{
		ensureEventDispatcherThread();
		mStore.add(module);
	}

	/**
	 * No thread check here; background performs it when there is a current item.
	 */
	public void backgroundCurrent()
	{
		if (mCurrent != null)
		{
			printTrace("Called backgroundCurrent for current: " + mCurrent);
			background(mCurrent);
		}
	}

	@Override
	public UniversalTranscriptionItemId open(final TranscriptionistWorklistItem item)
	{
		ensureEventDispatcherThread();
		checkNotNull(item);

		// The same dictation is never opened twice: its existing id is reused and no new listeners
		// or lock are created.
		if (exists(item))
		{
			return makeCurrentAndRefresh(item);
		}

		final UtiiImplementation utii = new UtiiImplementation();

		mStore.openInternal(item, utii, WITHOUT_LOCK);
		makeCurrent(utii);
		return utii;
	}

	@Override
	public UniversalTranscriptionItemId openAndAcquireLock(final TranscriptionistWorklistItem item) throws ServiceException
	{
		ensureEventDispatcherThread();
		checkNotNull(item);

		if (exists(item))
		{
			return makeCurrentAndRefresh(item);
		}

		printTrace("Opening a new transcription: " + item.getDictationId());
		// The lock is taken before anything is stored, so if acquireLock throws, the item is not
		// recorded and the current item is unchanged.
		mLocker.acquireLock(item);

		final UtiiImplementation utii = new UtiiImplementation();

		mStore.openInternal(item, utii, WITH_LOCK);
		makeCurrent(utii);
		return utii;
	}

	/**
	 * Returns null only when the item is not open, which the exists check in both callers rules
	 * out. If the item is already current, makeCurrent returns false and the listeners get toFront
	 * instead of markedAsCurrent; either way they then receive itemRefreshed with the new item
	 * data.
	 */
	private UniversalTranscriptionItemId makeCurrentAndRefresh(final TranscriptionistWorklistItem item)
	{
		final UniversalTranscriptionItemId current = mStore.checkAlreadyOpen(item);

		if (current != null)
		{
			if (!makeCurrent(current))
			{
				toFront(current);
			}
			refreshItem(current, item);
			return current;
		}
		return null;
	}

	private void toFront(final UniversalTranscriptionItemId current)
	{
		mStore.runOnAllListeners(current, new Closure<TranscriptionWorkflowListener>() {

			@Override
			public void apply(final TranscriptionWorkflowListener element)
			{
				element.toFront();
			}

		});
	}

	private boolean exists(final TranscriptionistWorklistItem item)
	{
		return null != mStore.checkAlreadyOpen(item);
	}

	@Override
	public boolean makeCurrent(final UniversalTranscriptionItemId newCurrent)
	{
		ensureEventDispatcherThread();
		checkNotNull(newCurrent, "please call background( getCurrent() ) instead of makeCurrent( null ) ");

		// Repeating the call for the current item fires no events and returns false.
		if (newCurrent.equals(mCurrent))
		{
			return false;
		}
		else if (mCurrent != null)
		{
			printTrace("Was asked to make current but the current item was not "
					+ "asked to be put in the background yet! Putting this item in the background: " + mCurrent);
			// The old item's listeners get itemBackgrounded before the new item's listeners get
			// markedAsCurrent.
			background(mCurrent);
		}

		mCurrent = newCurrent;
		mStore.runOnAllListeners(mCurrent, new Closure<TranscriptionWorkflowListener>() {

			@Override
			public void apply(final TranscriptionWorkflowListener listener)
			{
				listener.markedAsCurrent();
			}

		});
		return true;
	}

	@Override
	public boolean background(final UniversalTranscriptionItemId item)
	{
		ensureEventDispatcherThread();
		checkNotNull(item);

		// Only the current item can be backgrounded; any other id is ignored and false is
		// returned.
		if (!item.equals(mCurrent))
		{
			printTrace("Can't background this item as it is not current: " + item + " current item is: " + mCurrent);
			return false;
		}
		// Cleared before dispatch, so listeners already see no current item.
		mCurrent = null;
		mStore.runOnAllListeners(item, new Closure<TranscriptionWorkflowListener>() {

			@Override
			public void apply(final TranscriptionWorkflowListener listener)
			{
				listener.itemBackgrounded();
			}

		});
		return true;
	}

	@Override
	public void confirmAndClose(final UniversalTranscriptionItemId utii, final PostClosingConfirmationHandler handler)
	{
		ensureEventDispatcherThread();
		checkNotNull(utii);

		if (!utii.equals(mCurrent))
		{
			printTrace("Closing a transcription that is ***not*** the current transcription: " + utii);
		}
		else
		{
			printTrace("Closing a transcription that is the current transcription: " + utii);
		}

		// The dialog shows only this item's closing metadata; on confirmation, closing with
		// UNKNOWN cancels the lock only if one was taken.
		if (mConfirmationDialog.displayClosingDialog(collectAllClosingMetadata(utii)))
		{
			closeItem(utii, ExpectedItemState.UNKNOWN);
			handler.closingConfirmed();
		}
		else
		{
			handler.closingInterrupted();
		}
	}

	@Override
	public void closeAndDiscard(final UniversalTranscriptionItemId utii)
	{
		// No confirmation and no thread check; an item opened without a lock makes cancelLock
		// throw IllegalStateException after the listeners have already been told closed.
		closeItem(utii, ExpectedItemState.CANCEL_LOCK_IF_ACQUIRED);
	}

	public void closeAll()
	{
		// Each closeItem removes the first entry, so the list shrinks until it is empty; an
		// exception from closeItem ends the loop.
		while (mStore.mTranscriptions.size() > 0)
		{
			closeItem(mStore.mTranscriptions.get(0).mId, ExpectedItemState.UNKNOWN);
		}
	}

	void closeItem(final UniversalTranscriptionItemId utii, final ExpectedItemState state)
	{
		// Listeners hear closed first, while the entry is still stored, because cancelLock and
		// removeItemFrom both need it.
		mStore.runOnAllListeners(utii, new Closure<TranscriptionWorkflowListener>() {

			@Override
			public void apply(final TranscriptionWorkflowListener listener)
			{
				listener.closed();
			}

		});

		// For example, after saveAllAndClose has called locker.done, this state skips cancelLock
		// so the locker is not also told to cancel.
		if (!state.equals(ExpectedItemState.LOCK_HAS_ALREADY_BEEN_RELEASED))
		{
			mStore.cancelLock(mLocker, utii,
					state.equals(ExpectedItemState.CANCEL_LOCK_IF_ACQUIRED));
		}

		mStore.removeItemFrom(utii);

		// Closing the current item clears it without an itemBackgrounded event.
		if (utii.equals(mCurrent))
		{
			mCurrent = null;
		}
	}

	@Override
	public boolean saveAllAndClose(final UniversalTranscriptionItemId utii, final TranscriptionControl.ItemFinisher finisher)
	{
		// If the finisher reports failure, the item stays open and keeps its lock.
		if (!finisher.finish())
		{
			return false;
		}
		// Must run before closeItem, since markAsFinished requires the item to still be stored.
		mStore.markAsFinished(mLocker, utii);
		closeItem(utii, ExpectedItemState.LOCK_HAS_ALREADY_BEEN_RELEASED);
		return true;
	}

	@Override
	public void refreshItem(final UniversalTranscriptionItemId utii, final TranscriptionistWorklistItem item)
	{
		ensureEventDispatcherThread();
		mStore.runOnAllListeners(utii, new Closure<TranscriptionWorkflowListener>() {

			@Override
			public void apply(final TranscriptionWorkflowListener listener)
			{
				listener.itemRefreshed(item);
			}

		});
	}

	/**
	 * Metadata for every open item, in opening order, with transcription entries wrapped per item.
	 */
	public List<ClosingMetadata> collectAllClosingMetadata()
	{
		final List<ClosingMetadata> closingMetadata = new ArrayList<ClosingMetadata>();

		for (final Transcription item : mStore.mTranscriptions)
		{
			closingMetadata.addAll(collectAllClosingMetadata(item.mId));
		}
		return closingMetadata;
	}

	private List<ClosingMetadata> collectAllClosingMetadata(final UniversalTranscriptionItemId id)
	{
		final ArrayList<ClosingMetadata> closingMetadata = new ArrayList<ClosingMetadata>();

		mStore.runOnAllListeners(id, new Closure<TranscriptionWorkflowListener>() {

			@Override
			public void apply(final TranscriptionWorkflowListener element)
			{
				// Lists.transform gives a lazy view; addAll copies it, so each entry is wrapped at
				// this point.
				closingMetadata.addAll(Lists.transform(element.confirmItemClosing(), creatWrapper(id)));
			}

		});

		return closingMetadata;
	}

	/**
	 * Entries with the TRANSCRIPTION context are wrapped; all others pass through unchanged.
	 */
	final Function<ClosingMetadata, ClosingMetadata> creatWrapper(final UniversalTranscriptionItemId id)
	{
		return new Function<ClosingMetadata, ClosingMetadata>() {

			@Override
			public ClosingMetadata apply(final ClosingMetadata metadata)
			{
				if (ClosingMetadata.ClosingContext.TRANSCRIPTION.equals(metadata.getContext()))
				{
					return wrap(id, metadata);
				}
				else
				{
					return metadata;
				}
			}

		};
	}

	final ClosingMetadata wrap(final UniversalTranscriptionItemId id, final ClosingMetadata metadata)
	{
		final CloseCommand closeCommand = metadata.getCloseCommand();
		// save runs the original save and then tells the locker the item's dictation is done;
		// markAsFinished throws if the item has already been closed.
		final CloseCommand wrapper = new CloseCommand() {

			@Override
			public void save()
			{
				closeCommand.save();
				mStore.markAsFinished(mLocker, id);
			}

			@Override
			public void discard()
			{}

			@Override
			public void cancel()
			{}
		};
		// Keeps the original reason and context but swaps in the wrapping command.
		return new ClosingMetadata(ClosingMetadata.ClosingContext.TRANSCRIPTION, metadata.getReason(), wrapper);
	}

	public interface ConfirmationDialog {

		/**
		 * Returns true when the user agrees to close.
		 */
		boolean displayClosingDialog(List<ClosingMetadata> metadata);

	}

	interface Closure<T> {

		void apply(T element);

	}

	/**
	 * One open item; its listener list holds one entry per module, in module order, fixed at
	 * opening.
	 */
	static final class Transcription {
		final UniversalTranscriptionItemId mId;
		final TranscriptionistItemId mDictationId;
		final ImmutableList<TranscriptionWorkflowListener> mListener;
		final boolean mLocked;

		Transcription(final UniversalTranscriptionItemId id, final TranscriptionistItemId dictationId,
				final ImmutableList<TranscriptionWorkflowListener> listener, final boolean locked) {
			mId = id;
			mDictationId = dictationId;
			mListener = listener;
			mLocked = locked;
		}
	}

	static final class MediatorDataStructure {
		/**
		 * Open items in opening order; closeAll always closes index 0.
		 */
		final List<Transcription> mTranscriptions = Lists.newArrayList();

		private final List<TranscriptionModule> mModules = Lists.newArrayList();

		/**
		 * Once this is set to true, it may be set backed to false. It's only used to complain about recursive calls to the
		 * dispatcher.
		 */
		private boolean mIsAlreadyDispatching = false;

		/**
		 * Throws NullPointerException if the id is no longer open.
		 */
		public void markAsFinished(final Locker locker, final UniversalTranscriptionItemId utii)
		{
			final Transcription t = get(utii);
			checkNotNull(t, "The transcription should still be open");
			locker.done(t.mDictationId);

		}

		public void cancelLock(final Locker locker, final UniversalTranscriptionItemId utii, final boolean shouldBeLocked)
		{
			final Transcription t = get(utii);
			checkNotNull(t, "The transcription should still be open");

			// Three cases: lock required but absent throws; no lock returns without calling the
			// locker; otherwise the lock is cancelled.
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

		/**
		 * Linear scan comparing dictation ids; the first match wins, and null means not open.
		 */
		public UniversalTranscriptionItemId checkAlreadyOpen(final TranscriptionistWorklistItem item)
		{
			for (final Transcription t : mTranscriptions)
			{
				if (matches(item, t))
				{
					return t.mId;
				}
			}

			return null;
		}

		public void runOnAllListeners(final UniversalTranscriptionItemId id,
				final Closure<TranscriptionWorkflowListener> closure)
		{
			// An unknown id throws IllegalArgumentException before any listener runs.
			checkNotNull(id);
			final Transcription transcription = get(id);
			if (transcription == null)
			{
				throw new IllegalArgumentException("Could not find transcription: " + id);
			}

			// Guards against a listener calling back into the mediator while listeners are being
			// notified.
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
				// Reset in finally so one throwing listener does not block later dispatches.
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
			// copyOf forces the lazy transform now, so each module's flagAsOpened runs exactly
			// once; with no modules the list is empty.
			final ImmutableList<TranscriptionWorkflowListener> listener
				= copyOf(Lists.transform(mModules, runFlagAsOpened(item, utii, locked)));

			mTranscriptions.add(new Transcription(utii, item.getDictationId(), listener, locked));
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
			for (final Iterator<Transcription> iter = mTranscriptions.iterator(); iter.hasNext();)
			{
				final Transcription t = iter.next();
				if (t.mId.equals(utii))
				{
					iter.remove();
					return;
				}
			}

			// Reached only if no entry has this id.
			throw new IllegalStateException("Item was not in the list: " + utii);
		}

		/**
		 * Returns null when absent; callers decide whether that is an error.
		 */
		private Transcription get(final UniversalTranscriptionItemId utti)
		{
			for (final Transcription t : mTranscriptions)
			{
				if (t.mId.equals(utti))
				{
					return t;
				}
			}

			return null;
		}

		private static boolean matches(final TranscriptionistWorklistItem item, final Transcription t)
		{
			return t.mDictationId.equals(item.getDictationId());
		}

	}

	/**
	 * What closeItem does with the lock of the item it closes.
	 */
	enum ExpectedItemState
	{
		/** The lock is cancelled if the item was opened with one. */
		UNKNOWN,
		/** The item must have been opened with a lock, which is cancelled. */
		CANCEL_LOCK_IF_ACQUIRED,
		/** The locker was already told the item is done; the lock is left alone. */
		LOCK_HAS_ALREADY_BEEN_RELEASED
	}

	/**
	 * The id of one opening of a transcription: equal only to itself, so reopening the same
	 * dictation after closing it gives a new id.
	 */
	static final class UtiiImplementation implements UniversalTranscriptionItemId
	{
		/**
		 * Shared across all instances, so ids start at 1 and stay unique even if created on
		 * different threads.
		 */
		private static final AtomicLong NEXT_ID = new AtomicLong();
		private final long mId = NEXT_ID.incrementAndGet();

		@Override
		public String toString()
		{
			return "Transcription#" + mId;
		}
	}
}
