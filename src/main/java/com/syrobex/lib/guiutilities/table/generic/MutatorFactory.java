package com.syrobex.lib.guiutilities.table.generic;

/**
 * Builds a mutator for a given model; IdentityMutatorFactory ignores the model.
 */
public interface MutatorFactory<M extends Mutator<?>, P extends GenericModel> {
    M create(P model);
}
