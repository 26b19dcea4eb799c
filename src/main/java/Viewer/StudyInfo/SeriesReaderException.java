package Viewer.StudyInfo;

/**
 * <code>SeriesReaderException</code> is the <code>Exception</code> thrown
 * when a series has more views than a series reader supports.
 */
public class SeriesReaderException extends Exception {

    /**
     * Create a SeriesReaderException with the specified message.
     * 
     * @param seriesUID a String, containing the SeriesInstanceUID of the
     *        series.
     * @param numberOfViews an int, containing the number of views in the
     *        series.
     */
    public SeriesReaderException(String seriesUID, int numberOfViews) {
        // The message names the UID and count, for example "Series 1.2.3 has 4 views." followed by
        // the fixed sentence.
        super("Series " + seriesUID + " has " + numberOfViews + " views.  Cannot set a series reader with multiple views.");
        
    }
}
