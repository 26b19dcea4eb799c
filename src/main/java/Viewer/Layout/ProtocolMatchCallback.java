/*
 * Receives the outcome of a background hanging-protocol match and continues the layout. It maps
 * the chosen protocol through the owner's protocolMapper and passes it to
 * StudyLayoutManager.applyPriorStudy, which starts the prior-study match. On success, the result
 * study's series are merged in when that study differs from the requested current study. On
 * failure, a DefaultLayoutMatcher built from the session picks a protocol on the spot, and layout
 * proceeds with the original series and current study.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.SeriesCollectionProvider;

import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.ArrayList;
import java.util.List;

class ProtocolMatchCallback extends CallAdapter {

    final List seriesList;
    final LayoutSelection request;
    final SeriesCollectionProvider viewer;
    final StudyLayoutManager owner;

    ProtocolMatchCallback(StudyLayoutManager owner, List seriesList, LayoutSelection request, SeriesCollectionProvider viewer)
    {
        this.owner = owner;
        this.seriesList = seriesList;
        this.request = request;
        this.viewer = viewer;
    }

    public void onMatchResult(StudyAndSeries result)
    {
        List<Series> series = new ArrayList<>(seriesList);
        if(!request.getCurrentStudy().equals(result.getStudy()))
          series = CollectionUtilities.union(series, result.getStudy().getSeriesList());

        // Only the first entry of the result's list is used as the protocol.
        LayoutDefinition protocol = (LayoutDefinition) result.getSeries().get(0);
        owner.applyPriorStudy(series, result.getStudy(), owner.protocolMapper.apply(protocol), viewer, false, StudyLayoutManager.rejectAll, false);
    }

    @Override
    public void handleException(Exception ex)
    {
        Log.logException("There was an error matching a hanging protocol, falling back to user preferences", ex);
        DefaultLayoutMatcher matcher = new DefaultLayoutMatcher(owner.getMainFrame().getSession());
        // The fallback match runs on the calling thread with no viewer and both flags false.
        StudyAndSeries result = matcher.match(request, null, false, false);
        LayoutDefinition protocol = (LayoutDefinition) result.getSeries().get(0);
        owner.applyPriorStudy(seriesList, request.getCurrentStudy(), owner.protocolMapper.apply(protocol), viewer, false, StudyLayoutManager.rejectAll, false);
    }

    @Override
    public void handleSuccess(Object obj)
    {
        onMatchResult((StudyAndSeries)obj);
    }
}
