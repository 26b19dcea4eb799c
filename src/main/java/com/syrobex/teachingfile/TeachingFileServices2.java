/*
 * Second version of the teaching file API, and an implementation must also serve every
 * TeachingFileServices method. It is carried by TeachingFileProtocol2, which pairs the two extra
 * result types declared here.
 */
package com.syrobex.teachingfile;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.teachingfile.KeywordMatches;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingServerCapabilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Set;

/**
 * Adds the server capabilities, keywords and searches limited to access levels to everything
 * TeachingFileServices declares.
 */
public interface TeachingFileServices2 extends TeachingFileServices {

	/**
	 * Takes no argument, and its result type is paired only in TeachingFileProtocol2.
	 */
	public TeachingServerCapabilities getServerCapabilities() throws ServiceException;

	/**
	 * @param keyword the start of the keywords to match; null matches every keyword.
	 */
	public KeywordMatches findKeywordMatches(String keyword) throws ServiceException;

	/**
	 * accessLevels is a raw Set, so its element type is not checked at compile time.
	 */
	public SearchResult searchCasesWithAccessLevels(Match match, Set accessLevels) throws ServiceException;

	/**
	 * @param includeCases whether the result also holds the cases of the collections.
	 */
	public SearchResult searchCollectionsWithAccessLevels(Match match, Set accessLevels, boolean includeCases)
			throws ServiceException;
}
