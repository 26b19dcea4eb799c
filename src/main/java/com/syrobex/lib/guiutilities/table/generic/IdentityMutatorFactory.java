/*
 * Hands out the one mutator given at construction for every model passed to create, ignoring the
 * model.
 */
package com.syrobex.lib.guiutilities.table.generic;

public class IdentityMutatorFactory<M extends Mutator<?>, P extends GenericModel> implements MutatorFactory<M, P> {

    private final M mMutator;

    public IdentityMutatorFactory(final M mutator) {
        mMutator = mutator;
    }

    public M create(final P model) {
        return mMutator;
    }
}
