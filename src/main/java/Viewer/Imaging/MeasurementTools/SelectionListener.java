/*
 * Callback handed each new selection from MeasurementToolSet.updateSelection, possibly null, with
 * its always-notify flag.
 */
package Viewer.Imaging.MeasurementTools;

public interface SelectionListener
{
    void onToolSelected(MeasurementTool nexttool, boolean flag);
}
