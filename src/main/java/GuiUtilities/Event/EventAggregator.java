/*
 * Registers one filtered listener for each dispatcher and event type in the map it is given, and
 * records each one so close can remove it again. Every event a filter accepts calls newEvent on an
 * EventQueueInvocationCoalescer. That coalescer was built with a task that calls
 * EventAggregatorListener.eventReceived. The stored listener pairs keep the listeners strongly
 * reachable for as long as the aggregator itself is.
 */
package GuiUtilities.Event;

import com.google.common.collect.ImmutableListMultimap;

import java.util.EventObject;

/**
 * Collapses events of many types from many dispatchers into coalesced eventReceived calls on
 * one listener.
 */
public class EventAggregator {

  /**
   * Keeps each registered listener next to its event type. removeListener needs the exact
   * instance, and the dispatcher holds listeners only as weak map keys, so this map is what keeps
   * them alive.
   */
  private final ImmutableListMultimap<EventDispatcher, EventListenerPair> mEventListenerMap;
  final EventAggregatorListener mEventAggregatorListener;
  final EventQueueInvocationCoalescer mInvocationCoalescer;

  public EventAggregator(final ImmutableListMultimap<EventDispatcher, EventFilterPair> eventFilterMap,
      final EventAggregatorListener eventAggregatorListener) {

    mEventAggregatorListener = eventAggregatorListener;
    // Order matters here: the listener and the coalescer are set before any listener is
    // registered, because a registered listener reaches the coalescer as soon as a dispatcher
    // delivers an event.
    mInvocationCoalescer = new EventQueueInvocationCoalescer(createDispatcherTask());
    mEventListenerMap = registerEventListeners(eventFilterMap);
  }

  private ImmutableListMultimap<EventDispatcher, EventListenerPair> registerEventListeners(
      final ImmutableListMultimap<EventDispatcher, EventFilterPair> eventDispatcherMap) {

    ImmutableListMultimap.Builder<EventDispatcher, EventListenerPair> listenerPairListBuilder =
        ImmutableListMultimap.builder();
    for (EventDispatcher dispatcher : eventDispatcherMap.keySet()) {
      for (EventFilterPair filterPair : eventDispatcherMap.get(dispatcher)) {
        // A fresh listener is made per pair, so registering the same dispatcher and type twice
        // gives two listeners and two newEvent calls per event.
        EventListener eventListener = createFilteredEventListener(filterPair.getEventFilter());
        dispatcher.addListener(filterPair.getEventType(), eventListener);
        listenerPairListBuilder.put(dispatcher, new EventListenerPair(filterPair.getEventType(), eventListener));
      }
    }
    return listenerPairListBuilder.build();
  }

  private <T extends EventObject> EventListener createFilteredEventListener(EventFilter<T> eventFilter) {
    return new GuiUtilities.Event.EventListener<T>() {
      @Override
      public void eventReceived(T event) {
        // Rejected events never reach the coalescer.
        if (eventFilter.acceptEvent(event)) {
          mInvocationCoalescer.newEvent();
        }
      }
    };
  }

  private Runnable createDispatcherTask() {
    return new Runnable() {
      public void run() {
        mEventAggregatorListener.eventReceived();
      }
    };
  }

  public void close() {
    // Closes the coalescer, then detaches every listener recorded at construction.
    mInvocationCoalescer.close();
    for (EventDispatcher dispatcher : mEventListenerMap.keySet()) {
      for (EventListenerPair listenerPair : mEventListenerMap.get(dispatcher)) {
        dispatcher.removeListener(listenerPair.getEventType(), listenerPair.getEventListener());
      }
    }
  }

  /**
   * Told, once for a burst of events, that something it follows changed.
   */
  public interface EventAggregatorListener {
    void eventReceived();
  }

  public static class EventFilterPair {
    private final Class<? extends EventObject> mEventType;
    private final EventFilter<? extends EventObject> mEventFilter;

    /**
     * The generic constructor ties the filter's event type to the class, so a filter can only be
     * paired with events it can take.
     */
    public <T extends EventObject> EventFilterPair(Class<T> eventType, EventFilter<T> eventFilter) {
      mEventType = eventType;
      mEventFilter = eventFilter;
    }

    public Class<? extends EventObject> getEventType() {
      return mEventType;
    }

    public EventFilter<? extends EventObject> getEventFilter() {
      return mEventFilter;
    }
  }

  static class EventListenerPair {

    private final Class<? extends EventObject> mEventType;
    private final EventListener mEventListener;

    public <T extends EventObject> EventListenerPair(Class<T> eventType, EventListener eventListener) {
      mEventType = eventType;
      mEventListener = eventListener;
    }

    public Class<? extends EventObject> getEventType() {
      return mEventType;
    }

    public EventListener getEventListener() {
      return mEventListener;
    }
  }
}
