/*
 * Serves one accepted local connection. It reads every line until the client half-closes or the
 * read timeout expires, parses them with ArgumentParser, and rejects the request when the server
 * holds a key that differs from the parsed process id. The first matching flag in a fixed order
 * decides the outcome. Some requests answer straight on the socket (user names, current order),
 * some act at once (thread dump, viewer shutdown), and the rest yield a Command that the server
 * queues. The socket is closed before handleRequest returns, and stopRequested is then read by the
 * server. The remaining methods post show or hide tasks to the event queue or open a directory as
 * a new session.
 */
package Viewer.Gui.Mainframe;

import DateUtilities.DateStringBuilder;

import MelvaVo.ErrorReporter;
import MelvaVo.Messages;
import MelvaVo.ViewerDefaults;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import UserXml.XmlUser;

import Viewer.Handler.GUIExitHandler;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.tools.lib.threading.ThreadMonitor;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

class ConnectionHandler {

    /**
     * Read timeout for the accepted socket: a client that stops sending without closing its output
     * holds up the server's single handling thread for at most 30 seconds.
     */
    private static final int SOCKET_TIMEOUT_MS = 30_000;

    final MultipleInvocationsServer server;
    private Socket socket;
    /**
     * Set at the end of handleRequest from the parsed request; the server reads it to decide
     * whether to queue the worklist check.
     */
    private boolean stopRequested;

    ConnectionHandler(MultipleInvocationsServer server, Socket socket) {
        this.server = server;
        stopRequested = false;
        this.socket = socket;
        try {
            // If setting the timeout fails it is only logged, and reads then block with no limit.
            this.socket.setSoTimeout(SOCKET_TIMEOUT_MS);
        } catch (SocketException ex) {
            Log.logException("Failed to set SO_TIMEOUT", ex);
        }
    }

    /**
     * Collects every line until end of stream, which the client signals by shutting down its
     * output. A timeout ends reading early but keeps what arrived: two lines followed by a
     * 30-second stall yield a two-element array. Other I/O errors propagate to parseArguments.
     */
    private String[] readArguments() throws IOException {
        List<String> tempArgs = new ArrayList<String>();
        try {
            InputStream inputStream = socket.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = in.readLine()) != null) {
                tempArgs.add(line);
            }
        } catch (SocketTimeoutException cause) {
            Log.logException(SOCKET_TIMEOUT_MS + "ms read timeout exceeded while reading arguments.", cause);
        }
        return tempArgs.toArray(new String[tempArgs.size()]);
    }

    boolean isStopRequested() {
        return stopRequested;
    }

    /**
     * Returns the command to queue, or null when the request is handled here, unreadable, rejected
     * or matches no branch. The finally block closes the socket on every path, so any reply to the
     * client must be written before this method returns.
     */
    Command handleRequest() {
        Command newCommand = null;
        try {
            DefaultInitialisationParameters params = parseArguments();
            // Null means reading or parsing failed and was logged; on this path and on the key
            // mismatch below, stopRequested stays false.
            if (params == null) {
                return newCommand;
            }

            // A negative key, which the server keeps when set up on its fixed port, turns this
            // check off. Otherwise the parsed process id must equal it: key 4242 with process id
            // 17 is rejected with no command.
            if (server.authKey >= 0 && params.getProcessId() != server.authKey) {
                Log.trace("MultipleInvocationsServer: authentication key mismatch, expected "
                        + server.authKey + "  but received "
                        + params.getProcessId() + ". Request is rejected.");
                return newCommand;
            }

            // Only the first true flag in this chain is acted on, so the order sets priority: a
            // request with both isAutoSave and isCheckUpdates set yields only a
            // CloseAllMainFramesCommand.
            if (params.isUseSessionCookie() || params.isShowProgress()) {
                Log.trace("MultipleInvocationsServer: Ignoring request to print version or usage");
            } else if (params.isUseDirectDraw()) {
                Log.trace("MultipleInvocationsServer: Request Thread Dump");
                // The thread dump and deadlock search run directly on the server thread, and
                // nothing is queued.
                ThreadMonitor monitor = new ThreadMonitor();
                monitor.threadDump();
                if (monitor.findDeadlock() == false) {
                    Log.trace("MultipleInvocationsServer: No deadlock found");
                }
            } else if (params.isDebugMode()) {
                Log.trace("MultipleInvocationsServer: Request Query Active Users");
                // The answer is written straight to this socket through an auto-flushing writer
                // before the finally block closes it, and the client reads these lines as its
                // response.
                CurrentOrderQuery.writeUserNames(new PrintWriter(
                        new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true), params.getInstallDirectory());
            } else if (params.isSilent()) {
                Log.trace("MultipleInvocationsServer: Request Current Order Query");
                UserSessionInfo activeKey = params.getLicense();
                // Same direct reply path as the user-name query, here for the value returned by
                // getLicense.
                CurrentOrderQuery.writeCurrentOrder(
                        new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true), activeKey);
            } else if (params.isAutoSave()) {
                Log.trace("MultipleInvocationsServer: Request Close All Frames with option:" + params.getCloseOption());
                newCommand = new CloseAllMainFramesCommand(this, params);
            } else if (params.isCheckUpdates()) {
                Log.trace("MultipleInvocationsServer: Request Close Frame with option:" + params.getCloseOption());
                newCommand = new CloseMainFrameCommand(this, params);
            } else if (params.isShowLogin()) {
                Log.trace("MultipleInvocationsServer: Request Viewer Shutdown");
                // Posts the exit confirmation to the event queue and returns without waiting; no
                // command is produced.
                shutdownViewer();
            } else if (params.isRemote() || params.isFullscreen()) {
                // isRemote decides which way the show/hide request goes, so a request with only
                // isFullscreen set passes false.
                newCommand = new ShowHideViewerRequest(this, params.isRemote());
            } else if (params.isAllowExit()) {
                newCommand = new OpenDicomdirRequest(this, params.getConfigFile());
            } else if (params.isSecure()) {
                newCommand = new PrefetchDataRequest(this, params);
            } else if (params.isPrintEnabled()) {
                newCommand = new NbssRequest(this, params);
            } else if (params.hasMoreArguments()) {
                // Remaining arguments lead to a display request only when no earlier flag matched.
                newCommand = new DisplayDataRequest(this, params);
            }
            // Set for every parsed and accepted request, including those whose branch produced no
            // command.
            stopRequested = params.isShowToolbar();
        } catch (IOException e) {
            Log.logException("MultipleInvocationsServer: Error occurred while handling connection", e);
        } finally {
            closeSocket(socket);
        }
        return newCommand;
    }

    private void closeSocket(Socket socket) {
        // The early return avoids closing a socket that is already closed.
        if (socket.isClosed()) {
            return;
        }
        try {
            Log.debug("MultipleInvocationsServer: Close connection");
            socket.close();
        } catch (IOException ex) {
            Log.logException("MultipleInvocationsServer: Error closing connection", ex);
        }
    }
    /**
     * Returns null after logging when reading or parsing fails; an empty argument array is still
     * handed to the parser.
     */
    private DefaultInitialisationParameters parseArguments() {
        try {
            String[] newArguments = readArguments(); // returns empty array if nothing new.
            Log.trace("MultipleInvocationsServer: Arguments read from connection");
            DefaultInitialisationParameters params = new ArgumentParser().parse(newArguments);
            params.printParameters(Log.getDebug(), "DEBUG");
            return params;
        } catch (IOException ioException) {
            Log.getDebug().printException("Error reading new command-line arguments", ioException);
        } catch (StartupException exception) {
            Log.getDebug().printException("Error parsing command-line arguments", exception);
        }
        return null;
    }

    private void shutdownViewer() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                GUIExitHandler.confirmExit(false);
            }
        });
    }


    @SuppressWarnings("unused")
    void runOnEventQueue(final boolean close) {
        Runnable runnable;
        if (close) {
            runnable = createSessionCloseTask();
        } else {
            runnable = createSessionResetTask();
        }

        EventQueue.invokeLater(runnable);
    }

    @SuppressWarnings("unused")
    private Runnable createSessionCloseTask() {
        return new Runnable() {
            public void run() {
                SessionManager.getInstance().showFrames();
            }
        };
    }

    @SuppressWarnings("unused")
    private Runnable createSessionResetTask() {
        return new Runnable() {
            public void run() {
                SessionManager.getInstance().hideFrames();
            }
        };
    }

    @SuppressWarnings("unused")
    void openDicomDir(File dicomDirectory) {
        ViewerSession session = SessionManager.getInstance().getMostRecentSession();
        if (session == null) {
            return;
        }

        // Any exception while loading the user or starting the login controller is reported once
        // against the session instead of propagating.
        try {
            XmlUser user = ViewerDefaults.loadUser(session.getUser());
            InitialisationParameters params =
                    InitialisationParametersFactory.createForFile(dicomDirectory.getAbsoluteFile(), session.getUsername());

            SessionInitialisationPerformer mainframeProcessor =
                new SessionInitialisationPerformer(params, user, session.getControlFile(), true);
            LoginController controller = new LoginController(mainframeProcessor);
            controller.start();
        } catch (Exception e) {
            // The error text is the current date and hour, a space, and the same code that is
            // passed as the last argument.
            String error = new StringBuilder()
                    .append(DateStringBuilder.getCurrentDateAndHour())
                    .append(" ")
                    .append("IV_17")
                    .toString();
            String message = Messages.getString(
                    "MultipleInvocationsServer.FailedToOpenDicomFiles.Error.Message");
            String debugMessage = MessageFormat.format(
                    "Failed to create DicomDir session for [{0}]", dicomDirectory);
            ErrorReporter.getInstance().reportThrowableOnce(session, message, debugMessage, e, error,
                    NotificationSeverity.MAJOR, NotificationType.INTERNAL, "IV_17");
        }
    }


}
