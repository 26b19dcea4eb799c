/*
 * Callbacks for a search starting with its entry text, each match, and cancellation.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

interface SearchResultListener 
{
    void onMatch(Match match);

    void onSearchStarted(String entryText);

    void onSearchCancelled();
}
