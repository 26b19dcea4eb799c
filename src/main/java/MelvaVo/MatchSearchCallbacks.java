/*
 * Drives the DicomSearchPane from break-glass search events: a match runs a search, a cancellation
 * resets the query, and a started search puts the ID into the search text.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.dicomsearch.DicomSearchPane;

final class MatchSearchCallbacks implements SearchResultListener {
    final DicomSearchPane pane;

    MatchSearchCallbacks(DicomSearchPane pane) {
        this.pane = pane;
    }

    @Override
    public void onMatch(Match match) {
        pane.performSearch(match);
    }

    @Override
    public void onSearchCancelled() {
        pane.resetQuery();
    }

    @Override
    public void onSearchStarted(String id) {
        pane.setSearchText(id);
    }
}
