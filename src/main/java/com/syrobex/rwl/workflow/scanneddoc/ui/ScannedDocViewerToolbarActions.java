/*
 * Creates and owns every toolbar and menu action of the viewer, and binds each one to a single
 * ScannedDocController. The rotate, invert, reset and zoom drop-down actions get empty names and
 * toolbar-size icons, so their buttons show only icons. Each zoom item takes its label and
 * optional menu-size icon from its ZoomMode. The five non-zoom-item actions are also gathered into
 * mImageOperations, so setImageOperationEnabled switches them together. The seven zoom-item
 * actions are not in that list and are never touched by it.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationUtilities.RotateMode;

import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

class ScannedDocViewerToolbarActions {

   /**
    * Holds exactly the rotate counter-clockwise, rotate clockwise, invert, reset and zoom
    * drop-down actions, in that order. This is the set that setImageOperationEnabled switches.
    */
   private final List<Action> mImageOperations;

   private final Action mRotateCounterClockWiseAction;

   private final Action mRotateClockWiseAction;

   private final Action mInvertAction;

   private final Action mResetAction;

   private final Action mZoomDropDownMenuAction;

   private final Action mZoomFitToPageAction;

   private final Action mZoomFitToWidthAction;

   private final Action mZoomFitToHeightAction;

   private final Action mZoom100Action;

   private final Action mZoom50Action;

   private final Action mZoom150Action;

   private final Action mZoom200Action;

   public ScannedDocViewerToolbarActions(final ScannedDocController controller) {
      // Fails at once on a null controller, before any action captures it.
      Preconditions.checkNotNull(controller);

      mRotateCounterClockWiseAction = createRotateAction(controller, RotateMode.COUNTER_CLOCKWISE,
            ScannedDocViewerToolbar.getToolbarIcon("rotate_counter_clockwise.png"));
      mRotateClockWiseAction = createRotateAction(controller, RotateMode.CLOCKWISE, ScannedDocViewerToolbar
            .getToolbarIcon("rotate_clockwise.png"));
      mInvertAction = createInvertAction(controller);
      mResetAction = createResetAction(controller);
      mZoomDropDownMenuAction = createZoomDropDownMenuAction();

      mZoomFitToPageAction = createZoomAction(controller, ZoomMode.FIT_TO_PAGE);
      mZoomFitToWidthAction = createZoomAction(controller, ZoomMode.FIT_TO_WIDTH);
      mZoomFitToHeightAction = createZoomAction(controller, ZoomMode.FIT_TO_HEIGHT);
      mZoom100Action = createZoomAction(controller, ZoomMode.ZOOM_100_PERCENT);
      mZoom50Action = createZoomAction(controller, ZoomMode.ZOOM_50_PERCENT);
      mZoom150Action = createZoomAction(controller, ZoomMode.ZOOM_150_PERCENT);
      mZoom200Action = createZoomAction(controller, ZoomMode.ZOOM_200_PERCENT);

      // This list must be built after all five actions are assigned. Otherwise it would hold nulls
      // and setImageOperationEnabled would throw a NullPointerException.
      mImageOperations = Lists.newArrayList(mRotateCounterClockWiseAction, mRotateClockWiseAction, mInvertAction,
            mResetAction, mZoomDropDownMenuAction);
   }

   /**
    * Applies the same value to all five listed actions; the zoom-item actions keep their current
    * state.
    */
   public void setImageOperationEnabled(boolean value) {
      for (Action action : mImageOperations) {
         action.setEnabled(value);
      }

   }

   public Action getInvertAction() {
      return mInvertAction;
   }

   public Action getResetAction() {
      return mResetAction;
   }

   public Action getRotateClockWiseAction() {
      return mRotateClockWiseAction;
   }

   public Action getRotateCounterClockWiseAction() {
      return mRotateCounterClockWiseAction;
   }

   public Action getZoom100Action() {
      return mZoom100Action;
   }

   public Action getZoom150Action() {
      return mZoom150Action;
   }

   public Action getZoom200Action() {
      return mZoom200Action;
   }

   public Action getZoom50Action() {
      return mZoom50Action;
   }

   public Action getZoomFitToHeightAction() {
      return mZoomFitToHeightAction;
   }

   public Action getZoomFitToPageAction() {
      return mZoomFitToPageAction;
   }

   public Action getZoomFitToWidthAction() {
      return mZoomFitToWidthAction;
   }

   public Action getZoomDropDownMenuAction() {
      return mZoomDropDownMenuAction;
   }

   /**
    * The toggle's initial selected state is read from the controller's stored preference. A toggle
    * button built on this action therefore starts pressed if inversion was saved as on.
    */
   private static Action createInvertAction(ScannedDocController controller) {
      AbstractAction invertAction = new InvertAction("", ScannedDocViewerToolbar
            .getToolbarIcon("invert.png"), controller);
      invertAction.putValue(Action.SELECTED_KEY, controller.isScannedDocViewerInvertedInPreferences());
      return invertAction;
   }

   /**
    * A ZoomMode without an icon filename gets a null icon, so its menu item shows text only. The
    * loader is never called with a null name.
    */
   private static Action createZoomAction(final ScannedDocController controller, final ZoomMode zoomMode) {
      Icon toolbarIcon = zoomMode.getIconFilename() == null ? null : ScannedDocViewerToolbar
            .getMenuIcon(zoomMode.getIconFilename());

      return new ZoomAction(zoomMode.getLabel(), toolbarIcon, controller, zoomMode);
   }

   /**
    * The icon is passed in by the caller, so both rotate directions share this method and differ
    * only in mode and icon.
    */
   private static Action createRotateAction(ScannedDocController controller, RotateMode rotationMode, Icon rotateCClockIcon) {
      return new RotateAction("", rotateCClockIcon, controller, rotationMode);
   }

   /**
    * Unlike the other factories this one is an instance method, because the ResetAction is given
    * this actions object as well as the controller.
    */
   private Action createResetAction(ScannedDocController controller) {
      return new ResetAction(this, "", ScannedDocViewerToolbar.getToolbarIcon("reset_view_24x24.png"), controller);
   }

   /**
    * The drop-down action has no controller. It only supplies the empty name and zoom icon of the
    * button that opens the zoom popup.
    */
   private static Action createZoomDropDownMenuAction() {
      return new ZoomDropDownMenuAction("", ScannedDocViewerToolbar.getToolbarIcon("zoom.png"));
   }
}
