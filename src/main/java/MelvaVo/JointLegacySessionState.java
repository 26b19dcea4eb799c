package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ServerUrlPreference;
import Viewer.Layout.WorkflowEventListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.webbrowser.NoopWebLauncher;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.Optional;

/**
 * Handles the state of a running Joint Legacy feature.
 * - Creates the context manager for synchronizing the patient context between JLV and IV.
 * - Creates and handles the context updater for updating the patient id when the selected
 * study changes.
 */
public class JointLegacySessionState extends ServerUrlPreference {
  /**
   * Suffix only; readSetting turns it into "JointLegacyViewer-ServerBaseURL".
   */
  private static String serverBaseUrlKey = "ServerBaseURL";

  /**
   * One context manager and updater per session state, both built from getContextPrefix().
   */
  private final CaradigmFacade contextManager = new CaradigmFacade(getContextPrefix());
  private final PatientContextUpdater contextUpdater = new PatientContextUpdater(contextManager);

  private final WorkflowEventListener layoutListener = createLayoutListener();

  private Optional<WebLauncher> webLauncher = Optional.empty();

  public JointLegacySessionState(final ViewerSession session, final String featurePath) {
    super(session, featurePath, JointLegacyLauncher.FEATURE_NAME);

    // close removes this same listener instance.
    getSession().addListener(Viewer.Layout.WorkflowItemEvent.class, layoutListener);
  }

  @Override
  public void close() {
    getSession().removeListener(Viewer.Layout.WorkflowItemEvent.class, layoutListener);

    // Leaves the context before the session closes.
    contextManager.leaveContext();

    super.close();
  }

  private WorkflowEventListener createLayoutListener() {
    return new WorkflowEventListener() {
      @Override
      public void onActivate(final WorkflowItemEvent event) {
        // Activating a workflow item updates the context without force.
        updateContext(event.getFrame(), false);
      }
    };
  }

  /**
   * Updates the JLV context.
   * 1. If the IV has not yet joined the patient context for the application
   * it will join the context and set the context.
   * 2. if the IV is already in context and this function is invoked from a study selection action
   * then the patient context will be updated to match the DFN / ICN of the study selected.
   * @param mainFrame The viewing frame whose details will be used to update the context.
   * @param force Forces the context update to take place even if the context has not changed.
   */
  public void updateContext(final ViewingFrame mainFrame, final boolean force) {
    // No context syncing happens until getWebLauncher has been called at least once.
    if (webLauncher.isPresent()) {
      contextUpdater.update(mainFrame, force);
    }
  }

  public WebLauncher getWebLauncher() {
    // Created on first call and reused afterwards: a no-op launcher on Linux, the browser launcher
    // elsewhere.
    if (!webLauncher.isPresent()) {
      // No browser is launched on Linux.
      webLauncher = PlatformUtilities.isLinux()
                    ? Optional.of(new NoopWebLauncher())
                    : Optional.of(new WebLauncherInternetExplorer());
    }
    return webLauncher.get();
  }

  public CaradigmFacade getContextManager() {
    return contextManager;
  }

  /**
   * Returns the URL for the Joint Legacy Viewer.
   */
  @Override
  public String getUrl() {
    return readSetting(serverBaseUrlKey);
  }

  /**
   * Returns the internal context prefix to use when communicating with the JLV.
   */
  public String getContextPrefix() {
    return "MelvaVo" + '#';
  }

  /**
   * Reads a setting using the specified suffix.
   */
  private String readSetting(final String key) {
    // E.g. key "ServerBaseURL" reads "JointLegacyViewer-ServerBaseURL" from the
    // MelvaVo3rdParty section.
    final String name = JointLegacyLauncher.FEATURE_ID + '-' + key;
    return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", name);
  }
}
