/*
 * Maps dictation system enum values to display labels and back, using one fixed immutable table.
 * getLabel falls back to the enum's own getName for values that have no entry. fromLabel reverses
 * the lookup and passes strings that are not in the table to DictationSystemEnum.fromString.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;

import java.util.Map;
import java.util.Objects;

public final class DictationSystemLabels {

    /**
     * Built once in the static block and never changed afterwards. Every label in it is distinct,
     * so a label maps back to exactly one enum value.
     */
    private static final ImmutableMap<DictationSystemEnum, String> DICTATION_SYSTEM_LABELS;
    
    static {
        // Guava's builder throws IllegalArgumentException at build time if a key is added twice.
        // The built map iterates in insertion order.
        DICTATION_SYSTEM_LABELS = ImmutableMap.<DictationSystemEnum, String>builder().
                put(DictationSystemEnum.NO_DICTATION, "NoDictationSystem").
                put(DictationSystemEnum.INTELEDICTATION, "InteleDictation").
                put(DictationSystemEnum.POWERSCRIBE, "PowerScribe").
                put(DictationSystemEnum.BIDIRECTIONAL_POWERSCRIBE, "Bi-directional PowerScribe").
                put(DictationSystemEnum.RADWHERE, "RadWhere").
                put(DictationSystemEnum.IDS, "IDS").
                put(DictationSystemEnum.MEDINFORMATIX, "MedInformatix").
                put(DictationSystemEnum.DOLBEY, "Dolbey").
                put(DictationSystemEnum.COMRAD, "Comrad").
                put(DictationSystemEnum.WINSCRIBE, "WinScribe").
                put(DictationSystemEnum.BIDIRECTIONAL_RADWHERE,"Bi-Directional RadWhere").
                put(DictationSystemEnum.MULTI_METHOD,"Multi-Method Reporting").
                put(DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION,"Multi-Method Reporting with InteleDictation").
                put(DictationSystemEnum.POWERSCRIBE360, "PowerScribe360").
                put(DictationSystemEnum.POWERSCRIBE360_CLICKVIEW, "PowerScribe360 with ClickView").
                put(DictationSystemEnum.RMAN, "rMan").
                put(DictationSystemEnum.VOICE2DOX, "Voice2Dox").
                put(DictationSystemEnum.CRESCENDO, "Crescendo").
                put(DictationSystemEnum.COMDIC, "Comdic").
                put(DictationSystemEnum.FLUENCY_FOR_IMAGING, "Fluency For Imaging").
                build();
    }
    
    /**
     * A null argument fails with NullPointerException before any lookup.
     */
    public static String getLabel(DictationSystemEnum dse){
        Objects.requireNonNull(dse);
        
        // Enum values without an entry still get a label through getName, so new constants need no
        // change here.
        if(!DICTATION_SYSTEM_LABELS.containsKey(dse))
            return dse.getName();
        
        return DICTATION_SYSTEM_LABELS.get(dse);
    }
    
    /**
     * Matching uses containsValue and equals, so it is exact and case-sensitive: "idS" does not
     * match "IDS" and goes to fromString.
     */
    public static final DictationSystemEnum fromLabel(final String label){
        Preconditions.checkNotNull(label, "Programmer error: label should not be null");
        
        if(!DICTATION_SYSTEM_LABELS.containsValue(label))
            return DictationSystemEnum.fromString(label);
        
        // containsValue has already confirmed a match exists, so this scan of about twenty entries
        // always returns.
        for (Map.Entry<DictationSystemEnum, String> entry : DICTATION_SYSTEM_LABELS.entrySet()) {
            if(label.equals(entry.getValue()))
                return entry.getKey();
        }
        
        // Reached only if containsValue and the loop disagree, which cannot happen for an
        // immutable map.
        throw new IllegalStateException("Programmer error: label ["+label+"] was not found in the dictation system map. Should never happen !");
    }
}
