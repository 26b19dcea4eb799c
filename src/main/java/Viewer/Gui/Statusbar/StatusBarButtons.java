/*
 * Turns a list of actions into borderless, non-focusable roll-over buttons inside a holder
 * component and keeps those buttons so their icons and fonts can follow the display scale.
 * setActions must run before setToolbar, because buttons are built only from the actions held when
 * setToolbar runs. setToolbar also registers an updater with ResolutionManager that resizes every
 * button when the scale changes. reset rescales the icons once on request.
 */
package Viewer.Gui.Statusbar;

import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * @see StatusBarActions
 */
public class StatusBarButtons implements StatusBarActions {

   private final List<Action> actions = Lists.newArrayList();

   List<AbstractButton> buttons = Lists.newArrayList();
   private JComponent container;

   @Override
   public void setActions(List<Action> statusBarActions) {
      // Appends rather than replaces, so calling this twice keeps the actions from both calls.
      actions.addAll(statusBarActions);
   }

   @Override
   public void setToolbar(JComponent statusBarActionHolder) {
      // One button per action is added to the holder
      container = statusBarActionHolder;
      for (Action action : actions) {
         JButton button = new JButton(action);
         RollOverUtilities.enableRollOverEffect(button);
         button.setBorder(BorderFactory.createEmptyBorder());
         // A non-focusable button does not take keyboard focus when clicked.
         button.setFocusable(false);
         statusBarActionHolder.add(button);
         buttons.add(button);
      }
      // Runs after the loop so that the updater sees every button just created.
      registerResolutionManager();
   }

   @Override
   public void reset() {
      // Needs container, which only setToolbar assigns; the base size of 16 is multiplied by the
      // container's scale factor.
      int buttonIconSize = ResolutionManager.getScaleFactor(container).scale(16);
      for (AbstractButton button : buttons) {
         button.setIcon(GuiUtilities.scaleIcon(button.getIcon(), buttonIconSize));
      }
   }

   private void registerResolutionManager() {
      ResolutionManager.manage(container, new ResolutionManagerComponentUpdater() {
         @Override
         public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
            for (AbstractButton button : buttons) {
               ResolutionManager.setFontAndIconSize(button, scaleFactor);
            }
         }

         @Override
         public Object getUpdaterId() {
            return StatusBarButtons.class;
         }
      });
   }
}
