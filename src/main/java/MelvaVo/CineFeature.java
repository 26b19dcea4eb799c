package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.ImageIcon;

public class CineFeature extends Feature
{

  private static final String featureName = CineLocalization.localize("CineFeature.Cine.Feature.Name");
  public static final String CINE_KEY = "CINE";
  private static final String menuItemLabel = CineLocalization.localize("CineFeature.Cine.MenuItem.Label");
  private static final String menuItemTooltip = CineLocalization.localize("CineFeature.Cine.MenuItem.Tooltip");

  private static final ImageIcon cineIcon = Icons.getIcon("cine.png");

  private static final ActionDescriptor cineAction = new ActionDescriptor(CINE_KEY, menuItemLabel, cineIcon,
      menuItemTooltip, KeyEvent.VK_UNDEFINED, true, ShortcutKeysSequence.create(KeyEvent.VK_CONTROL, KeyEvent.VK_I));

  /**
   * Session setting key; when a predicate is stored under it, only views it accepts take part in
   * cine.
   */
  public static final String cineViewPredicateKey = "CineViewPredicate";

  @Override
  public String getName()
  {
    return featureName;
  }

  @Override
  public FrameExtender createFrameExtender(final AbstractMainFrame abstractMainframe)
  {
    // Other main frame kinds get no extender, so cine does not appear in them.
    if (!(abstractMainframe instanceof AbstractMainframe))
    {
      return null;
    }

    Predicate<ImageView> viewPredicate = findViewPredicate(abstractMainframe);

    return new CineFrameExtender((AbstractMainframe) abstractMainframe, viewPredicate);
  }

  private static Predicate<ImageView> findViewPredicate(AbstractMainFrame abstractMainframe)
  {
    final Optional<Predicate<ImageView>> imagePredicate = abstractMainframe.getSession().getSetting(cineViewPredicateKey);
    if (imagePredicate.isPresent())
    {
      return imagePredicate.get();
    }
    
    // Without the setting, every image view is accepted.
    return imageView -> true;
  }

  @Override
  public boolean requiresPacs()
  {
    return false;
  }

  @Override
  public FeatureSessionState createFeatureSessionState(final ViewerSession viewerSession)
      throws FeatureException
    {
      // The descriptor is registered on every call, before the base session state is created.
      viewerSession.getActionRegistry().registerDescriptor(cineAction, ActionCategories.view);
      return super.createFeatureSessionState(viewerSession);
    }
}
