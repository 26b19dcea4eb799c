/*
 * Commons Collections predicate that accepts only tools whose isShowingResults is true;
 * getSortedTools uses it to pick which completed tools get result numbers.
 */
package Viewer.Imaging.MeasurementTools;

import org.apache.commons.collections.Predicate;

class ShowingResultsFilter
    implements Predicate
{
    final MeasurementToolSet owner;

    ShowingResultsFilter(MeasurementToolSet measurementtoolset)
    {
        this.owner = measurementtoolset;
    }

    @Override
    public boolean evaluate(Object obj)
    {
        MeasurementTool measurementtool = (MeasurementTool)obj;
        return measurementtool.isShowingResults();
    }
}
