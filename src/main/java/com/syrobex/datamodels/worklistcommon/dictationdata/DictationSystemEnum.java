/*
 * Fixed set of dictation systems as string-keyed TypeSafeEnum constants. fromString looks a
 * constant up by its key. getCanonicalValues returns only the constants, not the key map that the
 * sibling enums in this package return. For all constants but one, the key is the field name
 * itself.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Collection;

public class DictationSystemEnum extends TypeSafeEnum<DictationSystemEnum> {

    /**
     * Having no dictation system is represented by an ordinary constant, looked up by its key like
     * the others.
     */
    public static final DictationSystemEnum NO_DICTATION = new DictationSystemEnum("NO_DICTATION");
    public static final DictationSystemEnum INTELEDICTATION = new DictationSystemEnum("INTELEDICTATION");
    public static final DictationSystemEnum POWERSCRIBE = new DictationSystemEnum("POWERSCRIBE");
    public static final DictationSystemEnum BIDIRECTIONAL_POWERSCRIBE = new DictationSystemEnum("BIDIRECTIONAL_POWERSCRIBE");
    public static final DictationSystemEnum RADWHERE = new DictationSystemEnum("RADWHERE");
    public static final DictationSystemEnum IDS = new DictationSystemEnum("IDS");
    public static final DictationSystemEnum MEDINFORMATIX = new DictationSystemEnum("MEDINFORMATIX");
    public static final DictationSystemEnum DOLBEY = new DictationSystemEnum("DOLBEY");
    public static final DictationSystemEnum COMRAD = new DictationSystemEnum("COMRAD");
    public static final DictationSystemEnum WINSCRIBE = new DictationSystemEnum("WINSCRIBE");
    public static final DictationSystemEnum BIDIRECTIONAL_RADWHERE = new DictationSystemEnum("BIDIRECTIONAL_RADWHERE");
    public static final DictationSystemEnum MULTI_METHOD = new DictationSystemEnum("MULTI_METHOD");
    public static final DictationSystemEnum MULTI_METHOD_WITH_INTELEDICTATION = new DictationSystemEnum("MULTI_METHOD_WITH_INTELEDICTATION");
    public static final DictationSystemEnum POWERSCRIBE360 = new DictationSystemEnum("POWERSCRIBE360");
    /**
     * This key differs from the field name, so a lookup through fromString must use the key string
     * given here, not the field name.
     */
    public static final DictationSystemEnum POWERSCRIBE360_CLICKVIEW = new DictationSystemEnum("POWERSCRIBE360_WITH_CLICKVIEW");
    public static final DictationSystemEnum RMAN = new DictationSystemEnum("RMAN");
    public static final DictationSystemEnum VOICE2DOX = new DictationSystemEnum("VOICE2DOX");
    public static final DictationSystemEnum CRESCENDO = new DictationSystemEnum("CRESCENDO");
    public static final DictationSystemEnum COMDIC = new DictationSystemEnum("COMDIC");
    public static final DictationSystemEnum FLUENCY_FOR_IMAGING = new DictationSystemEnum("FLUENCY_FOR_IMAGING");

    private DictationSystemEnum(String key) {
        super(key);
    }

    public static final DictationSystemEnum fromString(String key) {
        return TypeSafeEnum.fromString(DictationSystemEnum.class, key);
    }

    public static final Collection<DictationSystemEnum> getCanonicalValues() {
        // values() is a view of the map returned by TypeSafeEnum.getCanonicalValues. The keys are
        // dropped, so callers that need lookup by key use fromString.
        return TypeSafeEnum.getCanonicalValues(DictationSystemEnum.class).values();
    }
}
