/*
 * Places newly opened series into the virtual monitor's cells. The constructor puts the given
 * series UIDs into cells in forward-index order, one per cell, each with the layout that the
 * preferences give for its modality. Later, onStudyAdded spreads a multi-frame series over the
 * cells after its own cell and shifts the cells that followed it. onStudyRemoved may reload the
 * whole viewing area. Cell changes are collected in a LayoutOperationBuilder and applied to the
 * monitor together.
 */
package Viewer.Layout;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingGridElementState;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

/**
 * Loads newly opened series into the current screen layout
 */
public class SeriesLayoutLoader extends AbstractLayoutStrategy {
    
    public SeriesLayoutLoader(ViewingArea viewingArea, LayoutProtocol layoutProtocol, 
    		List <String> seriesUids) {

        super(layoutProtocol, viewingArea);
        loadSeries(viewingArea, seriesUids);
    }

    private void loadSeries(ViewingArea viewingArea, List<String> seriesUids) {
    	
    	// UIDs beyond the cell count are dropped. For example, 4 cells and 6 UIDs load only the
    	// first 4.
    	int seriesCount = Math.min(
    			viewingArea.getVirtualMonitor().getCellCount(),
                seriesUids.size());
        
        // Maps position i in the loading order to the monitor's cell index.
        Function<Integer, Integer> indexes = viewingArea.getVirtualMonitor().getForwardIndexFunction();
        
        LayoutOperationBuilder layoutOperationBuilder = LayoutOperationBuilder.builder();
        for (int i = 0; i < seriesCount; i++) {
        	
        	String seriesUid = seriesUids.get(i);
        	// Every cell gets study 0 and PersistentImageId.NOT_USED.
        	int study = 0;
        	PersistentImageId image = PersistentImageId.NOT_USED;
        	SeriesViewDescription info = createSeriesInfo(seriesUid);
            layoutOperationBuilder.compose(
            		LayoutOperations.setDatasetAt(
            				indexes.apply(i), seriesUid, study, image, info,
            				ViewingGridElementContext.SYSTEM));
        }
        // All cell assignments are applied in one operation.
        viewingArea.getVirtualMonitor().applyOperation(layoutOperationBuilder.build());
    }
    
    private SeriesViewDescription createSeriesInfo(String seriesUid) {

        SeriesHeader header = viewingArea.getMainFrame().getSession().getSeriesSet()
                .getSeriesHeader(seriesUid);
        // A series without a header falls back to UNKNOWN and gets that modality's layout.
        Modality modality = Modality.UNKNOWN;
        if (header != null) {
        	modality = Modality.getInstance(header.getSeriesModality());
        }
        
        // The PR branch is reached only when a header was found, because without one the modality
        // stays UNKNOWN. PR series use the first layout of their study's logical modality instead
        // of a per-modality layout.
        if (modality.equals(Modality.PR)) {
        	
            LogicalModality logicalModality = resolveLogicalModality(header);
            return LayoutPreferences.getFirstLayout(
            		viewingArea.getMainFrame().getSession().getPreferences(), logicalModality);
        }
        
        return LayoutPreferences.getLayoutForModality(
        		viewingArea.getMainFrame().getSession().getPreferences(), modality);
    }

    private LogicalModality resolveLogicalModality(SeriesHeader header) {

        String studyInstanceUid = header.getStudyInstanceUid();
        
        // getStudy's result is dereferenced directly, so the study must be known to the series
        // set.
        return viewingArea.getMainFrame().getSession().getSeriesSet()
                .getStudy(studyInstanceUid).getModality();
    }

    /**
     * Lays out an added series using the layout for its modality.
     */
    @Override
    public void onStudyAdded(Series series) {

        SeriesViewDescription layoutDescription
        	= LayoutPreferences.getLayoutForModality(
        			viewingArea.getMainFrame().getSession().getPreferences(), series.getModality());
        layoutSeries(series, layoutDescription);
    }


    /**
     * Reloads the viewing area after a series is removed, unless the first loaded series
     * found in the cells has no series reader.
     */
    @Override
    public void onStudyRemoved(final Series removedSeries) {
 
        // Only the first cell whose series is found decides. If that series has no reader, the
        // method returns without reloading. Cells whose series is not found are skipped, and if
        // none is found nothing is reloaded.
        boolean reload = false;
        for (ViewingGridElementState cell : viewingArea.getCellArray()) {
        	
        	Series loadedSeries 
        		= viewingArea.getMainFrame().getViewerSession().findSeries( cell.getSeriesUid());
            if (loadedSeries != null) {
            	
                if (!loadedSeries.hasSeriesReader()) {
                    return;
                }
                reload = true;
                break;
            }
        }
        if (reload) {
            viewingArea.reload();
        }        
    }


    /**
     * Spreads the frames of the series over the cells following its cell and shifts
     * the cells that followed it after them.
     */
    private void layoutSeries(final Series series, SeriesViewDescription layoutDescription) {

    	String seriesUid = series.getSeriesInstanceUid();
    	int studyFrameCount = series.getFrameCount();

        /*
         * nothing to spread for a single frame
         */
        if (studyFrameCount == 1) {
            return;
        }
        
        // Cell positions from 0 to cellCount - 1 are the valid targets below.
        int cellCount = viewingArea.getCellCount();
        
        // -1 means the series is not in any cell, so there is nothing to spread.
        int openGridIndex = viewingArea.indexOfSeries(series);
        if (openGridIndex == -1) {
            return;
        }

        ViewingGridElementState[] cells = viewingArea.getCellArray();
        
        // A cell already showing a supplied image is left as it is.
        if (cells[openGridIndex].isImageSupplied()) {
            return;
        }

        VirtualMonitorLayoutApi monitor 		= viewingArea.getVirtualMonitor();
        Function<Integer, Integer> reverse 	= monitor.getReverseIndexFunction();
        Function<Integer, Integer> forward 	= monitor.getForwardIndexFunction();
        
        // Converts the grid index to a position in forward order. Positions are stepped with +1
        // and mapped back through forward before cells are indexed.
        int currentCellIndex = reverse.apply(openGridIndex);

        if (currentCellIndex < cellCount - 1) {
        	
        	int index = currentCellIndex + 1;
        	index = forward.apply(index);
            ViewingGridElementState nextViewingGridElement = cells[index];
            String nextSeriesviewingGridElementSeriesUid = null;
            if (nextViewingGridElement != null) {
            	nextSeriesviewingGridElementSeriesUid = nextViewingGridElement.getSeriesUid();
            }
            // If the next cell already holds this series, the frames are taken as already spread,
            // and the method stops.
            if (seriesUid.equals(nextSeriesviewingGridElementSeriesUid)) {
                return;
            }
        }
        
        int cellIndex = currentCellIndex + 1;

        /*
         * Copy cells to the right of cellIndex
         */
        List <ViewingGridElementState> copyCells = Lists.newArrayList();
        // The states after the series' cell are snapshotted before they are overwritten. This lets
        // them be re-placed after the new frames.
        for (int i = cellIndex; i < cellCount; i++) {
        	int index = i;
        	index = forward.apply(index);
        	copyCells.add(cells[index]);
        }

        LayoutOperationBuilder builder = LayoutOperationBuilder.builder();
        
        /*
         * Set the remainder of the study newCell
         * At each step make sure there is another cell
         */
        for (int step = 1; step < studyFrameCount; step++) {
        	
        	// Frames 1..n-1 go to positions current+1 onward. If the cells run out, what has been
        	// built is applied and the shift is skipped.
        	int index = currentCellIndex + step;

        	if (index > cellCount - 1) {
        		
        		monitor.applyOperation(builder.build());
            	return;
            }
            
            index = forward.apply(index);
            
        	builder.compose(LayoutOperations.setStudyAt(
        			index, series, step, layoutDescription));
        }
        
        /*
         * Shift remaining cells to end of study newCell
         */
        cellIndex = currentCellIndex + studyFrameCount;
        
        for (ViewingGridElementState copyCell : copyCells) {
        	if (cellIndex > cellCount - 1) {
        		
        		monitor.applyOperation(builder.build());
            	return;
            }
        	
        	// Post-increment: the copy goes to the current position, and the next copy goes one
        	// position further.
        	int index = cellIndex++;
        	index = forward.apply(index);
        	
        	builder.compose(LayoutOperations.setViewAt(index, copyCell));
        }
        
        // Reached only when every snapshotted cell fitted.
        monitor.applyOperation(builder.build());
    }
}
