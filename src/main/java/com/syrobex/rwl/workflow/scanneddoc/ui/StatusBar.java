/*
 * Builds a single etched panel that shows loading progress, a warning when results are partial,
 * the current zoom mode and an inverted-colours indicator, all read from a StatusBarModel. The
 * constructor creates the components, lays them out, registers a listener with the model and then
 * calls updateAll once. updateAll rereads every model value and refreshes every component, instead
 * of patching one component per change. The inverted indicator stays visible all the time and
 * shows its state only through its text colour: dimmed when off, the normal foreground when on.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * <p>
 * This class contains the implementation code for the status bar.
 * </p>
 * 
 */
public class StatusBar {

   /**
    * Static, so the localized loading text is looked up once, when the class loads, and is reused
    * by every update.
    */
   private static final String LOADING_STRING = ScannedDocLocalization.getString("StatusBar.Loading.Label");

   /**
    * Fixed preferred width of the progress bar in pixels; its height stays whatever Swing
    * computes.
    */
   private static final int PROGRESS_BAR_WIDTH = 200;

   private final StatusBarModel mModel;

   private final JPanel mPanel;

   private final JLabel mZoomLabel;

   private final JLabel mInvertIndicator;

   /**
    * Both colours are taken from the panel's foreground once, at construction. The dimmed colour
    * is that foreground made darker twice.
    */
   private final Color mDisabledColor;

   private final Color mEnabledColor;

   private final JProgressBar mLoadingProgressBar;

   private final JLabel mPartialResultIndicator;

   public StatusBar(StatusBarModel model) {
      mModel = model;
      mPanel = new JPanel(new GridBagLayout());
      mPanel.setBorder(BorderFactory.createEtchedBorder());

      mZoomLabel = new JLabel();
      mInvertIndicator = new JLabel(ScannedDocLocalization.getString("StatusBar.ColorsInverted.Label"));
      mDisabledColor = mPanel.getForeground().darker().darker();
      mEnabledColor = mPanel.getForeground();
      // The indicator starts dimmed; updateAll then sets the colour that matches the model.
      mInvertIndicator.setForeground(mDisabledColor);
      mLoadingProgressBar = createProgressBar();
      mPartialResultIndicator = new JLabel(ScannedDocLocalization.getString("StatusBar.ConnectionError.Label"),
            DesktopUtilitiesGuiCache.loadImage("warning.png"), SwingConstants.LEFT);
      // The tooltip joins three localized strings with nothing between them, so any spacing has to
      // come from the strings themselves.
      mPartialResultIndicator.setToolTipText(ScannedDocLocalization.getString("StatusBar.Warning1.Error.Message")
            + ScannedDocLocalization.getString("StatusBar.Warning2.Error.Message")
            + ScannedDocLocalization.getString("StatusBar.Warning3.Error.Message"));
      setupPanel();
      mModel.setListener(createModelListener());
      updateAll();
   }

   private JProgressBar createProgressBar() {
      // With a range of 0 to 100, the model's loading progress is read as a percentage;
      // updateLoadingProgress compares it against this maximum of 100.
      JProgressBar progressBar = new LoadingProgressBar(this, 0, 100);
      progressBar.setStringPainted(true);
      progressBar.setString(LOADING_STRING);
      // Only the width is overridden; the height is kept from the bar's own preferred size.
      progressBar.setPreferredSize(new Dimension(PROGRESS_BAR_WIDTH, progressBar.getPreferredSize().height));
      return progressBar;
   }

   /**
    * The progress bar alone gets horizontal fill and weights of 1.0, so it takes up spare width.
    * Each component then gets the next index from rowNumber, in the order progress bar, warning,
    * zoom label, inverted indicator.
    */
   private void setupPanel() {
      GridBagBuilder gridBagBuilder = new GridBagBuilder();
      int rowNumber = 0;

      gridBagBuilder = gridBagBuilder.setAnchor(GridBagConstraints.EAST).setInsets(0, 5, 0, 5);

      mPanel.add(mLoadingProgressBar, gridBagBuilder.setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).setLocation(
            rowNumber++, 0).getConstraints());
      mPanel.add(mPartialResultIndicator, gridBagBuilder.setLocation(rowNumber++, 0).getConstraints());
      mPanel.add(mZoomLabel, gridBagBuilder.setLocation(rowNumber++, 0).getConstraints());
      mPanel.add(mInvertIndicator, gridBagBuilder.setLocation(rowNumber++, 0).getConstraints());
   }

   public JComponent getComponent() {
      return mPanel;
   }

   private StatusBarModel.StatusBarModelListener createModelListener() {
      return new StatusBarModelListenerImpl(this);
   }

   /**
    * Every component is refreshed from the model on each call, then the panel is repainted once.
    */
   final void updateAll() {
      updateInvertIndicator();
      updateZoomLabel();
      updateLoadingProgress();
      updatePartialResultIndicator();
      mPanel.repaint();
   }

   /**
    * The warning label is shown only while the model reports partial results.
    */
   private void updatePartialResultIndicator() {
      mPartialResultIndicator.setVisible(mModel.hasPartialResults());
   }

   /**
    * The done text is chosen only when progress exactly equals the maximum. For example, at 100
    * with partial results the bar shows the document-missing message, at 100 without them it shows
    * the done message, and at 99 it shows the loading text. A value above 100 fills the bar,
    * because the bar's model clamps it, but the raw value fails the equality test, so the loading
    * text stays.
    */
   private void updateLoadingProgress() {
      mLoadingProgressBar.setValue(mModel.getLoadingProgress());

      if (mModel.getLoadingProgress() == mLoadingProgressBar.getMaximum()) {
         String newProgressString = mModel.hasPartialResults() ? ScannedDocLocalization
               .getString("StatusBar.DocumentMissing.ProgressBar.Message") : ScannedDocLocalization
               .getString("StatusBar.Done.ProgressBar.Message");
         mLoadingProgressBar.setString(newProgressString);
      } else {
         mLoadingProgressBar.setString(LOADING_STRING);
      }
   }

   private void updateInvertIndicator() {
      if (mModel.isIsInverted()) {
         mInvertIndicator.setForeground(mEnabledColor);
      } else {
         mInvertIndicator.setForeground(mDisabledColor);
      }
   }

   /**
    * Each ZoomMode handled here maps to one localized label. A mode missing from the switch throws
    * IllegalArgumentException on the next update, which already happens during construction, and a
    * null mode fails in the switch itself.
    */
   private void updateZoomLabel() {

      switch (mModel.getZoomMode()) {
      case FIT_TO_WIDTH:
         mZoomLabel.setText(ScannedDocLocalization.getString("StatusBar.FitWidth.Label"));
         break;
      case FIT_TO_HEIGHT:
         mZoomLabel.setText(ScannedDocLocalization.getString("StatusBar.FitHeight.Label"));
         break;
      case FIT_TO_PAGE:
         mZoomLabel.setText(ScannedDocLocalization.getString("StatusBar.FitPage.Label"));
         break;
      case ZOOM_50_PERCENT:
         mZoomLabel.setText(ScannedDocLocalization.getString("StatusBar.FiftyPercent.Label"));
         break;
      case ZOOM_100_PERCENT:
         mZoomLabel.setText(ScannedDocLocalization.getString("StatusBar.ActualSize.Label"));
         break;
      case ZOOM_150_PERCENT:
         mZoomLabel.setText(ScannedDocLocalization.getString("StatusBar.OneHundredFiftyPercent.Label"));
         break;
      case ZOOM_200_PERCENT:
         mZoomLabel.setText(ScannedDocLocalization.getString("StatusBar.TwoHundredPercent.Label"));
         break;
      default:
         throw new IllegalArgumentException("Unhandled zoom mode : " + mModel.getZoomMode());
      }
   }
}
