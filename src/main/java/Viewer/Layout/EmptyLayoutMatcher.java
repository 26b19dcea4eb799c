/*
 * A layout matcher that places nothing beyond the current study. match returns the request's
 * current study with an empty series list. matchPriors ignores the protocol, the new priors and
 * the predicate, and builds a one-study layout for the modality resolved from the current study's
 * procedure.
 */
package Viewer.Layout;

import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.ModalitySeriesMap;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class EmptyLayoutMatcher<T extends LayoutDefinition> implements LayoutMatcher<T> {

    @Override
    public StudyAndSeries match(LayoutSelection request, ProcedureResolver resolver, boolean priorsLoadedOnFirstActivation, boolean viewAtStart) {
        return StudyAndSeriesFactory.of(request.getCurrentStudy(), Collections.emptyList());
    }

    @Override
    public ModalityLayout matchPriors(T protocol, Study current, List<Study> newPriors,
            Map<Study, WorklistRequestedProcedure> procedureMap, Predicate<Study> matchingUpAllowed) {

        // The map lookup yields null when the current study has no procedure entry, and that null
        // is passed on unchanged.
        LogicalModality logicalModality = ViewingFrameLayoutMatcher.resolveModality(current, procedureMap.get(current));
        return ModalitySeriesMap.forSeries(current, logicalModality);
    }

}
