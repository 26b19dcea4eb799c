/*
 * Describes a relatedSeriesSearch request. The series UIDs are joined with '|' once at
 * construction, and getParameters renders them as a body fragment; ["1.2","3.4"] with the flag set
 * gives "&seriesUids=1.2|3.4&includeTeachingCasePr=1".
 */
package com.syrobex.viewer.patientsearch.client.search;

import StringUtilities.StringJoin;

import java.util.List;

public class RelatedSeriesSearch implements SearchQuery {

    String seriesUids;
    boolean includeTeachingCase;

    public RelatedSeriesSearch(List seriesUids, boolean includeTeachingCase) {
        this.seriesUids = StringJoin.listJoin(seriesUids, "|");
        this.includeTeachingCase = includeTeachingCase;
    }

    @Override
    public String getParameters() {
        return "&seriesUids=" + seriesUids +
              (includeTeachingCase ? "&includeTeachingCasePr=1" : "");
    }

    @Override
    public String getActionName() {
        return "relatedSeriesSearch";
    }


}
