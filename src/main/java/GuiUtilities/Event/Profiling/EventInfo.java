package GuiUtilities.Event.Profiling;

/**
 * Info on the current event, which is useful when debugging GUI freeze.
 */
class EventInfo {
    
    /** true if the GUI is currently handling an event (e.g. processing a mouse click) */
    final boolean mIsAnEventBeingHandled;
    
    /** the elapsed time in milliseconds since the current event was received */
    final long mElapsedTime;
    
    /** the sequence number of the current event */
    final long mEventNumber;
    
    /**
     * Instantiates a new event info.
     * 
     * @param isAnEventBeingHandled true if the GUI is currently handling an event (e.g. processing a mouse click)
     * @param elapsedTime the elapsed time in milliseconds since the current event was received
     * @param eventNumber the sequence number of the current event
     */
    public EventInfo(boolean isAnEventBeingHandled, long elapsedTime, long eventNumber) {
        // Snapshot taken under the stopwatch lock; mElapsedTime is 0 whenever no event is being
        // handled, and mEventNumber counts outermost dispatches.
        mIsAnEventBeingHandled = isAnEventBeingHandled;
        mElapsedTime = elapsedTime;
        mEventNumber = eventNumber;
    }
    
}
