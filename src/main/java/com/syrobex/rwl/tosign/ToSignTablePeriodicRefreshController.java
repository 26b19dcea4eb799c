/*
 * Polls for signing items every 90 seconds through a PeriodicWorklistItemSearcher and passes each
 * result to ToSignTableController.updateTable, together with the worklist selection the provider
 * queried with. FilterableSigningItemProvider asks for one user's items or for all items,
 * depending on whether that selection carries a username. A session listener stops polling when
 * the session id is about to become invalid and starts it again once the id is renewed. A
 * StatusPanel shows search progress and carries the refresh action. dispose detaches the listeners
 * and then disposes the searcher.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.engine.ui.StatusPanel;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.table.DesktopLibsTableLocalization;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import GuiUtilities.Event.EventQueueUtilities;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

class ToSignTablePeriodicRefreshController {
	/**
	 * 90000 ms, so one search every 90 seconds.
	 */
	private static final int REFRESH_INTERVAL_MILLIS = 90000;
	private final PeriodicWorklistItemSearcher<List<SigningItem>> mItemSearcher;
	private final WorklistSearchListener<List<SigningItem>> mSearchListener;
	private final SessionIdListener mSessionIdListener;
	final ToSignTableController mToSignTableController;
	private final AbstractAction mRefreshAction;
	private final SessionIdTracker mSessionIdTracker;
	final SearchResultUpdateListener mSearchUpdateListener;

	final StatusPanel mStatus;
	final FilterableSigningItemProvider mItemProvider;

	public ToSignTablePeriodicRefreshController(SessionIdTracker sessionIdTracker, SigningItemProvider itemProvider,
			ToSignTableController tableController, SearchResultUpdateListener updateListener, WorklistDataServiceUser worklistUser) {
		mSessionIdTracker = sessionIdTracker;
		mToSignTableController = tableController;
		mSearchUpdateListener = updateListener;
		// Starts with the user's own reports, the same selection the table controller starts with,
		// so the first result is treated as the same worklist and a selected row is kept.
		mItemProvider = new FilterableSigningItemProvider(itemProvider, WorklistUserSelection.createMyReportsSelection(worklistUser));
		mItemSearcher = new PeriodicWorklistItemSearcher<List<SigningItem>>(REFRESH_INTERVAL_MILLIS, mItemProvider, "To Sign");
		mSearchListener = createSearchListener();
		mItemSearcher.addWorklistSearchListener(mSearchListener);
		mSessionIdListener = createSessionIdListener(mItemSearcher);
		mRefreshAction = new RefreshAction(mItemSearcher);
		mStatus = new StatusPanel(mRefreshAction);

		// Registered weakly, so the mSessionIdListener field is what keeps the listener reachable
		// for as long as this controller is.
		mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
	}

	public void setWorklistSelection(WorklistUserSelection worklistSelection) {
		Preconditions.checkNotNull(worklistSelection);

		// An unchanged selection does not trigger a new query.
		if (worklistSelection.equals(mItemProvider.getWorklistUserSelection())) {
			return;
		}

		mItemProvider.setWorklistUserSelection(worklistSelection);
		// The result of this refresh carries the new selection, so updateTable sees a changed
		// worklist and does not restore the old row.
		refresh();
	}

	public AbstractAction getRefreshAction() {
		return mRefreshAction;
	}

	public JComponent getComponent() {
		return mStatus;
	}

	public void refresh() {
		mItemSearcher.refresh();
	}

	/**
	 * The status panel is stopped and both listeners are removed before the searcher is disposed,
	 * so neither late results nor a session renewal reach the table or restart polling.
	 */
	public void dispose() {
		mStatus.stopSearch();
		mItemSearcher.removeListener(mSearchListener);
		mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
		mItemSearcher.dispose();
	}

	private static SessionIdListener createSessionIdListener(final PeriodicWorklistItemSearcher<?> itemSearcher) {
		return new SessionIdListener() {
			@Override
			public void sessionIdWillInvalidate() {
				itemSearcher.stopPeriodicSearch();
			}

			@Override
			public void sessionIdRenewed() {
				itemSearcher.startPeriodicSearch(true);
			}
		};
	}

	private WorklistSearchListener<List<SigningItem>> createSearchListener() {
		return new WorklistSearchListener<List<SigningItem>>() {
			@Override
			public void searchStarted() {
				// Each callback updates Swing components, so it first checks that it runs on the
				// event dispatch thread.
				EventQueueUtilities.ensureEventDispatcherThread();
				mStatus.searchStarted();
			}

			@Override
			public void handleSearchResults(WorklistItemSearchResult<List<SigningItem>> result) {
				EventQueueUtilities.ensureEventDispatcherThread();
				mStatus.searchDone();
				// The provider's current selection goes along with the items so that the table can
				// tell whether the worklist changed since the last update.
				mToSignTableController.updateTable(result.getMatchResult().getResult(), mItemProvider.getWorklistUserSelection());
				mSearchUpdateListener.updateDone();
			}

			@Override
			public void handleSearchFailure(Exception ex) {
				EventQueueUtilities.ensureEventDispatcherThread();
				mStatus.searchFailed("Failed to refresh.");
			}
		};
	}

	public interface SearchResultUpdateListener {
		/**
		 * A listener that does nothing, for callers that need no notice when an update is done.
		 */
		public SearchResultUpdateListener NULL = new SearchResultUpdateListener() {
			@Override
			public void updateDone() {
			}
		};

		void updateDone();
	}

	static class FilterableSigningItemProvider implements WorklistItemProvider<List<SigningItem>> {
		private final SigningItemProvider mItemProvider;
		private WorklistUserSelection mWorklistUserSelection;

		public FilterableSigningItemProvider(SigningItemProvider itemProvider, WorklistUserSelection worklistUserSelection) {
			mItemProvider = Preconditions.checkNotNull(itemProvider);
			mWorklistUserSelection = Preconditions.checkNotNull(worklistUserSelection);
		}

		public void setWorklistUserSelection(WorklistUserSelection worklistSelection) {
			mWorklistUserSelection = worklistSelection;
		}

		public WorklistUserSelection getWorklistUserSelection() {
			return mWorklistUserSelection;
		}

		@Override
		public MatchResult<List<SigningItem>> query(Match match) throws ServiceException {
			// A username in the selection restricts the query to that user's items; without one,
			// all items to sign are fetched.
			Optional<String> username = mWorklistUserSelection.getUsername();
			if (username.isPresent()) {
				return MatchResult.create(match, mItemProvider.getItemsToSign(username.get()));
			} else {
				return MatchResult.create(match, mItemProvider.getAllItemsToSign());
			}
		}

		@Override
		public List<MatchResult<Integer>> getItemCount(List<Match> matches) throws ServiceException {
			// Item counts are not supported; any call throws.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Refreshes the signing worklist at once when pressed.
	 */
	private static final class RefreshAction extends AbstractAction {
		private final PeriodicWorklistItemSearcher<?> mItemSearcher;

		RefreshAction(PeriodicWorklistItemSearcher<?> itemSearcher) {
			// The button's name and tooltip come from localized strings, and its icon from the GUI
			// image cache.
			super(DesktopLibsTableLocalization.getString("RefreshAction.RefreshWorklist.Button.Name"),
					DesktopUtilitiesGuiCache.loadImage("refresh.png"));
			putValue(Action.SHORT_DESCRIPTION,
					DesktopLibsTableLocalization.getString("RefreshAction.RefreshWorklist.Button.Tooltip"));
			mItemSearcher = itemSearcher;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Starts a search at once, like refresh(), without waiting for the 90-second interval.
			mItemSearcher.refresh();
		}
	}
}
