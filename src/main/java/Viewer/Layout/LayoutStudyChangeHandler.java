/*
 * Fills the viewing area's virtual monitor with series as a study's series arrive. Series of the
 * current study are limited to a given set of series UIDs, and the reference study, when there is
 * one, fills the prior cells. Each series frame's dataset is assigned to the first free
 * series-match slot of the protocol it matches. Every grid cell whose entry has the same
 * chronology then gets a set-dataset operation, and all of them are applied as one composed
 * operation. The fill is skipped entirely unless the virtual monitor's cell count equals the
 * protocol's grid cell count. Removing a series reloads the whole viewing area.
 */
package Viewer.Layout;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperationBuilder;
import Viewer.Gui.ViewingArea.VirtualMonitor.LayoutOperations;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class LayoutStudyChangeHandler extends AbstractLayoutStrategy {

   /**
    * Series of the current study are used only when their instance UID is in this set. Prior
    * series are not filtered by it.
    */
   private ImmutableSet<String> allowedSeriesIds;

   public LayoutStudyChangeHandler(ViewingArea viewingArea, LayoutProtocol layoutProtocol, Collection<String> seriesIds) {
      super(layoutProtocol, viewingArea);
      // Series matches are sorted once at construction, so every later slot search sees the same
      // order.
      layout.sortSeriesMatches();
      allowedSeriesIds = ImmutableSet.copyOf(seriesIds);
   }

   @Override
   public void onStudyAdded(Series added) {
      // One added series can trigger both passes if it belongs to both the current and the
      // reference study. Each pass re-reads that study's full series list.
      if (added.getStudy() == getCurrentStudy()) {
         applySeriesToLayout(getMonitorCount(), false);
      }
      if (added.getStudy() == getReferenceStudy()) {
         applySeriesToLayout(applyLayout(), true);
      }
   }

   /**
    * Despite its name, this returns the current study's series whose UIDs are allowed, not a
    * count.
    */
   private List<Series> getMonitorCount() {
      return getCurrentStudy().getSeriesList().stream()
            .filter(s -> allowedSeriesIds.contains(s.getSeriesInstanceUid()))
            .collect(Collectors.toList());
   }

   /**
    * Returns the reference study's series, or null when there is no reference study, which makes
    * applySeriesToLayout return early.
    */
   private List<Series> applyLayout() {
      if (getReferenceStudy() == null) {
         return null;
      }
      return getReferenceStudy().getSeriesList();

   }

   private void applySeriesToLayout(List<Series> seriesList, boolean prior) {
      if (seriesList == null) {
         return;
      }
      VirtualMonitorLayoutApi vm = viewingArea.getVirtualMonitor();
      // For example, a monitor with 4 cells and a protocol grid with 6 cells means nothing is
      // applied.
      if (!findInsertionSlot(vm)) {
         return;
      }
      // Option 1 matches against the prior part of the protocol and option 0 against the current
      // part, so that it agrees with the isPrior filter below.
      SeriesKey[] seriesToDataset = buildImageSlots(seriesList, prior ? 1 : 0);
      List<LayoutSeriesEntry> gridCells = layout.getGridCells();
      LayoutOperationBuilder opBuilder = LayoutOperationBuilder.builder();
      Function<Integer, Integer> directConverter = vm.getForwardIndexFunction();
      for (int i = 0; i < layout.getGridCellCount(); i++) {
         LayoutSeriesEntry entry = gridCells.get(i);
         // Cells meant for the other chronology are left untouched in this pass.
         if (entry.isPrior() != prior) {
            continue;
         }
         SeriesKey key = seriesToDataset[entry.getSeriesMatchIndex()];
         // A cell whose series-match slot found no dataset keeps its current content.
         if (key == null) {
            continue;
         }
         opBuilder.compose(
               LayoutOperations.setDatasetAt(
                     directConverter.apply(i),
                     key.getSeriesUid(),
                     key.getSeriesNumber(),
                     PersistentImageId.NOT_USED,
                     entry.getViewDescription(),
                     ViewingGridElementContext.SYSTEM
               ));
      }
      // All cell changes are applied together as a single composed operation.
      vm.applyOperation(opBuilder.build());
   }

   private boolean findInsertionSlot(VirtualMonitorLayoutApi vm) {
      return vm.getLayout().getTotalCellCount() == layout.getGridCellCount();
   }

   private SeriesKey[] buildImageSlots(List<Series> seriesList, int option) {
      // Holds one slot per series match in the protocol. A slot stays null when no dataset matches
      // it.
      SeriesKey[] seriesToDataset = new SeriesKey[layout.getSeriesMatchCount()];
      // Series without a reader are skipped. Every frame of the remaining series is tried.
      seriesList.stream().filter(Series::hasSeriesReader).forEach(s -> {
         for (int i = 0; i < s.getFrameCount(); i++) {
            ImageDataset dataset = s.getDataset(i);
            int matchIndex = 0;
            // If a dataset matches a slot that is already taken, the search resumes one past that
            // slot. For example, a dataset matching slots 0 and 2 with 0 already filled lands in
            // 2. A negative result means no free matching slot is left, and the dataset is
            // dropped.
            while ((matchIndex = layout.findMatchingSeriesIndex(matchIndex, dataset, option)) >= 0) {
               if (seriesToDataset[matchIndex] == null) {
                  seriesToDataset[matchIndex] = new SeriesKey(dataset);
                  break;
               }
               matchIndex++;
            }
         }
      });
      return seriesToDataset;
   }

   @Override
   public void onStudyRemoved(Series removed) {
      // Removal does not update cells one by one; the whole viewing area is reloaded.
      viewingArea.reload();
   }

   @Override
   protected boolean usesCustomSetting() {
      return true;
   }
}
