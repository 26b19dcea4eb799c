/*
 * Wraps a DataModel and reads study and patient fields through a DataModelDicomSource header made
 * once in the constructor. Date and time are joined into one Date, and modalities come from the
 * series modality merged with UNKNOWN.
 */
package Viewer.StudyInfo;

import DateUtilities.DateUtilities;

import Viewer.Layout.StudyOrderId;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Collection;
import java.util.Date;

public class StudyRecord {

	private final SeriesHeader header;
	private final DataModel dataModel;

	public StudyRecord(final DataModel dataModel)
	{
		// The header is made once here, so every getter reads the same source.
		header = new DataModelDicomSource(dataModel);
		this.dataModel = dataModel;
	}

	public SeriesHeader getHeader()
	{
		return header;
	}

	public DataModel getDataModel()
	{
		return dataModel;
	}

	public StudyOrderId toLayoutInfo()
	{
		return new StudyOrderId(header);
	}

	public String getStudyUid()
	{
		return header.getStudyInstanceUid();
	}

	public String getStudyDescription()
	{
		return header.getStudyDescription();
	}

	public Date getStudyDateTime()
	{
		// Joins the header's separate study date and time strings into one Date through
		// DateUtilities.
		return DateUtilities.getDate(header.getStudyDate(), header.getStudyTime());
	}

	public Collection<LogicalModality> getModalities()
	{
		final Modality modality = Modality.getInstance(header.getSeriesModality());
		// The list passed in starts with UNKNOWN, and Study.mergeModalities combines it with the
		// header's series modality.
		return Study.mergeModalities(Lists.newArrayList(LogicalModality.UNKNOWN), modality);
	}

	public String getAccessionNumber()
	{
		return header.getStudyAccessionNumber();
	}

	public String getPatientId()
	{
		return header.getPatientId();
	}

	public LogicalModality getPrimaryModality()
	{
		// The primary modality is selected from the merged list that getModalities returns.
		return LogicalModality.selectPrimary(getModalities());
	}

	public String getPatientName()
	{
		return header.getPatientName();
	}

	public String getStudyId()
	{
		return header.getStudyId();
	}
}
