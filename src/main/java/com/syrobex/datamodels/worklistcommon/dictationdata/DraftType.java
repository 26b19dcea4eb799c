/*
 * Fixed set of draft kinds, each a TypeSafeEnum constant keyed by a descriptive string. fromString
 * and getCanonicalValues pass lookups to TypeSafeEnum with this class.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Preconditions;
import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

/**
 * Unmodifiable enum for draft types.
 */
public class DraftType extends TypeSafeEnum<DraftType> {

    public static final DraftType INTELEDICTATION = new DraftType("InteleDictation");
    /**
     * Keys differ from field names here, as with LIVE_DRAFT and its key Live, so lookups through
     * fromString must use the key.
     */
    public static final DraftType LIVE_DRAFT = new DraftType("Live");
    public static final DraftType INTERACTIVE_DRAFT = new DraftType("Interactive");
    public static final DraftType INTERACTIVE_LIVE_BYPASS_DRAFT = new DraftType("InteractiveLiveBypass");
    public static final DraftType TECHNOLOGIST_DRAFT = new DraftType("TechnologistDraft");
    public static final DraftType RECALLED_DICTATION = new DraftType("RecalledDictation");
    public static final DraftType EVIDENCELESS_DRAFT_PLACEHOLDER = new DraftType("EvidencelessDraftPlaceHolder");

    private DraftType(String key) {
        // A null key throws NullPointerException when the class initializes its constants.
        super(Preconditions.checkNotNull(key));
    }

    public static DraftType fromString(String type) {
        return TypeSafeEnum.fromString(DraftType.class, type);
    }

    public static Map<String, DraftType> getCanonicalValues() {
        return TypeSafeEnum.getCanonicalValues(DraftType.class);
    }
}
