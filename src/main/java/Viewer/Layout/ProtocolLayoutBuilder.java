/*
 * Turns what is on screen in a viewing area into a LayoutProtocol, starting from a copy of a
 * template. buildLayout refuses areas whose monitor grids differ, names the protocol after the
 * study, sets a study match on modality and description, widens the grid to hold every monitor
 * side by side, then regenerates one series match and one series view per cell before appending
 * window-level presets and the viewer's own series matches. The static helpers build and inspect
 * single-term matches, and initializeProtocol resets a protocol to one always-true match and a
 * copy of the first view per cell.
 */
package Viewer.Layout;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.SeriesMatchCollector;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorUtils;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewSessionBase;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.MatchExpression.NamedMatch;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.DisplayParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtocolLayoutBuilder {
    /**
     * Copied once in the constructor; each buildLayout call mutates and returns this same
     * instance.
     */
    private LayoutProtocol layout;
    private ViewerSession session;

    public ProtocolLayoutBuilder(ViewerSession session, LayoutProtocol template) {
        this.session = session;
        layout = new LayoutProtocol(template);
    }

    public Optional<LayoutProtocol> buildLayout(Study currentStudy, Study priorStudy, ViewingArea area) {
        java.util.List<Grid> gridList = VirtualMonitorUtils.getGrids(area.getVirtualMonitor().getLayout().getElements());
        // Monitors with differing grids cannot be merged into one protocol grid, so nothing is
        // built.
        if (!GridUtils.allGridsMatch(gridList)) {
            return Optional.absent();
        }

        java.util.List<Series> seriesInfoList = collectViewportStudies(area);
        Study study = currentStudy;

        // With no current study given, fall back to the study shared by all cells, which may still
        // be null.
        if (study == null) {
            study = Series.commonStudy(seriesInfoList);
        }

        // A null study leaves whatever name the layout already has.
        if (study != null) {
            layout.setName(study.getStudyDescription());
        }

        LogicalModality logicalModality = resolveModality(seriesInfoList);
        addStudyModalityMatch(study, logicalModality);

        // Must run before the clears and assignViewportSeries, because getGridCells there has to
        // return one entry per displayed cell.
        applyGridSize(gridList);

        // Cleared so the generated matches, views and presets start from empty lists and view
        // indices line up with cell indices.
        layout.clearSeriesMatches();
        layout.clearSeriesViews();
        layout.clearWindowLevelPresets();

        assignViewportSeries(priorStudy, area);

        applyStudyState(study, area);

        return Optional.of(layout);
    }

    private void addStudyModalityMatch(Study study, LogicalModality logicalModality) {
        Term modalityTerm = new Term("StudyModality", Operator.EQUALS, logicalModality.getModalityCode());
        // Without a study, the description term gets an empty string.
        String studyDescription = study == null ? "" : study.getStudyDescription();
        Term descriptionTerm = new Term(SeriesOperandLookup.SERIES_DESCRIPTION_ATTRIBUTE, Operator.CONTAINSALL, studyDescription);
        Clause clause = new Clause();
        clause.addTerm(modalityTerm);
        clause.addTerm(descriptionTerm);
        NamedMatch studyDescMatch = new NamedMatch("LayoutProtocolFactory-generated match", clause);
        layout.setStudyMatch(studyDescMatch);
    }

    private void applyGridSize(java.util.List<Grid> gridList) {
        Preconditions.checkArgument(!gridList.isEmpty());
        Grid grid = gridList.get(0);
        // Monitors sit side by side: rows come from the first grid and columns are multiplied by
        // the monitor count, so two 2x2 monitors give a 2x4 protocol grid. An empty list fails the
        // check above with IllegalArgumentException.
        GridSize gridSize = new GridSize(grid.getRows(), grid.getColumns() * gridList.size());
        layout.resizeGrid(gridSize);
    }

    private void assignViewportSeries(Study priorStudy, ViewingArea area) {
        SessionPreferences prefs = session.getWindowManager();
        // Wildcard cells later get a copy of view 0 from the current preference layout for the
        // protocol's modality.
        SeriesViewDescription defaultInitialViewportProperties = new SeriesViewDescription(layout, prefs.forModality(layout.getLogicalModality()).getCurrentLayout().getSeriesView(0));

        Map<SeriesKey, String> studyClauseNameMap = new HashMap<>();
        java.util.List<LayoutSeriesEntry> layoutSeriesEntryList = layout.getGridCells();
        assert layoutSeriesEntryList.size() == area.getCellCount();
        int idCounter = 0;
        ViewingGridElementState[] cells = area.getCellArray();
        // Protocol entry i is paired with the cell at indexFunction(i), translating protocol order
        // into the area's cell-array order.
        Function<Integer, Integer> indexFunction = area.getVirtualMonitor().getForwardIndexFunction();
        for (int i = 0; i < cells.length; i++) {
            LayoutSeriesEntry seriesEntry = layoutSeriesEntryList.get(i);
            ViewingGridElementState cell = cells[indexFunction.apply(i)];
            SeriesHeader seriesHeader = session.getSeriesSet().getSeriesHeader(cell.getSeriesUid());
            String clauseName;
            boolean wildcard = false;
            boolean optional = false;
            // Cells from a study already seen reuse that study's match name, so all its cells
            // share the match built from its first cell; wildcard and optional stay false.
            if (seriesHeader != null && studyClauseNameMap.containsKey(cell.getStudy())) {
                clauseName = studyClauseNameMap.get(cell.getStudy()); // re-use previous name
            } else if (seriesHeader == null) { // wildcard
                clauseName = "wildcard:" + ++idCounter;
                layout.addSeriesMatch(createTrueMatch(clauseName));
                wildcard = true;
                optional = true;
            } else {
                // idCounter is shared by both branches, so names stay unique: cells showing study
                // A, nothing, then study B become match:1, wildcard:2, match:3.
                clauseName = "match:" + ++idCounter;
                studyClauseNameMap.put(cell.getStudy(), clauseName);
                Clause clause = new Clause();
                clause.addTerm(new Term(SeriesOperandLookup.FALLBACK_ATTRIBUTE, Operator.CONTAINSALL, seriesHeader.getSeriesDescription()));
                clause.addTerm(new Term("DatasetIndex", Operator.EQUALS, Integer.toString(cell.getStudyIndex())));
                // Only cells whose study index is 0 are mandatory.
                optional = cell.getStudyIndex() > 0;
                NamedMatch match = new NamedMatch(clauseName);
                match.addClause(clause);
                layout.addSeriesMatch(match);
            }
            seriesEntry.setSeriesMatchName(clauseName);
            // Entry i points at the i-th series view, which the addSeriesView at the end of this
            // iteration creates because the views were cleared beforehand.
            seriesEntry.setViewDescriptionIndex(i);
            seriesEntry.setOptional(optional);
            Study study = null;
            if (seriesHeader != null) {
                study = session.getSeriesSet().getStudy(seriesHeader.getStudyInstanceUid());
            }
            // Study objects are compared by reference; cells without a series header are never
            // marked prior.
            seriesEntry.setPrior(seriesHeader != null && study == priorStudy);
            layout.addSeriesView(createViewportProtocol(i, cell, wildcard, defaultInitialViewportProperties));
        }
    }

    private SeriesViewDescription createViewportProtocol(int i, ViewingGridElementState cell, boolean wildcard, SeriesViewDescription defaultDesc) {
        // Wildcards copy the default description instead of reading a view that shows no series.
        if (wildcard) {
            return new SeriesViewDescription(defaultDesc);
        }
        SeriesViewDescription protocol = new SeriesViewDescription(layout, cell.getLayout());
        SeriesView seriesView = cell.getSeriesView();
        DisplayParameters displayParameters = seriesView.getCurrentImageView().getDisplayParameters();
        // Preset names are 1-based: the first cell yields "window level 1".
        protocol.setWindowLevel(new WindowLevelPreset("window level " + (i + 1), displayParameters.getWindowLevel()));
        protocol.setGridSize(seriesView.getSeriesSource().getGrid().getGridSize());
        protocol.setShowOverlay(seriesView.isSliceInBounds());
        return protocol;
    }

    private void applyStudyState(Study study, ViewingArea area) {
        ViewSessionBase session = area.getMainFrame().getViewerSession();

        // Window-level presets are added only when a study is known.
        if (study != null) {
            ViewerSession viewerSession = area.getMainFrame().getSession();
            String patientId = study.getPatient().getPatientId();
            layout.addWindowLevelPresets(viewerSession.getWindowManager().forModality(layout.getLogicalModality()).getCurrentLayout().getWindowLevelPresets());
        }

        // The 3D cursor flag follows the session's auto-linked stacking setting.
        layout.set3DCursorShown(session.isAutoLinkedStacking());
        java.util.List<NamedMatch> viewerSeriesMatches = SeriesMatchCollector.collectSeriesMatches(area.getMainFrame());
        // Added one by one: addSeriesMatches would first clear the generated matches that the grid
        // entries name.
        for (NamedMatch match : viewerSeriesMatches) {
            layout.addSeriesMatch(match);
        }
    }

    private java.util.List<Series> collectViewportStudies(ViewingArea area) {
        java.util.List<Series> seriesInfoList = new ArrayList<>(area.getCellCount());
        ViewingGridElementState[] cells = area.getCellArray();
        // One entry per cell in the area's own cell order, not the indexFunction order used by
        // assignViewportSeries.
        for (int i = 0; i < area.getCellCount(); i++) {
            seriesInfoList.add(cells[i].getSeriesView().getSeriesInfo());
        }
        return seriesInfoList;
    }

    public static LogicalModality resolveModality(java.util.List<Series> series) {
        // A single common study decides the modality; mixed studies fall back to
        // Series.getLogicalModality over the whole list.
        Study study = Series.commonStudy(series);
        if (study != null) {
            return study.getModality();
        }
        return Series.getLogicalModality(series);
    }

    public static NamedMatch createNamedMatch(String name, String attributeName, Operator operator, String value) {
        return new NamedMatch(name, new Clause(new Term(attributeName, operator, value)));
    }

    public static NamedMatch createTrueMatch(String name) {
        // Uses the TRUE operator with an empty value, the single-term form that isTrueMatch
        // recognizes.
        return createNamedMatch(name, SeriesOperandLookup.PRESET_ATTRIBUTE, Operator.TRUE, "");
    }

    public static Term getSingleTerm(NamedMatch seriesMatch) {
        // Returns null unless the match has exactly one clause holding exactly one term.
        if (seriesMatch.getNumberOfClauses() != 1) {
            return null;
        }
        Clause clause = seriesMatch.getClause(0);
        if (clause.getNumberOfTerms() != 1) {
            return null;
        }
        return clause.getTerm(0);
    }

    public static boolean hasSingleTermWithOperator(NamedMatch seriesMatch, Operator operator) {
        Term term = getSingleTerm(seriesMatch);
        if (term == null) {
            return false;
        }
        return term.getOperator() == operator;
    }

    public static boolean isTrueMatch(NamedMatch seriesMatch) {
        return hasSingleTermWithOperator(seriesMatch, Operator.TRUE);
    }

    /**
     * Resets the given protocol layout (name, series matches and series views) so that
     * every view-port has a trivial series match and a copy of the protocol's first
     * series view description.
     */
    public static LayoutProtocol initializeProtocol(LayoutProtocol protocol) {
        // Clear the protocol name
        protocol.setName("");

        // Get entries from protocol
        java.util.List<LayoutSeriesEntry> layoutSeriesEntryList = protocol.getGridCells();

        // Update the series matches and series views so that every cell is non-selective:
        // a trivial series match and a copy of the first series view description
        SeriesViewDescription defaultSeriesView = protocol.getSeriesView(0);
        // The default view is read before this clear, which would otherwise remove it; the loop
        // then rebuilds one match and one view per cell.
        protocol.clearSeriesMatches();
        protocol.clearSeriesViews();
        for (int i = 0; i < protocol.getGridCellCount(); ++i) {
            LayoutSeriesEntry seriesEntry = layoutSeriesEntryList.get(i);
            // Names are 0-based here ("match:0", "match:1", ...), unlike the 1-based counter in
            // assignViewportSeries.
            String seriesMatchName = "match:" + i;
            NamedMatch seriesMatch = createTrueMatch(seriesMatchName);
            seriesEntry.setSeriesMatchName(seriesMatchName);
            protocol.addSeriesMatch(seriesMatch);
            SeriesViewDescription seriesViewDescription = new SeriesViewDescription(defaultSeriesView);
            seriesEntry.setViewDescriptionIndex(i);
            protocol.addSeriesView(seriesViewDescription);
        }

        // return the modified protocol
        return protocol;
    }
}
