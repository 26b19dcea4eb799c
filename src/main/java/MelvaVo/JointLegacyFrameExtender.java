package MelvaVo;

import static org.apache.commons.lang.StringUtils.isBlank;

import GuiUtilities.Event.EventListener;

import HttpUtilities.UriBuilder;

import Viewer.Event.WorklistOrderEvent;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ImageIconLauncher;

import com.syrobex.lib.webbrowser.WebLauncher;

/**
 * Installs the functionality to launch JLV to the specified view frame.
 * - Installs a listener that closes this extender if the frame is closed.
 * - Installs a listener that updates the context when a WorklistOrderEvent is generated.
 * - Overrides logic for launching provider to inject context up to joint-legacy viewer.
 */
public class JointLegacyFrameExtender extends ImageIconLauncher {
  //Simple icon.
  private static final String ICON_FILE_NAME = "jlv.png";

  //Global identifier to use for triggering launches.
  private static final String LAUNCH_TAG =
      "LAUNCH-EXTERNAL-VIEWER-" + JointLegacyLauncher.FEATURE_ID;

  //Closes this extender when the frame is closed.
  private final FrameClosedListener closeListener = frame -> close();

  //Changes the viewer's context when new orders are selected.
  private final EventListener<WorklistOrderEvent> eventListener;

  /**
   * Listeners added here are removed in close. Otherwise the frame would keep this extender
   * reachable.
   */
  public JointLegacyFrameExtender(final ViewingFrame mainFrame, final JointLegacySessionState jlvSessionState) {
    super(jlvSessionState, mainFrame);

    //Close this extended frame when this frame is closed.
    getMainFrame().addFrameClosedListener(closeListener);

    //Update the patient contex when new orders are selected.
    eventListener = event -> jlvSessionState.updateContext(getMainFrame(), false);
    // Order selections update without force, so an unchanged patient is not sent again.
    getMainFrame().addListener(WorklistOrderEvent.class, eventListener);
  }

  @Override
  public void close() {
    //Clean up listeners.
    getMainFrame().removeFrameClosedListener(closeListener);
    // Removal needs the same instance, which is why the lambda is kept in a field; a new lambda
    // would not match.
    getMainFrame().removeListener(WorklistOrderEvent.class, eventListener);

    super.close();
  }

  /**
   * Overrides the launch action to inject JLV context if necessary.
   */
  @Override
  protected void launchRequest(final ImageDataset dataset, final UriBuilder uriBuilder) {
    // The context update runs after the base launch with force set, so it is sent even when the
    // patient is unchanged. It does nothing until getWebLauncher has created a launcher.
    super.launchRequest(dataset, uriBuilder);

    //Forces a context update after the launch.
    getSessionState().updateContext(getMainFrame(), true);
  }

  @Override
  protected WebLauncher createWebLauncher(final ImageDataset dataset) {
    // Every dataset gets the single launcher held by the session state; the dataset argument is
    // ignored.
    return getSessionState().getWebLauncher();
  }

  /**
   * Returns the feature session state for this extender.
   */
  protected JointLegacySessionState getSessionState() {
    return (JointLegacySessionState) super.getFeature();
  }

  //Returns the file name of the icon to use for this extender.
  @Override
  protected String getIconName() {
    return ICON_FILE_NAME;
  }

  //Returns the unique action key to identify this actions.
  @Override
  protected String getActionKey() {
    return LAUNCH_TAG;
  }

  /**
   * Returns if this launch action should be available for the dataset associated with the
   * specified series view.
   * @param seriesView The series view wrapping the dataset to test for availability.
   */
  @Override
  protected boolean isAvailableFor(final SeriesView seriesView) {
    if (seriesView.getDataset().isEmpty()) {
      return false;
    }

    return shouldBeVisible();
  }

  /**
   * Returns if this component should be visible or not.
   */
  @Override
  protected boolean shouldBeVisible() {
    // Visible only when both the server URL and the context prefix are non-blank.
    final JointLegacySessionState state = getSessionState();
    if (state.getUrl() == null) {
      return false;
    }

    //Is a valid launcher URL specified?
    if (isBlank(state.getUrl())) {
      return false;
    }

    //Is a valid context prefix specified?
    if (isBlank(state.getContextPrefix())) {
      return false;
    }

    return true;
  }

  //Returns the display name of the menu item for this component.
  @Override
  protected String getDisplayName() {
    return JointLegacyLauncher.FEATURE_NAME;
  }

  //No extra path is used for the JLV.
  @Override
  protected String getPath() {
    return "";
  }

  @Override
  public FeatureSessionState getFeature() {
    // Returns the same object as getSessionState, with the broader type.
    return getSessionState();
  }
}
