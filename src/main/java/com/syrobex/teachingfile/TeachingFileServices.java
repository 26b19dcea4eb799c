/*
 * Remote API for teaching cases and the collections that group them: searching by Match,
 * submitting, deleting and reading the search capabilities. Every type in these signatures must be
 * paired in TeachingFileProtocol1 to be sent through it. Each call may fail with ServiceException.
 */
package com.syrobex.teachingfile;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;

/**
 * The teaching file store of the server: its cases and the collections that group them.
 */
public interface TeachingFileServices {

	/**
	 * Takes no argument, and its result type is paired in both protocols.
	 */
	public TeachingSearchCapabilities getSearchCapabilities() throws ServiceException;

	/**
	 * The case and collection searches share the Match argument type and the SearchResult result
	 * type.
	 */
	public SearchResult searchCases(Match match) throws ServiceException;

	public SearchResult searchCollections(Match match) throws ServiceException;

	/**
	 * @return the collections that hold the case.
	 */
	public SearchResult searchCollectionsForCase(TeachingCase teachingCase) throws ServiceException;

	/**
	 * Stores the case, adds it to the selected collections and takes it out of the removed ones.
	 * @return the case as stored.
	 */
	public TeachingCase submitCase(TeachingCase teachingCase, Collection selectedCollections,
			Collection removedCollections) throws ServiceException;

	/**
	 * @return the collection as stored.
	 */
	public TeachingCollection submitCollection(TeachingCollection collection) throws ServiceException;

	/**
	 * The raw Collection parameters here and in submitCase leave their element types unchecked at
	 * compile time.
	 */
	public void deleteCases(Collection cases) throws ServiceException;

	public void deleteCollections(Collection collections) throws ServiceException;
}
