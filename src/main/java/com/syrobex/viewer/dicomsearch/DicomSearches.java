/*
 * Creates and finds DICOM data sources. createSearch links a searcher and a DicomQuerySearch in
 * both directions. findSearch scans a list for an existing search on a given node.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.dicomstorage.DicomNodeComparator;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DicomSearches {
    public static final DataSourceType dicomSourceType = new DataSourceType("DICOM");

    public static DataSource createSearch(DicomNode node) {
        // Nodes that do not accept queries are rejected before any searcher is created.
        if (!node.isAcceptsQueries()) {
            throw new IllegalArgumentException(node + " does not accept queries!");
        } else {
            GenericSeriesSearcher searcher = SeriesSearchFactory.createSearcher(node);
            String name = node.toString();
            DicomQuerySearch search = new DicomQuerySearch(node, dicomSourceType, name, node.getDisplayName(), searcher);
            // Sets the back-reference after construction, because the search needs the searcher in
            // its constructor.
            searcher.setDataSource(search);
            return search;
        }
    }

    public static AbstractDataSource findSearch(DicomNode n, List list) {
        Iterator i = list.iterator();
        // Matching uses the comparator returning 0, not DicomQuerySearch.equals.
        Comparator comparator = new DicomNodeComparator();

        while (i.hasNext()) {
            Object next = i.next();
            // Entries that are not DicomQuerySearch are skipped, and the first match wins.
            if (next instanceof DicomQuerySearch && comparator.compare(((DicomQuerySearch) next).getNode(), n) == 0) {
                return (DicomQuerySearch) next;
            }
        }
        // Returns null when nothing matches, including for an empty list.
        return null;
    }
}
