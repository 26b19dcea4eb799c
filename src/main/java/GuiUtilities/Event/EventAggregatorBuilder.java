/*
 * Collects dispatcher, event type and filter triples, then hands all of them, together with one
 * listener, to a new EventAggregator.
 */
package GuiUtilities.Event;

import GuiUtilities.Event.EventAggregator.EventAggregatorListener;
import GuiUtilities.Event.EventAggregator.EventFilterPair;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableListMultimap.Builder;

import java.util.EventObject;

public class EventAggregatorBuilder {

  /**
   * One shared accept-all filter serves every type; the unchecked cast in register works because
   * the filter never reads the event.
   */
  private static final EventFilter<? extends EventObject> ACCEPT_EVENT_FILTER = new AcceptAllEventFilter();
  private final Builder<EventDispatcher, EventFilterPair> mEventFilterMap;
  private final EventAggregatorListener mEventAggregatorListener;

  public EventAggregatorBuilder(final EventAggregatorListener eventAggregatorListener) {
    mEventAggregatorListener = eventAggregatorListener;
    mEventFilterMap = ImmutableListMultimap.builder();
  }

  public <T extends EventObject> void register(EventDispatcher eventDispatcher,
      Class<T> eventType) {
    register(eventDispatcher, eventType, (EventFilter<T>) ACCEPT_EVENT_FILTER);
  }

  public <T extends EventObject> void register(EventDispatcher eventDispatcher, Class<T> eventType,
      EventFilter<T> acceptEventFilter) {
    // Registrations keep their order, and duplicates are kept too, each one becoming its own
    // listener.
    mEventFilterMap.put(eventDispatcher, new EventFilterPair(eventType, acceptEventFilter));
  }

  public EventAggregator build() {
    // Each call to build registers a new set of listeners with the dispatchers.
    return new EventAggregator(mEventFilterMap.build(), mEventAggregatorListener);
  }
}
