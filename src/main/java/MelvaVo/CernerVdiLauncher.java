/*
 * Ties a viewer session to the Cerner VDI connection. On Windows the constructor reads the
 * configured post-fixes and connects CernerVdiSupport; if that succeeds, it registers a
 * WorkflowItemEvent listener that close later removes. Two boolean preferences, automatic open and
 * open by patient ID, live under the feature path of whatever node is passed in, and the
 * session-level queries read them from the root node. canLaunchForOrder picks the patient ID or
 * the accession number according to that setting and checks it against the post-fixes, which
 * stripPostFix can remove again. A callback set with setCallback receives results through
 * notifyCallback.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import StringUtilities.StringCheck;
import StringUtilities.StringSplit;
import StringUtilities.ToString;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.Set;

/**
 * Implements the launch mechanism for CernerVDI.
 */
public class CernerVdiLauncher extends LaunchSessionState {

    /**
     * Preference keys: the first two are booleans under the launcher node; the third is read from
     * the feature's PreferenceNodeManager in loadVersion.
     */
    private static final String automaticOpenKey = "AutomaticOpen";
    private static final String openByPatientIdKey = "OpenByPatientId";
    private static final String supportedPostFixesKey = "SupportedPostFixes";

    private final EventListener sessionListener;
    private final CernerVdiConfig config;

    /**
     * Starts empty and is replaced in loadVersion; an empty set means any non-blank identifier is
     * accepted.
     */
    private ImmutableSet<String> postFixes;
    /**
     * Set through setCallback; notifyCallback requires it to be non-null.
     */
    private CernerVdiCallback callback;

    static final String[] supportedKeys = { supportedPostFixesKey };


    public CernerVdiLauncher(ViewerSession session, CernerVdiConfig config) {
        super(session, config.getName());

        this.config = config;
        this.sessionListener = new CernerVdiEventListener(this);
        this.postFixes = ImmutableSet.of();

        // On other platforms the early return skips loading post-fixes and connecting, so
        // postFixes stays empty and isAvailable returns false.
        if (!PlatformUtilities.isWindows()) {
            DebugUtilities.printWarning("Cerner VDI Integration is only supported under Windows");
            return;
        }

        loadVersion(getSession().getWindowManager().getPreferenceNode(this.config.getFeaturePath()));
        CernerVdiSupport.connect();

        // The listener is registered only when the connection succeeded, which matches close
        // removing it only while still connected.
        if (CernerVdiSupport.isConnected()) {
            session.addEventListener(WorkflowItemEvent.class, sessionListener);
        }
    }

    @Override
    public void close() {
        // Returning early here also skips removing the listener, which is only added after a
        // successful connect.
        if (!CernerVdiSupport.isConnected()) {
            return;
        }

        CernerVdiSupport.disconnect();
        getSession().removeEventListener(WorkflowItemEvent.class, sessionListener);
    }

    public boolean isAutomaticOpen(PreferenceNodeInterface preferenceNode) {
        return getLauncherNode(preferenceNode).getBoolean(automaticOpenKey, false);
    }

    public void setAutomaticOpen(PreferenceNodeInterface preferenceNode, boolean automaticOpen) {
        PreferenceNodeInterface launchNode = getLauncherNode(preferenceNode);
        launchNode.putBoolean(automaticOpenKey, automaticOpen, isAutomaticOpen(launchNode));
    }

    public boolean isOpenByPatientId(PreferenceNodeInterface preferenceNode) {
        return getLauncherNode(preferenceNode).getBoolean(openByPatientIdKey, false);
    }

    public void setOpenByPatientId(PreferenceNodeInterface preferenceNode, boolean openByPatientId) {
        PreferenceNodeInterface cernerNode = getLauncherNode(preferenceNode);
        cernerNode.putBoolean(openByPatientIdKey, openByPatientId, isOpenByPatientId(cernerNode));
    }

    /**
     * Returns false for a null order. If open by patient ID is set in the root preferences, the
     * patient ID is checked, otherwise the accession number; isValidIdentifier applies the rules.
     */
    public boolean canLaunchForOrder(OrderId session2) {
        if (session2 == null) {
            return false;
        }

        PreferenceNodeInterface cernerNode = getSessionPreferences();
        if (isOpenByPatientId(cernerNode)) {
            return isValidIdentifier(session2.getPatientId(), "Cerner VDI cannot handle studies without patient ID.");
        } else {
            return isValidIdentifier(session2.getAccessionNumber(),
                    "Cerner VDI cannot handle studies without accession number.");
        }
    }

    /**
     * A blank identifier reports the given message and fails. Otherwise, with no post-fixes
     * configured any identifier passes. With post-fixes {"_A", "_B"}, "123_B" passes and "123"
     * fails without any message being reported.
     */
    private boolean isValidIdentifier(String string, String unavailableMessage) {
        if (StringCheck.isStringBlank(string)) {
            ErrorReporter.getInstance().reportMessage(getSession(), unavailableMessage);
            return false;
        }

        if (this.postFixes.isEmpty()) {
            return true;
        }

        for (String postFix : postFixes) {
            if (string.endsWith(postFix)) {
                return true;
            }
        }

        return false;
    }

    public boolean isAvailable() {
        return PlatformUtilities.isWindows() && CernerVdiSupport.isConnected();
    }

    /**
     * Removes the first configured post-fix that the given ID ends with.
     *
     * @param id an ID possibly ending with a configured post-fix
     * @return the ID without that post-fix, or the ID unchanged if none matches
     */
    public String stripPostFix(String id) {
        // Iterates in set order and stops at the first match, e.g. "123_A" with post-fix "_A"
        // becomes "123"; if two post-fixes both match, whichever comes first wins.
        for (String postFix : this.postFixes) {
            if (id.endsWith(postFix)) {
                return id.substring(0, id.length() - postFix.length());
            }
        }

        return id;
    }

    public void setCallback(CernerVdiCallback callback) {
        this.callback = callback;
    }

    public void notifyCallback(boolean succeeded) {
        // Throws NullPointerException when setCallback has not been given a callback.
        Preconditions.checkNotNull(this.callback);
        this.callback.onValueChanged(succeeded);
    }

    public boolean shouldOpenByPatientId() {
        return isOpenByPatientId(getSessionPreferences());
    }

    public boolean shouldOpenAutomatically() {
        return isAutomaticOpen(getSessionPreferences());
    }

    @Override
    protected void loadVersion(PreferenceNodeManager preferenceNodeManager) {
        super.loadVersion(preferenceNodeManager);
        // Runs the base loading first, then replaces postFixes; a missing key is read as the empty
        // string.
        postFixes = CernerVdiLauncher.parsePostFixes(preferenceNodeManager.get(supportedPostFixesKey, ""));
    }

    private static ImmutableSet<String> parsePostFixes(String postFixes) {
        // Splits the comma-separated setting into a set; the immutable copy keeps the launcher's
        // post-fixes unchangeable until the next load.
        Set<String> postFixSet = StringSplit.setSplit(postFixes, ",", true, true);
        DebugUtilities.printTrace("Configured CernerVDI post-fixes: " + ToString.set(postFixSet));
        return ImmutableSet.copyOf(postFixSet);
    }

    private PreferenceNodeInterface getSessionPreferences() {
        // Session-level queries start from the root node; getLauncherNode then descends to the
        // feature path.
        return getSession().getWindowManager().getRootPreferenceNode();
    }

    private PreferenceNodeInterface getLauncherNode(PreferenceNodeInterface preferenceNode) {
        // Every preference read and write goes through the child at the config's feature path
        // below the node it is given.
        return preferenceNode.preferenceNodeInterface(config.getFeaturePath());
    }

    /**
     * Static and needs only the session; looks for CERNER_VDI in the user's privilege list and
     * logs the outcome.
     */
    public static boolean hasPrivilege(ViewerSession session) {
        boolean hasPrivilege = session.getUser()
                .getPrivileges()
                .getPrivilegeList()
                .contains(PrivilegeSet.CERNER_VDI);

        String action = hasPrivilege ? "Has" : "Does not have";
        DebugUtilities.printTrace("CernerVDI: User " + action + " privilege to use CernerVDI.");

        return hasPrivilege;
    }
}
