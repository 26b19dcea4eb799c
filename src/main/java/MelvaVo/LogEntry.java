/*
 * A single log record. The message and its creation time are fixed at construction, while origin,
 * category and the acknowledged and flagged states are set afterwards through package-private
 * setters. describe renders the entry as one display line.
 */
package MelvaVo;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A timestamped log message, with an optional originator name and category,
 * and acknowledged and flagged states.
 */
class LogEntry
{
    /**
     * Format of the timestamp written by {@link #describe()}
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("HH:mm:ss:SSS zzz");

    // instance variables
    /**
     * Message describing the observation made
     */
    private String message;

    /**
     * Originator name (optional)
     */
    private String origin;

    /**
     * Message category (optional)
     */
    private String category;

    /**
     * Timestamp of this message
     */
    private Date timestamp;

    /**
     * <code>true</code> if this message has been acknowledged, which means the user has had a chance to view it.
     */
    private boolean acknowledged;

    /**
     * <code>true</code> if this message has been flagged, which means it should be visible to the user.
     * */
    private boolean flagged;

    /**
     * Class constructor.
     * @param message Description of an observation
     */
    LogEntry(String message)
    {
        this.message = message;
        // Taken at construction, so the time shown is when the entry was created, not when it is
        // described.
        this.timestamp = new Date();
        // acknowledged is also left at its default of false.
        this.flagged = false;
    }

    /**
     * Builds a complete one liner for this message
     * @return String description
     */
    String describe()
    {
        // The format instance is static and shared by all entries.
        StringBuffer buffer = new StringBuffer(timestampFormat.format(timestamp));
        
        // Origin is printed only when a category is set. With a category but no origin,
        // MessageFormat prints null in its place, giving for example " (null - Network): msg".
        if (category != null)
        {
            buffer.append(MessageFormat.format(" ({0} - {1})", origin, category));
        }
        buffer.append(": ");
        buffer.append(message);
        return buffer.toString();
    }

    /**
     * Accessor for acknowledged status
     * @return <code>true</code> if {@link #setAcknowledged(boolean)} has been called with a value of <code>true</code>.
     */
    boolean isAcknowledged()
    {
        return acknowledged;
    }

    /**
     * Accessor to mark that the user has had a chance to see the message.
     */
    void setAcknowledged(boolean acknowledged)
    {
        this.acknowledged = acknowledged;
    }

    /**
     * Accessor for flagged status
     * @return <code>true</code> if the message should be visible to the user.
     */
    boolean isFlagged()
    {
        return flagged;
    }

    /**
     * Set the message as flagged.
     */
    void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    /**
     * Set the originator name
     */
    void setOrigin(String origin)
    {
        this.origin = origin;
    }

    /**
     * Set the message category
     */
    void setCategory(String category)
    {
        this.category = category;
    }
}
