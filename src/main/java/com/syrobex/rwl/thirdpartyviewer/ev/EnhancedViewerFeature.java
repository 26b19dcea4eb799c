/*
 * Shows an Enhanced Viewer browser window for a worklist item after it becomes current, and closes
 * that window when the item closes. The listener from createWorkflowMediatorExtender drives all of
 * this. flagOrderAsCurrent checks the order's organization code, marks the item as pending and
 * shows its window after a delay on a pooled thread. flagOrderAsClosed cancels the pending show
 * and removes the item's window. mEvWindows holds one lazily created window per workflow item, and
 * mPendingShows links the delayed task to the close event.
 */
package com.syrobex.rwl.thirdpartyviewer.ev;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.WorkflowMediatorExtender;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class EnhancedViewerFeature extends InteleWorklistFeature {

	private static final String FEATURE_NAME = "WorklistEnhancedViewer";
	private static final String URL_PATTERN = "%s/enhancedviewer/viewer/%s/%s?sessionId=%s&username=%s";

	/**
	 * An item is shown only when at least one order with its accession number has one of these
	 * organization codes.
	 */
	private static final Set<String> FILTERED_ORG_CODES = ImmutableSet.of("IMSQA", "CLIN_A");

	private final WorklistDataService mWorklistDataService;
	private final SessionInfoProvider mSessionInfoProvider;

	/**
	 * Windows are keyed by workflow item. Because a close removes the entry, reopening the item
	 * builds a new window.
	 */
	final Map<UniversalWorkflowItemId, WebLauncherInternetExplorer> mEvWindows;

	/**
	 * Items waiting for their delayed show. An item closed before the delay ends is dropped here,
	 * so its window is not shown.
	 */
	private final Set<UniversalWorkflowItemId> mPendingShows = Sets.newConcurrentHashSet();

	public EnhancedViewerFeature(final WorklistDataService worklistDataService,
								 final SessionInfoProvider sessionInfoProvider) {
		super(FEATURE_NAME);
		mWorklistDataService = Objects.requireNonNull(worklistDataService);
		mSessionInfoProvider = Objects.requireNonNull(sessionInfoProvider);
		mEvWindows = Maps.newHashMap();
	}

	/**
	 * Fetches every order with the loaded item's accession number, skipping reports, and answers
	 * true if any of them has a filtered organization code. If the service fails, the error is
	 * logged and the answer is false, so no window opens.
	 */
	final boolean isOrderPresentableInEv(final OrderEvent orderEvent) {
		String accessionNumber = orderEvent.getLoadedItemId().getAccessionNumber();
		WorklistServices5 worklistServices5 = mWorklistDataService.getWorklistService().getWorklistServices5();

		try {
			return worklistServices5.getOrdersByAccessionNumbersWithoutReports(Lists.newArrayList(accessionNumber))
					.stream()
					.map(order -> (String) order.getProperty(WorklistOrder.OrganizationCode))
					.anyMatch(FILTERED_ORG_CODES::contains);
		} catch (ServiceException e) {
			DebugUtilities.printError("Cannot open EV for order %s", orderEvent.getLoadedItemId());
			return false;
		}
	}

	final WebLauncherInternetExplorer showEV(final UniversalWorkflowItemId workflowItemId) {
		URL evBaseUrl = mSessionInfoProvider.getBaseUrl();

		// Example: base B, patient P1, accession A2, session S and user U give
		// "B/enhancedviewer/viewer/P1/A2?sessionId=S&username=U".
		String evUrl = String.format(URL_PATTERN, evBaseUrl, workflowItemId.getPatientId(),
				workflowItemId.getAccessionNumber(), mSessionInfoProvider.getSessionId(),
				mSessionInfoProvider.getUsername());
		// The session id is masked so it never reaches the logs
		String loggableUrl = String.format(URL_PATTERN, evBaseUrl, workflowItemId.getPatientId(),
				workflowItemId.getAccessionNumber(), "<hidden>", mSessionInfoProvider.getUsername());
		DebugUtilities.printTrace("Invoking EV with url: %s", loggableUrl);
		WebLauncherInternetExplorer webLauncherInternetExplorer = getEvWindow(workflowItemId);
		// A window that is already visible is only raised, not navigated again.
		if (webLauncherInternetExplorer.isVisible()) {
			DebugUtilities.printTrace("Bringing EV window to front");
			webLauncherInternetExplorer.toFront();
		} else {
			try {
				// If the URL is malformed, the window stays hidden. It is still kept in mEvWindows
				// and still returned.
				webLauncherInternetExplorer.navigate(new URL(evUrl));
				webLauncherInternetExplorer.setVisible(true);
				webLauncherInternetExplorer.toFront();
			} catch (MalformedURLException e) {
				DebugUtilities.printException(e, "Unable to launch EV with url %s", loggableUrl);
			}
		}

		return webLauncherInternetExplorer;
	}

	private WebLauncherInternetExplorer getEvWindow(final UniversalWorkflowItemId workflowItemId) {
		WebLauncherInternetExplorer webLauncherInternetExplorer = mEvWindows.get(workflowItemId);
		if (webLauncherInternetExplorer == null) {
			webLauncherInternetExplorer = new WebLauncherInternetExplorer();
			// Each new window brings itself to the front whenever a page finishes loading.
			webLauncherInternetExplorer.setBrowserListener(createBrowserListener(webLauncherInternetExplorer));
			mEvWindows.put(workflowItemId, webLauncherInternetExplorer);
		}
		return webLauncherInternetExplorer;
	}

	final WorkflowMediatorListener buildWorkflowMediatorListener() {
		return new WorkflowMediatorListener.WorkflowMediatorAdapter() {
			@Override
			public void flagOrderAsCurrent(final OrderEvent orderEvent) {
				if (isOrderPresentableInEv(orderEvent)) {
					// The id is recorded before the task is scheduled. This lets a close that
					// arrives during the delay cancel the show.
					mPendingShows.add(orderEvent.getLoadedItemId());
					ThreadCache.getUnderlyingThreadCache().execute(() -> {
						try {
							// The delay is 1500 ms. If the sleep is interrupted, the flag is
							// restored and the pending check still runs.
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						// remove returns false when a close has already taken the id, so the
						// window is shown at most once for each add.
						if (!mPendingShows.remove(orderEvent.getLoadedItemId())) {
							return;
						}
						WebLauncherInternetExplorer webLauncherInternetExplorer = showEV(orderEvent.getLoadedItemId());
						webLauncherInternetExplorer.toFront();
					});
				}
			}

			@Override
			public void flagOrderAsClosed(final OrderEvent orderEvent) {
				mPendingShows.remove(orderEvent.getLoadedItemId());
				// The window leaves the map even if it is not visible. Only a visible window has
				// its listener removed and is closed.
				WebLauncherInternetExplorer webLauncherInternetExplorer = mEvWindows.remove(orderEvent.getLoadedItemId());
				if (webLauncherInternetExplorer != null && webLauncherInternetExplorer.isVisible()) {
					DebugUtilities.printTrace("Closing EV for workflow item: %s", orderEvent.getLoadedItemId());
					webLauncherInternetExplorer.removeBrowserListener();
					webLauncherInternetExplorer.close();
				}
			}
		};
	}

	@Override
	public WorkflowMediatorExtender createWorkflowMediatorExtender() {
		return new WorkflowMediatorExtender() {
			@Override
			public void setWorkflowMediatorControl(final WorkflowMediatorControl workflowMediatorControl) {
				// no-op
			}

			@Override
			public WorkflowMediatorListener createWorkflowMediatorListener() {
				return buildWorkflowMediatorListener();
			}
		};
	}

	/**
	 * Only documentComplete has an effect. The quit and navigation callbacks are ignored.
	 */
	private static BrowserListener createBrowserListener(final WebLauncherInternetExplorer webLauncherInternetExplorer) {
		return new BrowserListener() {
			@Override
			public void quit() {
			}

			@Override
			public void navigatedUrl(final String url) {
			}

			@Override
			public void documentComplete() {
				webLauncherInternetExplorer.toFront();
			}
		};
	}
}
