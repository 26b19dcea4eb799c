package com.syrobex.twl.workflow.mediator;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.guiutilities.tab.PostClosingConfirmationHandler;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks open transcriptions and which one, if any, is current. Public entry points that change
 * state check for the event dispatch thread first.
 */
public final class TranscriptionWorkflowMediator implements TranscriptionControl
{
	private static final boolean WITH_LOCK = true;
	private static final boolean WITHOUT_LOCK = false;

	final TranscriptionWorkflowMediator$MediatorDataStructure mStore = new TranscriptionWorkflowMediator$MediatorDataStructure();

	/**
	 * Every call throws until setLocker replaces this default. Opening with a lock, saving through
	 * saveAllAndClose, or cancelling a held lock fails before then.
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

	private UniversalTranscriptionItemId mCurrent;

	private final TranscriptionWorkflowMediator$ConfirmationDialog mConfirmationDialog;

	public TranscriptionWorkflowMediator(final TranscriptionWorkflowMediator$ConfirmationDialog confirmationDialog)
	{
		mConfirmationDialog = confirmationDialog;

	}

	public void setLocker(final Locker locker)
	{
		ensureEventDispatcherThread();
		mLocker = locker;
	}

	public void addTranscriptionModule(final TranscriptionModule module)
	{
		ensureEventDispatcherThread();
		mStore.add(module);
	}

	public void backgroundCurrent()
	{
		// Does nothing when no item is current.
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

		// The same dictation is never opened twice. The existing id is reused, brought forward and
		// refreshed instead.
		if (exists(item))
		{
			return makeCurrentAndRefresh(item);
		}

		final TranscriptionWorkflowMediator$UtiiImplementation utii = new TranscriptionWorkflowMediator$UtiiImplementation();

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
		// The lock is taken before the store entry exists. If acquireLock throws, no listeners are
		// created and nothing is stored.
		mLocker.acquireLock(item);

		final TranscriptionWorkflowMediator$UtiiImplementation utii = new TranscriptionWorkflowMediator$UtiiImplementation();

		mStore.openInternal(item, utii, WITH_LOCK);
		makeCurrent(utii);
		return utii;
	}

	private UniversalTranscriptionItemId makeCurrentAndRefresh(final TranscriptionistWorklistItem item)
	{
		final UniversalTranscriptionItemId current = mStore.checkAlreadyOpen(item);

		if (current != null)
		{
			// makeCurrent returns false only when the item is already current. Only then do
			// listeners get toFront instead of markedAsCurrent.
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
		mStore.runOnAllListeners(current, new TranscriptionWorkflowMediator$Closure<TranscriptionWorkflowListener>() {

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

		// Making the current item current again sends no events and returns false.
		if (newCurrent.equals(mCurrent))
		{
			return false;
		}
		else if (mCurrent != null)
		{
			printTrace("Was asked to make current but the current item was not "
					+ "asked to be put in the background yet! Putting this item in the background: " + mCurrent);
			// The previous item's listeners get itemBackgrounded before the new item's listeners
			// get markedAsCurrent.
			background(mCurrent);
		}

		mCurrent = newCurrent;
		mStore.runOnAllListeners(mCurrent, new TranscriptionWorkflowMediator$Closure<TranscriptionWorkflowListener>() {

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

		// An item that is not current is left alone, and false is returned.
		if (!item.equals(mCurrent))
		{
			printTrace("Can't background this item as it is not current: " + item + " current item is: " + mCurrent);
			return false;
		}
		mCurrent = null;
		mStore.runOnAllListeners(item, new TranscriptionWorkflowMediator$Closure<TranscriptionWorkflowListener>() {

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

		// The dialog sees closing metadata from this item's listeners only. The item is closed
		// only when it returns true.
		if (mConfirmationDialog.displayClosingDialog(collectAllClosingMetadata(utii)))
		{
			// UNKNOWN cancels the lock only if the item was opened with one.
			closeItem(utii, TranscriptionWorkflowMediator$ExpectedItemState.UNKNOWN);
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
		// The item must have been opened with a lock. Otherwise cancelLock throws
		// IllegalStateException after listeners have already received closed().
		closeItem(utii, TranscriptionWorkflowMediator$ExpectedItemState.CANCEL_LOCK_IF_ACQUIRED);
	}

	public void closeAll()
	{
		// Index 0 is always taken because closeItem removes that entry. The loop ends when the
		// list is empty.
		while (mStore.mTranscriptions.size() > 0)
		{
			closeItem(mStore.mTranscriptions.get(0).mId, TranscriptionWorkflowMediator$ExpectedItemState.UNKNOWN);
		}
	}

	void closeItem(final UniversalTranscriptionItemId utii, final TranscriptionWorkflowMediator$ExpectedItemState state)
	{
		// Order matters: listeners, then lock, then removal. Both runOnAllListeners and cancelLock
		// look the entry up, so removing it first would make them throw.
		mStore.runOnAllListeners(utii, new TranscriptionWorkflowMediator$Closure<TranscriptionWorkflowListener>() {

			@Override
			public void apply(final TranscriptionWorkflowListener listener)
			{
				listener.closed();
			}

		});

		// saveAllAndClose has already called done on the locker, so the lock step is skipped here.
		if (!state.equals(TranscriptionWorkflowMediator$ExpectedItemState.LOCK_HAS_ALREADY_BEEN_RELEASED))
		{
			mStore.cancelLock(mLocker, utii,
					state.equals(TranscriptionWorkflowMediator$ExpectedItemState.CANCEL_LOCK_IF_ACQUIRED));
		}

		mStore.removeItemFrom(utii);

		// Clearing the current item here sends no itemBackgrounded event.
		if (utii.equals(mCurrent))
		{
			mCurrent = null;
		}
	}

	@Override
	public boolean saveAllAndClose(final UniversalTranscriptionItemId utii, final TranscriptionControl$ItemFinisher finisher)
	{
		// When the finisher reports failure, nothing is closed and the lock is untouched.
		if (!finisher.finish())
		{
			return false;
		}
		// This must run before closeItem, because markAsFinished needs the entry still in the
		// store.
		mStore.markAsFinished(mLocker, utii);
		closeItem(utii, TranscriptionWorkflowMediator$ExpectedItemState.LOCK_HAS_ALREADY_BEEN_RELEASED);
		return true;
	}

	@Override
	public void refreshItem(final UniversalTranscriptionItemId utii, final TranscriptionistWorklistItem item)
	{
		ensureEventDispatcherThread();
		mStore.runOnAllListeners(utii, new TranscriptionWorkflowMediator$Closure<TranscriptionWorkflowListener>() {

			@Override
			public void apply(final TranscriptionWorkflowListener listener)
			{
				listener.itemRefreshed(null);
			}

		});
	}

	/**
	 * Gathers metadata from every open transcription, in the order they were opened.
	 */
	public List<ClosingMetadata> collectAllClosingMetadata()
	{
		final List<ClosingMetadata> closingMetadata = new ArrayList<ClosingMetadata>();

		for (final TranscriptionWorkflowMediator$Transcription item : mStore.mTranscriptions)
		{
			closingMetadata.addAll(collectAllClosingMetadata(item.mId));
		}
		return closingMetadata;
	}

	private List<ClosingMetadata> collectAllClosingMetadata(final UniversalTranscriptionItemId id)
	{
		final ArrayList<ClosingMetadata> closingMetadata = new ArrayList<ClosingMetadata>();

		mStore.runOnAllListeners(id, new TranscriptionWorkflowMediator$Closure<TranscriptionWorkflowListener>() {

			@Override
			public void apply(final TranscriptionWorkflowListener element)
			{
				// Lists.transform is a lazy view. addAll walks it once, so each entry is wrapped
				// exactly once.
				closingMetadata.addAll(Lists.transform(element.confirmItemClosing(), creatWrapper(id)));
			}

		});

		return closingMetadata;
	}

	final Function<ClosingMetadata, ClosingMetadata> creatWrapper(final UniversalTranscriptionItemId id)
	{
		return new Function<ClosingMetadata, ClosingMetadata>() {

			@Override
			public ClosingMetadata apply(final ClosingMetadata metadata)
			{
				// Only TRANSCRIPTION entries are wrapped. Other contexts pass through unchanged.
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

	/**
	 * The wrapper's save also marks the item finished. Its discard and cancel do nothing and never
	 * reach the original command.
	 */
	final ClosingMetadata wrap(final UniversalTranscriptionItemId id, final ClosingMetadata metadata)
	{
		final CloseCommand closeCommand = metadata.getCloseCommand();
		final CloseCommand wrapper = new CloseCommand() {

			@Override
			public void save()
			{
				closeCommand.save();
				// Throws NullPointerException if the transcription was already removed when save
				// runs.
				mStore.markAsFinished(mLocker, id);
			}

			@Override
			public void discard()
			{}

			@Override
			public void cancel()
			{}
		};
		return new ClosingMetadata(ClosingMetadata.ClosingContext.TRANSCRIPTION, metadata.getReason(), wrapper);
	}

}
