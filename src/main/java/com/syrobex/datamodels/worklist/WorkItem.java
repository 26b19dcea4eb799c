/*
 * Interface for items addressed by a scoped identifier, with a nested variant that also exposes a
 * request state.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.identifiers.ScopedIdentifier;

public interface WorkItem {

    ScopedIdentifier getItemId();

    public interface StatefulWorkItem extends WorkItem {

        RequestState getRequestState();
    }
}
