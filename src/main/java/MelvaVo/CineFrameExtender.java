/*
 * Puts the cine toggle into the view menus and the manipulation toolbar, and forwards its selected
 * state to an image view sync manager. The action starts disabled and follows the frame's
 * component enabling. Disabling also turns sync off, clears the toggle's selection and detaches
 * every view from the manager.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.BaseActionHandler;

import java.awt.event.ActionEvent;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.JToolBar;

public class CineFrameExtender extends FrameExtender
{

  /**
   * The menu checkbox and the toolbar toggle share this one action, so both show the same selected
   * state.
   */
  final Action cineAction;
  final ImageViewSyncManager cineController;

  public CineFrameExtender(final AbstractMainframe abstractMainframe, final Predicate<ImageView> predicate)
  {
    super(abstractMainframe.getSession());

    this.cineAction = abstractMainframe.createAction(CineFeature.CINE_KEY, createAction());
    // Stays disabled until enableComponents(true) is called.
    this.cineAction.setEnabled(false);
    this.cineController = new ImageViewSyncManager(abstractMainframe, predicate);
  }

  private BaseActionHandler createAction()
  {
    return new BaseActionHandler()
    {
      @Override
      public void executeAction(final ActionEvent actionEvent)
      {
        // The selected state stored on the action by its checkbox or toggle decides whether sync
        // is turned on or off.
        final Boolean cineState = (Boolean) cineAction.getValue(Action.SELECTED_KEY);
        cineController.setSyncEnabled(cineState.booleanValue());
      }
    };
  }

  @Override
  public boolean extendMenu(final MenuType menuType, final MinimalMenuInterface minimalMenuInterface)
  {
    // The view menu and its popup both get the checkbox; any other menu is left alone and false is
    // returned.
    if (menuType != FeatureMenuType.VIEW_MENU && menuType != FeatureMenuType.VIEW_POPUP_MENU)
    {
      return false;
    }

    minimalMenuInterface.add(createCheckBoxMenuItem(cineAction));

    return true;
  }

  @Override
  public boolean extendToolBar(final ToolBarCategory category, final JToolBar toolBar)
  {
    if (category != ToolBarCategory.MANIPULATION)
    {
      return false;
    }
    else
    {
      toolBar.add(createToggleButton(cineAction));
    }
    return true;
  }

  @Override
  public void enableComponents(final boolean enabled)
  {
    cineAction.setEnabled(enabled);
    // Disabling ends any running cine, so no view keeps syncing while the controls are off.
    if (!enabled)
    {
      stopCine();
    }
  }

  private void stopCine()
  {
    setCineActive(false);
    // Sync is switched off and the toggle is deselected before views are detached.
    cineController.detachAll();
  }

  private void setCineActive(final boolean enabled)
  {
    cineController.setSyncEnabled(enabled);
    cineAction.putValue(Action.SELECTED_KEY, enabled);
  }

}
