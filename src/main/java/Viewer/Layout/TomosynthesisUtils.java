/*
 * Moves from the current tomosynthesis view to the neighbouring view of the same type. It searches
 * inside the current study first, then across the sorted protocol timeline studies. It also
 * supplies a predicate that drops realized steps containing BTO or GEN views.
 * navigateTomosynthesis reads the current image of the frame's current handle, looks up its cached
 * view info by persistent image id, asks findAdjacentViewInfo for the target, and puts that series
 * on the current monitor. Candidate views are matched ignoring modifiers and ordered by
 * sortViewsForNavigation, so non-BTO views come before BTO views.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.CellLayoutUtils;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Layout.Strategy.LayoutStrategyDispatcher;
import Viewer.StudyInfo.Series;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographySequenceController;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewInfo;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewInfoCache;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Common utilities, predicates, and comparators for navigating DBT series.
 */
public class TomosynthesisUtils {
    /**
     * Views with these codes are rejected by isSupportedView, which stops navigation before any
     * neighbour search.
     */
    private static final ImmutableSet<MammographyViewCode> BLANK_UNKNOWN_VIEWS =
            ImmutableSet.of(MammographyViewCode.BLANK, MammographyViewCode.UNKNOWN);

    public static Predicate<RealizedStep> filterOutBtoGenSteps(boolean filterEnabled, final String filterLabelForLogs) {
        if (filterEnabled) {
            return new Predicate<RealizedStep>() {
                @Override
                public boolean test(RealizedStep input) {
                    return true;
                }
            };
        }

        // Rejects a step as soon as one view in any of its monitor layouts is a mammography view
        // carrying the BTO or GEN modifier. Views of other dataset types never cause rejection.
        return new Predicate<RealizedStep>() {
            @Override
            public boolean test(RealizedStep input) {
                for (MonitorLayout monitor : input.getRealizedMonitorLayouts()) {
                    for (ViewDescription view : monitor.getViewDescriptions()) {
                        DatasetType datasetType = view.getDatasetType();
                        if (datasetType instanceof MammographyViewDatasetType) {
                            MammographyViewDatasetType type = (MammographyViewDatasetType) datasetType;
                            if (type.getMammographyView().getModifiers().contains(MammographyViewCode.BTO)
                                    || type.getMammographyView().getModifiers().contains(MammographyViewCode.GEN)) {
                                DebugUtilities
                                        .printTrace("(" + filterLabelForLogs + ") Filter out step containing BTO/GEN view(s):\n" + input);
                                return false;
                            }
                        }
                    }
                }
    
                return true;
            }
        };
    }

    public static void navigateTomosynthesis(
            ViewingFrame frame,
            Optional<NavigationDirection> navDirection,
            List<String> sortedProtocolTimelineStudyUids,
            MammographyViewInfoCache viewInfoCache) {

        // The guard must pass before getCurrentHandle() is dereferenced below.
        if (!canNavigateTomosynthesis(frame)) {
            return;
        }

        Series seriesInfo = frame.getCurrentHandle().getSeriesInfo();
        ImageId imageId = frame.getCurrentHandle().getDataset().getCurrentImage();
        // The id joins the current series UID with the SOP instance UID of the image now
        // displayed; it is the key for that image's cached view info.
        PersistentImageId persistentImageId =
                TomosynthesisUtils.createPersistentImageId(seriesInfo.getSeriesInstanceUid(), seriesInfo.getHeader()
                        .getImageSopInstanceUid(imageId));

        Optional<MammographyViewInfo> currentViewInfo =
                viewInfoCache.getViewInfoByPersistentImageId(persistentImageId);

        if (!currentViewInfo.isPresent()) {
            DebugUtilities.printTrace("Tomosynthesis: selected view of " + persistentImageId + " is not part of the protocol timeline views");
            return;
        }
        // A study UID is required because findAdjacentViewInfo calls get() on it without checking.
        if (!currentViewInfo.get().getStudyInstanceUid().isPresent()) {
            DebugUtilities.printTrace("Tomosynthesis: selected view of " + persistentImageId + " dont have a valid StudyInstanceUid");
            return;
        }

        Optional<MammographyViewInfo> newViewInfo = findAdjacentViewInfo(
                sortedProtocolTimelineStudyUids,
                currentViewInfo.get(),
                navDirection,
                viewInfoCache);
        if (!newViewInfo.isPresent()) {
            return;
        }
        DebugUtilities.printTrace("Tomosynthesis: " + navDirection + " series [" + newViewInfo.get().getPersistentImageId() + "]  [" +
                newViewInfo.get().getMammographyView().getView() + "]");

        Series newSeries =
                frame.getViewerSession().findSeries(newViewInfo.get().getPersistentImageId().getSeriesInstanceUid());

        // The new series goes on the monitor of the current handle, positioned at the target's
        // persistent image id, with USER context.
        displaySeries(
                frame.getLayoutManager().getLayoutStrategy(), 
                CellLayoutUtils.getMonitorIndex(frame.getCurrentHandle()),
                newSeries, 
                newViewInfo.get().getPersistentImageId());
    }

    /**
     * Convenience method to displays the Series with the passed in index and series identity.
     */
    private static void displaySeries(LayoutStrategyDispatcher dispatcher, int monitorId, Series series, PersistentImageId sopData) {
        dispatcher.putSeriesAtLocation(monitorId, series, -1, sopData, null, ViewingGridElementContext.USER);
    }

    public static PersistentImageId createPersistentImageId(String seriesInstanceUid, String imageSopInstanceUid) {
        return new PersistentImageId(seriesInstanceUid, imageSopInstanceUid, 0);
    }

    /**
     * Navigation needs a viewing area, a current handle with series info, more than one sorted
     * image in its current image view, and a MammographySequenceController as the protocol
     * controller.
     */
    private static boolean canNavigateTomosynthesis(ViewingFrame frame) {
        if (frame.getViewingArea() == null) {
            return false;
        }
        if (frame.getCurrentHandle() == null) {
            return false;
        }
        if (frame.getCurrentHandle().getSeriesInfo() == null) {
            return false;
        }
        if (!(frame.getCurrentHandle().getCurrentImageView().getSliceState().getSortedImages().size() > 1)) {
            return false;
        }
        if (!(frame.getLayoutManager().getProtocolController() instanceof MammographySequenceController)) {
            return false;
        }

        return true;
    }

    @VisibleForTesting
    static Optional<MammographyViewInfo> findAdjacentViewInfo(
            List<String> sortedProtocolTimelineStudyUids,
            MammographyViewInfo referenceViewInfo,
            Optional<NavigationDirection> navDirection,
            MammographyViewInfoCache viewInfoCache) {
        
        // BLANK or UNKNOWN reference views never navigate.
        if(!TomosynthesisUtils.isSupportedView(referenceViewInfo)) {
            return Optional.absent();
        }
        
        MammographyView referenceView = referenceViewInfo.getMammographyView();
        DebugUtilities.printTrace("Tomosynthesis: Current series [" +
                referenceViewInfo.getPersistentImageId() + "]  [" + referenceView + "] sortedProtocolTimelineStudyUidsCount=" +
                sortedProtocolTimelineStudyUids.size());

        Optional<MammographyViewInfo> theTargetView;
        // The search first looks inside the reference's own study and moves to other studies only
        // when nothing is found there and a direction is given. Without a direction, the in-study
        // result is final.
        Optional<MammographyViewInfo> neighbourView =
                findViewInStudy(referenceViewInfo, viewInfoCache.getViewInfosByStudyUid(referenceViewInfo.getStudyInstanceUid().get()), navDirection);
        if (neighbourView.isPresent()) {
            theTargetView = neighbourView;
        } else {
            if (!navDirection.isPresent()) {
                return Optional.<MammographyViewInfo>absent();
            }

            theTargetView = findViewInStudyList(referenceView,
                    sortedProtocolTimelineStudyUids,
                    referenceViewInfo.getStudyInstanceUid().get(),
                    navDirection.get(),
                    viewInfoCache, 0);
        }

        return theTargetView;
    }

    /**
     * Walks the timeline study list one study at a time in the given direction, wrapping at both
     * ends, and returns a matching view from the first study that has any. count is the number of
     * studies already tried, so callers pass 0. Example: with [S1, S2, S3], starting at S3 and
     * going Next, index 3 wraps to 0 and S1 is tried, then S2, then S3 itself. After three tries
     * count reaches 3 and the result is absent.
     */
    @VisibleForTesting
    static Optional<MammographyViewInfo> findViewInStudyList(final MammographyView targetView,
            List<String> sortedProtocolTimelineStudyUids,
            String startStudyInsstanceUid,
            NavigationDirection navDirection,
            MammographyViewInfoCache viewInfoCache, int count) {

        // stop once every study of the list has been tried
        if (count >= sortedProtocolTimelineStudyUids.size()) {
            return Optional.absent();
        }

        // find the protocolStudyIndex for the startStudyInsstanceUid
        int protocolStudyIndex = sortedProtocolTimelineStudyUids.indexOf(startStudyInsstanceUid);

        // no study found abort
        if (protocolStudyIndex == -1) {
            return Optional.absent();
        }

        // now move to the previous | next study and wrap around if needed
        protocolStudyIndex = protocolStudyIndex + navDirection.getOffset();

        // Offsets are only 1 or -1, so one wrap step is enough: index 3 in a list of 3 becomes 0,
        // and index -1 becomes 2.
        if (protocolStudyIndex >= sortedProtocolTimelineStudyUids.size()) {
            protocolStudyIndex = 0;
        } else if (protocolStudyIndex < 0) {
            protocolStudyIndex = sortedProtocolTimelineStudyUids.size() - 1;
        }

        String studyUid = sortedProtocolTimelineStudyUids.get(protocolStudyIndex);

        // select all the views of the study that have the same MammographyView as the target view
        // views are ordered non-BTO first, then BTO, each by series number, series instance uid and series date
        List<MammographyViewInfo> viewsInfo = filterViewsByType(
                targetView,
                viewInfoCache.getViewInfosByStudyUid(studyUid));

        if (viewsInfo.isEmpty()) {
            // The study just tried becomes the new start, so each recursion moves one study
            // further while count grows toward the list size.
            return findViewInStudyList(targetView, sortedProtocolTimelineStudyUids, studyUid, navDirection, viewInfoCache, count + 1);
        }

        // if Next get the first matching view of the study
        // otherwise get the last matching view of the study
        MammographyViewInfo newViewInfo =
                navDirection == NavigationDirection.Next ? viewsInfo.get(0) : viewsInfo.get(viewsInfo.size() - 1);

        return Optional.of(newViewInfo);
    }

    /**
     * Finds the view next to the reference view among the study views of the same type, BTO views
     * sorted after non-BTO views. Without a direction the following view is taken, wrapping around.
     */
    @VisibleForTesting
    static Optional<MammographyViewInfo> findViewInStudy(
            MammographyViewInfo referenceViewInfo,
            Collection<MammographyViewInfo> studyViews,
            Optional<NavigationDirection> navDirection) {
        List<MammographyViewInfo> viewsInfo = filterViewsByType(
                referenceViewInfo.getMammographyView(),
                studyViews);
        // The other slices of the reference's series (single-frame tomosynthesis slices, which
        // the view shows as one stack) are not neighbouring views.
        String seriesUid = referenceViewInfo.getPersistentImageId().getSeriesInstanceUid();
        // The reference itself stays in the list so its index can be found below.
        viewsInfo.removeIf(view -> !view.equals(referenceViewInfo)
                && view.getPersistentImageId().getSeriesInstanceUid().equals(seriesUid));

        if (viewsInfo.isEmpty()) {
            return Optional.absent();
        }

        MammographyViewInfo newViewInfo;

        if (navDirection.isPresent()) {
            // If the reference is missing, indexOf returns -1: Next then picks the first view, and
            // Previous falls outside the range. Any index past either end gives absent, leaving
            // the study change to the caller.
            int viewIntdex = viewsInfo.indexOf(referenceViewInfo) + navDirection.get().getOffset();

            if ((viewIntdex < viewsInfo.size()) && (viewIntdex >= 0)) {
                newViewInfo = viewsInfo.get(viewIntdex);
            } else {
                return Optional.absent();
            }
        } else {
            // Example: with views [A, B, C] and reference C, (2 + 1) % 3 = 0 picks A. A list
            // holding only the reference returns the reference itself.
            newViewInfo = viewsInfo.get((viewsInfo.indexOf(referenceViewInfo) + 1) % viewsInfo.size());
        }

        return Optional.of(newViewInfo);
    }

    /**
     * Sorts first and then keeps views equal to the target ignoring modifiers, so BTO and non-BTO
     * variants of one view both match.
     */
    @VisibleForTesting
    static List<MammographyViewInfo> filterViewsByType(MammographyView targetView, Collection<MammographyViewInfo> studyViews) {
        return CollectionUtilities.<MammographyViewInfo>filter8(
            sortViewsForNavigation(studyViews),
            matchesView(targetView));
    }

    /**
     * The Non-Bto views precede the Bto views; each group is sorted with the series comparator.
     */
    @VisibleForTesting
    static Collection<MammographyViewInfo> sortViewsForNavigation(Collection<MammographyViewInfo> viewsInfo) {
        // A null collection throws NullPointerException here rather than inside the filters.
        Preconditions.checkNotNull(viewsInfo);

        List<MammographyViewInfo> nonBtoViews = CollectionUtilities
                .sort(CollectionUtilities.filter8(viewsInfo, isNotBtoView()), 
                      seriesComparator());
        List<MammographyViewInfo> btoViews = CollectionUtilities.sort(CollectionUtilities.filter8(viewsInfo, isBtoView()), seriesComparator());

        return CollectionUtilities.flattenArray(nonBtoViews, btoViews);
    }

    @VisibleForTesting
    static Predicate<MammographyViewInfo> matchesView(final MammographyView targetView) {
        // A null target fails here, when the predicate is built, not later when it is tested.
        Preconditions.checkNotNull(targetView);

        return new Predicate<MammographyViewInfo>() {
            @Override
            public boolean test(MammographyViewInfo input) {
                return MammographyViewUtils.equalsIgnoreModifiers(targetView, input.getMammographyView());
            }
        };
    }

    @VisibleForTesting
    static Predicate<MammographyViewInfo> isBtoView() {
        return new Predicate<MammographyViewInfo>() {
            @Override
            public boolean test(MammographyViewInfo input) {
                return hasBtoModifier(input);
            }
        };
    }

    @VisibleForTesting
    static Predicate<MammographyViewInfo> isNotBtoView() {
        return new Predicate<MammographyViewInfo>() {
            @Override
            public boolean test(MammographyViewInfo input) {
                return !hasBtoModifier(input);
            }
        };
    }

    /**
     * Orders by series number when both views have one, then by series instance UID, then by
     * series date when both have one. Example: series numbers 2 and 5 give -3, so the first sorts
     * earlier. If either number is missing, the UIDs decide, and the date only breaks ties between
     * views with the same series UID.
     */
    @VisibleForTesting
    static Comparator<MammographyViewInfo> seriesComparator() {
        return new Comparator<MammographyViewInfo>() {
            @Override
            public int compare(MammographyViewInfo thisSeriesHeader, MammographyViewInfo thatSeriesHeader) {
                int comparator = 0;

                if (thisSeriesHeader.getSeriesNumber().isPresent() && thatSeriesHeader.getSeriesNumber().isPresent()) {
                    comparator = thisSeriesHeader.getSeriesNumber().get() - thatSeriesHeader.getSeriesNumber().get();
                }

                if (comparator == 0) {
                    comparator = thisSeriesHeader.getPersistentImageId().getSeriesInstanceUid()
                            .compareTo(thatSeriesHeader.getPersistentImageId().getSeriesInstanceUid());
                }

                if ((comparator == 0) && thisSeriesHeader.getSeriesDate().isPresent() && thatSeriesHeader.getSeriesDate().isPresent()) {
                    comparator = thisSeriesHeader.getSeriesDate().get().compareTo(thatSeriesHeader.getSeriesDate().get());
                }

                return comparator;
            }
        };
    }

    /**
     * Only BTO decides the sort group; GEN has no effect here.
     */
    @VisibleForTesting
    static boolean hasBtoModifier(MammographyViewInfo viewInfo) {
        return viewInfo.getMammographyView().getModifiers().contains(MammographyViewCode.BTO);
    }

    public static boolean isSupportedView(MammographyViewInfo viewInfo) {

        return !BLANK_UNKNOWN_VIEWS.contains(viewInfo.getMammographyView().getView());
    }

    /**
     * Holds static helpers only and is never instantiated.
     */
    private TomosynthesisUtils() {}

    /**
     * Which way tomosynthesis navigation moves through the studies and views of the protocol
     * timeline: the offset is added to the current index.
     */
    public enum NavigationDirection {
        Next(1),
        Previous(-1);

        private final int offset;

        private NavigationDirection(int offset) {
            this.offset = offset;
        }

        public int getOffset() {
            return offset;
        }
    }
}
