/*
 * Finds a user-defined (editable) layout protocol for a study and, when that protocol uses priors,
 * picks one earlier study to show beside it. The match call takes the first stored protocol for
 * the study's modality whose series rule accepts the current study. Prior matching is shared with
 * DefaultLayoutMatcher through findMatchingPriors. Every way of finding no usable prior falls back
 * to a map that holds only the current study.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTags;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ImageSeriesMap;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.ModalitySeriesMap;
import Viewer.StudyInfo.ModalitySeriesMapBuilder;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CustomLayoutMatcher implements LayoutMatcher {
   private final ViewerSession session;

   public CustomLayoutMatcher(ViewerSession session) {
      this.session = session;
   }

   public ModalityLayout matchPriorsForProtocol(LayoutProtocol protocol, Study currentStudy,
                                                          List<Study> priorStudies, Map<Study, WorklistRequestedProcedure> rpMap, Predicate<Study> isAcquiredStudy) {
      // Only editable protocols are expected here. DefaultLayoutMatcher asserts the opposite for
      // its own protocols.
      assert (protocol.isEditable());

      // The logical modality comes from the current study together with its requested procedure
      // from rpMap. A study that is missing from the map passes null.
      return findMatchingPriors(currentStudy, ViewingFrameLayoutMatcher.resolveModality(currentStudy, rpMap.get(currentStudy)), protocol, priorStudies);
   }

   @Override
   public StudyAndSeries match(LayoutSelection criteria, ProcedureResolver procedureResolver, boolean probeImages, boolean performSeriesMatching) {
      Study currentStudy = criteria.getCurrentStudy();

      // The criteria argument supplies only the current study. The resolver and the two flags are
      // not consulted.
      LayoutProtocol protocol = findCustomProtocol(session, currentStudy);
      if (protocol == null) {
         DebugManager.getDefault().printTrace("    No custom layout protocol matched");
         // "No match" is returned as an empty protocol list, not as null.
         return StudyAndSeriesFactory.of(currentStudy, Collections.emptyList());
      }
      return StudyAndSeriesFactory.of(currentStudy, Collections.singletonList(protocol));
   }

   private static LayoutProtocol findCustomProtocol(ViewerSession session, Study currentStudy) {
      Log.trace("__________[SEARCHING FOR CUSTOM LAYOUT PROTOCOLS]__________");

      Log.trace("[Modality: " + currentStudy.getModality() + "]");
      List<LayoutProtocol> allProtocols = session.getWindowManager().getProtocols(currentStudy.getModality());
      // The order of the stored list decides which protocol wins when more than one matches.
      for (LayoutProtocol protocol : allProtocols) {
         Log.trace("    Considering protocol: " + protocol.getName());

         // The current study's series are tested with index 0. Priors are tested with index 1
         // further down.
         if (protocol.matchesSeries(currentStudy.getSeriesList(), 0)) {
            return protocol;
         }
      }
      return null;
   }

   /**
    * Returns a map of CURRENT plus FIRST_PRIOR for the first acceptable prior. In every other case
    * it returns a current-only map for the given logical modality.
    */
   static ModalityLayout findMatchingPriors(Study currentStudy, LogicalModality logicalModality, LayoutProtocol protocol, List<Study> priorStudies) {
      if (!protocol.usesPriors()) {
         Log.trace("    Layout protocol does not use priors");
         return ModalitySeriesMap.forSeries(currentStudy, logicalModality);
      }
      Log.trace("__________[LOOKING FOR MATCHING PRIOR STUDIES]__________");

      Log.trace("[Current Study: " + Study.toDebugString(currentStudy) + "]");
      Log.trace("[Protocol: " + protocol.getName() + "]");

      List<Study> studiesToSearch;

      // Without a current date no prior can be compared, so prior matching stops here.
      if (currentStudy.getStudyDate() == null) {
         Log.warning("    Current study has no date, will not match a prior study.");
         return ModalitySeriesMap.forSeries(currentStudy, logicalModality);
      }

      // The search runs in the order that CollectionUtilities.sort gives the priors, and the first
      // match ends it.
      studiesToSearch = CollectionUtilities.sort(priorStudies);

      for (Study priorStudy : studiesToSearch) {
         // An interrupted thread returns the current-only result without clearing the interrupt
         // flag.
         if (Thread.currentThread().isInterrupted()) {
            return ModalitySeriesMap.forSeries(currentStudy, logicalModality);
         }
         // The prior list may contain the current study itself, and it is skipped by identity.
         if (priorStudy == currentStudy) {
            continue;
         }
         Log.trace("    Considering study: " + Study.toDebugString(priorStudy));

         if (priorStudy.getStudyDate() == null) {
            Log.warning("        Not a match: study has no date.");
            continue;
         }

         // Only priors dated after the current study are rejected. A prior with the same date
         // passes, because before() is strict.
         if (currentStudy.getStudyDate().before(priorStudy.getStudyDate())) {
            Log.trace("        Not a match: considered study is more recent");
            continue;
         }

         if (protocol.matchesSeries(priorStudy.getSeriesList(), 1)) {
            // The linked map keeps CURRENT ahead of FIRST_PRIOR in its entry order.
            ImageSeriesMap seriesToUse = new ImageSeriesMap(CollectionUtilities.finalLinkedHashMap(
                  ChronologyTags.CURRENT, currentStudy,
                  ChronologyTags.FIRST_PRIOR, priorStudy));
            return new ModalitySeriesMapBuilder(logicalModality).put(logicalModality, seriesToUse).build();
         }
      }

      return ModalitySeriesMap.forSeries(currentStudy, logicalModality);
   }

   @Override
   public ModalityLayout matchPriors(LayoutDefinition definition, Study study, List priors, Map rpMap, Predicate isAcquiredStudy) {
      // Raw types from the interface are cast here. A definition that is not a LayoutProtocol
      // throws ClassCastException.
      return matchPriorsForProtocol((LayoutProtocol)definition, study, priors, rpMap, isAcquiredStudy);
   }
}
