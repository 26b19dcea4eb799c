package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;
import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

/**
 * Base class of all To Sign modules.
 */
public abstract class AbstractToSignModule implements ToSignModule {

	protected static final String TO_SIGN = "To Sign";
	protected static final String SERVICE_UNAVAILABLE = "To Sign feature is unavailable because you do not have the right privileges or the result reporting service is disabled.";
	public static final String SIGNING_SERVICE_ERROR = "Unable to connect to the result reporting service.";

	private final SigningServicesAvailability mSigningServicesAvailability;
	private final Optional<String> mOptionalTabNamePostfix;

	/**
	 * Constructor
	 * @param aSigningServicesAvailability determines whether To Sign tab should be enabled or not
	 * @param aOptionalTabNamePostfix an optional postfix to add to tab name to differentiate different instances
	 */
	protected AbstractToSignModule(final SigningServicesAvailability aSigningServicesAvailability, final Optional<String> aOptionalTabNamePostfix) {
		mSigningServicesAvailability = aSigningServicesAvailability;
		mOptionalTabNamePostfix = aOptionalTabNamePostfix;
	}

	final SigningServicesAvailability getSigningServicesAvailability() {
		return mSigningServicesAvailability;
	}

	@Override
	public final void insertToSignPanelIfApplicable(final TabbedPaneManager aTabbedPaneManager) {
		// The availability of the signing services is checked asynchronously; the tab is created once the check succeeds.
		new SigningServiceAvailability(aTabbedPaneManager);
	}

	@Override
	public void setToSignWorklistControl(final WorkflowMediatorControl aWorkflowMediatorControl) {
		// To Sign modules do not get this set here
	}

	@Override
	public WorkflowMediatorListener getWorkflowMediatorListener() {
		// The implementing classes do not get this set here
		return WorkflowMediatorListener.NULL_INSTANCE;
	}

	/**
	 * Creates the proper To Sign component and adds it to the tab pane.
	 * 
	 * @param aTabbedPaneManager tabbed pane to add tab along with To Sign component into
	 */
	protected abstract void createTabComponent(final TabbedPaneManager aTabbedPaneManager);

	/**
	 * @return the To Sign panel which will be embedded into the To Sign tab
	 */
	protected abstract Component getTabComponent();

	/**
	 * Retrieves the tab name
	 * @return To Sign tab name
	 */
	public String getTabName() {
		final String tabName;

		// A postfix that is absent or blank yields plain "To Sign"; postfix "2" yields "To
		// Sign(2)", with no space before the parenthesis.
		if (mOptionalTabNamePostfix.isPresent() && !StringCheck.isStringBlank(mOptionalTabNamePostfix.get())) {
			tabName = TO_SIGN + "(" + mOptionalTabNamePostfix.get() + ")";
		}
		else {
			tabName = TO_SIGN;
		}
		return tabName;
	}

	/**
	 * Status titles have a space before the parenthesis, e.g. "Error" gives "To Sign (Error)",
	 * unlike getTabName.
	 */
	static String formatToSignStatus(final String aString) {
		return TO_SIGN + " (" + aString + ")";
	}

	/**
	 * Checks for availability of To Sign features on PACS. On errors, shows a retry panel and handles it appropriately.
	 */
	class SigningServiceAvailability extends CallAdapter<Boolean> {

		private static final String ERROR = "Error";
		private static final String UNAVAILABLE = "Unavailable";

		RetryPanel mRetryPanel;
		final TabbedPaneManager mTabbedPaneManager;

		/**
		 * Performs a background check on availability of To Sign features
		 * @param aTabbedPaneManager tabbed pane to add tab with To Sign component to
		 */
		public SigningServiceAvailability(final TabbedPaneManager aTabbedPaneManager) {
			// Must be assigned before the check starts, because its callbacks use the tab pane.
			mTabbedPaneManager = aTabbedPaneManager;
			executeDetectionTask();
		}

		@Override
		public void handleSuccess(final Boolean aIsAvailable) {
			if (aIsAvailable.booleanValue()) {
				// Does nothing when no earlier check failed, since then no retry panel was added.
				removeRetryPanel(); // we may or may not have added this...
				createTabComponent(mTabbedPaneManager);
			}
			else {
				DebugUtilities.printWarning(AbstractToSignModule.SERVICE_UNAVAILABLE);
				// Only retitles an existing retry panel; if the very first check reports
				// unavailable, no To Sign tab is added at all.
				setUnavailable();
			}
		}

		@Override
		public void handleException(final Exception aException) {
			DebugUtilities.printException(AbstractToSignModule.SIGNING_SERVICE_ERROR, aException);
			addRetryToSignTab(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent aEvent) {
					executeDetectionTask();
				}
			});
		}

		private void removeRetryPanel() {
			if (mRetryPanel == null) {
				return;
			}
			mTabbedPaneManager.removeTab(mRetryPanel);
			// Cleared so a later failure appends a fresh error tab instead of reusing the removed
			// one.
			mRetryPanel = null;
		}

		final void executeDetectionTask() {
			// On a retry from the panel, shows the retrying state while the check runs.
			if (mRetryPanel != null) {
				mRetryPanel.setRetrying(true);
			}

			final Callable<Boolean> callable = createDetectionTask();
			// Outcomes are delivered through the event-thread invoker; addRetryToSignTab asserts
			// it is on the event dispatcher thread.
			CallableUtilities.execute(callable, this, Invoker.EVENT_THREAD_INVOKER);
		}

		private Callable<Boolean> createDetectionTask() {
			return new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					return getSigningServicesAvailability().isSigningAvailable();
				}
			};
		}

		private void addRetryToSignTab(final ActionListener aRetryListener) {
			EventQueueUtilities.ensureEventDispatcherThread();

			// Repeated failures keep the single existing error tab and only clear its retrying
			// state; the listener passed in is dropped, while the one installed first stays in
			// place.
			if (mRetryPanel != null) {
				mRetryPanel.setRetrying(false);
				return;
			}

			mRetryPanel = new RetryPanel(AbstractToSignModule.SIGNING_SERVICE_ERROR, aRetryListener);
			mTabbedPaneManager.appendTab(AbstractToSignModule.formatToSignStatus(ERROR), GuiCache.loadImage("contract.png"), mRetryPanel, null);
		}

		private void setUnavailable() {
			if (mRetryPanel == null) {
				return;
			}
			mTabbedPaneManager.setTitle(mRetryPanel, AbstractToSignModule.formatToSignStatus(UNAVAILABLE));
			mRetryPanel.setUnavailable(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent aEvent) {
					executeDetectionTask();
				}
			});
		}
	}

}
