/*
 * Presents a StudyRecord as a DatedItem, with the combined study date-time as date, the study UID
 * as key and the study id as label; comparisons go to OrderGroup.compareEntries, which sorts
 * newest first.
 */
package Viewer.StudyInfo;

import java.util.Date;

class StudyEntry implements DatedItem {
	private final StudyRecord study;

	StudyEntry(final StudyRecord study)
	{
		this.study = study;
	}

	@Override
	public Date getDate()
	{
		return study.getStudyDateTime();
	}

	@Override
	public String getKey()
	{
		return study.getStudyUid();
	}

	@Override
	public String getLabel()
	{
		return study.getStudyId();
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
