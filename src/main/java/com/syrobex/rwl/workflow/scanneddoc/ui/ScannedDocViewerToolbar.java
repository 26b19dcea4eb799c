/*
 * Builds the horizontal Swing toolbar of the scanned-document viewer from actions supplied by a
 * ScannedDocViewerToolbarActions object. Left to right it holds a zoom drop-down button whose
 * popup lists fit and fixed-percentage zoom items, then the two rotate buttons, an invert toggle
 * and a reset button, with fixed-size separators between the groups. The constructor stores the
 * actions, hooks a listener onto the toolbar model and builds the components. It then calls
 * updateActions once, so the actions' enabled state matches the model's image-operation flag from
 * the start. Every button goes through the same decoration step, and static helpers load icons at
 * toolbar or menu size for the actions class.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ScannedDocViewerToolbar {

   /**
    * Left and right padding, in pixels, of the empty border that decorateButton puts around every
    * toolbar button.
    */
   static final int HORIZONTAL_INSET = 5;

   /**
    * Top and bottom padding, in pixels, of the same empty button border.
    */
   static final int VERTICAL_INSET = 3;

   /**
    * Edge length of toolbar icons, also used as the separator height so that separators line up
    * with the buttons.
    */
   static final int TOOLBAR_ICON_SIZE = 24;

   /**
    * Width of the gap that each separator adds between button groups.
    */
   private static final int SEPARATOR_WIDTH = 12;

   /**
    * Edge length of the icons shown next to zoom items in the popup menu.
    */
   private static final int MENU_ICON_SIZE = 12;

   /**
    * Supplies the flag that decides whether image operations are enabled; its listener is built
    * with a reference to this toolbar.
    */
   private final ScannedDocViewerToolbarModel mToolbarModel;

   private final JComponent mToolbar;

   private final ScannedDocViewerToolbarActions mActions;

   public ScannedDocViewerToolbar(ScannedDocViewerToolbarModel toolbarModel, ScannedDocViewerToolbarActions actions) {
      mToolbarModel = toolbarModel;
      mActions = actions;
      mToolbarModel.setListener(createModelListener());

      mToolbar = new JToolBar(SwingConstants.HORIZONTAL);
      mToolbar.add(createZoomDropDownButton(mActions));
      mToolbar.add(createSeparator());
      mToolbar.add(createButton(mActions.getRotateCounterClockWiseAction(),
            ScannedDocLocalization.getString("ScannedDocViewerToolbar.RotateCounterClockwise.Button.Tooltip")));
      mToolbar.add(createButton(mActions.getRotateClockWiseAction(),
            ScannedDocLocalization.getString("ScannedDocViewerToolbar.RotateClockwise.Button.Tooltip")));
      mToolbar.add(createSeparator());
      // A toggle button is used so that its pressed state follows the invert action's
      // Action.SELECTED_KEY. Passing a null selected icon makes the button show its normal icon in
      // both states.
      JToggleButton invertButton = createToggleButton(mActions.getInvertAction(), ScannedDocLocalization
            .getString("ScannedDocViewerToolbar.Invert.Button.Tooltip"), null);
      mToolbar.add(invertButton);
      mToolbar.add(createSeparator());
      mToolbar.add(createButton(mActions.getResetAction(),
            ScannedDocLocalization.getString("ScannedDocViewerToolbar.ResetView.Button.Tooltip")));
      // Without this initial sync, the actions would keep the enabled state they were created with
      // until the model next changes.
      updateActions();

   }

   public JComponent getToolbar() {
      return mToolbar;
   }

   /**
    * The separator's height is TOOLBAR_ICON_SIZE, so each separator is as tall as the button
    * icons.
    */
   public static JToolBar.Separator createSeparator() {
      return new JToolBar.Separator(new Dimension(SEPARATOR_WIDTH, TOOLBAR_ICON_SIZE));
   }

   private ScannedDocViewerToolbarModel.ScannedDocViewerToolbarModelListener createModelListener() {
      return new ToolbarModelListener(this);
   }

   /**
    * Copies the model's single flag onto every action in the actions' image-operation list. It is
    * final so that a subclass cannot override it while the constructor is calling it.
    */
   final void updateActions() {
      mActions.setImageOperationEnabled(mToolbarModel.isImageOperationEnabled());
   }

   /**
    * selectedIcon may be null, in which case the button keeps its normal icon when selected.
    */
   private static JToggleButton createToggleButton(Action action, String toolTipText, Icon selectedIcon) {
      JToggleButton button = new JToggleButton(action);
      button.setSelectedIcon(selectedIcon);
      button.setToolTipText(toolTipText);
      decorateButton(button);
      return button;
   }

   /**
    * Applied to every button, including the zoom drop-down, so that all buttons get the same
    * rollover behaviour and the same padding.
    */
   private static void decorateButton(AbstractButton button) {
      RollOverUtilities.enableRollOverEffect(button);
      button.setBorder(BorderFactory.createEmptyBorder(VERTICAL_INSET, HORIZONTAL_INSET, VERTICAL_INSET,
            HORIZONTAL_INSET));
   }

   /**
    * Builds every plain push button on the toolbar, both rotate buttons and the reset button,
    * whatever the local variable is called.
    */
   private static JButton createButton(Action action, String toolTipText) {
      JButton rotateCounterClockwise = new JButton(action);
      rotateCounterClockwise.setToolTipText(toolTipText);
      decorateButton(rotateCounterClockwise);
      return rotateCounterClockwise;
   }

   private static JButton createZoomDropDownButton(ScannedDocViewerToolbarActions actions) {
      ActionDropDownButton zoomDropDownButton = new ActionDropDownButton(actions.getZoomDropDownMenuAction(),
            createZoomMenu(actions), false);
      // A null margin lets the look and feel choose its default margin; the empty border set in
      // decorateButton then controls the spacing.
      zoomDropDownButton.setMargin(null);
      decorateButton(zoomDropDownButton);
      return zoomDropDownButton;
   }

   /**
    * Items appear as the three fit modes, then a separator, then 100, 50, 150 and 200 percent. The
    * percentages are not in ascending order, because 100 percent comes first.
    */
   private static JPopupMenu createZoomMenu(ScannedDocViewerToolbarActions actions) {

      JPopupMenu menu = new JPopupMenu();

      JMenuItem fitToPageMenu = new JMenuItem(actions.getZoomFitToPageAction());
      JMenuItem fitToWidthMenu = new JMenuItem(actions.getZoomFitToWidthAction());
      JMenuItem fitToHeightMenu = new JMenuItem(actions.getZoomFitToHeightAction());

      JMenuItem oneHundredPercentMenu = new JMenuItem(actions.getZoom100Action());
      JMenuItem fiftyPercentMenu = new JMenuItem(actions.getZoom50Action());
      JMenuItem oneHundredFiftyPercentMenu = new JMenuItem(actions.getZoom150Action());
      JMenuItem twoHundredPercentMenu = new JMenuItem(actions.getZoom200Action());

      menu.add(fitToPageMenu);
      menu.add(fitToWidthMenu);
      menu.add(fitToHeightMenu);
      menu.addSeparator();
      menu.add(oneHundredPercentMenu);
      menu.add(fiftyPercentMenu);
      menu.add(oneHundredFiftyPercentMenu);
      menu.add(twoHundredPercentMenu);
      return menu;
   }

   /**
    * Loads the image through GuiCache at 24 by 24 pixels, for the actions' toolbar buttons.
    */
   static Icon getToolbarIcon(String imageName) {
      return GuiCache.loadImage(imageName, TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE);
   }

   /**
    * Loads the image at 12 by 12 pixels, for the zoom menu items.
    */
   static Icon getMenuIcon(String imageName) {
      return GuiCache.loadImage(imageName, MENU_ICON_SIZE, MENU_ICON_SIZE);
   }

}
