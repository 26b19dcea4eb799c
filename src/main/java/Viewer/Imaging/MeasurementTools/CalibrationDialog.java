/*
 * A modal dialog asks for a calibration length and turns the typed text into a double when OK is
 * pressed. The caller builds it, shows it (it blocks because it is modal), then reads isConfirmed
 * and getLength. Text that does not parse shows an error and leaves the dialog open. Cancel only
 * closes the dialog, so confirmed keeps its prior value, which is false for a new dialog.
 */
package Viewer.Imaging.MeasurementTools;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.ConstrainedTextField;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.AbstractMainframe;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for calibrating measurements.
 */
public class CalibrationDialog extends EnhancedDialog
{
   /**
    * The calibratedLength value is meaningful only once confirmed is true; until then it keeps its
    * default of 0.0.
    */
   private JTextField lengthField;
   private double     calibratedLength;
   private boolean    confirmed;

   /**
    * Instantiates a new calibration dialog based on a specified mainframe.
    * 
    * @param mainframe
    *           the mainframe that owns this dialog
    */
   public CalibrationDialog(AbstractMainframe mainframe)
   {
      super(
         mainframe,
         MeasurementToolsLocalizer.localize("CalibrationDialog.CalibrateMeasurements.Title"),
         true);

      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(new EmptyBorder(4, 16, 4, 16));
		// The regex matches any character that is neither a digit nor a dot. It allows more than
		// one dot, so text such as "1.2.3" can still reach ok() and fail to parse there.
		lengthField = new ConstrainedTextField("", 8, "[^\\d\\.]", 8);
		lengthField.setHorizontalAlignment(SwingConstants.RIGHT);

		JLabel label = new JLabel(GuiUtilities.getHtmlLabel(
         MeasurementToolsLocalizer.localize("CalibrationDialog.EnterLength.Message"),
         "/Viewer/Gui/Icons/calibrate.png", true));
      label.setBorder(new EmptyBorder(10, 0, 20, 0));

      panel.add(BorderLayout.NORTH, label);
      panel.add(BorderLayout.CENTER, lengthField);
      panel.add(BorderLayout.SOUTH, createButtonPanel());

      getContentPane().add(panel);

      // Packing before centering gives the window its final size, so the centering uses the real
      // dimensions.
      pack();
      setResizable(false);
      GuiUtilities.centerWindowOnParent(mainframe, this);
      confirmed = false;
   }

   private Component createButtonPanel()
   {
      Box box = new Box(BoxLayout.X_AXIS);
      box.setBorder(new EmptyBorder(20, 0, 10, 0));
      box.add(Box.createGlue());

      final JButton okButton =
         new JButton(MeasurementToolsLocalizer.localize("CalibrationDialog.Ok.Button.Label"));
      final JButton cancelButton =
         new JButton(MeasurementToolsLocalizer.localize("CalibrationDialog.Cancel.Button.Label"));
      ActionListener listener = new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent event)
         {
            // The listener is shared by both buttons and tells them apart by event source; any
            // source other than the OK button is handled as cancel.
            if (okButton == event.getSource())
            {
               ok();
            }
            else
            {
               cancel();
            }
         }
      };

      okButton.addActionListener(listener);
      cancelButton.addActionListener(listener);
      box.add(okButton);
      box.add(Box.createGlue());
      box.add(cancelButton);
      box.add(Box.createGlue());

      return box;
   }

   /**
    * This method is called when the user clicks the OK button.
    */
   @Override
   public void ok()
   {
      try
      {
         // For example, "2.5" gives 2.5, while empty text or "1.2.3" throws NumberFormatException
         // and takes the error path.
         calibratedLength = Double.parseDouble(lengthField.getText());
      }
      catch (NumberFormatException exception)
      {
         MultiMonitorOptionDialog.showConfirmDialog(
            this,
            MeasurementToolsLocalizer.localize("CalibrationDialog.InvalidValue.Message"),
            MeasurementToolsLocalizer.localize("CalibrationDialog.Calibration.Label"),
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.ERROR_MESSAGE);
         // Returning before dispose keeps the dialog open for another try; confirmed and
         // calibratedLength keep their earlier values.
         return;
      }

      // The confirmed flag is set only after a successful parse, so isConfirmed never reports true
      // for a value that was not read.
      confirmed = true;
      dispose();
   }

   /**
    * This method is called when the user clicks the Cancel button.
    */
   @Override
   public void cancel()
   {
      dispose();
   }

   /**
    * Gets a value indicating if this dialog was confirmed or not.
    * 
    * @return true if this dialog was confirmed; otherwise, false
    */
   public boolean isConfirmed()
   {
      return confirmed;
   }

    /**
     * Gets length of the calibrated line
     *
     * @return the length of the calibrated line
     */
    public double getLength() {
        // Check isConfirmed first; after a cancel this still returns 0.0 or a value from an
        // earlier OK.
        return calibratedLength;
    }
}
