/*
 * Alm3DicomMatchContext adapts a series and its related series into the context the match engine
 * evaluates terms against. Each series is wrapped in an Alm3ImageSetInspector for header access.
 * The raw series and match terms are kept for building the match function provider.
 */
package Viewer.Layout.alm3;

import MelvaVo.SeriesImageList;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.matchengine.DicomMatchContext;
import com.syrobex.viewer.layout.alm3.matchengine.ImageSetInspector;
import com.syrobex.viewer.layout.alm3.matchengine.MatchFunctionProvider;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

public final class Alm3DicomMatchContext implements DicomMatchContext {

    private final ImageSetInspector mInspector;
    private final Collection<ImageSetInspector> mContext;

    private final SeriesImageList mDatasetInspector;
    private final Collection<SeriesImageList> mDatasetInspectorContext;

    private final Collection<Alm3MatchTerm> mDatasetMatchTerms;

    public Alm3DicomMatchContext(SeriesImageList datasetInspector) {
        // A context for one series, with no related series and no match terms.
        this(datasetInspector, ImmutableList.of(), ImmutableList.of());
    }

    public Alm3DicomMatchContext(SeriesImageList datasetInspector, Collection<SeriesImageList> datasetInspectorContext,
            Collection<Alm3MatchTerm> datasetMatchTerms) {
        mDatasetInspector = Objects.requireNonNull(datasetInspector);
        // Copies are taken, so later changes to the caller's collections do not reach this
        // context.
        mDatasetInspectorContext = new ArrayList<>(Objects.requireNonNull(datasetInspectorContext));
        mDatasetMatchTerms = new ArrayList<>(Objects.requireNonNull(datasetMatchTerms));

        mInspector = new Alm3ImageSetInspector(datasetInspector);
        mContext = datasetInspectorContext.stream()
                .map(Alm3ImageSetInspector::new)
                .collect(Collectors.toList());
    }

    @Override
    public ImageSetInspector getContext() {
        return mInspector;
    }

    @Override
    public Collection<ImageSetInspector> getRelatedInpectors() {
        // A copy is returned, so callers cannot alter the stored inspectors.
        return new ArrayList<>(mContext);
    }

    @Override
    public MatchFunctionProvider getMatchFunctionProvider() {
        // A new provider is built on each call, from the copied series lists and terms.
        return Alm3Utils.createMatchFunctionProvider(mDatasetInspector, mDatasetInspectorContext, mDatasetMatchTerms);
    }

}
