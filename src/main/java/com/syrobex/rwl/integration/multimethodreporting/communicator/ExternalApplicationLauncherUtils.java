/*
 * Starts the external reporting application as a child process and manages how long it lives.
 * launchExternalApp builds the environment, working directory and command line for the process,
 * putting the JSON-RPC properties from RpcServerConfigurationActor ahead of the caller's startup
 * parameters. A running process can be watched with createProcessWatcher, which turns the exit
 * code into a user-facing message through createErrorMessage. It can also be polled with
 * createTimeoutCheckingProcess. destroyProcess ends it, after first giving it a short time to exit
 * by itself. The actor collects the RPC server address from system events and releases it once the
 * server reports that it is reachable or unavailable.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import LanriRio.StreamGobbler;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.rwl.dictation.DictationSystemLabels;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.integration.multimethodreporting.MmrUtils;
import com.syrobex.rwl.integration.multimethodreporting.TimeoutChecker;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService.TimeOutHandler;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observer;

public class ExternalApplicationLauncherUtils {

    /**
     * Appended directly after the text of each message built by createErrorMessage, with no
     * separator added here.
     */
    private static final String CONTACT_ADMIN = DictationSystemUtilities.CONTACT_ADMIN;

    /**
     * Used as the launched process's working directory. On Windows, launching fails if this
     * directory is missing.
     */
    static final File CVIEWER_DIR = new File(MmrUtils.MELVAVO_DIR, "CViewer");

    /**
     * How long destroyProcess waits for the process to exit by itself before it calls destroy().
     */
    static final int APPLICATION_EXIT_TIMEOUT_MS = 2000;

    /**
     * Blocks for up to five seconds while the RPC properties are fetched; if they cannot be
     * fetched, an IOException propagates to the caller. The resulting command line is the command,
     * then the RPC properties, then startupParameters in their given order.
     */
    static Process launchExternalApp(String command, List<String> startupParameters, String instance) throws IOException {
        final CommandLauncher commandLauncher;
        if (PlatformUtilities.isWindows64()) {
            // Append the CViewer library folder to the Path of the launched process.
            final String pathKey = "Path";
            // The environment is copied into a HashMap because System.getenv() returns an
            // unmodifiable map. The full copy is passed on, so the child keeps every other
            // variable.
            final Map<String, String> environment = new HashMap<>(System.getenv());
            final String path = environment.get(pathKey);
            environment.put(pathKey, appendAbsoluteLibraryPath(path));
            commandLauncher = new CommandLauncher("ExternalApp", new String[]{ command }, mapToStringArray(environment));
        }
        else {
            commandLauncher = new CommandLauncher("ExternalApp", command);
        }
        commandLauncher.appendParameters(new RpcServerConfigurationActor().getJsonRpcServerProperties().toArray(new String[0]));
        commandLauncher.appendParameters(startupParameters.toArray(new String[0]));
        // On platforms other than Windows, a missing directory is tolerated and the launcher's
        // default working directory is used.
        if (CVIEWER_DIR.exists()) {
            commandLauncher.setWorkingDirectory(CVIEWER_DIR);
        }
        else if (PlatformUtilities.isWindows()) {
            throw new IllegalStateException(String.format("Folder %s does not exists, cannot launch MMR",
                    CVIEWER_DIR.getAbsolutePath()));
        }
        final Process process = commandLauncher.launchProcess(true);
        // Both output streams are handed to StreamGobbler threads, labelled with the instance name
        // plus a suffix; for example, instance "A" gives "A[err]" and "A[in]".
        new StreamGobbler(process.getErrorStream(), instance + "[err]", DebugManager.getDefault()).start();
        new StreamGobbler(process.getInputStream(), instance + "[in]", DebugManager.getDefault()).start();
        return process;
    }

    /**
     * Converts the map to "KEY=VALUE" entries, for example {"Path": "a"} becomes ["Path=a"]. The
     * order follows HashMap iteration and is not specified.
     */
    private static String[] mapToStringArray(final Map<String, String> environment) {
        final String[] result = new String[environment.size()];
        int i = 0;
        for (Map.Entry<String, String> variable : environment.entrySet()) {
            result[i] = variable.getKey() + '=' + variable.getValue();
            ++i;
        }
        return result;
    }

    /**
     * Outside Windows the input is returned unchanged. On Windows the CViewer folder under
     * MmrUtils.MELVAVO_DIR is appended after the platform path separator, with a "win32" subfolder
     * added on 64-bit Windows, so "X" becomes "X;<absolute CViewer dir>\win32".
     */
    static String appendAbsoluteLibraryPath(String libraryPath) {
        if (!PlatformUtilities.isWindows()) {
            return libraryPath;
        }
        final File absoluteDir = new File(MmrUtils.MELVAVO_DIR, "CViewer");
        final File directory;
        if (PlatformUtilities.isWindows64()) {
            directory = new File(absoluteDir, "win32");
        }
        else {
            directory = absoluteDir;
        }
        return libraryPath + File.pathSeparator + directory.getAbsolutePath();
    }

    /**
     * Returns a "-Dsyrobex.jni.libname=<value>" argument copied from this JVM's system property.
     * For example, value "lib1" gives "-Dsyrobex.jni.libname=lib1". Callers must handle null,
     * which is returned with a warning when the property is unset.
     */
    static String determineSystemUtilsLibName() {
        final String libNameVarName = "syrobex.jni.libname";
        final String libName = (String) System.getProperties().get(libNameVarName);
        final String jniLibNameParam;
        if (libName == null) {
            DebugUtilities.printWarning("Property \"" + libNameVarName + "\" is null.");
            jniLibNameParam = null; // we did not find the property, don't add it to the properties
        }
        else {
            jniLibNameParam = "-D" + libNameVarName + "=" + libName; // we found the property, add it to the properties
        }
        return jniLibNameParam;
    }

    /**
     * A null process is logged and ignored. Otherwise the method blocks for at most
     * APPLICATION_EXIT_TIMEOUT_MS and returns as soon as the process exits. It does not wait again
     * after calling destroy().
     */
    static void destroyProcess(Process externalAppProcess) {
        if (externalAppProcess == null) {
            DebugUtilities.printTrace("No MMR process was found to destroy");
            return;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // A pooled thread blocks in waitFor() and opens the latch when the process ends, so the
        // caller can wait with a timeout.
        Future<Void> future = ThreadCache.getUnderlyingThreadCache().submit(() -> {
            // wait for the process to exit, then release the latch
            try {
                externalAppProcess.waitFor();
                countDownLatch.countDown();
            }
            catch (InterruptedException interruptedException) {
                CallableUtilities.rethrowUnexpectedInterruptedException(interruptedException);
            }
            return null;
        });
        try {
            // If the latch is not released within 2000 ms, the waiter task is cancelled with
            // interruption and the process is then destroyed.
            if (!countDownLatch.await(APPLICATION_EXIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                DebugUtilities.printTrace("Timeout waiting for MMR Window to quit. Destroying process.");
                future.cancel(true);
                externalAppProcess.destroy();
            }
        }
        catch (InterruptedException e) {
            CallableUtilities.rethrowUnexpectedInterruptedException(e);
        }
    }

    /**
     * The returned Runnable blocks its thread until the process ends, so it must run on a
     * dedicated thread. On a normal exit, the observer receives at most one message and is then
     * completed.
     */
    static Runnable createProcessWatcher(Process process, String username, DictationSystemEnum dictationSystemEnum,
                                                 Observer<String> failureStatusEvent) {
        return () -> {
            try {
                // The raw exit code is mapped to a status; createErrorMessage gives null for a
                // clean exit or a destroyed process, and in that case only onCompleted is sent.
                ExternalAppLaunchExitStatus exitStatus = ExternalAppLaunchExitStatus.lookupByErrorCode(process.waitFor());
                DebugUtilities.printTrace("Process watcher detected the MMR Window terminated with an exit status of "
                        + exitStatus);
                String errorMessage = createErrorMessage(exitStatus, username, dictationSystemEnum);
                if (errorMessage != null) {
                    failureStatusEvent.onNext(errorMessage);
                }
                failureStatusEvent.onCompleted();
            }
            catch (InterruptedException e) {
                // If the wait is interrupted, neither onNext nor onCompleted is called on the
                // observer.
                CallableUtilities.rethrowUnexpectedInterruptedException(e);
            }
        };
    }

    /**
     * check() reports true once the process has exited and stores its exit code in the shared
     * AtomicInteger. The limit given to TimeoutChecker is 30 s, which is 30000 ms.
     */
    static TimeoutChecker createTimeoutCheckingProcess(Process cViewerProcess, AtomicInteger exitValue) {
        return new TimeoutChecker(TimeUnit.SECONDS.toMillis(30L), "Timeout for MMR Check Prerequisite") {

            @Override
            protected boolean check() {
                try {
                    exitValue.set(cViewerProcess.exitValue());
                }
                catch (IllegalThreadStateException e) {
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Returns null for APPLICATION_DESTROYED and NO_ERROR. For any other listed status it returns
     * a message ending with CONTACT_ADMIN; for example, NO_AUTHOR_FOR_USER_ERROR with username
     * "u1" starts with: The user "u1" is not associated.
     */
    public static String createErrorMessage(ExternalAppLaunchExitStatus exitStatus, String username, DictationSystemEnum dictationSystemEnum) {
        String dictationSystemLabel = DictationSystemLabels.getLabel(dictationSystemEnum);
        switch (exitStatus) {
            case APPLICATION_DESTROYED:
            case NO_ERROR:
                return null;
            case LAUNCH_ERROR:
                return dictationSystemLabel + " is incorrectly installed." + CONTACT_ADMIN;
            case SPEECHMIKE_ERROR:
                return "The SpeechMike drivers are incorrectly installed or are not the right version." + CONTACT_ADMIN;
            case NO_AUTHOR_FOR_USER_ERROR:
                return "The " + "user \"" + username + "\" is not " + "associated with an M*Modal author." + CONTACT_ADMIN;
            case OTHER_ERROR:
                return "Unexpected error while launching " + dictationSystemLabel + "." + CONTACT_ADMIN;
            case ERROR_COMMUNICATING_WITH_MMODAL:
                return "The communication with M*Modal servers is unstable.\n" + "The network connectivity needs to be verified." + CONTACT_ADMIN;
            // A status added to the enum but not listed here ends in an IllegalStateException
            // instead of a message.
            default:
                //This should never happen and means we are missing something critical
                throw new IllegalStateException("status is not handled:" + exitStatus);
        }
    }

    /**
     * Single-use actor that turns RPC server events into the launch properties. It publishes
     * status requests until it gets an answer, completes its future once, and then stops itself.
     */
    public static class RpcServerConfigurationActor extends Actor<RpcServerConfigurationActor, ThreadEventExecutorService<RpcServerConfigurationActor>> {

        /**
         * Time we wait for the configuration parameter to be fetched (in seconds).
         */
        private static final int WAIT_FOR_CONFIGURATION_PARAM_SECONDS = 5;

        /**
         * Idle poll interval; each timeout triggers timeout(), which publishes another status
         * request.
         */
        private static final int POLL_RPC_SERVER_STATUS_MS = 250;

        private static final String NAME = "RpcServerConfigurationActor";

        /**
         * Completed once, either with an empty list when the server is unavailable or with
         * mConfigurationParameters. Cancelling the future also counts as done.
         */
        private SettableFuture<List<String>> mConfigurationParametersFuture = SettableFuture.create();
        /**
         * Filled by the first socket-address event with exactly three properties. Empty means no
         * address has been received yet.
         */
        private ArrayList<String> mConfigurationParameters = Lists.newArrayList();

        public RpcServerConfigurationActor() {
            super(NAME, MainActors.getSystemEventBus(), EventExecutorServices.asActiveMethod(NAME, MainActors.getDefaultEventRecorder(),
                    MainActors.getDefaultSharedExecutorThread()), MainActors.getDefaultEventRecorder());
            // Asks for the server status immediately so that an answer can arrive before the first
            // poll timeout.
            publish(new RpcServerStatusEvent("JsonRpcServer"));
        }

        @Override
        public void start() {
            getEventExecutorService().setPollTimeOut(POLL_RPC_SERVER_STATUS_MS, TimeUnit.MILLISECONDS);
            super.start();
        }

        /**
         * Repeats the status request every 250 ms while no events arrive, because a reply is only
         * used once the address is known.
         */
        @TimeOutHandler
        public void timeout(int timeout) {
            publish(new RpcServerStatusEvent("JsonRpcServer"));
        }

        /**
         * Retrieve the properties regarding the rpc connection for MMR.
         *
         * @return A list of properties used to configure the jsonRpcServer. Will not contain the slave property or the rpc coordinates unless the
         * server is alive or connected.
         * @throws IOException when there is a failure to get the configuration params of the json rpcServer.
         */
        List<String> getJsonRpcServerProperties() throws IOException {
            try {
                return Uninterruptibles.getUninterruptibly(mConfigurationParametersFuture, WAIT_FOR_CONFIGURATION_PARAM_SECONDS, TimeUnit.SECONDS);
            }
            catch (Exception e) {
                // Cancelling makes any later set() a no-op and leaves the future done. The next
                // status event the actor handles then stops it.
                mConfigurationParametersFuture.cancel(false);
                throw new IOException("Failed to get RpcServer configuration parameters.", e);
            }
        }

        /**
         * Since this is an async class, it's behavior doesn't change; this method is forced to implement because the Actor interface.
         */
        @Override
        protected RpcServerConfigurationActor getInitialBehavior(String startParameters) {
            return this;
        }

        @EventHandler
        public final void handle(ShutdownEvent event) {
            stop();
        }

        @EventHandler
        public final void handle(RpcServerStatusEvent event) {
            // Other servers' events and status requests, including this actor's own, are ignored.
            if (!"JsonRpcServer".equals(event.mName) || event.mStatus == RpcServerStatusEvent.Status.REQUEST_STATUS) {
                return;
            }
            // An unavailable server yields an empty list, so the process is launched without RPC
            // properties instead of failing.
            if (event.mStatus == RpcServerStatusEvent.Status.UNAVAILABLE) {
                mConfigurationParametersFuture.set(Lists.<String>newArrayList());
            }
            else if ((!mConfigurationParameters.isEmpty()) && (event.mStatus == RpcServerStatusEvent.Status.IS_ALIVE || event.mStatus == RpcServerStatusEvent.Status.CONNECTED)) {
                // only send a connected status to MMR if
                // 1) mConfigurationParameters have been set
                // 2) the jsonRpcServer reports to be alive or connected
                mConfigurationParametersFuture.set(mConfigurationParameters);
            }
            // If the future is done, stop getting event to reduce noise.
            if (mConfigurationParametersFuture.isDone()) {
                stop();
            }
        }

        @EventHandler
        public final void handle(MainActors.RpcServerInetSocketAddressEvent event) {
            // Only the first address is used. For example, host "h" and port 9000 give
            // "-DJsonRpcServer.host=h" and "-DJsonRpcServer.port=9000".
            if (!mConfigurationParameters.isEmpty()) {
                return;
            }
            mConfigurationParameters.add("-DJsonRpcServer.slave=true");
            mConfigurationParameters.add("-DJsonRpcServer.host=" + event.mInetSocketAddress.getHostName());
            mConfigurationParameters.add("-DJsonRpcServer.port=" + event.mInetSocketAddress.getPort());
        }
    }
}
