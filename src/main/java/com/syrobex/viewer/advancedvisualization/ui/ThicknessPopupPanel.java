/*
 * Popup editor for a custom slab: a spinner and a slider edit the same thickness, a combo box
 * picks the filter from the parameters' list, and a button closes the popup. The slider is the
 * only source of thickness reports: a spinner edit moves the slider, and the slider's listener
 * writes the spinner back and calls onThicknessChanged. While the popup is visible, a global AWT
 * listener hides it when a mouse or key press happens outside it.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseTabButton;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ThicknessPopupPanel extends JPanel {
   /**
    * Slider positions are thickness divided by STEP, so positions 0 to 500 cover thicknesses 0 to
    * 50.
    */
   public static final double STEP = 0.1d;

   final JSpinner thicknessSpinner;
   private final JComboBox filterCombo;

   final JSlider thicknessSlider;
   private final CloseTabButton closeButton;
   private final AWTEventListener dismissListener = createDismissListener();

   public ThicknessPopupPanel(final SlabParameters parameters, final SlabChangeListener listener,
         final double thickness, final FilterType filterType) {
      super(new GridBagLayout());

      thicknessSpinner = ViewerControlFactory.createSpinner(thickness, STEP);
      filterCombo = ViewerControlFactory.createComboBox(filterType, parameters.getFilters(),
            ViewerControlFactory.createFormatter());
      filterCombo.setFocusable(false);

      // Truncates: a thickness of 0.625 starts the slider at 6 (0.6), while the spinner keeps
      // 0.625. A starting thickness above 50 is outside the slider's range, and the slider model
      // rejects it with IllegalArgumentException.
      int slablValue = (int) (thickness / STEP);
      thicknessSlider = new JSlider(SwingConstants.HORIZONTAL, 0, (int) (50d / STEP), slablValue);
      thicknessSlider.setOpaque(false);

      closeButton = new CloseTabButton();
      closeButton.setToolTipText("Close");

      // A combo change fires a deselect event and a select event, and each one reports the current
      // selection, so one change may report the same filter twice.
      filterCombo.addItemListener(new ItemListener() {
         @Override
         public void itemStateChanged(final ItemEvent e) {
            JComboBox combo = (JComboBox) e.getSource();
            listener.onFilterChanged((FilterType) combo.getSelectedItem());
         }
      });
      thicknessSpinner.addChangeListener(new ChangeListener() {
         @Override
         public void stateChanged(final ChangeEvent e) {
            Double value = (Double) thicknessSpinner.getValue();
            // Rounds to the nearest position: 1.26 becomes 13, and the slider listener then sets
            // the spinner to about 1.3. If the position is unchanged, the slider fires no event
            // and no thickness is reported.
            int slabValue = new Long(Math.round(value / STEP)).intValue();
            thicknessSlider.setValue(slabValue);
         }
      });
      thicknessSlider.addChangeListener(new ChangeListener() {
         @Override
         public void stateChanged(final ChangeEvent e) {
            // Reports position × STEP, for example about 2.5 for position 25. Setting the spinner
            // re-enters the spinner listener, which rounds back to the same position, so the loop
            // stops.
            double value = thicknessSlider.getValue() * STEP;
            thicknessSpinner.setValue(value);
            listener.onThicknessChanged(value);
         }
      });
      ActionListener closeTabListener = new ActionListener() {
         @Override
         public void actionPerformed(final ActionEvent e) {
            hidePanel();
         }
      };
      closeButton.addActionListener(closeTabListener);

      GridBagBuilder builder = new GridBagBuilder().setInsets(2, 0, 2, 5);

      add(thicknessSpinner, builder.getConstraints());
      add(filterCombo, builder.getConstraints());
      add(thicknessSlider, builder.getConstraints());
      add(closeButton, builder.getConstraints());

      setBackground(Color.BLACK);
      setSize(getPreferredSize());
   }

   public Double getThickness() {
      return (Double) thicknessSpinner.getValue();
   }

   public FilterType getFilterType() {
      return (FilterType) filterCombo.getSelectedItem();
   }

   @Override
   public void setVisible(boolean visible) {
      // Both showing and hiding go through this override, including hidePanel and the close
      // button, so the global listener is registered only while the popup is shown.
      if (visible) {
         Toolkit.getDefaultToolkit().addAWTEventListener(dismissListener,
               AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
      } else {
         Toolkit.getDefaultToolkit().removeAWTEventListener(dismissListener);
      }

      super.setVisible(visible);
   }

   final void hidePanel() {
      setVisible(false);
   }

   private AWTEventListener createDismissListener() {
      return new AWTEventListener() {

         @Override
         public void eventDispatched(final AWTEvent ev) {
            if (!(ev.getSource() instanceof Component)) {
               return;
            }

            // Only key and mouse presses count; releases, clicks and typed keys are ignored.
            if (ev.getID() != KeyEvent.KEY_PRESSED && ev.getID() != MouseEvent.MOUSE_PRESSED) {
               return;
            }

            // A press on a component with no ThicknessPopupPanel ancestor hides the panel; presses
            // inside the panel keep it open.
            if (GuiUtilities.getAncestorOfClass(((Component) ev.getSource()), ThicknessPopupPanel.class) == null) {
               hidePanel();
            }
         }
      };
   }
}
