/*
 * Builds the viewer's main Swing toolbar and owns the actions behind its buttons, while subclasses
 * decide how the sections are laid out. The constructor first creates every action and drop-down
 * menu through a fixed chain of init hooks. It then groups the mouse-mode actions so that one
 * command can be selected, or read back, by its name. createToolBar configures a bar and hands it
 * to addToolBarItems, which subclasses fill using populateMainToolBar, the section hooks and the
 * frame's extension points. The set…Enabled methods later switch groups of these same actions on
 * or off, so the actions must exist before any toolbar is built or enabled.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.ActionGroup;

import Viewer.Event.ImageNavigationEvent;
import Viewer.Event.ImageViewChangeEvent;
import Viewer.Feature.FrameExtender.ActionGroupCategory;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Handler.CompressionRatioHandler;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewLinkMode;

import com.google.common.annotations.VisibleForTesting;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.EventObject;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public abstract class BaseToolBarFactory {

   private static final String selectCompressionRatioTooltip = Messages.get("ToolBarFactory.SelectCompressionRatio.Tooltip");
   private static final String zoomPresetTooltip = Messages.get("ToolBarFactory.ZoomPresetMenu.Tooltip");
   private static final String rotateAndFlipTooltip = Messages.get("ToolBarFactory.RotateAndFlip.Tooltip");
   private static final String windowLevelMenuTooltip = Messages.get("ToolBarFactory.WindowLevelMenu.Tooltip");
   private static final String stackingModeTooltip = Messages.get("ToolBarFactory.StackingMode.Tooltip");

   public static final int iconSize = 24;

   final AbstractMainframe mainFrame;

   private ActionGroup actionGroup;

   private Action stackAction;
   private Action windowLevelAction;
   private Action panAction;
   private Action zoomAction;
   private Action dragAndSwapAction;
   private Action stackingModeAction;
   private Action windowLevelPresetAction;
   private Action rotateFlipAction;
   private Action compressionRatioAction;
   private Action zoomPresetAction;

   /**
    * Each menu is created once and shared by every drop-down button built from it, so several
    * toolbars from one factory open the same menu instance.
    */
   private StackingOptionMenu stackingDropDown;
   private WindowLevelPresetMenu windowLevelDropDown;
   private RotateFlipMenu panDropDown;
   private CompressionRatioDropDown compressionRatioDropDown;
   private ZoomPresetMenu zoomDropDown;

   protected Action losslessSeriesAction;

   protected Action textOverlayAction;

   protected Action resetImageAction;
   protected Action invertAction;

   private EventListener<EventObject> enabledListener;

   /**
    * The init hooks run before the action group is built, because buildActionGroup adds actions
    * that initActions creates. Subclass overrides of these hooks therefore run before the
    * subclass's own field initializers.
    */
   protected BaseToolBarFactory(AbstractMainframe mainFrame) {
      this.mainFrame = mainFrame;
      initActions();
      buildActionGroup();
   }

   /**
    * The stack action joins the group only when the frame reports it is ready to show. This
    * matches populateMainToolBar, which adds the stack buttons under the same check. Extensions
    * then add their own mouse-mode actions to the same group.
    */
   protected void buildActionGroup() {
      actionGroup = new ActionGroup();
      if (mainFrame.isReadyToShow()) {
         actionGroup.add(stackAction);
      }
      actionGroup.add(windowLevelAction);
      actionGroup.add(panAction);
      actionGroup.add(zoomAction);
      actionGroup.add(dragAndSwapAction);
      extendActionGroup(ActionGroupCategory.MOUSE_MODE, actionGroup);
   }

   /**
    * Order matters for subclasses: the compression, layout and image hooks run after the
    * mouse-mode actions exist, and initExtras runs last.
    */
   private void initActions() {
      createActions();
      initCompressionActions();
      initLayoutActions();
      initImageActions();
      initExtras();
   }

   private static void configureToolBar(JToolBar bar) {
      bar.setBorder(BorderFactory.createRaisedBevelBorder());
      bar.setFloatable(false);
      bar.setRollover(true);
      bar.setAlignmentX(4.0F);
   }

   protected abstract void addToolBarItems(JToolBar toolBar);

   protected abstract void addLayoutSection(JToolBar toolBar);

   protected abstract void addStackingSection(JToolBar toolBar);

   protected abstract void addManipulationSection(JToolBar toolBar);

   protected abstract void addPacsSection(JToolBar toolBar);

   /**
    * Each mouse mode pairs an action from the frame with a tooltip-only drop-down action and its
    * menu. Only the window-level preset action also tracks whether the current view shows a valid
    * image.
    */
   protected void createActions() {
      stackAction = mainFrame.createAction("STACK");
      stackingModeAction = ToolBarDropDownButton.createDropDownAction(stackingModeTooltip);
      stackingDropDown = new StackingOptionMenu(mainFrame);
      windowLevelAction = mainFrame.createAction("WINDOW-LEVEL");
      windowLevelPresetAction = ToolBarDropDownButton.createDropDownAction(windowLevelMenuTooltip);
      windowLevelDropDown = new WindowLevelPresetMenu(mainFrame);
      registerEnabledListener(windowLevelPresetAction);
      panAction = mainFrame.createAction("PAN");
      rotateFlipAction = ToolBarDropDownButton.createDropDownAction(rotateAndFlipTooltip);
      panDropDown = new RotateFlipMenu(mainFrame);
      zoomAction = mainFrame.createAction("ZOOM");
      zoomPresetAction = ToolBarDropDownButton.createDropDownAction(zoomPresetTooltip);
      zoomDropDown = new ZoomPresetMenu(mainFrame);
      dragAndSwapAction = mainFrame.createAction("DRAG-AND-SWAP");
   }

   private JComponent createStackingButton() {
      return new ToolBarActionDropDownButton(stackingModeAction, stackingDropDown, getPreferences());
   }

   private JComponent createWindowLevelButton() {
      return new ToolBarActionDropDownButton(windowLevelPresetAction, windowLevelDropDown, getPreferences());
   }

   protected JComponent createCompressionButton() {
      return new ToolBarActionDropDownButton(compressionRatioAction, compressionRatioDropDown, getPreferences());
   }

   private JComponent createPanButton() {
      return new ToolBarActionDropDownButton(rotateFlipAction, panDropDown, getPreferences());
   }

   private JComponent createZoomButton() {
      return new ToolBarActionDropDownButton(zoomPresetAction, zoomDropDown, getPreferences());
   }

   /**
    * The listener re-evaluates on every image view change and every navigation. With no current
    * view it leaves the action unchanged; otherwise it enables the action exactly when the slice
    * display holds a valid image.
    */
   private void registerEnabledListener(Action action) {
      enabledListener = new EventListener<EventObject>() {
         @Override
         public void eventReceived(EventObject event) {
            ImageView imageView = mainFrame.getCurrentImageView();
            if (imageView == null) {
               return;
            }
            action.setEnabled(imageView.getSliceDisplay().hasValidImage());
         }
      };
      mainFrame.addListener(ImageViewChangeEvent.class, enabledListener);
      mainFrame.addListener(ImageNavigationEvent.class, enabledListener);
   }

   /**
    * Both compression actions start disabled and are switched only through
    * setCompressionRatioEnabled. The handler's listener receives every image view change.
    */
   protected void initCompressionActions() {
      CompressionRatioHandler compressionRatioHandler = new CompressionRatioHandler(mainFrame);
      losslessSeriesAction = mainFrame.createAction("COMPRESSION-RATIO-LOSSLESS-SERIES");
      losslessSeriesAction.setEnabled(false);
      compressionRatioDropDown = new CompressionRatioDropDown(mainFrame);
      mainFrame.addListener(ImageViewChangeEvent.class, compressionRatioHandler.getListener());
      compressionRatioAction = ToolBarDropDownButton.createDropDownAction(selectCompressionRatioTooltip);
      compressionRatioAction.setEnabled(false);
      textOverlayAction = mainFrame.createAction("TEXT-OVERLAY");
   }

   protected void initLayoutActions() {}

   protected void initImageActions() {
      resetImageAction = mainFrame.createAction("RESET-IMAGE");
      invertAction = mainFrame.createAction("INVERT");
   }

   protected void initExtras() {}

   /**
    * Stacking is gated twice. For example, enable=true without a cursor annotation in the session
    * leaves the stack and stacking-mode actions disabled while all the other actions here turn on.
    */
   protected void setActionsEnabled(boolean enable) {
      setStackingEnabled(enable && mainFrame.getViewerSession().hasCursorAnnotation());
      windowLevelAction.setEnabled(enable);
      windowLevelPresetAction.setEnabled(enable);
      panAction.setEnabled(enable);
      zoomAction.setEnabled(enable);
      zoomPresetAction.setEnabled(enable);
      dragAndSwapAction.setEnabled(enable);
   }

   protected void setImageActionsEnabled(boolean enable) {
      setCompressionRatioAvailable(enable);
      resetImageAction.setEnabled(enable);
      textOverlayAction.setEnabled(enable);
   }

   /**
    * Compression needs both the caller's flag and CompressionRatioHandler.canCompressSeries for
    * the frame. The combined result is applied to the drop-down action and to the lossless-series
    * action.
    */
   private void setCompressionRatioAvailable(boolean enable) {
      enable = enable && CompressionRatioHandler.canCompressSeries(mainFrame);
      setCompressionRatioEnabled(enable);
   }

   protected void setLayoutEnabled(boolean enable) {
   }

   /**
    * The rotate/flip menu held in panDropDown is switched along with its action.
    */
   protected void setManipulationEnabled(boolean enable) {
      rotateFlipAction.setEnabled(enable);
      panDropDown.setEnabled(enable);
      invertAction.setEnabled(enable);
   }

   protected void setPacsEnabled(boolean enable) {}

   /**
    * Delegates to the frame, which may append feature-specific components for the category; the
    * boolean result is the frame's.
    */
   protected boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
      return mainFrame.extendToolBar(category, toolBar);
   }

   protected boolean extendActionGroup(ActionGroupCategory category, ActionGroup actionGroup) {
      return mainFrame.addToActionGroup(category, actionGroup);
   }

   /**
    * The order of adds is the left-to-right order on the bar: the optional stack pair, the
    * stacking/window-level extensions, window level, then pan with its extensions before the
    * rotate/flip drop-down, then zoom, drag-and-swap, and finally extra mouse-mode tools.
    */
   protected void populateMainToolBar(JToolBar toolBar) {
      if (mainFrame.isReadyToShow()) {
         toolBar.add(new ToolbarToggleButton(stackAction));
         toolBar.add(createStackingButton());
      }
      extendToolBar(ToolBarCategory.MOUSE_MODE_STACKING_WL, toolBar);
      toolBar.add(new ToolbarToggleButton(windowLevelAction));
      toolBar.add(createWindowLevelButton());

      toolBar.addSeparator();

      toolBar.add(new ToolbarToggleButton(panAction));
      extendToolBar(ToolBarCategory.PAN_BUTTON, toolBar);
      extendToolBar(ToolBarCategory.IMAGE_TRANSFORM, toolBar);
      toolBar.add(createPanButton());

      toolBar.add(new ToolbarToggleButton(zoomAction));
      toolBar.add(createZoomButton());

      toolBar.addSeparator();

      toolBar.add(new ToolbarToggleButton(dragAndSwapAction));

      toolBar.addSeparator();

      // Extension point for additional mouse-mode tools.
      extendToolBar(ToolBarCategory.MOUSE_MODE, toolBar);
   }

   protected void addMarkupSection(JToolBar toolBar) {
      extendToolBar(ToolBarCategory.MARKUP, toolBar);
      toolBar.addSeparator();
   }

   /**
    * The anonymous subclass makes every component added to the bar non-focusable, including
    * extension items and separators, so none of them can take keyboard focus. For toolbarNumber 2
    * the title becomes "Main Toolbar 2".
    */
   JToolBar createToolBar(final int orientation, final int toolbarNumber) {
      String title = MessageFormat.format("Main Toolbar {0}", toolbarNumber);
      JToolBar toolBar = new JToolBar(title, orientation) {
         @Override
         protected void addImpl(Component component, Object constraints, int index) {
            component.setFocusable(false);
            super.addImpl(component, constraints, index);
         }
      };
      configureToolBar(toolBar);
      addToolBarItems(toolBar);
      return toolBar;
   }

   /**
    * Applies one flag to every section hook, including any subclass overrides, and then to the
    * frame's own components.
    */
   void setAllEnabled(boolean enable) {
      setActionsEnabled(enable);
      setImageActionsEnabled(enable);
      setLayoutEnabled(enable);
      setManipulationEnabled(enable);
      setPacsEnabled(enable);

      mainFrame.enableComponents(enable);
   }

   void setCompressionRatioEnabled(boolean enable) {
      compressionRatioAction.setEnabled(enable);
      losslessSeriesAction.setEnabled(enable);
   }

   /**
    * Marks as selected the first group action whose action command equals the argument, then
    * stops. An unknown command changes nothing, and a null command throws because equals is called
    * on it.
    */
   void selectActionCommand(String actionCommand) {
      for (Action action : actionGroup.getActions()) {
         if (actionCommand.equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
            action.putValue(Action.SELECTED_KEY, true);
            return;
         }
      }
   }

   /**
    * Returns the command of the first group action whose SELECTED_KEY is true, treating a missing
    * value as unselected. The result is empty when no action is selected.
    */
   @VisibleForTesting
   public Optional<String> getSelectedActionCommand() {
      return actionGroup.getActions().stream()
            .filter(action -> {
               Object selected = action.getValue(Action.SELECTED_KEY);
               return selected != null ? (boolean) selected : false;
            })
            .findFirst()
            .map(action -> (String) action.getValue(Action.ACTION_COMMAND_KEY));
   }

   void setStackingEnabled(boolean enabled) {
      stackAction.setEnabled(enabled);
      stackingModeAction.setEnabled(enabled);
   }

   void updateLinkMode(ViewLinkMode mode, boolean isPin, boolean isAnyLayoutEditable) {
      // overridden in subclass
   }

   /**
    * These are the preferences of the frame's session, and they are passed to every drop-down
    * button.
    */
   protected SessionPreferences getPreferences() {
      return mainFrame.getSession().getPreferences();
   }

   protected AbstractMainframe getMainFrame() {
      return mainFrame;
   }
}
