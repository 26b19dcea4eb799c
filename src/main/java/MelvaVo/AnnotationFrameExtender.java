/*
 * Builds the annotation part of a main frame on the generic markup frame extender: it adds the six
 * tools from AnnotationFeature, creates an AnnotationToolHandler, contributes menu items and
 * supplies the cycle action. The last chosen tool id is kept in the preference node /Gui/Tools
 * under AnnotationToolNames.lastToolPreferenceKey, and that stored value is what getDefaultToolId
 * returns.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Handler.MarkupHandler;
import Viewer.Markup.MarkupFrameExtender;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class AnnotationFrameExtender extends MarkupFrameExtender {
   private PreferenceNodeManager preferenceManager;

   public AnnotationFrameExtender(AbstractMainframe myMainframe) {
      super(myMainframe);
   }

   /**
    * Tools menu, image popup and pie menu all receive the same freshly created items and report
    * true; any other menu type is left untouched and gets false.
    */
   public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
      if (menuType == FeatureMenuType.TOOLS_MENU) {
         addMenuItems(menu, createMenuItems());
         return true;
      } else if (menuType == FeatureMenuType.IMAGE_POPUP_MENU  || menuType == FeatureMenuType.PIE_MENU) {
         addMenuItems(menu, createMenuItems());
         return true;
      }
      return false;
   }

   @Override
   protected Action createCycleAction() {
      ActionHandler cycleHandler = new ActionHandler() {
         public void handle(ActionEvent event) {
            // Nothing happens while the tool is disabled; otherwise the handler activates the
            // selected tool id or its default.
            if (isToolEnabled()) getHandler().activateToolOrDefault(getSelectedToolId(), true);
         }
      };
      return frame.createAction(AnnotationFeature.cycleAnnotationId, cycleHandler);
   }

   @Override
   protected MarkupHandler createHandler() {
      return new AnnotationToolHandler(this);
   }

   @Override
   protected void initTools() {
      addTool(AnnotationFeature.textAnnotationTool);
      addTool(AnnotationFeature.arrowAnnotationTool);
      addTool(AnnotationFeature.ellipseAnnotationTool);
      addTool(AnnotationFeature.seriesTextAnnotationTool);
      addTool(AnnotationFeature.spineLabelingAnnotationTool);
      addTool(AnnotationFeature.clearAnnotationTool);
   }

   @Override
   protected String getDefaultToolId() {
      // Reads the last stored tool and falls back to the text annotation tool name when nothing is
      // stored yet.
      return getPreferenceManager().get(AnnotationToolNames.lastToolPreferenceKey,
            AnnotationToolNames.textAnnotationToolName);
   }

   private PreferenceNodeManager getPreferenceManager() {
      // Looked up once on first use and cached in the field for later calls.
      if (preferenceManager == null) {
         preferenceManager = getSession().getPreferences().getNodeManager("/Gui/Tools");
      }
      return preferenceManager;
   }

   @Override
   protected void setSelectedToolId(String id) {
      getPreferenceManager().put(AnnotationToolNames.lastToolPreferenceKey, id, getDefaultToolId());
   }

   @Override
   protected void selectFallbackTool() {
      // The arrow tool is the fallback here, not the text tool used as the preference default.
      switchTool(AnnotationFeature.arrowAnnotationTool.getActionId());
   }

   @Override
   protected String getMenuTitle() {
      return AnnotationMessages.getMessage("AnnotationFrameExtender.AnnotationTool.Menu.Title");
   }

   @Override
   protected String getPieMenuLabel() {
      return AnnotationMessages.getMessage("AnnotationFrameExtender.Annotation.PieMenu.Label");
   }

   @Override
   protected String getMenuTooltip() {
      return AnnotationMessages.getMessage("AnnotationFrameExtender.AnnotationTool.Menu.Tooltip");
   }
}
