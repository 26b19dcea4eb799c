/*
 * Matches layouts against studies. match resolves a selection to a study and series. matchPriors
 * picks a ModalityLayout for the current study from its priors, which arrive newest first, along
 * with each study's worklist procedure and a warm-up test.
 */
package Viewer.Layout;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Study;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Implemented per layout definition type. matchPriors receives a layout of that type together with
 * the current study and its priors.
 */
public interface LayoutMatcher<T extends LayoutDefinition>
{
    StudyAndSeries match(LayoutSelection selection, ProcedureResolver resolver, boolean isPrefetchEnabled, boolean replaceOrder);

    ModalityLayout matchPriors(T layout, Study currentStudy, List<Study> priorsNewestToOldest,
        Map<Study, WorklistRequestedProcedure> worklistProcedures, Predicate<Study> isWarmedUp);
}
