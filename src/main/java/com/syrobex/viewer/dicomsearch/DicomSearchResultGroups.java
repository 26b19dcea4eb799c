/*
 * Holds search results as groups, one immutable group per DicomSearchDataModel, built once in the
 * constructor from each model's getAllDataModels. Callers read the groups in one of three ways:
 * the nested groups as they are, the first model of each group, or every model flattened in group
 * order.
 */
package com.syrobex.viewer.dicomsearch;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.Collection;
import java.util.List;

@SuppressWarnings("all")
public final class DicomSearchResultGroups {

    private final ImmutableList<ImmutableList<DataModel>> groups;

    DicomSearchResultGroups(final List<DicomSearchDataModel> models) {
        this.groups = groupModels(models);
    }

    /**
     * Takes element 0 of each group, so every group must be non-empty; an empty group would make
     * get(0) throw.
     */
    public ImmutableList<DataModel> getFirstModels() {
        return groups.stream()
            .map(group -> group.get(0))
            .collect(CollectorsUtils.toImmutableList());
    }

    public ImmutableList<ImmutableList<DataModel>> getGroups() {
        return groups;
    }

    public ImmutableList<DataModel> getAllModels() {
        return groups.stream()
            .flatMap(Collection::stream)
            .collect(CollectorsUtils.toImmutableList());
    }

    @VisibleForTesting
    static ImmutableList<ImmutableList<DataModel>> groupModels(final List<DicomSearchDataModel> models) {
        return models.stream()
            .map(model -> ImmutableList.copyOf(model.getAllDataModels()))
            .collect(CollectorsUtils.toImmutableList());
    }

}
