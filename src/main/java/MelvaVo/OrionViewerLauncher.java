/*
 * Adds a toolbar launch action to each viewing frame that opens the selected dataset's patient
 * through the InternetExplorerLauncher session state. The action is offered only for non-empty
 * datasets when that state reports itself configured. Launching reads the patient id from the
 * series header and either reports a missing id or calls openPatient.
 */
package MelvaVo;

import static GuiUtilities.Event.EventQueueUtilities.invokeNowOrLater;
import static StringUtilities.StringCheck.isStringBlank;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.Launch3rdPartyHandler;
import Viewer.Launch3rdParty.LaunchTask;
import Viewer.Session.ViewerSession;

import javax.swing.ImageIcon;

/**
 * A menu item that opens the patient of the selected dataset in Orion Health.
 */
public class OrionViewerLauncher extends Launch3rdPartyHandler {
  private static final String ICON_FILE_NAME = "orionhealth.png";
  private static final String LAUNCH_TAG =
      (new StringBuilder().append("LAUNCH-EXTERNAL-VIEWER-").append(IntegrationConstants.FEATURE_NAME).toString());
  /**
   * The icon is loaded on the first getIcon call and cached afterwards.
   */
  private ImageIcon icon;

  public OrionViewerLauncher(ViewingFrame mainFrame, InternetExplorerLauncher internetExplorerLauncher) {
    super(mainFrame, internetExplorerLauncher);
  }

  protected InternetExplorerLauncher getSessionState() {
    return (InternetExplorerLauncher) super.getFeature();
  }

  @Override
  protected boolean isShownInToolBar() {
    return true;
  }

  @Override
  protected ImageIcon getIcon() {
    if (icon == null) {
      icon = Icons.getIcon(ICON_FILE_NAME);
    }
    return icon;
  }

  @Override
  protected String getActionKey() {
    return LAUNCH_TAG;
  }

  @Override
  protected boolean isAvailableFor(final SeriesView seriesView) {
    if (seriesView.getDataset().isEmpty()) {
      return false;
    }

    // Visibility depends only on InternetExplorerLauncher.isConfigured.
    return shouldBeVisible();
  }

  @Override
  protected boolean shouldBeVisible() {
    return getSessionState().isConfigured();
  }

  @Override
  protected String getDisplayName() {
    return IntegrationConstants.DISPLAY_NAME;
  }

  @Override
  protected LaunchTask createLaunchTask(final ImageDataset dataset) {
    return new LaunchTask(getMainFrame()) {
      @Override
      public void execute() {
        final String patientId = getPatientId(dataset);
        // A blank patient id stops the launch and posts a message to the session's error reporter
        // instead of calling openPatient.
        if (isStringBlank(patientId)) {
          final String message = buildFailureMessage("Cannot launch without NHI number.");
          final ViewerSession session = getSessionState().getSession();
          invokeNowOrLater(() -> ErrorReporter.getInstance().reportMessage(session, message));
          return;
        }
        getSessionState().openPatient(patientId);
      }
    };
  }

  private static String decorate(final String text) {
    return IntegrationConstants.DISPLAY_NAME + " - " + text;
  }

  final String getPatientId(final ImageDataset dataset) {
    // The patient id is taken from the dataset's series header.
    return dataset.getSeriesHeader().getPatientId();
  }

  @Override
  public FeatureSessionState getFeature() {
    return getSessionState();
  }

  /**
   * The message is prefixed with the display name and " - ", so "Cannot launch without NHI
   * number." appears after that prefix.
   */
  static String buildFailureMessage(final String text) {
    return decorate(text);
  }
}
