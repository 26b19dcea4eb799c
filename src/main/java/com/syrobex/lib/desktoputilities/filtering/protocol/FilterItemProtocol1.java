/*
 * Serialization protocol that maps each filter domain class to a versioned transfer class, so
 * stored filters are written and read through those transfer objects. A single shared instance
 * registers the six mappings in its constructor.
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
import com.syrobex.lib.desktoputilities.filtering.ScopedNamedMatchGroup;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * 
 * This protocol handles the backwards compatibility of filter items
 * 
 */
public class FilterItemProtocol1 extends AbstractApplicationProtocol {

    static final FilterItemProtocol1 INSTANCE = new FilterItemProtocol1();

    private FilterItemProtocol1() {
        addTransferClass(ScopedNamedMatchGroup.class, FilterItemTransferObject1.class);
        // Named match groups map to the second table-definition transfer object;
        // TableFilterDefinitionTransferObject1 is not mapped by this protocol.
        addTransferClass(NamedMatchGroup.class, TableFilterDefinitionTransferObject2.class);
        addTransferClass(NamedMatch.class, WorklistFilterDefinitionTransferObject1.class);
        addTransferClass(Term.class, TermTransferObject1.class);
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
    }

    @Override
    public Class getServiceApi() {
        // No service interface belongs to this protocol, so null is returned.
        return null;
    }

    @Override
    public String getMinorVersion() {
        return "0";
    }

    public static FilterItemProtocol1 getInstance() {
        return INSTANCE;
    }

}
