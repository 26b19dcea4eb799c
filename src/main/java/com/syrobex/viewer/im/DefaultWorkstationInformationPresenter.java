/*
 * Shows this workstation's room and phone number in a tab panel and keeps them in step with a user
 * service. initializeHost pushes the values stored in WorkstationConfig to the service, and the
 * view's updateLocation event writes new values to both the config and the service. Both run a
 * Callable through CallableUtilities with an adapter that applies the returned WorkstationInfo, or
 * blank values on failure, and then re-enables the menu. attachTo needs a finished load before it
 * may prompt once for missing details.
 */
package com.syrobex.viewer.im;

import StringUtilities.StringCheck;

import Viewer.Preferences.ViewerPreferences;

import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserService1;
import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserServiceClient;
import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DefaultWorkstationInformationPresenter implements ImTab {
	private final ChatIconSource serviceConnection;
	final WorkstationInfoPanel view;
	private final PreferenceNodeInterface preferences;
	/**
	 * False while a load is running; the load's handleFinally sets it to true, so true means a
	 * load has completed, whatever its outcome.
	 */
	final AtomicBoolean busy = new AtomicBoolean(false);
	/**
	 * Set after the prompt or after an editProfile request, so attachTo prompts at most once per
	 * presenter.
	 */
	boolean locationPromptShown;
	WorkstationInfo information;

	public DefaultWorkstationInformationPresenter(ChatIconSource serviceConnection, PreferenceNodeInterface preferences) {
		this.serviceConnection = serviceConnection;
		this.preferences = preferences;
		// Starts blank, with the menu disabled until initializeHost has loaded real values.
		information = new WorkstationInfo("", "");
		view = new WorkstationInfoPanel(createViewListener());
		view.setLocationInfo("", "");
		view.setMenuEnabled(false);
	}

	@Override
	public JPanel getPanel() {
		return view;
	}

	@Override
	public void setActive(boolean active) {
		// An inactive tab shows empty text and a disabled menu but keeps information, so making it
		// active again restores the last applied values.
		String room = active ? information.getRoom() : "";
		String phoneNumber = active ? information.getPhoneNumber() : "";
		view.setLocationInfo(room, phoneNumber);
		view.setMenuEnabled(active);
	}

	@Override
	public void initializeHost(final LoadCallback callback) {
		loadWorkstationInformation(callback);
	}

	@Override
	public void attachTo(JTabbedPane chatFrame) {
		// Each guard returns early: when the user was already prompted, when the prompt is turned
		// off in preferences, or when no load has finished yet. The prompt appears only when both
		// room and phone are blank. Accepting it opens the editor with those blank values, and the
		// flag is set either way.
		if (locationPromptShown) {
			return;
		}

		if (!shouldShowLocationPrompt()) {
			return;
		}

		if (!busy.get()) {
			return;
		}

		String room = information.getRoom();
		String phoneNumber = information.getPhoneNumber();

		if (StringCheck.isStringBlank(room) && StringCheck.isStringBlank(phoneNumber)) {
			boolean okPressed = view.promptLocation(chatFrame, preferences);
			if (okPressed) {
				view.editLocation(room, phoneNumber);
			}
			locationPromptShown = true;
		}
	}

	/**
	 * Overridable hook that builds the service client used by both the load task and the save
	 * task.
	 */
	protected MelvaVoUserService1 createUserService(URL serviceUrl, String userName, String sessionId) throws
			ServiceException {
		return MelvaVoUserServiceClient.createUserService(serviceUrl, userName, sessionId);
	}

	protected void launchProfileEdit(UrlLauncher launcher) {
		try {
			launcher.launch();
		} catch (IOException e) {
			DebugManager.getDefault().printException("Launch of InteleBrowser profile edit failed.", e);
		}
	}

	private boolean shouldShowLocationPrompt() {
		// LocationPromptDialog sets this flag to true when the user chooses never, so from then on
		// this returns false.
		return !ViewerPreferences.getSmartTooltip(preferences, "Instant Messaging Workstation Location Set");
	}

	private void loadWorkstationInformation(final LoadCallback callback) {
		// The connection values are read here, on the calling thread, and captured for the task.
		final URL url = serviceConnection.getServiceUrl();
		final String userName = serviceConnection.getUserName();
		final String sessionId = serviceConnection.getSessionId();

		// Cleared before the call so that attachTo waits until this load reaches handleFinally.
		busy.set(false);

		Callable<WorkstationInfo> call = new Callable<WorkstationInfo>() {

			@Override
			public WorkstationInfo call() throws Exception {
				// Sends the workstation's stored room and phone number to the service for this
				// user, then returns those same stored values for display.
				WorkstationConfig settings = WorkstationConfig.getInstance();

				MelvaVoUserService1 service = createUserService(url, userName, sessionId);
				UserLocation userLoc = new UserLocation();
				userLoc.setSessionPhoneNumber(settings.getWorkstationPhoneNumber());
				userLoc.setSessionRoom(settings.getWorkstationLocation());
				service.setUserLocation(userName, userLoc);
				return new WorkstationInfo(settings.getWorkstationLocation(), settings.getWorkstationPhoneNumber());
			}

		};
		CallAdapter adapter = new CallAdapter() {
			@Override
			public void handleSuccess(Object result) {
				onInformationLoaded((WorkstationInfo) result);
			}

			public void onInformationLoaded(WorkstationInfo info) {
				applyInformation(info);
				callback.onLoaded();
			}

			@Override
			public void handleException(Exception exception) {
				// On failure the view shows blank values and the caller hears of it through
				// onFailed; onLoaded is not called.
				applyInformation(new WorkstationInfo("", ""));
				DebugManager.getDefault().printException("Failed to load Workstation information.", exception);
				callback.onFailed();
			}

			@Override
			public void handleFinally() {
				view.setMenuEnabled(true);
				busy.compareAndSet(false, true);
			}
		};

		// Shows the loading text and disables the menu until handleFinally enables it again.
		view.showLocation(ImMessages.getMessage("DefaultWorkstationInformationPresenter.Loading.IntermediateText.Label"));
		view.setMenuEnabled(false);
		CallableUtilities.execute(call, adapter, Invoker.EVENT_THREAD_INVOKER);
	}

	final void saveWorkstationInformation(final String location, final String phoneNumber) {
		final URL url = serviceConnection.getServiceUrl();
		final String userName = serviceConnection.getUserName();
		final String sessionId = serviceConnection.getSessionId();

		Callable<WorkstationInfo> saveTask = new Callable<WorkstationInfo>() {
			@Override
			public WorkstationInfo call() throws Exception {
				// The config is updated in memory first and written only after setUserLocation
				// succeeds. If the service call throws, saveConfig is not reached and the adapter
				// shows blank values.
				WorkstationConfig settings = WorkstationConfig.getInstance();
				settings.setWorkstationLocation(location);
				settings.setWorkstationPhoneNumber(phoneNumber);
				MelvaVoUserService1 service = createUserService(url, userName, sessionId);
				UserLocation userLocation = new UserLocation();
				userLocation.setSessionPhoneNumber(phoneNumber);
				userLocation.setSessionRoom(location);
				service.setUserLocation(userName, userLocation);
				settings.saveConfig();
				return new WorkstationInfo(location, phoneNumber);
			}
		};
		CallAdapter saveCallback = new CallAdapter() {
			@Override
			public void handleSuccess(Object result) {
				onInformationSaved((WorkstationInfo) result);
			}

			public void onInformationSaved(WorkstationInfo information) {
				applyInformation(information);
				DebugManager.getDefault().printTrace("Successfully saved workstation information");
			}

			@Override
			public void handleException(Exception exception) {
				applyInformation(new WorkstationInfo("", ""));
				DebugManager.getDefault().printException("Failed to save the workstation information on the WorklistConfig", exception);
			}

			@Override
			public void handleFinally() {
				view.setMenuEnabled(true);
			}
		};

		view.showLocation(ImMessages.getMessage("DefaultWorkstationInformationPresenter.Saving.IntermediateText.Label"));
		view.setMenuEnabled(false);
		CallableUtilities.execute(saveTask, saveCallback, Invoker.EVENT_THREAD_INVOKER);

	}

	private void applyInformation(WorkstationInfo info) {
		information = info;
		view.setLocationInfo(info.getRoom(), info.getPhoneNumber());
	}

	/**
	 * Links view events to the presenter. updateLocation saves; editProfile opens the location
	 * editor with the current values and counts as the prompt having been shown;
	 * requestEditLocation opens the profile page.
	 */
	private WorkstationInfoListener createViewListener() {
		return new WorkstationInfoListener() {
			@Override
			public void updateLocation(String room, String phoneNumber) {
				saveWorkstationInformation(room, phoneNumber);
			}

			@Override
			public void editProfile() {
				view.editLocation(information.getRoom(), information.getPhoneNumber());
				locationPromptShown = true;
			}

			@Override
			public void requestEditLocation() {
				UrlLauncher launcher = createProfileLauncher();
				launchProfileEdit(launcher);
			}
		};
	}

	/**
	 * Returns null when there is no service connection or when the URL cannot be built. The
	 * profile path and session ID are resolved relative to the service URL, so the last segment of
	 * a service URL without a trailing slash is replaced.
	 */
	final UrlLauncher createProfileLauncher() {
		UrlLauncher launcher = null;
		try {
			if (serviceConnection == null) {
				return null;
			}
			URL url = new URL(serviceConnection.getServiceUrl(), "InteleBrowser/MyProfile?SID=" + serviceConnection.getSessionId());
			launcher = new UrlLauncher(url, "hyperlink-label", true);
		} catch (MalformedURLException e) {
			DebugManager.getDefault().printException("Launch of InteleBrowser profile edit failed.", e);
		}
		return launcher;
	}
}
