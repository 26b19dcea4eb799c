/*
 * A text annotation that always reports itself draggable and takes its display name from the
 * annotation messages. copy builds this subclass, so copies keep both behaviours.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class SeriesTextAnnotation
    extends TextAnnotation
{
    public SeriesTextAnnotation(Coordinate4D position)
    {
        super(position);
    }

    public SeriesTextAnnotation(Coordinate4D position, String[] lines)
    {
        super(position, lines);
    }

    public SeriesTextAnnotation(final SeriesTextAnnotation other)
    {
        super(other);
    }

    @Override
    public MeasurementTool copy()
    {
        return new SeriesTextAnnotation(this);
    }

    @Override
    public boolean isDraggable()
    {
        // Returns true regardless of state.
        return true;
    }

    @Override
    public String getName()
    {
        return AnnotationMessages.getMessage("SeriesTextAnnotation.SeriesTextAnnotation.Name");
    }
}
