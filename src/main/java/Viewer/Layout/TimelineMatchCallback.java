/*
 * Receives the outcome of a background prior-study match and passes the matched timeline and its
 * protocol-mapped form to StudyLayoutManager.applyTimelines. On failure it lays out the single
 * study alone without keeping selections. It refreshes the owner's inspector cache in
 * handleFinally.
 */
package Viewer.Layout;

import MelvaVo.ChronologyTags;
import MelvaVo.SeriesCollectionProvider;

import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.ModalitySeriesMap;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;

import java.util.List;

class TimelineMatchCallback extends CallAdapter {

    final boolean skipIfUnchanged;
    final LayoutDefinition protocol;
    final boolean forceRelayout;
    final List series;
    final SeriesCollectionProvider viewer;
    final Study study;
    final StudyLayoutManager owner;

    TimelineMatchCallback(StudyLayoutManager owner, boolean skipIfUnchanged, LayoutDefinition protocol, boolean forceRelayout, List series, SeriesCollectionProvider viewer, Study study)
    {
        this.owner = owner;
        this.skipIfUnchanged = skipIfUnchanged;
        this.protocol = protocol;
        this.forceRelayout = forceRelayout;
        this.series = series;
        this.viewer = viewer;
        this.study = study;
    }

    public void onTimelineMatched(ModalityLayout originalTimeline)
    {
        // With skipIfUnchanged set, an unchanged match ends here and nothing is laid out again.
        if(skipIfUnchanged && originalTimeline.equals(owner.getOriginalTimeline()))
          return;
        ModalityLayout mappedTimeline = ProtocolLayoutUtilities.applyProtocolToLayout(originalTimeline, protocol);
        boolean layoutComplete = mappedTimeline.isComplete();
        // For sequence protocols, completeness is replaced by whether any modality assigns a study
        // to the first prior tag.
        if(protocol instanceof SequenceProtocol)
        {
            boolean priorPresent = mappedTimeline.getAllAssignments().stream().anyMatch((pair) -> {
                return pair.getSecond().findSeriesFor(ChronologyTags.FIRST_PRIOR) != null;
            });
            layoutComplete = priorPresent;
        }
        // Selections are kept when the layout is complete or when the caller forced a relayout.
        boolean keepSelections = layoutComplete || forceRelayout;
        owner.applyTimelines(series, originalTimeline, mappedTimeline, keepSelections, protocol, viewer);
    }

    @Override
    public void handleException(Exception ex)
    {
        Log.logException("Error determining prior study, proceeding without it", ex);
        // The fallback timeline holds only this study under its own modality and is used as both
        // the original and the applied timeline.
        ModalityLayout mappedTimeline = ModalitySeriesMap.forSeries(study, study.getModality());
        owner.applyTimelines(series, mappedTimeline, mappedTimeline, false, protocol, viewer);
    }

    @Override
    public void handleFinally()
    {
        owner.getProtocolLayout().refresh();
    }

    @Override
    public void handleSuccess(Object obj)
    {
        onTimelineMatched((ModalityLayout)obj);
    }
}
