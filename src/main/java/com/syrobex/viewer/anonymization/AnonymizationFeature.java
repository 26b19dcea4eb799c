/*
 * Plugs anonymization into the viewer. For each session, it checks that the data source's
 * anonymization service is supported and registers the ANON_STUDY action. It then records whether
 * generic anonymization is supported and creates the session state that wires up the actor. Frames
 * get anonymization controls only when that flag is true and the frame is a viewing frame or a
 * search frame. The flag starts false, so createFrameExtender returns null for frames it sees
 * before any session state has set the flag.
 */
package com.syrobex.viewer.anonymization;

import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import MelvaVo.ActionCategories;
import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class AnonymizationFeature extends Feature {

  /**
   * Package-private so other classes in this package can use the same action key as the
   * descriptor.
   */
  static final String ANON_STUDY_ACTION = "ANON_STUDY";

  private static final String featureName = AnonymizationStrings.getString("AnonymizationFeature.Feature.Name");
  private static final String featureLabel = AnonymizationStrings.getString("AnonymizationFeature.Label");
  private static final String featureTooltip = AnonymizationStrings.getString("AnonymizationFeature.Tooltip");
  private static final ImageIcon featureIcon = Icons.getIcon("anon.png");
  /**
   * No keyboard shortcut is bound (VK_UNDEFINED). Each session registers this one shared
   * descriptor in the view category.
   */
  static final ActionDescriptor actionDescriptor = new ActionDescriptor(
      ANON_STUDY_ACTION,
      featureLabel,
      featureIcon,
      featureTooltip,
      KeyEvent.VK_UNDEFINED,
      false);

  /**
   * Overwritten by every createFeatureSessionState call, so with several sessions the most recent
   * answer applies to frames extended afterwards.
   */
  private boolean genericAnonymizationEnabled = false;

  @Override
  public String getName() {
    return AnonymizationFeature.featureName;
  }

  @Override
  public boolean requiresPacs() {
    return true;
  }

  @Override
  public FrameExtender createFrameExtender(AbstractMainFrame frame) {
    if (!genericAnonymizationEnabled) {
      printTrace("Generic anonymization disabled. Not extending the viewer to add UI controls to trigger generic anonymization.");
      return null;
    }
    if (!frame.getFrameType().isViewingFrame() && frame.getFrameType() != FrameType.SEARCH) {
      return null;
    }
    printTrace("Initializing anonymization feature with frame " + frame.getClass());
    return new AnonymizationFrameExtender(frame);
  }

  /**
   * The descriptor is registered after the isSupported check but before findService. If the
   * service is then absent, or the support query throws, the action is already registered when
   * FeatureException is thrown. ServiceException is wrapped so callers only deal with
   * FeatureException.
   */
  @Override
  public FeatureSessionState createFeatureSessionState(ViewerSession viewerSession) throws FeatureException {
    if (!viewerSession.getDataSource().getAnonymizationService().isSupported()) {
      throw new FeatureException("Anonymization service not available. Should have been caught earlier. Iv Anonymization will be disabled.");
    }

    viewerSession.getActionRegistry().registerDescriptor(actionDescriptor, ActionCategories.view);

    var service = viewerSession.getDataSource().getAnonymizationService().findService();
    if (!service.isPresent()) {
      throw new FeatureException("Anonymization service not present (but available?). Should have been caught earlier. Iv Anonymization will be disabled.");
    }
    try {
      genericAnonymizationEnabled = service.get().isGenericAnonymizationSupported();
      printTrace("Generic Anonymization is " + (genericAnonymizationEnabled ? "enabled" : "disabled"));
    } catch (ServiceException e) {
      throw new FeatureException(
          "Error talking to MelvaVoService to find out if generic anonymization is enabled.",
          e);
    }
    return new AnonymizationSessionState(viewerSession);
  }
}
