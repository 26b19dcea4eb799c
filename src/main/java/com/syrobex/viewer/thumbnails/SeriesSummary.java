/*
 * Read-only accessor contract for a series summary, the type in which SeriesAvailabilityLoader
 * passes its nearline series to the listener. It exposes display text, identifiers, modality and
 * header data, and holds no state of its own.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface SeriesSummary {

    public String getTitle();

    public String getSubtitle();

    public Date getDate();

    public String getUid();

    public boolean isEncrypted();

    public StudyOrderId getLayout();

    public Collection<LogicalModality> getModalities();

    public String getDescription();

    public String getStudyUid();

    public List<Series> getStudies();

    public SeriesHeader getHeader();

    public LogicalModality getPrimaryModality();

    public String getNumber();

}
