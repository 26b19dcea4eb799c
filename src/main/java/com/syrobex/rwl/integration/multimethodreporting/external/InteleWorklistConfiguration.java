/*
 * Holds one immutable snapshot of worklist settings: configured modalities and body parts, the
 * current and dictating users, quick-text capabilities and policy, and the UI configuration. The
 * constructor null-checks every object argument, so no object getter returns null, and the sets
 * are Guava immutable sets that cannot be modified. toString gives a bounded line for logs, while
 * toCompleteString prints every collection in full.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import StringUtilities.StringJoin;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.WorklistUserUtilities;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.persistence.QuickTextPolicy;

import java.io.Serializable;
import java.util.List;

public class InteleWorklistConfiguration implements Serializable {
    /**
     * Length limit handed to StringJoin.joinToFit for each collection that toString prints.
     */
    private static final int MAX_COLLECTION_TO_STRING_LENGTH = 250;

    private final ImmutableSet<String> mConfiguredModalities;
    private final ImmutableSet<String> mConfiguredBodyParts;
    private final WorklistUser mCurrentUser;
    private final boolean mQuickTextAssociationSupported;
    private final boolean mCanQueryForPersonalQuickTexts;
    private final MmrUiConfiguration mMmrUiConfiguration;
    private final ImmutableSet<WorklistUser> mDictatingUsers;
    private final QuickTextPolicy mQuickTextPolicy;

    public InteleWorklistConfiguration(ImmutableSet<String> configuredModalities, ImmutableSet<String> configuredBodyParts, WorklistUser currentUser,
            boolean quickTextAssociationSupported, boolean canQueryForPersonalQuickTexts, MmrUiConfiguration mmrUiConfiguration,
            ImmutableSet<WorklistUser> dictatingUsers, QuickTextPolicy quickTextPolicy) {
        // Preconditions.checkNotNull throws NullPointerException at construction, so a missing
        // value fails here rather than later in a caller of a getter.
        mConfiguredModalities = Preconditions.checkNotNull(configuredModalities);
        mConfiguredBodyParts = Preconditions.checkNotNull(configuredBodyParts);
        mCurrentUser = Preconditions.checkNotNull(currentUser);
        mQuickTextAssociationSupported = quickTextAssociationSupported;
        mCanQueryForPersonalQuickTexts = canQueryForPersonalQuickTexts;
        mMmrUiConfiguration = Preconditions.checkNotNull(mmrUiConfiguration);
        mDictatingUsers = Preconditions.checkNotNull(dictatingUsers);
        mQuickTextPolicy = Preconditions.checkNotNull(quickTextPolicy);
    }

    public ImmutableSet<String> getConfiguredModalities() {
        return mConfiguredModalities;
    }

    public ImmutableSet<String> getConfiguredBodyParts() {
        return mConfiguredBodyParts;
    }

    public WorklistUser getCurrentUser() {
        return mCurrentUser;
    }

    public boolean isQuickTextAssociationSupported() {
        return mQuickTextAssociationSupported;
    }

    public boolean canQueryForPersonalQuickTexts() {
        return mCanQueryForPersonalQuickTexts;
    }

    public MmrUiConfiguration getMmrUiConfiguration() {
        return mMmrUiConfiguration;
    }

    public ImmutableSet<WorklistUser> getDictatingUsers() {
        return mDictatingUsers;
    }

    public QuickTextPolicy getQuickTextPolicy() {
        return mQuickTextPolicy;
    }

    /**
     * Each collection goes through constrainListString, and the UI configuration is reduced to its
     * dictation-system name. The two booleans and the policy are appended as they stand.
     */
    @Override
    public String toString() {
        return "Configured modalities " + constrainListString(mConfiguredModalities) + ", Configuration body parts "
                + constrainListString(mConfiguredBodyParts) + ", Current user: " + WorklistUserUtilities.toCompleteString(mCurrentUser)
                + ", Association Supported: " + mQuickTextAssociationSupported + ", MMR UI Configuriation: " + mMmrUiConfiguration.getDictationSystemName()
                + ", Can query personal quick texts: " + mCanQueryForPersonalQuickTexts + ", Dictating Users: "
                + constrainListString(mDictatingUsers) + ", QuickTextPolicy: " + mQuickTextPolicy;
    }

    /**
     * Same fields as toString, but the collections use their own toString with no limit, so the
     * output grows with the number of modalities, body parts and users.
     */
    public String toCompleteString() {
        return "Configured modalities " + mConfiguredModalities + ", Configuration body parts " + mConfiguredBodyParts + ", Current user: "
                + WorklistUserUtilities.toCompleteString(mCurrentUser) + ", Association Supported: " + mQuickTextAssociationSupported
                + ", MMR UI Configuriation: " + mMmrUiConfiguration.getDictationSystemName() + ", Can query personal quick texts: "
                + mCanQueryForPersonalQuickTexts + ", Dictating Users: " + mDictatingUsers + ", QuickTextPolicy: " + mQuickTextPolicy;
    }

    /**
     * Copies the items into a list for joinToFit and prefixes the size of the original collection,
     * so the count is exact whatever the joined part holds. For example, a three-element set
     * renders as "[3]: [" followed by the joined items and "]".
     */
    private static <T> String constrainListString(ImmutableCollection<T> items) {
        List<T> itemStrings = Lists.newArrayList(items);
        String itemsJoined = StringJoin.joinToFit("", itemStrings, ", ", MAX_COLLECTION_TO_STRING_LENGTH);
        return "[" + items.size() + "]: [" + itemsJoined + "]";
    }
}
