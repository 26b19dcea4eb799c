/*
 * Serialization protocol for stored template associations. Its single instance maps
 * TemplateAssociation and the search Match, Clause and Term types to their version-1 transfer
 * objects, so the whole tree of matching rules is written and read back.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * The protocol in which template associations, with their matching rules, are stored in the
 * preferences. Callers share the single instance returned by getInstance.
 */
public class TemplateAssociationProtocol1 extends AbstractApplicationProtocol {
	private static final String MINOR_VERSION = "0";
	/**
	 * Built eagerly when the class loads, so every transfer mapping is registered before any
	 * caller receives the instance.
	 */
	private static final TemplateAssociationProtocol1 mInstance = new TemplateAssociationProtocol1();

	private TemplateAssociationProtocol1() {
		addTransferClass(TemplateAssociation.class, TemplateAssociationTransferObject1.class);
		addTransferClass(Match.class, MatchTransferObject1.class);
		addTransferClass(Clause.class, ClauseTransferObject1.class);
		addTransferClass(Term.class, TermTransferObject1.class);
	}

	public static TemplateAssociationProtocol1 getInstance() {
		return mInstance;
	}

	@Override
	public String getMinorVersion() {
		// The minor version reported for data written with this protocol.
		return MINOR_VERSION;
	}

	/**
	 * This protocol names no service API; it only stores the associations.
	 */
	@Override
	public Class getServiceApi() {
		return null;
	}
}
