/*
 * Swing implementation of the To Sign module, which delegates nearly all behavior to a
 * ToSignSwingBased instance created in the constructor. It reports signing as available exactly
 * when SigningServices2 was non-null. The constructor builds the delegate with the tab name from
 * the superclass and starts its periodic refresh at once, so refreshing begins before any tab
 * exists. createTabComponent later appends the delegate's component as a tab and wires a
 * closing-tab listener that returns focus to that tab.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.dataservice.SigningService;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowManager;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;
import com.syrobex.worklistservice.lib.SigningServices2;

import java.awt.Component;
import java.util.List;

public class ToSignModuleSwingBased extends AbstractToSignModule {
	private final ToSignSwingBased mToSignSwingBased;

	public ToSignModuleSwingBased(SigningService signingService, OrderLinkingService orderLinkingService,
			SiteConfiguration siteConfiguration, PreferenceNodeInterface preferences,
			InteleWorklistFeatureExtenderFactory featureExtenderFactory, SessionIdTracker sessionIdTracker2,
			ResidentWorkflowManager residentWorkflowManager, DiagnosticCodingManager diagnosticCodingManager,
			Optional<String> tabNamePostfix, WorklistDataServiceUser worklistDataServiceUser,
			DictionaryProvider dictionaryProvider, ImmutableList<SigningUser> signingUsers,
			ProxySigningPolicy proxySigningPolicy, DateTimeFormatter dateTimeFormatter) {
		super(createSigningServicesWrapper(signingService.getSigningServices2()), tabNamePostfix);
		// The delegate receives getTabName(), the same source createTabComponent uses for the tab
		// title, so header and tab stay consistent.
		mToSignSwingBased = ToSignSwingBased.create(preferences, signingService, orderLinkingService,
				siteConfiguration, featureExtenderFactory, sessionIdTracker2, residentWorkflowManager, 
				diagnosticCodingManager, getTabName(), worklistDataServiceUser, dictionaryProvider, signingUsers,
				proxySigningPolicy, dateTimeFormatter);
		// The refresh starts at construction, whether or not a tab is later created.
		mToSignSwingBased.startPeriodicRefresh();
	}

	private static SigningServicesAvailability createSigningServicesWrapper(
			final SigningServices2 signingServices2) {
		return new SigningServicesAvailability() {

			@Override
			public boolean isSigningAvailable() {
				// Availability is fixed at construction and depends only on whether the service
				// object existed. No server call is made, unlike the web variant, which asks its
				// service on each check.
				return signingServices2 != null;
			}
		};

	}


	@Override
	public void handleSessionClosed() {
		mToSignSwingBased.handleSessionClosed();
	}

	@Override
	protected Component getTabComponent() {
		return mToSignSwingBased.getComponent();
	}
	
	@Override
	public void createTabComponent(TabbedPaneManager tabbedPaneManager) {
		// Tab insertion touches Swing components, so this must run on the event dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		Component toSignComponent = getTabComponent();
		tabbedPaneManager.appendTab(getTabName(), GuiCache.loadImage("contract.png"), toSignComponent,
				mToSignSwingBased.getTabHeaderComponent());
		// The listener is wired after the tab is appended and captures that same component
		// instance, so setSelectedTab can select it later.
		OrderClosingTabListener listener = createClosingTabListener(tabbedPaneManager, toSignComponent);
		mToSignSwingBased.setClosingTabListener(listener);
		DebugUtilities.printTrace("Swing ToSign tab added successfully.");
	}

	private static OrderClosingTabListener createClosingTabListener(final TabbedPaneManager tabbedPaneManager,
			final Component toSignComponent) {
		return new OrderClosingTabListener() {
			@Override
			public void returnToOriginatingTab(UniversalWorkflowItemId universalWorkflowItemId) {
				DebugManager.getDefault().printTrace(
						"Setting focus on To Sign tab since the last patient record tab was closed ("
								+ universalWorkflowItemId + ") and it was launched from there");
				// When the last patient record tab launched from the To Sign list is closed, focus
				// returns to this tab.
				tabbedPaneManager.setSelectedTab(toSignComponent);
			}
		};
	}

	@Override
	public void setToSignWorklistControl(WorkflowMediatorControl workflowMediatorControl) {
		mToSignSwingBased.setWorkflowMediatorControl(workflowMediatorControl);
	}
	
	@Override
	public WorkflowMediatorListener getWorkflowMediatorListener() {
		return mToSignSwingBased.getWorkflowMediatorListener();
	}
	
	@Override
	public List<ClosingMetadata> confirmSessionClosing() {
		return mToSignSwingBased.confirmSessionClosing();
	}
}
