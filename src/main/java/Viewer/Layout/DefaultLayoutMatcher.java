/*
 * Picks the session's current layout protocol for a study's logical modality and finds priors for
 * it using the same search as custom protocols. When the stored protocol declares a different
 * modality, it is wrapped so the result reports the requested modality.
 */
package Viewer.Layout;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class DefaultLayoutMatcher implements LayoutMatcher {
   private final ViewerSession session;

   public DefaultLayoutMatcher(ViewerSession session) {
      this.session = session;
   }

   @Override
   public StudyAndSeries match(LayoutSelection criteria, ProcedureResolver procedureResolver, boolean probeImages, boolean performSeriesMatching) {
      Study study = criteria.getCurrentStudy();
      // Unlike the custom matcher, this always returns a one-element protocol list. The modality
      // is derived from the study's series list.
      return StudyAndSeriesFactory.of(study, Collections.singletonList(
            findDefaultProtocol(session, Series.getLogicalModality(study.getSeriesList()))));
   }

   public ModalityLayout matchPriorsForProtocol(LayoutProtocol protocol, Study currentStudy,
                                                       List<Study> priorStudies, Map<Study, WorklistRequestedProcedure> rpMap, Predicate<Study> isAcquiredStudy) {
      // Default protocols are expected to be non-editable. The custom matcher handles the editable
      // ones.
      assert (!protocol.isEditable());

      return CustomLayoutMatcher.findMatchingPriors(currentStudy, ViewingFrameLayoutMatcher.resolveModality(currentStudy, rpMap.get(currentStudy)), protocol, priorStudies);
   }

   private static LayoutProtocol findDefaultProtocol(ViewerSession session, LogicalModality modality) {
      LayoutProtocol defaultProtocol = session.getWindowManager().forModality(modality).getCurrentLayout();

      // The wrapper is created only when the stored protocol's modality differs from the requested
      // one. A matching protocol is returned as is.
      if (modality.equals(defaultProtocol.getLogicalModality())) {
         return defaultProtocol;
      }

      return new ModalityOverrideProtocol(defaultProtocol, modality);
   }

   @Override
   public ModalityLayout matchPriors(LayoutDefinition definition, Study study, List priors, Map rpMap, Predicate isAcquiredStudy) {
      return matchPriorsForProtocol((LayoutProtocol)definition, study, priors, rpMap, isAcquiredStudy);
   }
}
