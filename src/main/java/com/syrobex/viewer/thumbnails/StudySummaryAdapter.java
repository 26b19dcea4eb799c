package com.syrobex.viewer.thumbnails;

import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.StudyRecord;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Exposes a StudySummary as a SeriesSummary. There is no series list, and header values come
 * from the summary's own header.
 */
class StudySummaryAdapter implements SeriesSummary
{
	private final StudyRecord summary;

	public StudySummaryAdapter(StudyRecord summary)
	{
		// Unlike StudyInfoAdapter, a null record is accepted; getters would then throw
		// NullPointerException, while equals and hashCode treat null explicitly.
		this.summary = summary;
	}

	@Override
	public String getTitle()
	{
		return this.summary.getStudyUid();
	}

	@Override
	public Collection<LogicalModality> getModalities()
	{
		return this.summary.getModalities();
	}

	@Override
	public String getDescription()
	{
		return this.summary.getStudyDescription();
	}

	@Override
	public Date getDate()
	{
		return this.summary.getStudyDateTime();
	}

	@Override
	public String getStudyUid()
	{
		// Returns the accession number as the study UID, matching StudyInfoAdapter.
		return this.summary.getAccessionNumber();
	}

	@Override
	public List<Series> getStudies()
	{
		// studyinfo only
		return Lists.newArrayList();
	}

	@Override
	public SeriesHeader getHeader()
	{
		return this.summary.getHeader();
	}

	@Override
	public StudyOrderId getLayout()
	{
		// The record supplies its own layout id instead of a StudyOrderId being built here.
		return this.summary.toLayoutInfo();
	}

	@Override
	public LogicalModality getPrimaryModality()
	{
		return this.summary.getPrimaryModality();
	}

	@Override
	public String getSubtitle()
	{
		return this.summary.getPatientId();
	}

	@Override
	public String getUid()
	{
		return this.summary.getStudyId();
	}

	@Override
	public boolean isEncrypted()
	{
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A null record hashes to 31, and two adapters over null records are equal.
		result = prime * result + (this.summary == null ? 0 : this.summary.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		StudySummaryAdapter other = (StudySummaryAdapter)obj;
		if (this.summary == null)
		{
			if (other.summary != null)
			{
				return false;
			}
		}
		else if (!this.summary.equals(other.summary))
		{
			return false;
		}
		return true;
	}

	@Override
	public String getNumber()
	{
		// Requires getHeader to return a non-null header.
		return this.summary.getHeader().getRequestedProcedureId();
	}
}
