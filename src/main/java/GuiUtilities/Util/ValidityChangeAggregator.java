package GuiUtilities.Util;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Aggregates validity changes between various objects. Listener receives notification when the first object becomes
 * invalid and when all objects are returned to valid state.
 */
public class ValidityChangeAggregator implements ValidityChangeListener {

  private final ValidityChangeListener mValidityChangeListener;
  private Set<Object> mInvalidObjects = Sets.newHashSet();

  public ValidityChangeAggregator(ValidityChangeListener listener) {
    mValidityChangeListener = listener;
  }

  /**
   * Must run on the event thread. The outer listener hears only the switch between no invalid
   * sources and some, with this aggregator as source. Repeated reports from one source don't count
   * twice.
   */
  @Override
  public void validityChanged(Object source, boolean valid) {
    EventQueueUtilities.ensureEventDispatcherThread();
    boolean wasEmpty = mInvalidObjects.isEmpty();
    if (valid) {
      mInvalidObjects.remove(source);
    } else {
      mInvalidObjects.add(source);
    }

    boolean isEmpty = mInvalidObjects.isEmpty();
    if (wasEmpty != isEmpty) {
      mValidityChangeListener.validityChanged(this, isEmpty);
    }
  }

}
