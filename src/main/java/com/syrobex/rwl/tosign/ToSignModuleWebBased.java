/*
 * Web-based To Sign module that shows the signing list in an embedded browser panel backed by
 * SigningServices1. The constructor only records the base URL, session tracker and service, each
 * required to be non-null. The ToSignPanel is built later, when createTabComponent runs. Signing
 * availability is asked of the service on each check, and a tab-change listener tells the panel
 * whenever its tab becomes selected.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.webbrowser.BrowserFactory;
import com.syrobex.lib.webbrowser.NullBrowserFactory;
import com.syrobex.lib.webbrowser.ie.IeBrowserFactory;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.worklistservice.lib.SigningServices1;

import java.awt.Component;
import java.net.URL;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ToSignModuleWebBased extends AbstractToSignModule {
	/**
	 * Stays null until createTabComponent succeeds, and remains null if panel creation throws,
	 * which is why handleSessionClosed checks it. getTabComponent dereferences it directly, so it
	 * must only be called after a successful creation.
	 */
	private ToSignPanel mToSignPanel;
	private final URL mBaseUrl;
	private final SessionIdTracker mSessionIdTracker;
	private final SigningServices1 mSigningServices1;

	public ToSignModuleWebBased(URL baseUrl, SessionIdTracker sessionIdTracker, SigningServices1 signingServices1, 
			Optional<String> tabNamePostfix) {
		// The wrapper captures signingServices1 before the null check below. A null service is
		// still rejected by checkNotNull before construction completes.
		super(createSigningServicesWrapper(signingServices1), tabNamePostfix);
		mSigningServices1 = Preconditions.checkNotNull(signingServices1);
		mBaseUrl = Preconditions.checkNotNull(baseUrl);
		mSessionIdTracker = Preconditions.checkNotNull(sessionIdTracker);
	}

	private static SigningServicesAvailability createSigningServicesWrapper(
			final SigningServices1 signingServices1) {
		return new SigningServicesAvailability() {
			
			@Override
			public boolean isSigningAvailable() throws ServiceException {
				return signingServices1.isSigningAvailable();
			}
		};
	}

	@Override
	public void createTabComponent(TabbedPaneManager tabbedPaneManager) {
		addToSignTab(tabbedPaneManager, mBaseUrl, mSessionIdTracker, mSigningServices1);
	}

	@Override
	protected Component getTabComponent() {
		return mToSignPanel.getComponent();
	}

	private void addToSignTab(TabbedPaneManager tabbedPaneManager, URL baseUrl, SessionIdTracker sessionIdTracker,
			SigningServices1 signingServices1) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Any exception while building the panel or adding the tab is logged rather than thrown,
		// so the caller continues without this tab.
		try {
			mToSignPanel = new ToSignPanel(baseUrl, sessionIdTracker, getBrowserFactory(), signingServices1, getTabName());
			tabbedPaneManager.addChangeListener(createTabListener(tabbedPaneManager, mToSignPanel));
			tabbedPaneManager.appendTab(getTabName(), GuiCache.loadImage("contract.png"), getTabComponent(), null);
			DebugUtilities.printTrace("Web based ToSign tab added successfully.");
		} catch (Exception e) {
			DebugUtilities.printException("Failed to create Web based ToSign tab", e);
		}
	}

	private static ChangeListener createTabListener(final TabbedPaneManager tabbedPaneManager,
			final ToSignPanel toSignPanel) {
		return new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent event) {
				// Only events from this tabbed pane count. handleSelected fires only when the
				// selected component is this panel's component, compared by identity.
				if (event.getSource() == tabbedPaneManager) {
					Component selected = tabbedPaneManager.getSelectedComponent();
					if (selected == toSignPanel.getComponent()) {
						toSignPanel.handleSelected();
					}
				}
			}

		};
	}

	private static BrowserFactory getBrowserFactory() {
		// Uses the Internet Explorer browser factory on Windows and the library's
		// NullBrowserFactory on every other platform.
		return PlatformUtilities.isWindows() ? IeBrowserFactory.getInstance() : NullBrowserFactory.getInstance();
	}

	@Override
	public void handleSessionClosed() {
		if (mToSignPanel != null) {
			mToSignPanel.handleSessionClosed();
		}
	}

	@Override
	public List<ClosingMetadata> confirmSessionClosing() {
		// The web module contributes no closing metadata and returns a new empty list on each
		// call.
		return Lists.newArrayList();
	}
}
