/*
 * Builds browser URLs that open a patient record and, when the viewer session closes, load a close
 * service and then shut the browser window. Settings are read from the session's control file when
 * the launcher is constructed. The browser COM object is created only on Windows. Every navigation
 * first checks that object and does nothing when it is absent. Each navigation runs on a
 * thread-cache worker, and any failure there is logged and reported to the session.
 */
package MelvaVo;

import static GuiUtilities.Event.EventQueueUtilities.invokeNowOrLater;
import static MelvaVo.IntegrationConstants.DISPLAY_NAME;
import static StringUtilities.StringCheck.isStringBlank;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.integration.ie.InternetExplorerComObject;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.win32com.ComControl.ComControlException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Optional;

/**
 * Class that launches InternetExplorer to open the Orion Provider
 */
public class InternetExplorerLauncher extends LaunchSessionState {
  /**
   * Control-file keys are built as KEY_PREFIX followed by a fixed suffix such as "-ServerBaseURL".
   * They are looked up in the same section as readSetting.
   */
  private static final String SERVER_BASE_URL_KEY =
      (new StringBuilder().append(IntegrationConstants.KEY_PREFIX).append("-ServerBaseURL").toString());
  private static final String ADFS_SERVER_BASE_URL_KEY =
      (new StringBuilder().append(IntegrationConstants.KEY_PREFIX).append("-AdfsServerBaseURL").toString());
  private static final String RELYING_PARTY_KEY =
      (new StringBuilder().append(IntegrationConstants.KEY_PREFIX).append("-RelyingParty").toString());
  private static final String CLOSE_SERVICE_PATH_KEY =
      (new StringBuilder().append(IntegrationConstants.KEY_PREFIX).append("-CloseServicePath").toString());

  /**
   * This is the upper bound on how long navigateNow polls isBusy, at 100 ms a step, before it
   * navigates anyway.
   */
  private static final long BUSY_TIMEOUT_MS = 2000;

  /**
   * Field initializers run after the super constructor returns, so readSetting can reach the
   * session that was handed to LaunchSessionState.
   */
  private final String serverBaseUrl = readSetting(SERVER_BASE_URL_KEY);
  private final String adfsServerBaseUrl = readSetting(ADFS_SERVER_BASE_URL_KEY);
  private final String relyingParty = readSetting(RELYING_PARTY_KEY);
  private final String closeServicePath = readSetting(CLOSE_SERVICE_PATH_KEY);

  /**
   * The browser is empty off Windows or when COM creation fails. In that case navigate and
   * sessionWillClose return without doing anything.
   */
  private final Optional<InternetExplorerComObject> browser = createBrowser();

  public InternetExplorerLauncher(final ViewerSession session) {
    super(session, DISPLAY_NAME);
  }

  /**
   * Open a patient with the specified NHI number.
   * @param nhiNumber the NHI number of the patient
   */
  public void openPatient(final String nhiNumber) {
    final String url = buildUrl(nhiNumber);
    // The logged copy swaps the patient id for a fixed placeholder, so the trace never contains
    // the id itself. The url that is navigated keeps the real id.
    final String obfusedNhiUrl = url.replace(nhiNumber, "obfuscated_patient_id");
    printTrace(DISPLAY_NAME + ": Loading [" + obfusedNhiUrl + "]");
    navigate(url, false);
  }

  public boolean isConfigured() {
    final boolean isServerBaseUrlPresent = !isStringBlank(serverBaseUrl);
    final boolean isAdfsServerBaseUrlPresent = !isStringBlank(adfsServerBaseUrl);
    final boolean isRelyingPartyPresent = !isStringBlank(relyingParty);
    // ADFS settings pass when both the ADFS URL and the relying party are present, or when the
    // ADFS URL is blank. A relying party without an ADFS URL is accepted. An ADFS URL without a
    // relying party makes the launcher unconfigured.
    final boolean isAdfsSettingSane = isAdfsServerBaseUrlPresent && isRelyingPartyPresent
        || !isAdfsServerBaseUrlPresent;
    final boolean isCloseServicePathPresent = !isStringBlank(closeServicePath);
    return isServerBaseUrlPresent && isAdfsSettingSane && isCloseServicePathPresent;
  }

  @Override
  public void sessionWillClose() {
    if (!browser.isPresent()) {
      return;
    }
    final String closeUrl = serverBaseUrl + closeServicePath;
    printTrace(DISPLAY_NAME + ": Loading [" + closeUrl + "]");
    navigate(closeUrl, false);
    // The second navigation waits until the browser is no longer busy, up to BUSY_TIMEOUT_MS, so
    // the close page can start loading before the window is closed by script.
    navigate("javascript:window.close()", true);
  }

  private static Optional<InternetExplorerComObject> createBrowser() {
    if (PlatformUtilities.isWindows()) {
      try {
        return Optional.of(InternetExplorerComObject.createInstance());
      } catch (final ComControlException e) {
        printException(DISPLAY_NAME + ": Error initializing web browser", e);
      }
    }
    return Optional.empty();
  }

  private void navigate(final String url, final boolean waitUntilReady) {
    if (!browser.isPresent()) {
      return;
    }

    final InternetExplorerComObject localBrowser = browser.get();
    // The browser is captured in a local variable for the lambda, and the navigation runs off the
    // calling thread.
    ThreadCache.getUnderlyingThreadCache().execute(() -> navigateNow(url, waitUntilReady, localBrowser));
  }

  private void navigateNow(final String url, final boolean waitUntilReady, final InternetExplorerComObject localBrowser) {
    try {
      if (waitUntilReady) {
        final long startTime = System.currentTimeMillis();
        while (localBrowser.isBusy() && System.currentTimeMillis() - startTime < BUSY_TIMEOUT_MS) {
          Thread.sleep(100);
        }
      }

      localBrowser.navigate(url, "navVirtualTab", "OrionHealthConnect");
    } catch (final Exception e) {
      final String message = DISPLAY_NAME + ": An error occurred launching " + DISPLAY_NAME;
      printException(message, e);
      invokeNowOrLater(() -> ErrorReporter.getInstance().reportMessageFlagged(getSession(), message));
    }
  }

  private String buildUrl(final String nhiNumber) {
    // A blank ADFS base URL selects the direct URL. Otherwise the direct URL is wrapped in an ADFS
    // relay state.
    if (isStringBlank(adfsServerBaseUrl)) {
      return buildSamlUrl(nhiNumber);
    }

    return buildAdfsUrl(nhiNumber);
  }

  private String buildAdfsUrl(final String nhiNumber) {
    try {
      final String urlPrefix = adfsServerBaseUrl + "?RelayState=";
      // second parameter (nhiNumber) is plaintext
      final String samlUrl = URLEncoder.encode(buildSamlUrl(nhiNumber), "UTF-8");
      final String relayStateBase = "RPID=" + relyingParty + "&RelayState=" + samlUrl;
      // The relay state is encoded a second time, so the nested direct URL ends up double-encoded.
      // For example, "/" becomes "%2F" and then "%252F".
      final String relayState = URLEncoder.encode(relayStateBase, "UTF-8");

      return urlPrefix + relayState;
    } catch (final UnsupportedEncodingException e) {
      printException(DISPLAY_NAME + ": An error occurred building ADFS url", e);
      // On an encoding failure this logs the error and returns an empty string.
      return "";
    }
  }

  private String buildSamlUrl(final String nhiNumber) {
    // The patient id is inserted into the path unencoded, followed by a fixed suffix.
    return serverBaseUrl + "/login-auth/saml?path=/patient/" + nhiNumber + "@2.16.840.1.113883.2.18.2/portal";
  }

  private String readSetting(final String key) {
    return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key);
  }
}
