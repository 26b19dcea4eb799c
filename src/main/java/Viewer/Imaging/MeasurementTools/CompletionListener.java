/*
 * Callback that receives the collected coordinates, the tool to focus and the owning tool set.
 */
package Viewer.Imaging.MeasurementTools;

import java.util.List;

interface CompletionListener
{
	void onCompleted(List coordinates, MeasurementTool parentToFocus, MeasurementToolSet collection);
}
