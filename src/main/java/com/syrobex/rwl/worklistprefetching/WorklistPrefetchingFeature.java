/*
 * Presents prefetching as a worklist feature. It holds the event bus, activation preference,
 * session validity tracker and registerer built by the factory. It offers a preference pane only
 * when enabled and detaches the session listener on close. The nested tracker flips a flag when
 * the session is renewed or about to be invalidated, and callers read that flag through
 * SessionValidityIndicator.
 */
package com.syrobex.rwl.worklistprefetching;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

public class WorklistPrefetchingFeature extends InteleWorklistFeature {

	static final String FEATURE_NAME = "Worklist Prefetching";

	private final EventBus mEventBus;
	private final SessionIdTracker mSessionIdTracker;
	private final PrefetchingActivationPreference mActivationPreference;
	private final SessionValidityTracker mSessionValidityTracker;
	private final WorklistPrefetchingRegisterer mRegisterer;
	private final boolean mShouldBeEnabled;

	WorklistPrefetchingFeature(EventBus eventBus, SessionIdTracker sessionIdTracker,
			PrefetchingActivationPreference activationPreference, SessionValidityTracker sessionValidityTracker,
			WorklistPrefetchingRegisterer worklistPrefetchingRegisterer, boolean shouldBeEnabled) {
		
		super(FEATURE_NAME);
		
		mEventBus = eventBus;
		mSessionIdTracker = sessionIdTracker;
		mActivationPreference = activationPreference;
		mSessionValidityTracker = sessionValidityTracker;
		mRegisterer = worklistPrefetchingRegisterer;
		mShouldBeEnabled = shouldBeEnabled;
	}

	@Override
	public UserPreferencePaneProvider createUserPreferencePaneProvider() {
		// When the feature is disabled, the shared null pane is returned instead of building one.
		if (!mShouldBeEnabled) {
			return UserPreferencePaneProvider.NULL_INSTANCE;
		}
		
		return new WorklistPrefetchingUserPreferencePaneProvider(mActivationPreference, mEventBus);
	}

	public WorklistPrefetchingRegisterer getRegisterer() {
		return mRegisterer;
	}

	@Override
	public void close() {
		// Removes the tracker the factory registered; the feature must be closed for the tracker
		// to stop receiving session events.
		mSessionIdTracker.removeSessionIdListener(mSessionValidityTracker);
	}

	static class PrefetchingActivationPreference {

		private static final String ACTIVATED = "Activated";

		private final PreferenceNodeInterface mLocalPreferences;

		public PrefetchingActivationPreference(PreferenceNodeInterface localPreferences) {
			mLocalPreferences = Preconditions.checkNotNull(localPreferences);
		}

		public boolean isActivated() {
			// Defaults to false, so prefetching stays off until it is activated.
			return mLocalPreferences.getBoolean(ACTIVATED, false);
		}

		public boolean setActivated(boolean status) {
			// Returns false without writing when the value is unchanged; true tells the caller a
			// change was stored.
			if (isActivated() == status) {
				return false;
			}
			
			mLocalPreferences.putBoolean(ACTIVATED, status, isActivated());
			return true;
		}

	}

	public interface SessionValidityIndicator {

		public boolean isSessionValid();
		
	}

	static class SessionValidityTracker implements SessionIdListener, SessionValidityIndicator {

		/**
		 * Starts true, so the session counts as valid until an invalidation notice arrives.
		 */
		private boolean mValidSession = true;
		
		@Override
		public boolean isSessionValid() {
	        // Every access must happen on the event dispatch thread; that confinement is why the
	        // plain flag needs no synchronization.
	        EventQueueUtilities.ensureEventDispatcherThread();
			return mValidSession;
		}

		@Override
		public void sessionIdRenewed() {
	        EventQueueUtilities.ensureEventDispatcherThread();
			mValidSession = true;
		}

		@Override
		public void sessionIdWillInvalidate() {
	        EventQueueUtilities.ensureEventDispatcherThread();
			mValidSession = false;
		}

	}

	/**
	 * Has no state; only its type distinguishes it.
	 */
	static class WorklistPrefetchingActivationChangeEvent {

	}
	
}
