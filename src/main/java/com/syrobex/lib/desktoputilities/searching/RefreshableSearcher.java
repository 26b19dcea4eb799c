package com.syrobex.lib.desktoputilities.searching;

/**
 * Something that implements this interface indicates that it provides a public refresh() method. 
 * 
 * That's all.
 */
public interface RefreshableSearcher {
	/**
	 * Asks for a new search now. An implementation may put this off while a search is running.
	 */
	void refresh();
}
