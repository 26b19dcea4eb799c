/*
 * Builds a step catalog that groups accessible step definitions by whether they have priors and by
 * shared or private access. createCatalog is the only way to obtain an instance: it filters the
 * input map into four groups, adds each group to a StepCatalogBuilder under a category path, and
 * wraps the built catalog. Every StepCatalog method then delegates to that built catalog.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import static com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepCatalogCategory.CUSTOM_STEPS;
import static com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepCatalogCategory.NO_PRIOR;
import static com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepCatalogCategory.PRIORS;
import static com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepCatalogCategory.PRIVATE_STEPS;
import static com.syrobex.viewer.layout.protocol.manager.protocollibrary.NonMammographyStepCatalogCategory.PUBLIC_STEPS;

import com.syrobex.viewer.layout.protocol.catalog.StepCatalog;
import com.syrobex.viewer.layout.protocol.catalog.StepCatalogBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NonMammographyStepCatalog implements StepCatalog<NonMammographyStepCatalogCategory> {
    /**
     * Holds the built catalog; the three interface methods pass straight through to it.
     */
    private final StepCatalog<NonMammographyStepCatalogCategory> mCatalog;

    private NonMammographyStepCatalog(StepCatalog<NonMammographyStepCatalogCategory> catalog) {
        mCatalog = catalog;
    }

    @Override
    public List<NonMammographyStepCatalogCategory> getCategories() {
        return mCatalog.getCategories();
    }

    @Override
    public StepCatalog<NonMammographyStepCatalogCategory> getStepCatalog(NonMammographyStepCatalogCategory category) {
        return mCatalog.getStepCatalog(category);
    }

    @Override
    public List<StepDefinition> getSteps() {
        return mCatalog.getSteps();
    }

    public static NonMammographyStepCatalog createCatalog(
            final Map<ProtocolItemRepository.AccessType, Collection<StepDefinition>> accessibleDefinitions) {
        final StepCatalogBuilder<NonMammographyStepCatalogCategory> builder = new StepCatalogBuilder<>();
        // Each group is added under a three-level path: PRIORS or NO_PRIOR at the top,
        // CUSTOM_STEPS in the middle, then PUBLIC_STEPS or PRIVATE_STEPS. The four calls cover
        // every combination of the two flags.
        builder.add(PRIORS, CUSTOM_STEPS, PUBLIC_STEPS, getItems(accessibleDefinitions, true, true));
        builder.add(PRIORS, CUSTOM_STEPS, PRIVATE_STEPS, getItems(accessibleDefinitions, true, false));
        builder.add(NO_PRIOR, CUSTOM_STEPS, PUBLIC_STEPS, getItems(accessibleDefinitions, false, true));
        builder.add(NO_PRIOR, CUSTOM_STEPS, PRIVATE_STEPS, getItems(accessibleDefinitions, false, false));
        return new NonMammographyStepCatalog(builder.create());
    }

    /**
     * Chooses the PUBLIC or PRIVATE collection, then keeps the definitions whose hasPriors equals
     * the flag, in iteration order. For example, with isPublic false and hasPriors true, a PRIVATE
     * collection of three steps of which two have priors yields those two.
     */
    private static Collection<StepDefinition> getItems(
            final Map<ProtocolItemRepository.AccessType, Collection<StepDefinition>> accessTypeListMap,
            final boolean hasPriors, final boolean isPublic) {
        final Collection<StepDefinition> definitions;

        if (isPublic) {
            definitions = accessTypeListMap.get(ProtocolItemRepository.AccessType.PUBLIC);
        } else {
            definitions = accessTypeListMap.get(ProtocolItemRepository.AccessType.PRIVATE);
        }
        // A missing access type, or one mapped to null, yields an empty list, so the builder
        // always receives a collection.
        if (definitions == null) {
            return Collections.emptyList();
        }

        // A new list is built, so the collections in the input map are not changed.
        final List<StepDefinition> result = new ArrayList<>();
        for (final StepDefinition definition : definitions) {
            if (definition.hasPriors() == hasPriors) {
                result.add(definition);
            }
        }
        return result;
    }
}
