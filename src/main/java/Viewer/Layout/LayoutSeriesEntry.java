package Viewer.Layout;

import ViewerLayoutProtocolXml.XmlSeriesGridEntryType;

import XmlSchema.MatchExpression.NamedMatch;

/**
 * A series entry in a layout protocol.
 */
public class LayoutSeriesEntry
{
    private LayoutProtocol protocol;

    private XmlSeriesGridEntryType seriesEntry;

    /**
     * Reads and writes go straight through to the XML entry. Match names and view indexes are
     * resolved against the protocol on each call.
     */
    public LayoutSeriesEntry(LayoutProtocol protocol, XmlSeriesGridEntryType seriesEntry)
    {
        this.protocol = protocol;
        this.seriesEntry = seriesEntry;
    }

    /**
     * Sets the name of the series match for this series.
     */
    public void setSeriesMatchName(String matchName)
    {
        seriesEntry.setSeriesMatchName(matchName);
    }

    /**
     * Gets the series match for this series.
     */
    public NamedMatch getSeriesMatch()
    {
        String matchName = seriesEntry.getSeriesMatchName();
        // An unknown match name throws IllegalStateException instead of returning null.
        NamedMatch seriesMatch = protocol.getSeriesMatch(matchName);
        if (seriesMatch == null)
        {
            throw new IllegalStateException("bad layout protocol: unknown match '" + matchName + "' in layout protocol '" +
                    protocol.getName() + "'.");
        }
        return seriesMatch;
    }

    /**
     * Gets the series match index for this series.
     */
    public int getSeriesMatchIndex()
    {
        String matchName = seriesEntry.getSeriesMatchName();
        // A negative index means the name is not in the protocol, so this throws.
        int matchIndex = protocol.indexOfSeriesMatch(matchName);
        if (matchIndex < 0)
        {
            throw new IllegalStateException("bad layout protocol: unknown match '" + matchName + "' in layout protocol '" +
                protocol.getName() + "'.");
        }
        return matchIndex;
    }

    /**
     * Sets the index of the series view for this series entry.
     */
    public void setViewDescriptionIndex(int index)
    {
        seriesEntry.setSeriesViewDescriptionIndex(index);
    }

    /**
     * Gets the series view for this series entry.
     */
    public SeriesViewDescription getViewDescription()
    {
        // The index is passed to the protocol without a range check here.
        return protocol.getSeriesView(seriesEntry.getSeriesViewDescriptionIndex());
    }

    /**
     * Is the series entry optional to match.
     */
    public boolean isOptional()
    {
        return seriesEntry.isOptional();
    }

    public void setOptional(boolean optional)
    {
        seriesEntry.setOptional(optional);
    }

    /**
     * Is this entry a prior.
     */
    public boolean isPrior()
    {
        // Any study index above 0 counts as a prior, not only 1.
        return (seriesEntry.getStudyIndex() > 0);
    }

    /**
     * Returns the index of the study this serie is attached to.
     * 1 = previous, 0 = current...
     */
    public int getStudyIndex()
    {
        return seriesEntry.getStudyIndex();
    }

    /**
     * Mark this series entry as a prior.
     */
    public void setPrior(boolean prior)
    {
        // true always writes 1, so an existing higher index is overwritten.
        seriesEntry.setStudyIndex(prior ? 1 : 0);
    }
}
