/*
 * Supplies study classifier data to matching rules: normalized body parts, normalized details,
 * uniform study descriptors, and a fixed set of modalities. The constructor starts a background
 * fetch of the configuration from the server named in the session. Until the fetch ends, every
 * data getter throws IllegalStateException. The fetch ends in one of three ways (success, service
 * unsupported, or exception), and each one sets mInitializationComplete to true. Callers should
 * wait on getInitializationComplete() or check isInitialized(), then read getStatusMessage() to
 * tell whether the data is real or an empty fallback.
 */
package com.syrobex.viewer.layout.protocol.manager;

import DataStructures.CollectionUtilities;

import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.studyclassifierservice.lib.StudyClassifierConfiguration;
import com.syrobex.studyclassifierservice.lib.StudyClassifierConfigurationUtilities;
import com.syrobex.studyclassifierservice.lib.StudyClassifierServiceFactory;
import com.syrobex.studyclassifierservice.lib.StudyClassifierServiceFactory.SupportedVersion;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.studyclassifiermatchingrules.StudyDataSource;

import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

public class DefaultStudyClassifierDataProvider implements StudyDataSource {

	/**
	 * getModalities returns this constant, whatever the server's configuration holds.
	 */
	public static final Set<LogicalModality> SUPPORTED_MODALITIES = CollectionUtilities.finalSet(
			LogicalModality.ULTRASOUND
			, LogicalModality.XRAY
			, LogicalModality.COMPUTED_TOMOGRAPHY
			, LogicalModality.MAGNETIC_RESONANCE);

	/**
	 * It starts false and becomes true when the fetch ends in any way, so true means finished, not
	 * succeeded.
	 */
	final RxProperty<Boolean> mInitializationComplete;


	/**
	 * This stays null after a successful fetch and holds a message when the service is unsupported
	 * or the fetch throws.
	 */
	String mStatusMessage = null;
	/**
	 * This is volatile because the background task writes it and the getters read it on other
	 * threads. It starts as EMPTY_CONFIGURATION, so an unsupported or failed fetch leaves the
	 * getters returning the empty configuration's lists.
	 */
	volatile StudyClassifierConfiguration mStudyClassifierConfiguration
			= StudyClassifierConfiguration.EMPTY_CONFIGURATION;


	public DefaultStudyClassifierDataProvider(ViewerSession session) {
		mInitializationComplete = RxProperty.create(false);
		// The base URL, username and session id are read once here and captured by the task.
		initializeAsync(session.getBaseUrl(), session.getUsername(), session.getSessionId());
	}

	/**
	 * @return The list of values that should be displayed to the end user as normalized body parts.
	 */
	@Override
	public List<String> getNormalizedBodyParts() {
		// This throws until initialization finishes; after a failed fetch it returns the empty
		// configuration's list.
		ensureInitialized();
		return mStudyClassifierConfiguration.getNormalizedBodyParts();
	}

	/**
	 * @return The list of values that should be displayed to the end user as normalized body details.
	 */
	@Override
	public List<String> getNormalizedDetails() {
		ensureInitialized();
		return mStudyClassifierConfiguration.getNormalizedDetails();
	}

	@Override
	public List<UniformStudyDescriptor> getUniformStudyDescriptors(){
		ensureInitialized();
		return mStudyClassifierConfiguration.getUniformStudyDescriptors();
	}

	@Override
	public Set<LogicalModality> getModalities() {
		ensureInitialized();
		// The returned set is constant, but it still requires initialization, the same as the
		// other getters.
		return SUPPORTED_MODALITIES;
	}

	@Override
	public boolean isInitialized() {
		return mInitializationComplete.getValue();
	}

	@Override
	public String getStatusMessage() {
		return mStatusMessage;
	}

	@Override
	public Observable<Boolean> getInitializationComplete(){
		return mInitializationComplete.getObservable();
	}

	@Override
	public void destroy() {
		mInitializationComplete.destroy();
	}

	private void ensureInitialized() {
		if (!isInitialized()) {
			throw new IllegalStateException("Should ensure that the data is initialized before trying to get it.");
		}
	}

	private void initializeAsync(final URL serverBaseURL, final String username, final String sessionId) {
		Callable<Boolean> task = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The session id reaches the factory through a supplier that always returns the
				// value captured at construction.
				StudyClassifierServiceFactory factory = StudyClassifierServiceFactory.build(serverBaseURL, username,
                                                                                            () -> sessionId);
				// The service must support version 1.
				if (!factory.supportsVersion(SupportedVersion.VERSION_1)) {
					DebugUtilities.printTrace("Study Classifier service is *NOT* supported by the PACS");
					// This returns false without assigning a configuration, so handleSuccess sets
					// the unsupported message.
					return false;
				}

				DebugUtilities.printTrace( "Study Classifier service is supported by the PACS. "
						+ "Retrieving study classifier configuration.");

				// The configuration is assigned here, before handleFinally sets the completion
				// flag, so any reader that saw the flag as true sees this value.
				mStudyClassifierConfiguration =
						StudyClassifierConfigurationUtilities.buildStudyClassifierConfiguration(factory);
				DebugUtilities.printDebug("Original Normalized Body parts list size = "
						+ mStudyClassifierConfiguration.getNormalizedBodyParts().size());
				DebugUtilities.printDebug("Original Normalized Detail list size = "
						+ mStudyClassifierConfiguration.getNormalizedDetails().size());
				DebugUtilities.printDebug("Normalized procedure code list size = "
						+ mStudyClassifierConfiguration.getUniformStudyDescriptors().size());
				DebugUtilities.printTrace("Study Classifier configuration retrieved.");
				return true;
			}
		};

		CallAdapter<Boolean> adapter = new CallAdapter<Boolean>() {

			@Override
			public void handleSuccess(Boolean result) {
				// A true result leaves mStatusMessage null.
				if (!result) {
					mStatusMessage = "Study Classifier service is not supported by server";
				}
			}

			@Override
			public void handleException(Exception e) {
				DebugUtilities.printException("Got exception while getting study classifier meta-data", e);
				mStatusMessage = "Error while getting study classifier meta-data";
			}

			@Override
			public void handleFinally() {
				// This runs after either success or an exception, so anyone waiting on the
				// observable is released even when the fetch fails.
				mInitializationComplete.setValue(true);
			}

		};

		// The task and the adapter's callbacks are handed to CallableUtilities together with the
		// event-thread invoker.
		CallableUtilities.execute(task, adapter, Invoker.EVENT_THREAD_INVOKER);
	}


}
