/*
 * Per-session SecurView state. Construction encrypts the session credentials, builds an
 * AuditMessageBuilder and a SecurViewIntegration, subscribes the integration to workflow-item
 * events, and logs in with the stored output path and name. close undoes this in reverse,
 * unsubscribing before logging out. The output path and name are read from and written to the
 * preference node named at construction on every call, with no caching.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.security.Encryption;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.tools.lib.security.XOrEncryption;

import java.io.IOException;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

public class SecurViewSessionState extends LaunchSessionState {
	
	private final SecurViewIntegration exporter;
	private final String nodeName;

	protected SecurViewSessionState(ViewerSession session, String featureName, String nodeName)
			throws IOException, EncryptionException {
		super(session, featureName);
		// nodeName must be assigned before loadVersion, because getPreferenceNode reads it.
		this.nodeName = nodeName;	
		loadVersion(getPreferenceNode());
		Encryption encryption = new XOrEncryption();
		// A blank username leaves this literal in place, unencrypted. Otherwise the XOrEncryption
		// result is used, and the password follows the same rule.
		String user = "usr";
		if (!StringCheck.isStringBlank(session.getUsername()))
			user = new String(encryption.encrypt(session.getUsername()));
		String password = "pwd";
		if (!StringCheck.isStringBlank(session.getPassword()))
			password = new String(encryption.encrypt(session.getPassword()));

		AuditMessageBuilder messageBuilder = new AuditMessageBuilder(user, password);
		exporter = new SecurViewIntegration(messageBuilder, createErrorHandler());
		session.addEventListener(WorkflowItemEvent.class, exporter);
		exporter.login(getOutputFilePath(), getOutputFileName());
	}

	/**
	 * Errors from the integration are forwarded to ErrorReporter for this session and also printed
	 * to the debug output.
	 */
	private ErrorHandler createErrorHandler() {
		return new ErrorHandler() {
			@Override
			public void report(String message) {
				ErrorReporter.getInstance().reportMessage(getSession(), message);
				DebugUtilities.printError(message);
			}
		};
	}

	PreferenceNodeManager getPreferenceNode() {
		return getSession().getWindowManager().getPreferenceNodeManager(nodeName);
	}

	@Override
	public void close() {
		getSession().removeEventListener(WorkflowItemEvent.class, exporter);
		exporter.logout();
	}

	public String getOutputFilePath() {
		return getPreferenceNode().get(SecurViewLauncher.outputFilePathKey, "");
	}

	public void setOutputFilePath(String path) {
		// The value read just before the write is passed along as the third argument. The same
		// pattern is used for the file name.
		getPreferenceNode().put(SecurViewLauncher.outputFilePathKey, path, getOutputFilePath());
	}
	
	public String getOutputFileName() {
		return getPreferenceNode().get(SecurViewLauncher.outputFileNameKey, "");
	}

	public void setOutputFileName(String path) {
		getPreferenceNode().put(SecurViewLauncher.outputFileNameKey, path, getOutputFileName());
	}
}
