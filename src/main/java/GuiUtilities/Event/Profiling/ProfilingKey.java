package GuiUtilities.Event.Profiling;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.awt.AWTEvent;

/**
 * Combination of {@link Predicate} and delay used to generate debugging output if event processing takes specific
 * amount of time.
 */
public class ProfilingKey {

    /**
     * Must differ from every other key given to one interceptor; an event is logged when its
     * dispatch takes at least this long.
     */
    private final long mExecutionDelayMillis;
    private final String mDebugKey;
    /**
     * Evaluated only once the delay is reached, so a failing match lets a shorter key handle the
     * event.
     */
    private final Predicate<? super AWTEvent> mEventPredicate;

    /** Key that matches all events */
    public ProfilingKey(long executionDelayMillis, String debugKey) {
        this(executionDelayMillis, debugKey, Predicates.alwaysTrue());
    }

    public ProfilingKey(long executionDelayMillis, String debugKey, Predicate<? super AWTEvent> eventPredicate) {
        mExecutionDelayMillis = executionDelayMillis;
        mDebugKey = debugKey;
        mEventPredicate = eventPredicate;
    }

    public Predicate<? super AWTEvent> getEventPredicate() {
        return mEventPredicate;
    }

    public long getExecutionDelayMillis() {
        return mExecutionDelayMillis;
    }

    public String getDebugKey() {
        return mDebugKey;
    }

	@Override
	public String toString() {
		return getExecutionDelayMillis () + "ms->" + mDebugKey;
	}
}
