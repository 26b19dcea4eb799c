/*
 * Adapts a fully loaded Study to the SeriesSummary interface by forwarding each getter to the
 * wrapped study. Values read from a series header (the header itself and the requested procedure
 * id) go through getFirstSeries. Equality and hashing depend only on the wrapped study, so
 * adapters over equal studies act as the same map key. isEncrypted is fixed to false here, while
 * StudySummaryAdapter returns true.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Exposes a fully loaded StudyInfo as a SeriesSummary. Header-based values come from the
 * first series.
 */
class StudyInfoAdapter implements SeriesSummary
{
	private final Study studyInfo;

	public StudyInfoAdapter(Study studyInfo)
	{
		// Fails fast with NullPointerException on a null study, so every getter can dereference
		// the field without checks.
		this.studyInfo = Preconditions.checkNotNull(studyInfo);
	}

	@Override
	public String getTitle()
	{
		return studyInfo.getStudyInstanceUid();
	}

	@Override
	public Collection<LogicalModality> getModalities()
	{
		return studyInfo.getModalities();
	}

	@Override
	public String getDescription()
	{
		return studyInfo.getStudyDescription();
	}

	@Override
	public Date getDate()
	{
		return studyInfo.getStudyDate();
	}

	@Override
	public String getStudyUid()
	{
		// The accession number is returned as the study UID, while the instance UID serves as the
		// title.
		return studyInfo.getAccessionNumber();
	}

	@Override
	public List<Series> getStudies()
	{
		return studyInfo.getSeriesList();
	}

	@Override
	public SeriesHeader getHeader()
	{
		return studyInfo.getFirstSeries().getHeader();
	}

	@Override
	public StudyOrderId getLayout()
	{
		// Builds a new StudyOrderId from the whole study on every call rather than caching one.
		return new StudyOrderId(studyInfo);
	}

	@Override
	public LogicalModality getPrimaryModality()
	{
		return studyInfo.getModality();
	}

	@Override
	public String getSubtitle()
	{
		return studyInfo.getPatient().getPatientId();
	}

	@Override
	public String getUid()
	{
		return studyInfo.getStudyId();
	}

	@Override
	public boolean isEncrypted()
	{
		return false;
	}

	@Override
	public String getNumber()
	{
		// Follows the same first-series header path as getHeader, so both depend on getFirstSeries
		// returning a series.
		return studyInfo.getFirstSeries().getHeader().getRequestedProcedureId();
	}
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Derived only from the wrapped study to stay consistent with equals; the result is 31
		// plus the study's hash.
		result = prime * result + (studyInfo == null ? 0 : studyInfo.hashCode());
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
		StudyInfoAdapter other = (StudyInfoAdapter) obj;
		if (studyInfo == null)
		{
			if (other.studyInfo != null)
			{
				return false;
			}
		}
		else if (!studyInfo.equals(other.studyInfo))
		{
			return false;
		}
		return true;
	}
}
