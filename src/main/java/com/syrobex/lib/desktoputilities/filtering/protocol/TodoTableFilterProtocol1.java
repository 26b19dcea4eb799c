/*
 * Serialization protocol for the table filters kept in preferences. It pairs NamedMatchGroup,
 * NamedMatch and the search types Term, Clause and Match with their first transfer object classes.
 * One shared instance is built once and reached through getInstance.
 */
package com.syrobex.lib.desktoputilities.filtering.protocol;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.lib.desktoputilities.filtering.NamedMatch;
import com.syrobex.lib.desktoputilities.filtering.NamedMatchGroup;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * 
 * This protocol reads and writes the table filters stored in preferences, keeping their
 * first transfer objects for backwards compatibility
 * 
 */
public class TodoTableFilterProtocol1 extends AbstractApplicationProtocol {

    /**
     * Only instance; the constructor is private, so getInstance always returns this one.
     */
    static final TodoTableFilterProtocol1 INSTANCE = new TodoTableFilterProtocol1();

    /**
     * Each pairing tells the base protocol which transfer class stands for a domain class when
     * filters are read and written.
     */
    private TodoTableFilterProtocol1() {
        addTransferClass(NamedMatchGroup.class, TableFilterDefinitionTransferObject1.class);
        addTransferClass(NamedMatch.class, WorklistFilterDefinitionTransferObject1.class);
        addTransferClass(Term.class, TermTransferObject1.class);
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
    }

    @Override
    public Class getServiceApi() {
        // Null: the protocol names no service interface.
        return null;
    }

    @Override
    public String getMinorVersion() {
        return "0";
    }

    public static TodoTableFilterProtocol1 getInstance() {
        return INSTANCE;
    }
}
