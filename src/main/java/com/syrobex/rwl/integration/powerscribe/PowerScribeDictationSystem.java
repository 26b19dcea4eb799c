package com.syrobex.rwl.integration.powerscribe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.integration.ThirdPartyIntegrationFileWriter;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.MessageFactory;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemFactory.HasNextOrder;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyDictationSystemUtilities;
import com.syrobex.rwl.integration.powerscribe.ezjcom.Connector;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.preferences.gui.PowerScribePreferenceEditor;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 
 * A PowerScribe dictation system. It talks to PowerScribe by writing messages to
 * a given folder. PowerScribe reads the messages and acts upon them.
 * 
 * At startup trying to log in to PowerScribe.
 * 
 * On shutdown logs out from PowerScribe.
 * 
 * Whenever an order is opened in the application this dictation system will
 * transfer the order to PowerScribe by writing an order message to the file
 * system.
 * 
 */
public class PowerScribeDictationSystem extends ThirdPartyDictationSystem {

	public static class PowerScribeDictationSystemBuilder extends AbstractDictationSystemBuilder<PowerScribeDictationSystem> {

		public PowerScribeDictationSystemBuilder() {
			super(DictationSystemEnum.POWERSCRIBE);
		}

		@Override
		public PowerScribeDictationSystem buildDictationSystem(DictationSystemParameters params,
				DictationSystemPreferenceParameters prefs) throws DictationSystemInitializationException {
			ThirdPartyDictationSynchronizationStrategy strategy;
			String synchronizationBehavior = prefs.getPowerScribeSynchronizationBehavior();
			// The preference is matched case-insensitively against the three editor constants.
			if (synchronizationBehavior.equalsIgnoreCase(PowerScribePreferenceEditor.SEMI_AUTOMATIC_SYNCHRONIZATION_BEHAVIOR)) {
				// Semi-automatic and automatic differ only in the flag passed to
				// AutomaticSynchronizationStrategy.
				strategy = new AutomaticSynchronizationStrategy(false);
			} else if (synchronizationBehavior.equalsIgnoreCase(PowerScribePreferenceEditor.AUTOMATIC_SYNCHRONIZATION_BEHAVIOR)) {
				strategy = new AutomaticSynchronizationStrategy(true);
			} else if (synchronizationBehavior.equalsIgnoreCase(PowerScribePreferenceEditor.MANUAL_SYNCHRONIZATION_BEHAVIOR)) {
				// Manual synchronization is the only mode that uses the mediator from the
				// parameters.
				strategy = new ManualSynchronizationStrategy(params.getThirdPartyDictationMediator());
			} else {
				// Any other preference value fails the build before a controller or system is
				// created.
				throw new DictationSystemInitializationException("Unknown PowerScribe Synchronization Behavior: "
						+ synchronizationBehavior);
			}

			// The controller is created only after the strategy is settled, so an unknown behavior
			// never touches the application path.
			PacsBridgeController pacsBridgeController = createPacsBridgeController(prefs);

			PowerScribeDictationSystem powerScribeDictationSystem = new PowerScribeDictationSystem(params.getService(),
					params.getErrorList(), params.getTracker(), new File(prefs.getPowerScribeExchangeFolder()),
					params.getHasNextOrderCommand(), params.getAudioGuiPreferencesRoot(),
					params.getDictationSystemPreferences(), strategy, params.getSessionIdTracker(),
					pacsBridgeController);
			try {
				// The builder starts the system before returning it. A returned instance has
				// already passed the availability check, written the login file and launched the
				// application. A startup failure becomes DictationSystemInitializationException.
				powerScribeDictationSystem.startUp();
			} catch (PowerScribeInitializationException e) {
				throw new DictationSystemInitializationException("Unable to initialize " + DictationSystemLabels.getLabel(getDictationSystemType()), e);
			}
			return powerScribeDictationSystem;
		}
		
		/**
		 * Overriding this changes the controller the built system uses for availability, launch
		 * and encryption.
		 */
		protected PacsBridgeController createPacsBridgeController(DictationSystemPreferenceParameters prefs) {
			return new DefaultPacsBridgeController(new File(prefs.getPowerScribeApplicationPath()), getDictationSystemType());			
		}
	}
	
	public static interface PacsBridgeController {
		public String getApplicationPath();
		public boolean isAvailable();
		public void launchPowerScribe() throws IOException;
		public byte[] encryptData(String senitivePassword);
	}
	
	public static class DefaultPacsBridgeController implements PacsBridgeController {

		private final File mApplicationFullPath;
		private final DictationSystemEnum mDictationSystemType;

		public DefaultPacsBridgeController(File applicationFullPath, DictationSystemEnum dictationSystemType) {
			mApplicationFullPath = applicationFullPath;
			mDictationSystemType = dictationSystemType;
		}
		
		/*
		 * @see com.syrobex.rwl.integration.powerscribe.PowerScribeDictationSystem.PacsBridgeController#getApplicationPath()
		 */
		@Override
		public String getApplicationPath() {
			return mApplicationFullPath.getAbsolutePath();
		}
		
		/*
		 * @see com.syrobex.rwl.integration.powerscribe.PowerScribeDictationSystem.PacsBridgeController#isAvailable()
		 */
		@Override
		public boolean isAvailable() {
			// Each call builds a fresh Connector just to probe it, so availability reflects the
			// moment of the call.
			if (getComController() == null) {
				return false;
			}
			return mApplicationFullPath.exists();
		}
		
		/*
		 * @see com.syrobex.rwl.integration.powerscribe.PowerScribeDictationSystem.PacsBridgeController#launchPowerScribe()
		 */
		@Override
		public void launchPowerScribe() throws IOException {
			String path = mApplicationFullPath.getAbsolutePath();
			CommandLauncher commandLauncher = new CommandLauncher(DictationSystemLabels.getLabel(mDictationSystemType), path);
			commandLauncher.launch();
		}
		
		/*
		 * @see com.syrobex.rwl.integration.powerscribe.PowerScribeDictationSystem.PacsBridgeController#encryptData(java.lang.String)
		 */
		@Override
		public byte[] encryptData(String senitivePassword) {
			try {
				Connector comController = getComController();
				if (comController == null) {
					return null;
				}

				return comController.get_Connector().EncryptData(senitivePassword, SYROBEX_ENCRYPTION_KEY);
			} catch (Throwable e) {
				DebugManager.getDefault().printException("Failed to encrypt data", e);
				return null;
			}
		}
		
		/**
		 * Catching Throwable turns Errors as well as exceptions into a logged null. Callers treat
		 * null as "bridge not usable".
		 */
		private Connector getComController() {
			try {
				return new Connector();
			} catch (Throwable e) {
				DebugManager.getDefault().printException("Cannot instantiate PACSBridge PowerScribe connector.", e);
				return null;
			}
		}

	}

	/**
	 * Thrown when the PowerScribe dictation system cannot be started.
	 */
	static class PowerScribeInitializationException extends Exception {

		PowerScribeInitializationException(String message) {
			super(message);
		}

		PowerScribeInitializationException(String message, Throwable cause) {
			super(message, cause);
		}
	}


	private static final String SYROBEX_ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	private static final String EXCHANGE_FILE_NAME = "study.xml";

	public static final DictationSystemBuilder<PowerScribeDictationSystem> POWERSCRIBE_BUILDER = new PowerScribeDictationSystemBuilder();

	private final File mExchangeDirectoryFullPath;
	private final PacsBridgeController mPacsBridgeController;
	private final String mUsername;
	private final String mPassword;

	PowerScribeDictationSystem(final WorklistDataService service, WorklistErrorList errorHandler,
			LocalOrderStateTracker localStateTracker, File exchangeDirectoryFullPath,
			HasNextOrder hasNextOrderCommand, PreferenceNodeInterface audioPrefsRoot,
			DictationSystemPreferences dictationSystemGuiPrefs,
			ThirdPartyDictationSynchronizationStrategy synchronizationStrategy, 
			SessionIdTracker sessionIdTracker, PacsBridgeController pacsBridgeController) {
		super(DictationSystemEnum.POWERSCRIBE, service, errorHandler, localStateTracker, hasNextOrderCommand,
				audioPrefsRoot, dictationSystemGuiPrefs, new DictationFinalizer(new NoAudioTransferManager(
						service)), synchronizationStrategy, sessionIdTracker);
		mPacsBridgeController = pacsBridgeController;
		mExchangeDirectoryFullPath = exchangeDirectoryFullPath;
		// Username and password are read once at construction. Later changes to the user are not
		// seen by login.
		mUsername = getWorklistDataService().getUser().getUsername();
		mPassword = getWorklistDataService().getUser().getPassword();
	}

	/**
	 * A synchronous startup of this dictation system. Logs in and launches the
	 * PowerScribe application.
	 * 
	 * Will throw an exception if starting up failed meaning, that PowerScribe
	 * cannot be found on the file-system or has been installed in a wrong
	 * location.
	 * 
	 * @throws PowerScribeInitializationException
	 */
	final void startUp() throws PowerScribeInitializationException {
		// Check that the PACS Bridge is available for communication to
		// PowerScribe. This is different to PowerScribe being installed.
		boolean isAvailable = mPacsBridgeController.isAvailable();
		// Startup stops here when the connector cannot be created or the application path does not
		// exist. Nothing has been written or launched at that point.
		if (!isAvailable) {
			throw new PowerScribeInitializationException(
					"PowerScribe is not available. Verify that PACSBridge is installed.");
		}

		try {
			// Login comes first, so the login file is written before the application is launched.
			// If login throws, launchPowerScribe never runs. Its failure is then reported under
			// the same "Unable to launch" message.
			login();
			mPacsBridgeController.launchPowerScribe();
		} catch (Exception e) {
			throw new PowerScribeInitializationException("Unable to launch PACSBridge: " + mPacsBridgeController.getApplicationPath(), e);
		}
	}

	@Override
	public void threadSafeCloseDictationSystemHook() {
		// Closing writes a logout file to the same exchange path. Its listener is a plain
		// CallAdapter, so its outcome is not reported to the user.
		logout();
	}

	/**
	 * Logs in to the PowerScribe application.
	 * @throws PowerScribeInitializationException
	 */
	private void login() throws PowerScribeInitializationException {
		byte[] encodedName = mPacsBridgeController.encryptData(mUsername);
		byte[] encodedPassword = mPacsBridgeController.encryptData(mPassword);
		// encryptData returns null when the connector cannot be created or encryption throws. Both
		// values must be present; if either is null, no login file is written and startup fails.
		if (encodedName != null && encodedPassword != null) {
			// Failures of this write go to the listener, which shows the error to the user and
			// logs it. They are not thrown to startUp's caller.
			writeMessage(mExchangeDirectoryFullPath, createLoginMessageFactory(encodedName, encodedPassword), new CallAdapter<Void>() {
				@Override
				public void handleException(Exception value) {
					String errorMessage = "Failed to log in to " + DictationSystemLabels.getLabel(getDictationSystemType()) + "." +
							"\nTo dictate with " + DictationSystemLabels.getLabel(getDictationSystemType()) + " please restart MelvaVo." + 
							"\n\nPlease contact your PACS administrator if the problem persists.";
					ThirdPartyDictationSystemUtilities.showErrorMessage(errorMessage);
					DebugUtilities.printException(errorMessage, value);
				}
			});
		} else {
			throw new PowerScribeInitializationException("Unable to encrypt username or password");
		}
	}

	/*
	 * @see
	 * com.syrobex.rwl.integration.ThirdPartyDictationSystem#getClosingContext
	 * ()
	 */
	@Override
	protected ClosingContext getClosingContext() {
		return ClosingContext.UNIDIRECTIONAL_POWERSCRIBE;
	}

	@Override
	protected List<ClosingMetadata> confirmClosingHook(UniversalWorkflowItemId workflowItemID, boolean forceClose) {
		// A single closing entry is always returned, whatever forceClose is. forceClose only
		// affects the command built for it.
		return Collections.singletonList(new ClosingMetadata(getClosingContext(), "You have a report in-progress in PowerScribe.",
				createCommand(workflowItemID, forceClose)));
	}

	/**
	 * Helper method that creates a factory for the login file content.
	 * 
	 * @param encodedName The encoded username
	 * @param encodedPassword The encoded password
	 * @return The factory for the login file content.
	 */
	static MessageFactory createLoginMessageFactory(final byte[] encodedName, final byte[] encodedPassword) {
		return new MessageFactory() {
			@Override
			public byte[] createMessage() throws Exception {
				return createLoginMessage(encodedName, encodedPassword);
			}
		};
	}

	/**
	 * Logs out of the PowerScribe application.
	 */
	private void logout() {
		writeMessage(mExchangeDirectoryFullPath, createLogoutMessageFactory(), new CallAdapter<Void>());
	}

	/**
	 * Helper method that creates a factory for the logout file content.
	 * 
	 * @return The factory for the logout file content.
	 */
	static MessageFactory createLogoutMessageFactory() {
		return new MessageFactory() {
			@Override
			public byte[] createMessage() {
				// The logout message carries empty LoginID and Password elements, so it sends no
				// credentials.
				return (
						"<?xml version=\"1.0\" ?>\n" +
								"<ChunkData>\n" +
								"<Event>\n" +
								"<Event1>Logout</Event1>\n" +
								"<User>\n" +
								"<LoginID></LoginID>\n" +
								"<Password></Password>\n" +
								"</User>\n" +
								"</Event>\n" +
								"</ChunkData>\n").getBytes();
			}
		};
	}

	@Override
	protected void openDictationHook(final UniversalWorkflowItemId workflowItemID) {

		DebugManager.getDefault().printTrace("Opening order " + workflowItemID + " with " + getDictationSystemType());

		writeMessage(mExchangeDirectoryFullPath, createOpenMessageFactory(workflowItemID),
				ThirdPartyDictationSystemUtilities.createDefaultOpenMessageListener(workflowItemID, DictationSystemLabels.getLabel(getDictationSystemType())));
	}

	/**
	 * Helper method that creates a factory for the open message file content.
	 * 
	 * @param workflowItemID The workflow item open for dictation.
	 * @return The factory for the open message file content.
	 */
	static MessageFactory createOpenMessageFactory(final UniversalWorkflowItemId workflowItemID) {
		return new MessageFactory() {
			@Override
			public byte[] createMessage() {
				// Unlike login and logout, the open message is just the AccessionNumber element,
				// with no XML declaration or ChunkData wrapper.
				return ("<AccessionNumber>" + workflowItemID.getAccessionNumber() + "</AccessionNumber>").getBytes();
			}
		};
	}

	/**
	 * The PowerScribe dictation system does not support parking orders. This
	 * method logs a warning, but it does not actually park the order.
	 */
	@Override
	protected void flagOrderAsParkedHook(OrderEvent event) {
		// Only logs a warning. The order's state is left unchanged.
		final WorkflowItemId workflowItemID = WorklistOrderUtils.convert(event.getLoadedItemId());
		DebugManager.getDefault().printWarning(
				"Parking orders is not supported by " + DictationSystemLabels.getLabel(getDictationSystemType()) + ". " + workflowItemID
						+ " is not marked as parked.");
	}

	/**
	 * Helper method that creates the content for the login message. Has to
	 * generate an XML file.
	 * 
	 * @param encodedName The encoded username
	 * @param encodedPassword The encoded password
	 * @return The byte array representation of the login XML file
	 * @throws Exception when failing to create the byte array
	 */
	static byte[] createLoginMessage(byte[] encodedName, byte[] encodedPassword) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// The XML text and the encrypted bytes are written in sequence. The encrypted values
			// are inserted as raw bytes, not converted to text.
			baos.write(("<?xml version=\"1.0\"?>\n" +
					"<ChunkData>\n" +
					"<Event>\n" +
					"<Event1>Login</Event1>\n" +
					"<User>\n" +
					"<LoginID>").getBytes());
			baos.write(encodedName);
			baos.write(("</LoginID>\n" +
					"<Password>").getBytes());
			baos.write(encodedPassword);
			baos.write(("</Password>\n" +
					"</User>\n" +
					"</Event>\n" +
					"</ChunkData>\n").getBytes());
		} catch (IOException e) {
			throw new Exception("Failed to create login message byte array", e);
		} finally {
			try {
				// ByteArrayOutputStream.close has no effect, so the buffer can still be read
				// afterwards.
				baos.close();
			} catch (IOException e) {
			}
		}

		// Reached only when every write succeeded. An IOException has already been rethrown above.
		return baos.toByteArray();
	}

	/**
	 * Writes an exchange file in the PowerScribe exchange directory.
	 * 
	 * @param exchangeDirectoryFullPath The File in which the message file will be
	 *            written to
	 * @param factory The content generator for the message file
	 * @param listener The listener for the success or failure of the write operation
	 */
	static void writeMessage(File exchangeDirectoryFullPath, MessageFactory factory, CallListener<Void> listener) {
		// Every message (login, open, logout) goes to this one fixed file name inside the exchange
		// folder, so all of them share a single path.
		File file = new File(exchangeDirectoryFullPath, EXCHANGE_FILE_NAME);
		ThirdPartyIntegrationFileWriter.DEFAULT_WRITER.writeMessage(file, factory, listener);
	}

}
