/*
 * Turns the series shown in a frame's cells into series matches, one modality match for each
 * distinct logical modality. The cells are read in order. Each shown series' modality goes into a
 * LinkedHashSet, so repeats collapse and the order of first appearance is kept.
 * WindowLevelPresetNodes then turns each modality into a match.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;

import XmlSchema.MatchExpression.NamedMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the viewer's own series matches for what a frame shows: the modality series match
 * that the viewer's default protocols use, once for each modality of the series in its cells.
 */
public class SeriesMatchCollector {

    /**
     * In cell order; empty when the frame has no viewing area or shows no series.
     */
    public static List<NamedMatch> collectSeriesMatches(AbstractMainframe frame) {
        // A new mutable list is returned, even when it is empty.
        List<NamedMatch> matches = new ArrayList<NamedMatch>();
        ViewingArea area = frame.getViewingArea();
        if (area == null) {
            return matches;
        }
        Set<LogicalModality> modalities = new LinkedHashSet<LogicalModality>();
        ViewingGridElementState[] cells = area.getCellArray();
        // Only the first getCellCount entries of the cell array are read.
        for (int i = 0; i < area.getCellCount(); i++) {
            Series series = cells[i].getSeriesView().getSeriesInfo();
            if (series != null) {
                // Each series is classified on its own: cells showing CT, CT and MR give the
                // matches CT, MR.
                modalities.add(Series.getLogicalModality(Collections.singletonList(series)));
            }
        }
        for (LogicalModality modality : modalities) {
            matches.add(WindowLevelPresetNodes.createSeriesModalityMatch(modality));
        }
        return matches;
    }

    private SeriesMatchCollector() {
    }
}
