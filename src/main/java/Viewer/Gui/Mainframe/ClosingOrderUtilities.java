/*
 * Gathers the data that feature sessions and frame extenders want saved when a viewer frame's
 * order is closed, and maps workflow item ids to order ids for layout and display checks.
 * gatherClosingMetadata calls collectClosingResults, which yields nothing unless the frame's item
 * is a real, displayable order. Session results are added only when closeOrder is true, and then
 * one result per frame extender. Each result is then read with get(); a failing one is logged and
 * reported in an error dialog while the others are still collected. The static sentinel nullItemId
 * is what the id checks treat as "no item".
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Layout.StudyMatcher;
import Viewer.Layout.StudyOrderId;
import Viewer.Session.MainframeSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesOrdering;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResultException;
import com.syrobex.lib.desktoputilities.workflow.SimpleClosingMetadataResult;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.SeriesSource;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class ClosingOrderUtilities {
   // Placeholder id used when a frame has no real workflow item.
   public static final UniversalWorkflowItemId nullItemId;

   /**
    * Results are read in the order they were gathered, session results first and extender results
    * after. A failed result adds nothing, so the returned list can be partial; the user is warned
    * and closing is left to continue.
    */
   public static List<ClosingMetadata> gatherClosingMetadata(ViewingFrame viewer, List<Series> linkedSeries, boolean closeOrder, ClosingIntention closingIntention) {
      List<ClosingMetadataResult> closingResults = collectClosingResults(viewer, linkedSeries, closeOrder, closingIntention);
      DebugUtilities.printTrace("LoadLifetimeManagerUtilities: waiting for ClosingMetadataResult to complete so we can collect ClosingMetadata");
      List<ClosingMetadata> closingMetadataList = new ArrayList();
      Iterator resultIterator = closingResults.iterator();

      while(resultIterator.hasNext()) {
         ClosingMetadataResult closingResult = (ClosingMetadataResult)resultIterator.next();

         try {
            closingMetadataList.addAll(closingResult.get());
         } catch (ClosingMetadataResultException e) {
            // Any result here was created only after the frame's item passed isOrderItemValid, so
            // the id was non-null when the results were built.
            UniversalWorkflowItemId itemId = viewer.getFrameState().getWorkflowItemId();
            DebugUtilities.printException("Failed to gather data to save when closing item: " + itemId, e);
            MultiMonitorOptionDialog.showMessageDialog(viewer, "Unable to gather complete data to be saved for accession: " + itemId.getAccessionNumber() + ".\nIf you proceed closing this order, you may experience loss of data.", "Error closing " + itemId.getAccessionNumber(), JOptionPane.ERROR_MESSAGE);
         }
      }

      return closingMetadataList;
   }

   private static List<ClosingMetadataResult> collectClosingResults(ViewingFrame viewer, List<Series> linkedSeries, boolean closeOrder, ClosingIntention closingIntention) {
      // A missing item, the sentinel, or an order that is not displayable gives an empty list, and
      // no extender is asked to confirm.
      if (!isOrderItemValid(viewer.getFrameState().getWorkflowItemId())) {
         return Collections.emptyList();
      } else {
         List<ClosingMetadataResult> closingResults = new ArrayList();
         if (closeOrder) {
            addSessionClosingResults(viewer, linkedSeries, closingResults);
         }

         List<FrameExtender> extenders = viewer.getFrameExtenderList().getExtenders();
         Iterator extenderIterator = extenders.iterator();

         while(extenderIterator.hasNext()) {
            FrameExtender extender = (FrameExtender)extenderIterator.next();
            // Every extender is asked, whatever closeOrder is; its result may still be pending
            // until get() is called.
            closingResults.add(extender.confirmClosing(closingIntention));
         }

         return closingResults;
      }
   }

   static void addSessionClosingResults(ViewingFrame viewer, List<Series> linkedSeries, List<ClosingMetadataResult> resultsGatherer) {
      // The series list is this frame's linked series followed by those of every other viewer
      // frame, with no duplicates removed, so each feature session can judge data shown anywhere
      // in the session.
      List<Series> allLoadedSeries = new ArrayList();
      allLoadedSeries.addAll(linkedSeries);
      allLoadedSeries.addAll(collectOtherViewerStudies(viewer));
      Iterator sessionStates = viewer.getSession().getFeatureSessions();

      while(sessionStates.hasNext()) {
         FeatureSessionState sessionState = (FeatureSessionState)sessionStates.next();
         List<ClosingMetadata> sessionClosingData = sessionState.confirmClosing(viewer.getFrameState().getWorkflowItemId(), allLoadedSeries);
         // The session's list is already computed, so it is wrapped in a
         // SimpleClosingMetadataResult to sit beside the extender results.
         resultsGatherer.add(new SimpleClosingMetadataResult(sessionClosingData));
      }

   }

   // Collects the series loaded in every other viewer frame of the session.
   private static List collectOtherViewerStudies(ViewingFrame viewer) {
      List allSeries = new ArrayList();
      Iterator frameIterator = viewer.getSession().getMainframeWindows().iterator();

      while(true) {
         while(true) {
            ViewingFrame otherFrame;
            // The two do-while loops skip frames whose type is not VIEWER and this frame itself;
            // the method only returns once the iterator is exhausted.
            do {
               do {
                  if (!frameIterator.hasNext()) {
                     return allSeries;
                  }

                  otherFrame = (ViewingFrame)frameIterator.next();
               } while(otherFrame.getFrameType() != FrameType.VIEWER);
            } while(otherFrame == viewer);

            MainframeSession otherSession = otherFrame.getViewingSession();
            allSeries.addAll(otherSession.getSeriesList());
         }
      }
   }

   public static List<SeriesSource> getDataSources(List<Series> series) {
      // One data source per series, in the same order; an empty input gives an empty list.
      List<SeriesSource> dataSources = new ArrayList(series.size());
      Iterator seriesIterator = series.iterator();

      while(seriesIterator.hasNext()) {
         Series studySeries = (Series)seriesIterator.next();
         dataSources.add(studySeries.getDataSource());
      }

      return dataSources;
   }

   public static List<String> getStudyIdentifiers(List<Series> series) {
      List<String> studies = new ArrayList(series.size());
      Iterator seriesIterator = series.iterator();

      while(seriesIterator.hasNext()) {
         Series studySeries = (Series)seriesIterator.next();
         // Each entry is the series instance UID of the series.
         studies.add(studySeries.getSeriesInstanceUid());
      }

      return studies;
   }

   public static StudyOrderId getPrimaryLayout(List<Series> linkedSeries) {
      // An empty list falls back to CURRENT_ORDER.
      if (linkedSeries.isEmpty()) {
         return StudyMatcher.CURRENT_ORDER;
      } else {
         // Sorts the caller's list in place, so it must be mutable and its order changes; the
         // first series after sorting by SeriesOrdering decides the layout.
         Collections.sort(linkedSeries, SeriesOrdering.INSTANCE);
         return linkedSeries.get(0).createLayout();
      }
   }

   public static boolean isDisplayableOrder(OrderId orderId) {
      // The three StudyMatcher constants are compared by identity. toOrderId(nullItemId) yields
      // CURRENT_ORDER, because the sentinel fails hasValidItemId, so the last clause also rejects
      // any order that equals CURRENT_ORDER without being the same instance.
      return orderId != null && orderId != StudyMatcher.CURRENT_ORDER && orderId != StudyMatcher.NULL_ORDER && orderId != StudyMatcher.PRIOR_ORDER && !orderId.equals(toOrderId(nullItemId));
   }

   private static boolean hasValidItemId(UniversalWorkflowItemId itemId) {
      return itemId != null && !nullItemId.equals(itemId);
   }

   public static OrderId toOrderId(UniversalWorkflowItemId itemId) {
      // Null or the sentinel maps to CURRENT_ORDER rather than to a real order.
      return hasValidItemId(itemId) ? StudyMatcher.fromWorkflowItem(itemId) : StudyMatcher.CURRENT_ORDER;
   }

   public static boolean isOrderItemValid(UniversalWorkflowItemId frameItem) {
      if (!hasValidItemId(frameItem)) {
         return false;
      } else {
         // A valid item can still be refused if the order built from it is one of the rejected
         // values.
         OrderId frameOrder = toOrderId(frameItem);
         return isDisplayableOrder(frameOrder);
      }
   }

   static {
      // The sentinel's fields are fixed strings, and id checks compare against it with equals.
      nullItemId = new UniversalWorkflowItemId("NULL_ACCESSION_NUMBER", "NULL_PATIENT_ID", "NULL_STUDY_UID");
   }
}
