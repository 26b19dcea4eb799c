/*
 * Immutable, serializable bundle of the labels and feature flags that the multi-method reporting
 * screens read: two scope labels, a dictation system name and three support flags. Callers either
 * pass their own values to the public constructor or use one of two static factories that supply
 * fixed label text. The getters return the stored values unchanged.
 */
package com.syrobex.lib.desktoputilities.multimethodreporting;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public class MmrUiConfiguration implements Serializable {
    /**
     * Flag values passed to the second factory so its argument list reads by meaning; the first
     * two turn features off and the third turns shortcuts on.
     */
    private static final boolean WORKTYPE_NOT_SUPPORTED = false;
    private static final boolean PUBLIC_QUICKTEXT_NOT_SUPPORTED = false;
    private static final boolean QUICKTEXT_SHORTCUTS_SUPPORTED = true;

    private final String mPublicScopeLabel;
    private final String mPrivateScopeLabel;
    private final String mDictationSystemName;
    private final boolean mSupportsWorkType;
    private final boolean mSupportsPublicQuickText;
    private final boolean mSupportsQuickTextShortcuts;

    public MmrUiConfiguration(String publicScopeLabel, String privateScopeLabel, String dictationSystemName,
                              boolean supportsWorkType, boolean supportsPublicQuickText,
                              boolean supportsQuickTextShortcuts) {
        // A null label or name fails here with a NullPointerException, so these getters never
        // return null.
        mPublicScopeLabel = Preconditions.checkNotNull(publicScopeLabel);
        mPrivateScopeLabel = Preconditions.checkNotNull(privateScopeLabel);
        mDictationSystemName = Preconditions.checkNotNull(dictationSystemName);
        mSupportsWorkType = Preconditions.checkNotNull(supportsWorkType);
        mSupportsPublicQuickText = Preconditions.checkNotNull(supportsPublicQuickText);
        mSupportsQuickTextShortcuts = supportsQuickTextShortcuts;
    }

    public String getPublicScopeLabel() {
        return mPublicScopeLabel;
    }

    public String getPrivateScopeLabel() {
        return mPrivateScopeLabel;
    }

    public String getDictationSystemName() {
        return mDictationSystemName;
    }

    public boolean supportsWorkType() {
        return mSupportsWorkType;
    }

    public boolean supportsPublicQuickText() {
        return mSupportsPublicQuickText;
    }

    public boolean supportsQuickTextShortcuts() {
        return mSupportsQuickTextShortcuts;
    }

    /**
     * Uses fixed Public/Private scope labels and a fixed system name, while the three feature
     * flags come from the caller.
     */
    public static MmrUiConfiguration createMultiModalUiConfiguration(
            boolean supportsWorkType,
            boolean supportsPublicQuickText,
            boolean supportsQuickTextShortcuts) {
        return new MmrUiConfiguration(
                "Public",
                "Private",
                "Multi-Method Reporting with M*Modal",
                supportsWorkType,
                supportsPublicQuickText,
                supportsQuickTextShortcuts);
    }

    /**
     * Takes no arguments: work type and public quick text are off, quick-text shortcuts are on,
     * and Global/Personal are the scope labels.
     */
    public static MmrUiConfiguration createInteleDictationUiConfiguration() {
        return new MmrUiConfiguration(
                "Global",
                "Personal",
                "Multi-Method Reporting with InteleDictation",
                WORKTYPE_NOT_SUPPORTED,
                PUBLIC_QUICKTEXT_NOT_SUPPORTED,
                QUICKTEXT_SHORTCUTS_SUPPORTED);
    }
}
