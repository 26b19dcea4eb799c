/*
 * Adapts a ViewerSession to the preference repository's UserPreferenceProvider contract. Every
 * method except getTemplateRoot forwards to the session's window manager, which it looks up again
 * on each call rather than keeping a reference. Template replacement is handed to the event thread
 * together with a session refresh.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Preferences.UserPreferences;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.nodemanager.TemplatePreferenceNode;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.util.prefs.BackingStoreException;

public class ViewerSessionUserPreferenceProvider implements UserPreferenceProvider {

	/**
	 * Only the session is stored, so every call goes through its current windowManager().
	 */
	final ViewerSession mViewerSession;

	public ViewerSessionUserPreferenceProvider(ViewerSession viewerSession) {
		mViewerSession = viewerSession;
	}

	@Override
	public PreferenceNodeInterface getPreferenceNodeInterfaceRoot() {
		return mViewerSession.windowManager().preferenceNodeRoot();
	}

	@Override
	public RoamingProfileBackingStore getRoamingProfileBackingStore() {
		return mViewerSession.windowManager().roamingProfileBackingStore();
	}

	@Override
	public RoamingTemplateIdentifier getRoamingTemplateIdentifier(Category category) {
		return mViewerSession.windowManager().roamingTemplateIdentifier(category);
	}

	@Override
	public boolean isKeyValueLocal(KeyPath key) {
		return mViewerSession.windowManager().isKeyValueLocal(key);
	}

	@Override
	public void replaceTemplate(RoamingTemplate template) throws BackingStoreException {
		// The replacement and the refresh are wrapped in one Runnable and passed to
		// UserPreferences.runAndWaitOnEventThread, so both steps run in that single task, in this
		// order.
		UserPreferences.runAndWaitOnEventThread(new Runnable() {
			@Override
			public void run() {
				try {
					mViewerSession.windowManager().replaceTemplate(template);
				} catch (BackingStoreException e) {
					// The exception is logged and not rethrown, so a failed replacement does not
					// reach this method's caller from this point.
					Log.logException("Could not replace the template because a BackingStoreException occurred.", e);
				}
				// This sits outside the try block, so the session is refreshed even when the
				// replacement failed.
				UserPreferences.refreshSession(mViewerSession);
			}
		});
	}

	@Override
	public void runAtomicCommit(Runnable runnable) {
		// The runnable is passed on unchanged; what makes the commit atomic is decided by the
		// window manager.
		mViewerSession.windowManager().runAtomicCommit(runnable);
	}

	@Override
	public PreferenceNodeInterface getTemplateRoot(RoamingTemplate template) {
		// The node is built from the template alone; the session plays no part here.
		return TemplatePreferenceNode.createPreferenceNodeInterface(template);
	}

}
