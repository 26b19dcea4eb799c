/*
 * Combines several UserPreferencePaneProvider instances into one by asking each in list order and
 * concatenating their panes. Every override delegates to collectPane with a function that calls
 * the same method, with the same arguments, on one provider. The provider list is fixed at
 * construction, and each call queries all providers afresh.
 */
package com.syrobex.worklist.integration.feature;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class UserPreferencePaneProviderList implements UserPreferencePaneProvider {

    private final ImmutableList<UserPreferencePaneProvider> mProviders;

    public UserPreferencePaneProviderList(ImmutableList<UserPreferencePaneProvider> providers) {
        // Fails with NullPointerException on a null list here, not on the first pane request.
        mProviders = Preconditions.checkNotNull(providers);
    }

    @Override
    public ImmutableList<PreferencePane> getApplicationGroupPanes(PreferenceNodeInterface rootNode,
            Context context) {
        return collectPane(p -> p.getApplicationGroupPanes(rootNode, context).stream());
    }

    @Override
    public ImmutableList<PreferenceSectionPane> getLocalStorageSectionPanes() {
        return collectPane(p -> p.getLocalStorageSectionPanes().stream());
    }

    @Override
    public ImmutableList<PreferenceSectionPane> getUserInterfacePreferencePanes(PreferenceNodeInterface rootPrefNode,
            Context context) {
        return collectPane(p -> p.getUserInterfacePreferencePanes(rootPrefNode, context).stream());
    }

    @Override
    public ImmutableList<PreferenceSectionPane> getModalityUserInterfacePanes(String modalityName,
            PreferenceNodeInterface rootPrefNode, Context context) {
        return collectPane(p -> p.getModalityUserInterfacePanes(modalityName, rootPrefNode, context).stream());
    }

    /**
     * For providers A returning [a1, a2] and B returning [b1], the result is [a1, a2, b1]; with no
     * providers it is empty. ImmutableList.copyOf throws NullPointerException if any provider
     * yields a null pane.
     */
    private <T> ImmutableList<T> collectPane(Function<UserPreferencePaneProvider, Stream<T>> getPanes) {
        return ImmutableList.copyOf(mProviders.stream()
                .flatMap(getPanes)
                .collect(Collectors.toList()));
    }

}
