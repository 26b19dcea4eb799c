/*
 * Region source with nothing in it: every row returns an empty list, and the span range (0, -1)
 * ends before it starts, so it covers no rows.
 */
package Viewer.Imaging.MeasurementTools;

import java.util.Collections;
import java.util.List;

class EmptyHitMask implements RoiChunkSource
{

    @Override
    public List getSpansInRow(int row)
    {
        return Collections.EMPTY_LIST;
    }

    @Override
    public IntRange getSpanRange()
    {
        return new IntRange(0, -1);
    }

}
