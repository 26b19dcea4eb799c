/*
 * Registers, once and when the class loads, which transfer-object class stands for each model
 * class that TeachingFileServices sends or receives. It also reports that interface, and the minor
 * version "0", to the serialization layer. Every pairing is made through the inherited
 * addUnversionedTransferClass, all inside the constructor, and nothing here changes them
 * afterwards.
 */
package com.syrobex.teachingfile;

import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchModelProperty;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.patient.transferobject.SeriesTransferObject1;
import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.SearchModelPropertyTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.datamodels.teachingfile.transferobject.SearchResultTransferObject1;
import com.syrobex.datamodels.teachingfile.transferobject.TeachingCaseTransferObject1;
import com.syrobex.datamodels.teachingfile.transferobject.TeachingCollectionTransferObject1;
import com.syrobex.datamodels.teachingfile.transferobject.TeachingSearchCapabilitiesTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol pairing each data-model class with the transfer-object class used for it when
 * serving TeachingFileServices.
 */
@SuppressWarnings("rawtypes")
public class TeachingFileProtocol1 extends AbstractApplicationProtocol<TeachingFileServices> {
	/**
	 * Built eagerly when the class loads. The constructor is private, so the pairings below run
	 * once and getInstance() is the only way to obtain the protocol.
	 */
	private static final TeachingFileProtocol1 mInstance = new TeachingFileProtocol1();
		
	/**
	 * The constructor runs while mInstance, declared above, is initialised. This field is a
	 * compile-time constant, so it is already set by then. A non-constant static field declared
	 * below mInstance would still be null if the constructor read it.
	 */
	private static final String MINOR_VERSION = "0";
	
	/**
	 * Each call pairs a model class with its transfer object. A model class sent through this
	 * protocol needs an entry here, including the nested search-model types.
	 */
	private TeachingFileProtocol1() {
		// TeachingCase, TeachingCollection, SearchResult and TeachingSearchCapabilities appear in
		// TeachingFileServices signatures. Series, from the patient models, is not in those
		// signatures but is paired all the same.
		addUnversionedTransferClass(TeachingCase.class, TeachingCaseTransferObject1.class);
		addUnversionedTransferClass(TeachingCollection.class, TeachingCollectionTransferObject1.class);
		addUnversionedTransferClass(SearchResult.class, SearchResultTransferObject1.class);
		addUnversionedTransferClass(TeachingSearchCapabilities.class, TeachingSearchCapabilitiesTransferObject1.class);
		addUnversionedTransferClass(Series.class, SeriesTransferObject1.class);
		
		// Search model
		addUnversionedTransferClass(Term.class, TermTransferObject1.class);
		// Match is the argument of searchCases and searchCollections. Clause, Term and
		// SearchModelProperty are paired with their version-1 transfer objects, like the rest.
		addUnversionedTransferClass(Clause.class, ClauseTransferObject1.class);
		addUnversionedTransferClass(Match.class, MatchTransferObject1.class);
		addUnversionedTransferClass(SearchModelProperty.class, SearchModelPropertyTransferObject1.class);
	}
	
	/**
	 * Returns the one instance built at class load, which every caller shares.
	 */
	public static TeachingFileProtocol1 getInstance() {
		return mInstance;
	}
	
	@Override
	public Class getServiceApi() {
		return TeachingFileServices.class;
	}

	@Override
	public String getMinorVersion() {
		// Always the constant "0".
		return MINOR_VERSION;
	}
}
