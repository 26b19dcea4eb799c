/*
 * Data source for querying one DICOM node. Its identity depends only on the node, so two searches
 * on the same node are equal and hash alike, whatever their name, type or service.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.dicomstorage.DicomNode;
import com.syrobex.viewer.patientsearch.client.search.SearchService;

import java.util.List;

class DicomQuerySearch extends AbstractDataSource {
    private final DicomNode node;

    public DicomQuerySearch(DicomNode n, DataSourceType type, String name, String desc, SearchService service) {
        super(type, name, desc, service);
        this.node = n;
    }

    @Override
    public int hashCode() {
        return this.node.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DicomQuerySearch)) {
            return false;
        }
        else {
            DicomQuerySearch search = (DicomQuerySearch) o;
            // Delegates to DicomNode.equals, which matches the node-based hashCode above.
            return this.node.equals(search.node);
        }
    }

    @Override
    public List getMatchers() {
        return null;
    }

    /**
     * Package-private accessor that DicomSearches.findSearch uses to compare nodes.
     */
    DicomNode getNode() {
        return this.node;
    }
}
