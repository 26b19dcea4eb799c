/*
 * Launches an external reporting application as a separate JVM process and talks to it through a
 * client on a local port. init first runs a check launch of the application, then claims the port
 * in a static registry. It asks any server already answering on that port to exit, starts a new
 * process, and connects and verifies the link with a hello round trip. Callers get a proxy whose
 * actions reach the current client, and getMultiMethodReportingInterface first checks the link and
 * relaunches the process if it is dead. close completes the failure stream, asks the app to exit,
 * releases the port and destroys the process.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodReportingInterface;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplication;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.ActionExecutor;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Client;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.CommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.DisconnectException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.ProxyException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.ProxyFactory;
import com.syrobex.tools.lib.concurrent.ThreadCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class DefaultMultiMethodCommunicator implements MultiMethodCommunicator {

	/**
	 * Registry shared by all instances, keyed by port. init adds this instance; a failed init or
	 * close removes it. ensureInvarients requires the entry for the port to be this exact
	 * instance.
	 */
	private static final Map<Integer, DefaultMultiMethodCommunicator> mCommunicators = new HashMap<>();

	public static final String EXTERNAL_APPLICATION_CHECK_PREFIX = "MMR Check Prerequisite";
	/**
	 * Connect timeout used after launching the process, both in init and when
	 * ensureConnectionIsAlive relaunches it.
	 */
	private static final int APPLICATION_STARTUP_TIMEOUT_MS = 20000;
	/**
	 * Public port constant; each instance uses the port passed to its constructor instead.
	 */
	public static final int MULTI_METHOD_COMMUNICATOR_LOCAL_HOST_PORT_VALUE = 5555;

	private final DictationSystemEnum mDictationSystemType;
	private final int mCommunicatorLocalHostPort;
	private final String mPacsUsername;
	private final String mPacsIdentifier;
	private final String mMinimumGainLevel;
	private final MultiMethodReportingInterface mCommunicationInterface;
	private final CommunicatorInitializationStrategy mInitializationStrategy;

	private IvCommunicator mIvCommunicator;
	/**
	 * Package-private so ClientActionExecutor can read it. resetClient replaces it with a new
	 * client for the same port.
	 */
	Client<IvCommunicator, MultiMethodReportingInterface> mClient;

	/**
	 * The process started by startServer. It stays null until init launches one.
	 */
	private Process mLaunchedProcess;
	private final boolean mDictationWithReportTextSupported;
	/**
	 * Fed by the process watcher that startServer creates, and completed in close. As a
	 * BehaviorSubject it replays the latest message to each new subscriber.
	 */
	private final BehaviorSubject<String> mFailureMessage;
	private final PrefixLogger mLogger = PrefixLogger.createWithName(DefaultMultiMethodCommunicator.class.getSimpleName());

	public DefaultMultiMethodCommunicator(DictationSystemEnum dictationSystemType, int communicatorLocalHostPort, String minimumGainLevel,
		String pacsUsername, String pacsIdentifier, boolean dictationWithReportTextSupported,
		CommunicatorInitializationStrategy initializationStrategy) {

		mDictationWithReportTextSupported = dictationWithReportTextSupported;
		mDictationSystemType = dictationSystemType;
		mInitializationStrategy = initializationStrategy;
		mCommunicatorLocalHostPort = communicatorLocalHostPort;
		mPacsUsername = pacsUsername;
		mPacsIdentifier = pacsIdentifier;
		mMinimumGainLevel = minimumGainLevel;
		mFailureMessage = BehaviorSubject.create();
		// The proxy is built once and outlives every client, because its executor reads mClient on
		// each call.
		mCommunicationInterface = createProxy();
	}

	@Override
	public Observable<String> failureStatusEvent() {
		return mFailureMessage.asObservable();
	}

	private MultiMethodReportingInterface createProxy() {
		return ProxyFactory.createProxy(MultiMethodReportingInterface.class, createActionExecutor());
	}

	private ActionExecutor<MultiMethodReportingInterface> createActionExecutor() {
		return new ClientActionExecutor(this);
	}

	@Override
	public void init(IvCommunicator communicator) throws DictationSystemInitializationException {
		// The prerequisite check can throw before the port is reserved, so an early failure leaves
		// nothing to release. reserveThisPort throws if the port is taken, and ensureInvarients
		// then confirms that this instance owns the entry.
		mInitializationStrategy.init();
		ensurePrerequisites();
		reserveThisPort();
		ensureInvarients();

		mIvCommunicator = communicator;
		try {
			resetClient();
			try {
				// A connection within 1000 ms means an earlier app still holds the port, so it is
				// told to exit before a new one is started.
				mClient.connect(1000);
				mLogger.printTrace("External app is already running! Asking it to close...");
				tryToExitAndDisconnect();
				mLogger.printTrace("Closed MMR Window.");
			} catch (CommunicationException e) {
				mLogger.printTrace("No existing server found on port:" + mCommunicatorLocalHostPort);
			}
			mLogger.printTrace("Starting a new server on port:" + mCommunicatorLocalHostPort);
			mLaunchedProcess = startServer();
			// The probe client has been closed or never connected. resetClient would throw if it
			// were still connected.
			resetClient();
			mClient.connect(APPLICATION_STARTUP_TIMEOUT_MS);
			testConnection();
			mLogger.printTrace("Connected!");
		} catch (CommunicationException e) {
			// destroyToGetStatusAndRethrow always throws, so the port is released first
			unreserveThisPort();
			destroyToGetStatusAndRethrow(mLaunchedProcess, e, "Connection failed with MMR Window");
		} catch (MultiMethodInitializationException e) {
			unreserveThisPort();
			throw e;
		}
	}

	private void ensurePrerequisites() throws MultiMethodInitializationException {
		throwOnError(checkMModalLaunchPrerequisite());
	}

	/**
	 * A null message means the status is not an error. Otherwise the same text is passed twice to
	 * the exception.
	 */
	private void throwOnError(ExternalAppLaunchExitStatus exitStatus) throws MultiMethodInitializationException {
		String error = ExternalApplicationLauncherUtils.createErrorMessage(exitStatus, mPacsUsername, mDictationSystemType);

		if (error != null) {
			throw new MultiMethodInitializationException(error, error);
		}
	}

	private void resetClient() throws CommunicationException {

		// Replacing a client that is still connected is refused rather than silently dropping the
		// open connection.
		if (mClient != null && mClient.isConnected()) {
			throw new IllegalStateException("Client was not closed! " //
				+ "This means someone forgot to call tryToExitAndDisconnect() before calling this method.");
		}

		mClient = new Client<>(mIvCommunicator, mCommunicatorLocalHostPort);
	}

	private ExternalAppLaunchExitStatus checkMModalLaunchPrerequisite() {
		// Only MULTI_METHOD needs the check launch. Every other dictation system passes with
		// NO_ERROR.
		if (!mDictationSystemType.equals(DictationSystemEnum.MULTI_METHOD)) {
			return ExternalAppLaunchExitStatus.NO_ERROR;
		}

		try {
			mLogger.printTrace("Launch External App to check prerequisites if we can fully launch it...");

			Process process = ExternalApplicationLauncherUtils.launchExternalApp(mInitializationStrategy.getJavaExe(), //
				constructParametersForExternalAppLaunching(true), DefaultMultiMethodCommunicator.EXTERNAL_APPLICATION_CHECK_PREFIX);

			// The value stays -1 if the checker records no exit code, and -1 is still looked up as
			// a status.
			AtomicInteger exitValue = new AtomicInteger(-1);
			ExternalApplicationLauncherUtils.createTimeoutCheckingProcess(process, exitValue).execute();

			mLogger.printTrace(DefaultMultiMethodCommunicator.EXTERNAL_APPLICATION_CHECK_PREFIX + " exit value is: " + exitValue.get());

			return ExternalAppLaunchExitStatus.lookupByErrorCode(exitValue.get());
		} catch (Throwable exception) {
			mLogger.printException("Error while launching the " + EXTERNAL_APPLICATION_CHECK_PREFIX + ".", exception);
			return ExternalAppLaunchExitStatus.LAUNCH_ERROR;
		}
	}

	/**
	 * Liveness is a hello round trip. A disconnect or an interrupt is wrapped in
	 * CommunicationException, and the interrupt flag is set again first.
	 */
	private void testConnection() throws CommunicationException {
		try {
			mClient.hello();
		} catch (DisconnectException e) {
			throw new CommunicationException("Not connected.", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CommunicationException("Unexpected InterruptedException.", e);
		}
	}

	@Override
	public MultiMethodReportingInterface getMultiMethodReportingInterface() throws MultiMethodCommunicatorException {
		// This may kill and relaunch the external app before the proxy is returned.
		ensureConnectionIsAlive();
		return mCommunicationInterface;
	}

	@Override
	public void close() {
		// Closing a communicator that is not the registered owner throws here, before anything is
		// torn down.
		ensureInvarients();
		try {
			// The failure stream is completed first, so subscribers get no further messages during
			// shutdown.
			mFailureMessage.onCompleted();
			tryToExitAndDisconnect();
		} catch (CommunicationException e) {
			mLogger.printException("Failed to exit and disconnect", e);
			// The finally block still runs after this return, so the port is released and the
			// process destroyed even when exiting fails.
			return;
		} finally {
			unreserveThisPort();
			ExternalApplicationLauncherUtils.destroyProcess(mLaunchedProcess);
		}
	}

	private void tryToExitAndDisconnect() throws CommunicationException {
		mLogger.printTrace("Sending exit message to MMR Window.");
		try {
			// The call goes through the proxy and ClientActionExecutor to the current mClient.
			mCommunicationInterface.exit();
		} catch (ProxyException e) {
			// Ignored; the connection is closed below.
		} catch (Throwable t) {
			mLogger.printException("Unexpected exception while trying to exit MMR External Application. " //
				+ "MMR External Application might not have shut down correctly.", t);
			// The finally block still closes the client after this return.
			return;
		} finally {
			// This is only a warning; the client is closed whether or not it reports closed.
			if (!mClient.isClosed()) {
				mLogger.printWarning("Connection to MMR Window is still alive." + " Will force close the connection.");
			}
			mClient.close();
		}
	}

	/**
	 * Always ends by throwing, so the returned status is never seen. If the process exists, it is
	 * destroyed and its exit code is mapped to a status. With no process, or if waiting is
	 * interrupted, the status stays OTHER_ERROR.
	 */
	private final ExternalAppLaunchExitStatus destroyToGetStatusAndRethrow(Process process, Exception exception, String context)
		throws MultiMethodInitializationException {

		ExternalAppLaunchExitStatus exitValue = ExternalAppLaunchExitStatus.OTHER_ERROR;
		try {
			mLogger.printException("Probable cause of error initializing MMR communicator:" + context, exception);
			if (process != null) {
				process.destroy();
				exitValue = ExternalAppLaunchExitStatus.lookupByErrorCode(process.waitFor());
			}
		} catch (InterruptedException e) {
			// Ignore.
		}

		String error = ExternalApplicationLauncherUtils.createErrorMessage(exitValue, mPacsUsername, mDictationSystemType);
		throw new MultiMethodInitializationException(error, exception);
	}

	/**
	 * The link counts as alive only if the client is connected and hello succeeds. Otherwise the
	 * old connection and process are torn down, a new process is launched, and a fresh client
	 * connects with the startup timeout.
	 */
	private void ensureConnectionIsAlive() throws MultiMethodCommunicatorException {
		ensureInvarients();
		try {
			boolean isAlive = false;
			mLogger.printTrace("Making sure connection with MMR Window server is alive.");
			try {
				if (mClient.isConnected()) {
					testConnection();
					isAlive = true;
					mLogger.printTrace("MMR Window server is alive.");
				}
			} catch (CommunicationException e) {
				mLogger.printTrace("MMR Window Server is down.");
			}

			if (!isAlive) {
				// A client that is connected but fails hello must be closed here, or resetClient
				// would throw.
				if (mClient.isConnected()) {
					tryToExitAndDisconnect();
				}
				ExternalApplicationLauncherUtils.destroyProcess(mLaunchedProcess);
				mLaunchedProcess = startServer();
				resetClient();
				mClient.connect(APPLICATION_STARTUP_TIMEOUT_MS);
			}
		} catch (CommunicationException e) {
			throw new MultiMethodCommunicatorException("Could not have a valid connection. Server is down.", e);
		} catch (MultiMethodInitializationException e) {
			throw new MultiMethodCommunicatorException("Failed to initialize the external process.", e);
		}
	}

	/**
	 * The watcher runs on the shared thread cache and reports process failures through
	 * mFailureMessage. An IOException from launching is wrapped as an initialization error.
	 */
	private Process startServer() throws MultiMethodInitializationException {
		try {
			List<String> params = constructParametersForExternalAppLaunching(false);
			Process process = ExternalApplicationLauncherUtils.launchExternalApp(mInitializationStrategy.getJavaExe(), //
				params, "MMR");
			Runnable watcher = ExternalApplicationLauncherUtils.createProcessWatcher(process, //
				mPacsUsername, mDictationSystemType, mFailureMessage);

			ThreadCache.getUnderlyingThreadCache().execute(watcher);
			return process;
		} catch (IOException e) {
			throw new MultiMethodInitializationException(e);
		}
	}

	/**
	 * checkMode is true for the prerequisite launch and false for the real server; it is passed on
	 * as the value of -checkMode.
	 */
	private List<String> constructParametersForExternalAppLaunching(Boolean checkMode) throws MultiMethodInitializationException {
		String libName = ExternalApplicationLauncherUtils.determineSystemUtilsLibName();
		Builder<String> builder = ImmutableList.builder();

		// A null library name adds nothing, so the argument list simply starts with the JVM
		// options.
		if (libName != null) {
			builder.add(libName);
		}

		String ipV4Argument = "-Djava.net.preferIPv4Stack=true";
		if (!checkMode) {
		}

		// The child JVM inherits this JVM's default language and country.
		Locale defaultLocale = Locale.getDefault();
		// Order matters: entries before the ExternalApplication class name are JVM options, and
		// entries after it are arguments to that class.
		builder.add(//
			ipV4Argument, //
			"-Dsun.java2d.ddoffscreen=false", //
			"-cp", mInitializationStrategy.getJavaClassPath(), //
			"-Djava.library.path=" + mInitializationStrategy.getJavaLibraryPath(), //
			"-Djsse.enableSNIExtension=false", //
			"-Duser.language=" + defaultLocale.getLanguage(), //
			"-Duser.country=" + defaultLocale.getCountry(), //
			"-XX:+HeapDumpOnOutOfMemoryError", //
			ExternalApplication.class.getCanonicalName(), //
			"-port", "" + mCommunicatorLocalHostPort, //
			"-logFolder", System.getProperty("java.io.tmpdir"), //
			"-pacsIdentifier", mPacsIdentifier, //
			"-pacsUsername", mPacsUsername, //
			"-minimumGainLevel", mMinimumGainLevel, //
			"-debugLevel", DebugManager.getDefault().getAcceptedKeys(), //
			"-checkMode", checkMode.toString());

		// This flag takes no value; the app only sees it when the feature is enabled.
		if (mDictationWithReportTextSupported) {
			builder.add("-dictationWithReportTextSupported");
		}

		// Strategy parameters go last, after every built-in argument.
		builder.addAll(mInitializationStrategy.getLaunchParameters());

		return builder.build();
	}

	private void reserveThisPort() {
		// Any registered entry blocks the reservation, including one left by an earlier init of
		// this same instance.
		if (mCommunicators.containsKey(mCommunicatorLocalHostPort)) {
			throw new IllegalStateException("A " + DefaultMultiMethodCommunicator.class.getSimpleName() //
				+ " already exists for port: " + mCommunicatorLocalHostPort);
		}
		mCommunicators.put(mCommunicatorLocalHostPort, this);
	}

	private void unreserveThisPort() {
		// Releasing twice is treated as an error, which catches a close after a failed init.
		if (!mCommunicators.containsKey(mCommunicatorLocalHostPort)) {
			throw new IllegalStateException("This " + DefaultMultiMethodCommunicator.class.getSimpleName() //
				+ " has already been unset for port: " + mCommunicatorLocalHostPort);
		}
		mCommunicators.remove(mCommunicatorLocalHostPort);
	}

	private void ensureInvarients() {
		// Compared by identity. This fails before init, after close, or when another instance owns
		// the port.
		if (mCommunicators.get(mCommunicatorLocalHostPort) != this) {
			throw new IllegalStateException("There should only be one communicator per port." //
				+ " There is already a non-closed communicator for this port: " + mCommunicatorLocalHostPort);
		}
	}
}
