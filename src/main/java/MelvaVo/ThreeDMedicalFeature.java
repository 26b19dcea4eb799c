/*
 * Image-icon launcher for an external 3D viewer that, before each launch, asks the server to share
 * the selected study with a configured restricted user. shouldBeVisible shows the feature only
 * when the user has two privileges and the RestrictedUser preference is not blank. getParameters
 * first runs the AccessGranter, which by default posts a grant request over HTTP. It then adds the
 * study's accession number and the server's IP address to the inherited launch parameters. A
 * failed grant is logged and the launch still goes ahead.
 */
package MelvaVo;

import HttpUtilities.HttpClient;
import HttpUtilities.UriBuilder;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;
import Viewer.Launch3rdParty.LaunchParameter;
import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class ThreeDMedicalFeature extends ImageIconLauncher {
    private static final String ACCESS_RESTRICTIONS_PATH = "/InteleBrowser/InteleBrowser.AccessRestrictions";
    private static final String GRANT_ACCESS_ACTION = "PROCESS_GRANT_STUDY_ACCESS";
    private static final String USER_LIST_PARAM = "USER_LIST";
    private static final String ACTION_PARAM = "Action";
    private static final String STUDIES_PARAM = "studies";
    private static final String SESSION_HOST_PARAM = "SessionHost";
    private static final String SID_PARAM = "SID";
    private static final String USER_NAME_PARAM = "UserName";
    private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-" + ThreeDMedicalLauncher.SECTION_KEY;
    private static final String ICON_FILE = "3dMedical.png";
    private static final String ACC_KEY = "acc";
    private static final String IP_KEY = "ip";
    private static final String EMPTY = "";

    /**
     * Injected so tests can replace the HTTP grant; the public constructor passes the static
     * grantStudyAccess.
     */
    private final AccessGranter accessGranter;

    public ThreeDMedicalFeature(ServerUrlPreference sessionState, ViewingFrame mainFrame) {
        this(sessionState, mainFrame, ThreeDMedicalFeature::grantStudyAccess);
    }

    @VisibleForTesting
    ThreeDMedicalFeature(ServerUrlPreference sessionState, ViewingFrame mainFrame, AccessGranter accessGranter) {
        super(sessionState, mainFrame);
        this.accessGranter = accessGranter;
    }

    @Override
    protected String getIconName() {
        return ICON_FILE;
    }

    @Override
    protected String getPath() {
        return EMPTY;
    }

    @Override
    protected String getActionKey() {
        return LAUNCH_ID;
    }

    @Override
    protected String getDisplayName() {
        return ThreeDMedicalLauncher.DISPLAY_NAME;
    }

    @Override
    protected boolean shouldBeVisible() {
        // Checks stop at the first failure. A missing 3D privilege hides the feature without
        // logging, while the next two failures log an error first.
        List<?> privilegeList = getPrivileges();
        if (!hasThreeDPrivilege(privilegeList)) {
            return false;
        }
        if (!hasGrantAccessPrivilege(privilegeList)) {
            DebugUtilities.printError("ThreeDMedical feature: The 'Grant access to studies' privilege is not enabled.");
            return false;
        }

        // The cast relies on the feature state being a ThreeDMedicalSessionState, which
        // ThreeDMedicalLauncher creates for this feature.
        final ThreeDMedicalSessionState sessionState = (ThreeDMedicalSessionState) getFeature();
        if (StringCheck.isStringBlank(sessionState.getRestrictedUser())) {
            DebugUtilities.printError("ThreeDMedical feature: Must set a user in the PACS preferences.cfg for the RestrictedUser in the ThreeDMedical section.");
            return false;
        }
        return super.shouldBeVisible();
    }

    @Override
    protected ImmutableList<LaunchParameter> getParameters(ImageDataset imageDataset) {
        final ThreeDMedicalSessionState sessionState = (ThreeDMedicalSessionState) getFeature();
        final ViewerSession session = sessionState.getSession();
        // The grant runs before the parameters are built, so it completes before the viewer
        // receives the accession number. The granter returns nothing, so a failed grant does not
        // stop the launch.
        accessGranter.grantAccessToStudy(imageDataset, sessionState, session);
        return ImmutableList.<LaunchParameter>builder()
                .addAll(super.getParameters(imageDataset))
                .add(new LaunchParameter(ACC_KEY, imageDataset.getStudySeries().getStudy().getAccessionNumber()))
                .add(new LaunchParameter(IP_KEY, getSessionHostAddress(session)))
                .build();
    }

    /**
     * Default AccessGranter: any IOException from the request is logged with the user name and
     * study UID and then dropped.
     */
    private static void grantStudyAccess(ImageDataset imageDataset, ThreeDMedicalSessionState sessionState, ViewerSession session) {
        final String studyUid = getStudyUid(imageDataset);
        try {
            postAccessRequest(studyUid, session, sessionState.getRestrictedUser());
        } catch (IOException ex) {
            DebugUtilities.printException(ex, "User %s failed to grant access to study %s.",
                    session.getUsername(), studyUid);
        }
    }

    private List<?> getPrivileges() {
        // Privileges come from the session's current user and are tested by list membership.
        return getFeature().getSession().getUser().getPrivileges().getPrivilegeList();
    }

    private static boolean hasGrantAccessPrivilege(List<?> privileges) {
        return privileges.contains(PrivilegeSet.GRANT_STUDY_ACCESS);
    }

    private static boolean hasThreeDPrivilege(List<?> privileges) {
        return privileges.contains(PrivilegeSet.THREEDMEDICAL);
    }

    private static void postAccessRequest(String studyUid, ViewerSession session, String restrictedUser) throws IOException {
        final URL baseUrl = session.getBaseUrl();
        final UriBuilder uriBuilder = new UriBuilder(baseUrl, ACCESS_RESTRICTIONS_PATH);
        // The url is taken before any parameter is added. The parameters travel separately as the
        // query string, which is passed to sendPostRequest alongside the url.
        final URL url = uriBuilder.getUrl();
        uriBuilder.addParameter(USER_NAME_PARAM, session.getUsername());
        uriBuilder.addParameter(SID_PARAM, session.getSessionId());
        uriBuilder.addParameter(SESSION_HOST_PARAM, baseUrl.getHost());
        uriBuilder.addParameter(STUDIES_PARAM, studyUid);
        uriBuilder.addParameter(ACTION_PARAM, GRANT_ACCESS_ACTION);
        // USER_LIST carries the restricted user from the preferences, who is the one given access
        // to the study.
        uriBuilder.addParameter(USER_LIST_PARAM, restrictedUser);
        final String queryString = uriBuilder.getQuery();
        // The query carries the session id, so only the url is traced.
        DebugUtilities.printTrace("ThreeDMedical feature: HTTP Post: url=%s", url);
        final String response = HttpClient.sendPostRequest(url, queryString, Optional.absent());
        // The response text is only logged and its content is not checked, so only an IOException
        // counts as a failure.
        DebugUtilities.printDebug("ThreeDMedical feature: Response: %s", response);
    }

    private static String getStudyUid(ImageDataset imageDataset) {
        return imageDataset.getSeriesHeader().getStudyInstanceUid();
    }

    private static String getSessionHostAddress(ViewerSession session) {
        // Resolves the host of the session's base url to a numeric address for the ip launch
        // parameter. A name is looked up through the resolver, and a numeric host comes back
        // unchanged.
        final String sessionHost = getSessionHost(session);
        try {
            final InetAddress address = InetAddress.getByName(sessionHost);
            return address.getHostAddress();
        } catch (UnknownHostException ex) {
            // On UnknownHostException the ip parameter gets the host name, and the launch does not
            // fail.
            return sessionHost; // fall back on sessionHost
        }
    }

    private static String getSessionHost(ViewerSession session) {
        return session.getBaseUrl().getHost();
    }
}
