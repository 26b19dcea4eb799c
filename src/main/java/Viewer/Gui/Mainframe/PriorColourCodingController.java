/*
 * Assigns a colour code to each order shown in a viewer frame and answers styling queries from
 * that map. An event aggregator listening on the session's and the frame's dispatchers triggers a
 * rebuild; when the rebuilt map differs from the current one, the viewing area's views are
 * released and every registered ChangeListener is notified. Matching orders from
 * StudyListBuilder's partition become CURRENT_ORDER, the first later non-matching one
 * MOST_RECENT_PRIOR, and further ones cycle through five "plus" codes. An order missing from the
 * map counts as OTHER_ORDER, so until the first event every order is OTHER_ORDER.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventAggregator;
import GuiUtilities.Event.EventAggregator.EventAggregatorListener;
import GuiUtilities.Event.EventAggregatorBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import Viewer.Event.MainframeEventFilter;
import Viewer.Event.MainframeNotifyEvent;
import Viewer.Event.MainframeStatusEvent;
import Viewer.Event.ObjectEvent;
import Viewer.Event.StringSourceEvent;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.StudyInfo.OrderGroup;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

public class PriorColourCodingController implements OrderStyler {

   /**
    * The colour codes of orders: the current order, the most recent prior and the older priors
    * after it, and orders of other patients.
    */
   enum ColorCode {
      CURRENT_ORDER,
      MOST_RECENT_PRIOR,
      MOST_RECENT_PRIOR_PLUS_1,
      MOST_RECENT_PRIOR_PLUS_2,
      MOST_RECENT_PRIOR_PLUS_3,
      MOST_RECENT_PRIOR_PLUS_4,
      MOST_RECENT_PRIOR_PLUS_5,
      OTHER_ORDER;
   }

   private static final Color CURRENT_ORDER_COLOR;
   /**
    * Holds the five "plus" codes in the order older priors receive them.
    */
   private static final ColorCode[] colorCodeSequence;
   final ViewingFrame viewer;
   private final EventAggregator eventAggregator;
   final List<ChangeListener> listeners;
   /**
    * Replaced as a whole on each change, never edited in place; starts empty.
    */
   private ImmutableMap<OrderId, ColorCode> colorCodes;

   public PriorColourCodingController(ViewingFrame viewer) {
      this.listeners = Lists.newArrayList();
      this.colorCodes = ImmutableMap.of();
      this.viewer = viewer;
      // Must run after viewer is assigned, because the aggregator registers on the viewer's
      // dispatchers.
      this.eventAggregator = this.createEventAggregator();
   }

   @Override
   public boolean isPriorOrder(OrderId orderId) {
      // True only for MOST_RECENT_PRIOR and the five "plus" codes.
      return this.getColorCode(orderId) != ColorCode.CURRENT_ORDER && this.getColorCode(orderId) != ColorCode.OTHER_ORDER;
   }

   @Override
   public boolean isRelevantOrder(OrderId orderId) {
      return this.getColorCode(orderId) == ColorCode.CURRENT_ORDER;
   }

   private EventAggregator createEventAggregator() {
      EventAggregatorBuilder builder = new EventAggregatorBuilder(this.createEventListener());
      // Session-wide StringSourceEvents pass through a MainframeEventFilter for this viewer; the
      // other three event types come from the frame's own dispatcher.
      builder.register(this.viewer.getSession().getSessionEventDispatcher(), StringSourceEvent.class, new MainframeEventFilter(this.viewer));
      builder.register(this.viewer.getEventDispatcher(), MainframeStatusEvent.class);
      builder.register(this.viewer.getEventDispatcher(), ObjectEvent.class);
      builder.register(this.viewer.getEventDispatcher(), MainframeNotifyEvent.class);
      return builder.build();
   }

   private EventAggregatorListener createEventListener() {
      return new EventAggregatorListener() {
         @Override
         public void eventReceived() {
            // The map is rebuilt before views are released and listeners run, so they see the new
            // codes; nothing happens when the map is unchanged.
            if (PriorColourCodingController.this.refreshColorCodes()) {
               this.refreshViewingArea(PriorColourCodingController.this.viewer.getViewingArea());
               Iterator listenerIterator = PriorColourCodingController.this.listeners.iterator();

               while(listenerIterator.hasNext()) {
                  ChangeListener listener = (ChangeListener)listenerIterator.next();
                  listener.onChanged();
               }
            }

         }

         private void refreshViewingArea(ViewingArea viewingArea) {
            // A frame without a viewing area still gets its listeners notified.
            if (viewingArea != null) {
               viewingArea.releaseViews();
            }
         }
      };
   }

   final boolean refreshColorCodes() {
      ImmutableMap<OrderId, ColorCode> newCodes = this.buildColorCodes();
      // ImmutableMap equality compares entries, so a rebuild giving the same codes reports no
      // change.
      if (this.colorCodes.equals(newCodes)) {
         return false;
      } else {
         this.colorCodes = newCodes;
         return true;
      }
   }

   private ImmutableMap<OrderId, ColorCode> buildColorCodes() {
      ImmutableMap.Builder<OrderId, ColorCode> codeBuilder = ImmutableMap.builder();
      // An invalid frame item gives an empty map, which makes every order OTHER_ORDER.
      if (ClosingOrderUtilities.isOrderItemValid(this.viewer.getFrameState().getWorkflowItemId())) {
         StudyPartition<OrderGroup> partition = StudyListBuilder.buildPriorsForView(this.viewer);
         addColorCodes(codeBuilder, partition);
      }

      return codeBuilder.build();
   }

   /**
    * ImmutableMap.Builder throws on duplicate keys when build() runs, so each OrderId may appear
    * only once across the partition's matching and later lists.
    */
   private static void addColorCodes(ImmutableMap.Builder<OrderId, ColorCode> codeBuilder, StudyPartition<OrderGroup> partition) {
      Iterator matchingIterator = partition.getMatching().iterator();

      while(matchingIterator.hasNext()) {
         OrderGroup item = (OrderGroup)matchingIterator.next();
         codeBuilder.put(item.getOrderId(), ColorCode.CURRENT_ORDER);
      }

      Iterator priors = partition.getNonMatchingAfter().iterator();
      // Only the first later non-matching order gets MOST_RECENT_PRIOR; an empty list adds no
      // priors.
      if (priors.hasNext()) {
         OrderGroup mostRecentPrior = (OrderGroup)priors.next();
         codeBuilder.put(mostRecentPrior.getOrderId(), ColorCode.MOST_RECENT_PRIOR);
      }

      // Older priors cycle through the "plus N" colour codes.
      int index = 0;

      while(priors.hasNext()) {
         OrderGroup item = (OrderGroup)priors.next();
         // Example: the second later order has index 0 and gets PLUS_1, the sixth has index 4 and
         // gets PLUS_5, and the seventh has index 5, so 5 % 5 = 0 gives PLUS_1 again.
         codeBuilder.put(item.getOrderId(), colorCodeSequence[index % colorCodeSequence.length]);
         ++index;
      }

   }

   @Override
   public boolean isFlagged(OrderId orderId) {
      // True for every order that has an entry in the map.
      return this.getColorCode(orderId) != ColorCode.OTHER_ORDER;
   }

   @Override
   public Color getHighlightColor(OrderId orderId) {
      ColorCode colorCode = this.getColorCode(orderId);
      // CURRENT_ORDER uses a fixed colour; every other code reads its colour from the theme on
      // each call.
      switch (colorCode) {
         case CURRENT_ORDER:
            return CURRENT_ORDER_COLOR;
         case MOST_RECENT_PRIOR:
            return SyrobexTheme.getMostRecentPriorStudyBackgroundColor();
         case MOST_RECENT_PRIOR_PLUS_1:
            return SyrobexTheme.getMostRecentPriorStudyPlus1BackgroundColor();
         case MOST_RECENT_PRIOR_PLUS_2:
            return SyrobexTheme.getMostRecentPriorStudyPlus2BackgroundColor();
         case MOST_RECENT_PRIOR_PLUS_3:
            return SyrobexTheme.getMostRecentPriorStudyPlus3BackgroundColor();
         case MOST_RECENT_PRIOR_PLUS_4:
            return SyrobexTheme.getMostRecentPriorStudyPlus4BackgroundColor();
         case MOST_RECENT_PRIOR_PLUS_5:
            return SyrobexTheme.getMostRecentPriorStudyPlus5BackgroundColor();
         case OTHER_ORDER:
            return SyrobexTheme.getStudyFromOtherOrderColor();
         default:
            throw new IllegalStateException("Unknown prior colour code " + colorCode);
      }
   }

   private PriorColourCodingController.ColorCode getColorCode(OrderId orderId) {
      return lookupColorCode(orderId, this.colorCodes);
   }

   private static PriorColourCodingController.ColorCode lookupColorCode(OrderId orderId, ImmutableMap<OrderId, ColorCode> codes) {
      // Absent keys give OTHER_ORDER, so the map only has to hold flagged orders.
      return !codes.containsKey(orderId) ? ColorCode.OTHER_ORDER : codes.get(orderId);
   }

   public void close() {
      // Ends the aggregator that drives refreshes.
      this.eventAggregator.close();
   }

   public void addListener(ChangeListener listener) {
      // Duplicates are not checked, so a listener added twice is notified twice.
      this.listeners.add(listener);
   }

   public void removeListener(ChangeListener listener) {
      // Removes one occurrence only.
      this.listeners.remove(listener);
   }

   public static PriorColourCodingController forViewer(ViewingFrame viewer) {
      // Returns the controller owned by the viewer's viewing session; no new instance is created.
      return viewer.getViewingSession().getColourCodingController();
   }

   static {
      CURRENT_ORDER_COLOR = Color.BLACK;
      colorCodeSequence = new ColorCode[]{ColorCode.MOST_RECENT_PRIOR_PLUS_1, ColorCode.MOST_RECENT_PRIOR_PLUS_2, ColorCode.MOST_RECENT_PRIOR_PLUS_3, ColorCode.MOST_RECENT_PRIOR_PLUS_4, ColorCode.MOST_RECENT_PRIOR_PLUS_5};
   }
}
