/*
 * Placeholder row shown while a search runs. It carries only the criteria for the "searching"
 * message, has no item, and refuses selection, so choosing it does nothing.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.lib.guiutilities.searchfield.SearchResult;

class SearchingResult implements SearchResult<Object> {
    private final String searchCriteria;

    SearchingResult(final String searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    @Override
    public boolean acceptSelection() {
        return false;
    }

    @Override
    public void select() {
        // Nothing to do
    }

    @Override
    public Object getItem() {
        return null;
    }

    /**
     * @return Returns the searchCriteria.
     */
    public String getSearchCriteria() {
        return searchCriteria;
    }
}
