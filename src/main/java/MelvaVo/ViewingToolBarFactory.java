/*
 * Viewing-frame toolbar that lays out the PACS, mouse-mode, editor, markup, stacking, layout and
 * manipulation sections in that order. It adds link-mode, layout and virtual-monitor controls to
 * the base actions. The link-mode toggle is a standalone action whose command, icon and tooltip
 * are copied from the action for the current link mode. updateLinkMode keeps that toggle, the
 * drop-down action and the link-mode menu in step with the session. The extra actions are created
 * from the base constructor's init hooks, so they exist before any toolbar is built.
 */
package MelvaVo;

import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.StackLinkHandler;
import Viewer.Session.ViewLinkMode;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class ViewingToolBarFactory extends BaseToolBarFactory {

   private static final String imageLayoutMenuTooltip = Messages.get("ViewingToolbarFactory.ImageLayoutMenu.Tooltip");
   private static final String seriesLayoutMenuTooltip = Messages.get("ViewingToolbarFactory.SeriesLayoutMenu.Tooltip");
   private static final String virtualMonitorTooltip = Messages.get("ViewingToolbarFactory.VirtualMonitor.Tooltip");
   private static final String linkingModeTooltip = Messages.get("ViewingToolbarFactory.LinkingMode.Tooltip");

   /**
    * Written by setManipulationEnabled and read by updateLinkMode. Its initializer runs only after
    * the base constructor returns.
    */
   private boolean layoutEnabled = true;

   private Action linkModeAction;
   private Action manualLinkModeAction;
   private ViewLinkModeMenu linkModeMenu;

   private Action seriesLayoutAction;
   private Action seriesLayoutMenuAction;

   private Action imageLayoutAction;
   private Action imageLayoutMenuAction;

   private ImmutableList<Action> layoutActions;

   private Action virtualMonitorAction;

   public ViewingToolBarFactory(ViewingFrame mainFrame) {
      super(mainFrame);
   }

   /**
    * Example: AUTO mode with isPin true, layout enabled and no editable layout gives an enabled,
    * selected toggle that shows the auto action's properties. Any editable layout disables both
    * link-mode actions regardless of the other flags.
    */
   @Override
   void updateLinkMode(ViewLinkMode linkMode, boolean isPin, boolean isAnyLayoutEditable) {
      Action stackingAction = getLinkModeAction(linkMode);
      ActionBuilder.copyActionProperties(stackingAction, linkModeAction);
      refreshToolbar();
      linkModeAction.putValue(Action.SELECTED_KEY, isPin);
      boolean enable = layoutEnabled && !isAnyLayoutEditable;
      linkModeAction.setEnabled(enable);
      manualLinkModeAction.setEnabled(enable);
      linkModeMenu.selectLinkMode(linkMode);
   }

   @Override
   protected void addToolBarItems(JToolBar toolBar) {
      addPacsSection(toolBar);
      populateMainToolBar(toolBar);
      addEditorsSection(toolBar);

      addMarkupSection(toolBar);
      addStackingSection(toolBar);
      addLayoutSection(toolBar);
      addManipulationSection(toolBar);
   }

   protected void addEditorsSection(JToolBar toolBar) {
      extendToolBar(ToolBarCategory.EDITORS, toolBar);
   }

   /**
    * The link-mode actions are created here because this hook runs inside the base constructor,
    * before any toolbar is built. These fields carry no initializers, so the values assigned here
    * survive the subclass's own field initialization.
    */
   @Override
   protected void initCompressionActions() {
      super.initCompressionActions();
      linkModeAction = createLinkModeAction();
      manualLinkModeAction = ToolBarDropDownButton.createDropDownAction(linkingModeTooltip);
      linkModeMenu = new ViewLinkModeMenu(getMainFrameView());
   }

   /**
    * Clicks go to a StackLinkHandler. The initial command, large icon and tooltip come from the
    * action for the session's link mode at construction time, and the toggle starts unselected.
    */
   private Action createLinkModeAction() {
      final ActionHandler handler = new StackLinkHandler(getMainFrameView());
      Action action = new AbstractAction() {
         @Override
         public void actionPerformed(ActionEvent event) {
            handler.handle(event);
         }
      };
      Action linkedAction = getLinkModeAction(getMainFrameView().getViewingSession().getLinkMode());
      action.putValue(Action.ACTION_COMMAND_KEY, linkedAction.getValue(Action.ACTION_COMMAND_KEY));
      action.putValue(Action.LARGE_ICON_KEY, linkedAction.getValue(Action.LARGE_ICON_KEY));
      action.putValue(Action.SHORT_DESCRIPTION, linkedAction.getValue(Action.SHORT_DESCRIPTION));
      action.putValue(Action.SELECTED_KEY, false);
      return action;
   }

   /**
    * Does nothing when the frame or its toolbar is not yet available.
    */
   private void refreshToolbar() {
      ViewingFrame mainFrame = getMainFrameView();
      if (mainFrame == null) {
         return;
      }
      LinkModeState toolbar = mainFrame.getToolbar();
      if (toolbar == null) {
         return;
      }
      toolbar.updateIconSizes();
   }

   /**
    * Any mode other than AUTO_LINKED_STACKING maps to the manual linked-stacking action.
    */
   private Action getLinkModeAction(ViewLinkMode linkMode) {
      switch (linkMode) {
         case MANUAL_LINKED_STACKING:
         default:
            return getMainFrameView().createAction(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand());
         case AUTO_LINKED_STACKING:
            return getMainFrameView().createAction(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand());
      }
   }

   private JComponent createLinkModeButton() {
      return new ToolBarActionDropDownButton(manualLinkModeAction, linkModeMenu, getPreferences());
   }

   /**
    * Besides stacking, this section carries the link-mode pair, the lossless-series and
    * compression buttons and the text overlay, with RIS, 3D and overlay extension points between
    * them.
    */
   @Override
   protected void addStackingSection(JToolBar toolBar) {
      extendToolBar(ToolBarCategory.CROSS_REFERENCE, toolBar);
      extendToolBar(ToolBarCategory.STACKING, toolBar);

      toolBar.add(new ToolbarToggleButton(linkModeAction));
      toolBar.add(createLinkModeButton());

      extendToolBar(ToolBarCategory.RIS, toolBar);
      extendToolBar(ToolBarCategory.VIEW3D, toolBar);

      toolBar.addSeparator();
      toolBar.add(new ToolBarDropDownButton(losslessSeriesAction));
      toolBar.add(createCompressionButton());

      toolBar.addSeparator();
      toolBar.add(new ToolBarDropDownButton(textOverlayAction));
      extendToolBar(ToolBarCategory.OVERLAY, toolBar);

      toolBar.addSeparator();
   }

   /**
    * The layout list holds the per-monitor series layout action, then every series preset, then
    * every image preset, in the order the preset key lists return them.
    */
   @Override
   protected void initLayoutActions() {
      super.initLayoutActions();
      seriesLayoutAction = getMainFrame().createAction("SERIES-LAYOUT");
      virtualMonitorAction = ActionBuilder.createToolBarDropDownAction(virtualMonitorTooltip, Icons.getIcon("virtualmonitor.png"));
      seriesLayoutMenuAction = ToolBarDropDownButton.createDropDownAction(seriesLayoutMenuTooltip);
      imageLayoutAction = getMainFrame().createAction("IMAGE-LAYOUT");
      imageLayoutMenuAction = ToolBarDropDownButton.createDropDownAction(imageLayoutMenuTooltip);
      layoutActions = getLayoutActions();
   }

   private ImmutableList<Action> getLayoutActions() {
      ImmutableList.Builder<Action> actions = ImmutableList.builder();
      actions.add(getMainFrameView().createAction("PER-MONITOR-SERIES-LAYOUT"));
      for (String actionKey : SmartSeriesLayoutAction.getPresetKeys()) {
         actions.add(getMainFrameView().createAction(actionKey));
      }
      for (String actionKey : SmartImageLayoutAction.getPresetKeys()) {
         actions.add(getMainFrameView().createAction(actionKey));
      }
      return actions.build();
   }

   /**
    * Each call builds a new menu, unlike the base class's drop-downs, which share one menu
    * instance across toolbars.
    */
   private JComponent createVirtualMonitorButton() {
      return new ToolBarActionDropDownButton(virtualMonitorAction, new VirtualMonitorLayoutMenu(getMainFrameView()), getPreferences());
   }

   private JComponent createSeriesLayoutButton() {
      return new ToolBarActionDropDownButton(seriesLayoutMenuAction, new SeriesLayoutMenu(getMainFrameView()), getPreferences());
   }

   private JComponent createImageLayoutButton() {
      return new ToolBarActionDropDownButton(imageLayoutMenuAction, new ImageLayoutMenu(getMainFrameView()), getPreferences());
   }

   /**
    * The virtual-monitor button is added only when debug logging is enabled at the time the
    * toolbar is built.
    */
   @Override
   protected void addLayoutSection(JToolBar toolBar) {
      if (Log.isDebugEnabled()) {
         toolBar.add(createVirtualMonitorButton());
      }
      toolBar.add(new ToolBarDropDownButton(seriesLayoutAction));
      toolBar.add(createSeriesLayoutButton());
      toolBar.add(new ToolBarDropDownButton(imageLayoutAction));
      toolBar.add(createImageLayoutButton());
      toolBar.addSeparator();

      extendToolBar(ToolBarCategory.LAYOUT, toolBar);
   }

   @Override
   protected void addManipulationSection(JToolBar toolBar) {
      toolBar.addSeparator();
      extendToolBar(ToolBarCategory.MANIPULATION, toolBar);

      toolBar.addSeparator();
      toolBar.add(new ToolBarDropDownButton(invertAction));
      extendToolBar(ToolBarCategory.INVERT_BUTTON, toolBar);

      toolBar.addSeparator();
      toolBar.add(new ToolBarDropDownButton(resetImageAction));

      toolBar.addSeparator();
   }

   @Override
   protected void addPacsSection(JToolBar toolBar) {
      extendToolBar(ToolBarCategory.PACS_SEARCH, toolBar);
      extendToolBar(ToolBarCategory.PACS, toolBar);
      toolBar.addSeparator();
   }

   @Override
   protected void setLayoutEnabled(boolean enable) {
      super.setLayoutEnabled(enable);
      virtualMonitorAction.setEnabled(enable);
      seriesLayoutAction.setEnabled(enable);
      seriesLayoutMenuAction.setEnabled(enable);
      imageLayoutAction.setEnabled(enable);
      imageLayoutMenuAction.setEnabled(enable);
   }

   /**
    * The manipulation state also gates the link-mode controls and is stored in layoutEnabled, so a
    * later updateLinkMode cannot re-enable them while manipulation is off.
    */
   @Override
   protected void setManipulationEnabled(boolean enable) {
      super.setManipulationEnabled(enable);
      layoutEnabled = enable;
      linkModeAction.setEnabled(enable);
      manualLinkModeAction.setEnabled(enable);
      linkModeMenu.setEnabled(enable);
   }

   /**
    * The cast holds because the only constructor takes a ViewingFrame.
    */
   private ViewingFrame getMainFrameView() {
      return (ViewingFrame) getMainFrame();
   }
}
