/*
 * Server-URL preference for a web-launched feature that reads its base URL and organization codes
 * from the session's control file, under keys prefixed with the PowerJacket feature key.
 * Organization codes are read once in the constructor and cached as a list, while getUrl reads the
 * control file on every call. The web launcher is chosen by platform unless a test passes one in.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.webbrowser.NoopWebLauncher;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WebLaunchFeature
extends ServerUrlPreference {
    private static String serverBaseUrlKey = "ServerBaseURL";
    private static final String organizationCodesKey = "OrganizationCodes";
    private final WebLauncher webLauncher;
    private final List<String> organizationCodes;

    public WebLaunchFeature(ViewerSession session, String featureName) {
        this(session, featureName, WebLaunchFeature.createWebLauncher());
    }

    @VisibleForTesting
    protected WebLaunchFeature(ViewerSession session, String featureName, WebLauncher webLauncher) {
        super(session, featureName, PowerJacketLauncher.displayName);
        this.webLauncher = webLauncher;
        this.organizationCodes = this.loadOrganizationCodes();
    }

    private List<String> loadOrganizationCodes() {
        // Keys are PowerJacketLauncher.featureKey, a hyphen and the name, all in section
        // MelvaVo3rdParty.
        String key = WebLaunchFeature.prefixedKey(organizationCodesKey);
        ControlFile controlFile = this.getSession().getControlFile();
        String organizationCodesStr = "";
        // A missing control file or key leaves the string empty, and splitting that yields a
        // one-element list holding an empty string rather than an empty list.
        if (controlFile != null && controlFile.containsKey("InteleViewer3rdParty", key)) {
            organizationCodesStr = controlFile.GetStringValue("InteleViewer3rdParty", key);
        }
        // Splits on commas without trimming and drops trailing empty pieces: "A, B," gives ["A", "
        // B"].
        return Stream.of(organizationCodesStr.split(",")).map(orgCode -> new String(orgCode)).collect(Collectors.toList());
    }

    protected WebLauncher getWebLauncher() {
        return this.webLauncher;
    }

    @Override
    public String getUrl() {
        String key = WebLaunchFeature.prefixedKey(serverBaseUrlKey);
        // Unlike the organization code lookup, this needs a non-null control file.
        return this.getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key);
    }

    protected static String prefixedKey(String key) {
        // E.g. with feature key K, "ServerBaseURL" becomes "K-ServerBaseURL".
        return PowerJacketLauncher.featureKey + "-" + key;
    }

    protected List<String> getOrganizationCodeList() {
        return this.organizationCodes;
    }

    public static WebLauncher createWebLauncher() {
        // Linux gets a launcher that does nothing; every other platform gets the Internet Explorer
        // launcher.
        if (PlatformUtilities.isLinux()) {
            return new NoopWebLauncher();
        }
        return new WebLauncherInternetExplorer();
    }
}
