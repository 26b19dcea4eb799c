/*
 * Talks to the Primordial application by writing XML messages as files into a configured drop
 * directory. Construction resolves and checks that directory, creates one dropper per message
 * file, subscribes to workflow item events through an OrderLifecycleAdapter, and then sends a
 * login. close sends a logout and unsubscribes. openStudy and closeStudy write exam messages for
 * an order. Every message carries the session's username and user, both captured once at
 * construction.
 */
package MelvaVo;

import UserXml.XmlUser;

import Viewer.Feature.FeatureException;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.util.AtomicFileDropper;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.io.File;

/**
 * A Primordial feature drops XML files into a file system.
 */
public class PrimordialFeature extends LaunchSessionState {

    /**
     * Both keys are read with the "Primordial-" prefix from the MelvaVo3rdParty section of
     * the control file.
     */
    private static final String applicationPathKey = "ApplicationPath";
    private static final String fileDropDirectoryKey = "FileDropDirectory";
    /**
     * Lists both settings keys without the Primordial- prefix.
     */
    static final String[] keys = { applicationPathKey, fileDropDirectoryKey };

    private static final String loginFileName = "login.xml";
    private static final String logoutFileName = "logout.xml";
    private static final String openStudyFileName = "openstudy.xml";
    private static final String closeStudyFileName = "closestudy.xml";

    /**
     * One dropper per message kind, each tied to its own fixed file name in the drop directory.
     */
    private final AtomicFileDropper loginDropper;
    private final AtomicFileDropper logoutDropper;
    private final AtomicFileDropper openStudyDropper;
    private final AtomicFileDropper closeStudyDropper;

    private final OrderLifecycleAdapter layoutListener;
    private final XmlUser user;
    private final String sessionKey;

    /**
     * A MessageGenerationException from the directory checks, dropper creation or the login is
     * rethrown as FeatureException, so a feature that fails here is never returned to the caller.
     */
    public PrimordialFeature(ViewerSession session, PrimordialLauncher primordialLauncher) throws FeatureException {
        super(session, primordialLauncher.getName());
        // The username serves as the session key in every message.
        sessionKey = session.getUsername();
        user = session.getUser();

        try {
            File fileDropDirectory = SessionFileUtil.ensureDirectory(getFileDropDirectory());
            loginDropper = SessionFileUtil.createDropper(fileDropDirectory, loginFileName);
            logoutDropper = SessionFileUtil.createDropper(fileDropDirectory, logoutFileName);
            openStudyDropper = SessionFileUtil.createDropper(fileDropDirectory, openStudyFileName);
            closeStudyDropper = SessionFileUtil.createDropper(fileDropDirectory, closeStudyFileName);
            layoutListener = new OrderLifecycleAdapter(this);
            session.addListener(WorkflowItemEvent.class, layoutListener);
            sendLogin();
        } catch (MessageGenerationException e) {
            throw new FeatureException("Unable to initialize Primordial feature", e);
        }
    }

    @Override
    public void close() {
        // A failed logout is only logged, so the listener is still removed afterwards.
        sendLogout();
        getSession().removeListener(WorkflowItemEvent.class, layoutListener);
    }

    private void sendLogin() throws MessageGenerationException {
        // Opens the application in the main window before the login file is written. A failure
        // while writing the login propagates to the constructor.
        new PrimordialOpener(this).openPrimordial(getSession().getMainWindow());
        XmlMessage xmlMessage = new UserLoggedInMessage(sessionKey, user);
        SessionFileUtil.sendMessage(xmlMessage, loginDropper, loginFileName);
    }

    private void sendLogout() {
        try {
            XmlMessage message = new UserLoggedOutMessage(sessionKey, user);
            SessionFileUtil.sendMessage(message, logoutDropper, logoutFileName);
        } catch (MessageGenerationException e) {
            DebugUtilities.printException("Cannot write XML  " + logoutFileName, e);
        }
    }

    /**
     * The directory where dropped files must be written.
     */
    private String getFileDropDirectory() {
        String key = prefixKey(fileDropDirectoryKey);
        // An unset key gives an empty path, which ensureDirectory refuses.
        String path = getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key);
        return path == null ? "" : path;
    }

    /**
     * The configured application path, or an empty string if none is set.
     */
    public String getApplicationPath() {
        String key = prefixKey(applicationPathKey);
        // Same lookup as the drop directory, with a null value turned into an empty string.
        String path = getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key);
        return path == null ? "" : path;
    }

    /**
     * Sends an ExamOpenedMessage for the specified order.
     */
    public void openStudy(OrderId orderId) {
        ExamOpenedMessage message = new ExamOpenedMessage(sessionKey, user, orderId);
        try {
            // Failures are logged and not rethrown, so callers of openStudy see no error.
            SessionFileUtil.sendMessage(message, openStudyDropper, openStudyFileName);
        } catch (MessageGenerationException e) {
            DebugUtilities.printException("Unable to open order", e);
        }
    }

    /**
     * Sends an ExamClosedMessage for the specified order.
     */
    public void closeStudy(OrderId orderId) {
        ExamClosedMessage message = new ExamClosedMessage(sessionKey, user, orderId);
        try {
            // As in openStudy, a failure is only logged.
            SessionFileUtil.sendMessage(message, closeStudyDropper, closeStudyFileName);
        } catch (MessageGenerationException e) {
            DebugUtilities.printException("Unable to open order", e);
        }
    }

    private static String prefixKey(String key) {
        // For example, FileDropDirectory becomes Primordial-FileDropDirectory.
        return "Primordial-" + key;
    }
}
