/*
 * Adds advanced layout controls to a viewing frame. These are a checkbox toggle in the View menu,
 * edit and capture protocol items in the Utilities menu, and a layout protocols preference tab.
 * The "enabled" flag is read from the session's "/Gui/Series" node on every call instead of being
 * cached. Whether the edit action is enabled depends on componentsEnabled and layoutSelected.
 * Whether the capture action is enabled depends on componentsEnabled and on the frame's current
 * protocol and grid. Each ViewingAreaDefaultEvent reruns enableComponents, so the capture state
 * follows changes to the viewing area.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.KeyBinder;
import MelvaVo.ScalableCheckBoxMenuItem;
import MelvaVo.ScalableMenuItem;
import MelvaVo.ViewerSettings;

import Viewer.Event.ViewingAreaDefaultEvent;
import Viewer.Feature.FeatureMenuType;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorUtils;
import Viewer.Preferences.AbstractPreferencePane;
import Viewer.Preferences.PreferenceSettings;
import Viewer.Preferences.PreferencesStore;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.user.PrivilegeSet;

import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JToolBar;

public class AdvancedLayoutFrameExtender extends FrameExtender {
   // -- members

   private ScalableCheckBoxMenuItem advancedLayoutMenuItem = null;
   private EventListener eventListener;
   private final Action advancedLayoutAction;
   private final Action editProtocolAction;
   private final Action captureProtocolAction;
   private final ViewingFrame mainFrame;
   /**
    * Left package-private so RefreshListener can pass the last value back into enableComponents.
    */
   boolean componentsEnabled = false;

   /**
    * Set from outside through setLayoutSelected. The edit action needs this flag and
    * componentsEnabled to both be true.
    */
   private boolean layoutSelected = false;

   // -- ctor

   public AdvancedLayoutFrameExtender(ViewingFrame mainFrame) {
      super(mainFrame.getSession());

      this.mainFrame = mainFrame;
      this.advancedLayoutAction = createAdvancedLayoutAction(mainFrame);
      this.editProtocolAction = mainFrame.createAction("EDIT_LAYOUT_PROTOCOL", new LayoutProtocolAction());
      this.captureProtocolAction = mainFrame.createAction("CAPTURE_LAYOUT_PROTOCOL", new LayoutProtocolAction());

      // Both protocol actions start disabled until enableComponents or setLayoutSelected runs.
      editProtocolAction.setEnabled(false);
      captureProtocolAction.setEnabled(false);

      // The listener is registered on the frame, so every ViewingAreaDefaultEvent re-evaluates the
      // action states.
      eventListener = new RefreshListener(this);
      mainFrame.addListener(ViewingAreaDefaultEvent.class, eventListener);
   }

   private Action createAdvancedLayoutAction(AbstractMainframe frame) {
      Action action = frame.createAction("ADVANCED-LAYOUT",
            new AdvancedLayoutActionListener(this));
      // The initial checked state comes from the stored setting and the user's privilege at
      // construction time.
      action.putValue(Action.SELECTED_KEY, isAdvancedLayoutEnabled());

      return action;
   }

   // -- methods

   @Override
   public void registerKeyListener(KeyBinder registry) {

   }

   @Override
   public AbstractPreferencePane getModalityPreferenceTab(PreferenceSettings preferences, ViewerSettings settings) {
      // Returns no tab when preferences are unsupported or the modality is UNKNOWN or MAMMOGRAPHY.
      if (!preferences.isSupported()) {
         return null;
      }
      LogicalModality modality = settings.getModality();
      if (modality == LogicalModality.UNKNOWN || modality == LogicalModality.MAMMOGRAPHY) {
         return null;
      }
      // The tab's condition re-reads isAdvancedLayoutEnabled each time it is asked, instead of
      // capturing the current value.
      LayoutCondition condition = new TabEnabledCondition(this);
      return new PreferencesStore(LayoutLocalization.getLocalizedString("AdvancedLayoutFrameExtender.LayoutProtocols.Tab.Label"), condition, settings);
   }

   @Override
   public boolean extendMenu(MenuType menuType, MinimalMenuInterface mmi) {
      // Returns true only for the View and Utilities menus, which are the ones this extender adds
      // items to.
      if (menuType == FeatureMenuType.VIEW) {
         return addAdvancedLayoutMenuItem(mmi);
      }
      else if (menuType == FeatureMenuType.UTILITIES) {
         return addProtocolMenuItems(mmi);
      }
      return false;
   }

   private boolean addAdvancedLayoutMenuItem(MinimalMenuInterface mmi) {
      mmi.add(getAdvancedLayoutMenuItem());

      return true;
   }

   private boolean addProtocolMenuItems(MinimalMenuInterface mmi) {
      // A new pair of menu items is built on every call, but each item wraps the same shared
      // action, so their enabled state stays in step.
      mmi.add(new ScalableMenuItem(editProtocolAction));
      mmi.add(new ScalableMenuItem(captureProtocolAction));

      return true;
   }

   private ScalableCheckBoxMenuItem getAdvancedLayoutMenuItem() {
      // The checkbox item is created lazily and reused, so every View menu built for this frame
      // holds the same item.
      if (advancedLayoutMenuItem == null) {
         advancedLayoutMenuItem = new ScalableCheckBoxMenuItem(advancedLayoutAction);
      }

      return advancedLayoutMenuItem;
   }

   private void setAdvancedLayoutEnabled(ViewingFrame frame, boolean enabled) {
      // Writes the new value under the same node and key that isAdvancedLayoutAllowed reads, so
      // the next isAdvancedLayoutEnabled call reflects it.
      frame.getSession().getWindowManager().getNode("/Gui/Series")
            .putBoolean("Advanced Layout Management", enabled, isAdvancedLayoutEnabled());

      advancedLayoutMenuItem.setSelected(enabled);
   }

   public void toggleAdvancedLayout(ViewingFrame frame) {
      // The new value is the inverse of the effective state, which already includes the privilege
      // check. For example, if the stored setting is true but the user lacks the privilege, the
      // effective state is false and true is written.
      setAdvancedLayoutEnabled(frame, !isAdvancedLayoutEnabled());
   }

   /**
    * Whether the user holds the advanced layout privilege and the setting is on.
    */
   public static boolean isAdvancedLayoutAllowed(ViewerSession session) {
      // The user must have ADVANCED_LAYOUT_MGMT privilege.
      if (!session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.ADVANCED_LAYOUT_MGMT)) {
         return false;
      }

      // The setting defaults to on.
      return session.getWindowManager().getNode("/Gui/Series").getBoolean("Advanced Layout Management", true);
   }

   /**
    * The result is recomputed from the session on every call. Nothing on this object caches it.
    */
   final boolean isAdvancedLayoutEnabled() {
      return isAdvancedLayoutAllowed(getSession());
   }

   public void setLayoutSelected(boolean layoutSelected) {
      this.layoutSelected = layoutSelected;
      updateEditEnabled();
   }

   private void updateEditEnabled() {
      // For example, the edit action stays disabled when a layout is selected but components are
      // disabled.
      editProtocolAction.setEnabled(layoutSelected && componentsEnabled);
   }

   @Override
   public void enableComponents(boolean enabled) {
      componentsEnabled = enabled;
      // The tooltip is cleared first, so a reason left over from an earlier call does not remain
      // after the action becomes available.
      captureProtocolAction.putValue(Action.SHORT_DESCRIPTION, "");
      updateEditEnabled();
      // A sequence protocol always disables capture, whatever the enabled argument says. The
      // tooltip names the action and gives the reason.
      if (mainFrame.getLayoutManager().getProtocol().isSequence()) {
         captureProtocolAction.putValue(Action.SHORT_DESCRIPTION, MessageFormat.format(LayoutLocalization.getLocalizedString(
               "AdvancedLayoutFrameExtender.ActionNotAvailWithSequenceProtocol.Message"),
               captureProtocolAction.getValue(Action.NAME)));
         captureProtocolAction.setEnabled(false);
      }
      else if (mainFrame.getViewingArea() != null && !hasSymmetricalSeriesLayout(mainFrame)) {
         captureProtocolAction.putValue(Action.SHORT_DESCRIPTION, MessageFormat.format(LayoutLocalization.getLocalizedString(
               "AdvancedLayoutFrameExtender.ActionAvailWithSameSymetricalSeriesLayout.Message"),
               captureProtocolAction.getValue(Action.NAME)));
         captureProtocolAction.setEnabled(false);
      }
      else {
         // Only in this branch does the enabled argument reach the capture action.
         captureProtocolAction.setEnabled(enabled);
      }
   }

   private static boolean hasSymmetricalSeriesLayout(ViewingFrame frame) {
      // Collects the grids of all elements in the current virtual monitor layout and returns
      // GridUtils' verdict on whether they all match.
      return GridUtils.allGridsMatch(
            VirtualMonitorUtils.getGrids(frame.getViewingArea().getVirtualMonitor().getLayout().getElements())
      );
   }

   @Override
   public boolean extendToolBar(ToolBarCategory category, JToolBar bar) {
      return false;
   }

}
