/*
 * Orders measurement tools by ascending getHandleCount, subtracting the second count from the
 * first; MeasurementToolSet.getSortedTools uses it to rank tools that show results.
 */
package Viewer.Imaging.MeasurementTools;

import java.util.Comparator;

class HandleCountComparator
    implements Comparator
{
    final MeasurementToolSet owner;

    HandleCountComparator(MeasurementToolSet measurementtoolset)
    {
        this.owner = measurementtoolset;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        MeasurementTool measurementtool = (MeasurementTool)obj;
        MeasurementTool measurementtool1 = (MeasurementTool)obj1;
        return measurementtool.getHandleCount() - measurementtool1.getHandleCount();
    }
}
