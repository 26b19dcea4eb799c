/*
 * Handles measurement commands for the selected image view and passes tool selection to the base
 * class. executeAction clears incomplete measurements, starts calibration, or else sends a markup
 * exit request. For every command, it then shows the tooltip and tries to activate a tool of that
 * name. Calibration goes through three gates: a selected linear tool, consent to overwrite an
 * existing value, and a confirmed dialog. It then sets the image value from the ratio of lengths
 * and fires an ImageViewStringEvent. The other public methods delete the selected tool or repaint
 * the view under conditions on the selected tool.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.MarkupType;
import MelvaVo.Messages;

import Viewer.Event.ImageViewStringEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.CalibrationDialog;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Markup.MeasurementFrameExtender;
import Viewer.Session.MarkupExitRequest;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class MeasurementHandler extends MarkupHandler
{
    public MeasurementHandler (MeasurementFrameExtender markup, ImmutableList<MarkupType> tools)
    {
        super(markup);
        registerTools(tools);
    }
    
    @Override
    public void executeAction (ActionEvent e)
    {
        // Even after clearing or calibrating, the activateTool call below still runs with the same
        // command. It publishes only if a tool is registered under that name.
        if (e.getActionCommand().equals("CLEAR-MEASUREMENT")) {
            this.clearMeasurements();
        }
        else if (e.getActionCommand().equals("CALIBRATE-MEASUREMENT")) {
            this.calibrate();
        }
        else {
            this.getFrame().getEventBus().publish(new MarkupExitRequest());
        }
        
        this.showSmartTooltip(e);
        
        this.activateTool(e.getActionCommand(), true);
    }
    
    public void deleteSelectedTool ()
    {
        ImageView view = this.getSelectedView();
        
        Log.trace("Delete selected tool on " + view); //$NON-NLS-1$
        
        // The selected tool is either deselected or removed by the tool manager, and the choice is
        // made there.
        view.getMeasurementTools().deselectOrRemove(view.getMeasurementTools().getSelected());
        
        Cursor cursor = this.getFrame().getViewerSession().getMouseHandler().getDefaultCursor();
        // The cursor is reset only when the mouse handler has a default cursor.
        if (cursor != null) 
        {
            view.getViewingArea().getViewingArea().setCursor(cursor);
        }
        
        view.repaint();
    }
    
    private void clearMeasurements ()
    {
        ImageView view = this.getSelectedView();
        
        Log.trace("Clear measurement tools on " + view); //$NON-NLS-1$
        
        // Only incomplete tools are removed, and finished measurements stay.
        view.getMeasurementTools().removeIncompleteTools();
        view.repaint();
    }
    
    public void calibrate ()
    {
        ImageView view = this.getSelectedView();
        
        SliceRenderer renderer = view.getSliceDisplay();
        MeasurementTool selectedTool = renderer.getMeasurementManager().getSelected();
        
        if (!confirmLinearSelection(selectedTool)) {
            return;
        }
        
        if (!confirmCalibrationOverwrite(renderer)) {
            return;
        }
        
        // The result is read only after show returns, through isConfirmed.
        CalibrationDialog dialog = new CalibrationDialog(this.getFrame());
        dialog.show();
        
        if (!dialog.isConfirmed()) {
            return;
        }
        
        // The cast holds because confirmLinearSelection passed only for a LinearMeasurementTool.
        LinearMeasurementTool linearTool = (LinearMeasurementTool)selectedTool;
        // The entered length in millimetres, divided by the measured length. For example, 50 mm
        // entered over a measured 25 gives 50 / 25 = 2.0.
        renderer.setCurrentImageValue(dialog.getLength() / linearTool.getLength());
        
        // Fired so that listeners of the view pick up the new calibration value.
        this.getFrame().fireEvent(new ImageViewStringEvent(view));
    }
    
    public void repaintIfMeasuring ()
    {
        ImageView view = this.getSelectedView();
        MeasurementTool currentTool = view.getSliceDisplay().getMeasurementManager().getSelected();
        // Repaints only when a tool is selected and reports itself closed.
        boolean inProgress = currentTool != null && currentTool.isClosed();
        if (inProgress) {
            view.repaint();
        }
    }
    
    public void repaintIfChanged ()
    {
        ImageView view = this.getSelectedView();
        MeasurementTool currentTool = view.getSliceDisplay().getMeasurementManager().getSelected();
        // Repaints only when the selected tool is world-based.
        boolean needsRedraw = currentTool != null && currentTool.isWorldBased();
        if (needsRedraw) {
            view.repaint();
        }
    }
    
    private boolean confirmLinearSelection (MeasurementTool mt)
    {
        boolean ok = ((mt != null) && (mt instanceof LinearMeasurementTool));
        
        if (!ok) {
            String message = Messages.getString("MeasurementHandler.SelectOrDrawLinearMeasurement.Dialog.Message"); //$NON-NLS-1$
            String title = Messages.getString("MeasurementHandler.Calibration.Dialog.Title"); //$NON-NLS-1$
            // The dialog offers only the default option, and its result is ignored because the
            // selection has already failed.
            MultiMonitorOptionDialog.showConfirmDialog(this.getFrame(), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            return false;
        } 
        return true;
    }
    
    private boolean confirmCalibrationOverwrite (SliceRenderer sliceDisplay)
    {
        // With no existing value there is no prompt. Otherwise only OK proceeds; any
        // other answer cancels.
        boolean confirmOverwrite = sliceDisplay.isCurrentImageSelected();
        if (!confirmOverwrite) {
            return true;
        }

        String message = Messages.getString("MeasurementHandler.ImageAlreadyCalibrated.Dialog.Message"); //$NON-NLS-1$
        String title = Messages.getString("MeasurementHandler.Calibration.Dialog.Title"); //$NON-NLS-1$

        int option = MultiMonitorOptionDialog.showConfirmDialog(this.getFrame(), message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return (option == JOptionPane.OK_OPTION);
    }
    
    private void registerTools (ImmutableList<MarkupType> tools)
    {
        for (MarkupType tool : tools) {
            this.registerTool(tool);
        }
    }
    
    private ImageView getSelectedView ()
    {
        // Assumes that a viewing area and a selected series view exist, since none of these steps
        // is null-checked.
        return this.getFrame().getViewingArea().getSelectedSeriesView().getCurrentImageView();
    }
}
