package Viewer.StudyInfo;

import java.util.Date;

/**
 * Wraps a Study as a DatedItem, keyed by study instance UID and labelled by study id.
 */
class SeriesEntry implements DatedItem {
	private final Study series;

	SeriesEntry(final Study series)
	{
		this.series = series;
	}

	@Override
	public Date getDate()
	{
		// This is the study date, not the series date.
		return series.getStudyDate();
	}

	@Override
	public String getKey()
	{
		return series.getStudyInstanceUid();
	}

	@Override
	public String getLabel()
	{
		return series.getStudyId();
	}

	public int compareWith(final DatedItem other)
	{
		return OrderGroup.compareEntries(this, other);
	}

	@Override
	public int compareTo(final DatedItem other)
	{
		return compareWith(other);
	}
}
