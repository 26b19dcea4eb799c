/*
 * Holds the dictation system type given at construction and returns it from
 * getDictationSystemType, so a concrete builder only passes its enum value to this constructor.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;

public abstract class AbstractDictationSystemBuilder<D extends DictationSystem> implements DictationSystemBuilder<D> {

    private final DictationSystemEnum mDictationSystemEnum;

    protected AbstractDictationSystemBuilder(DictationSystemEnum j_dictationSystemEnum) {
        mDictationSystemEnum = j_dictationSystemEnum;
    }

    @Override
    public DictationSystemEnum getDictationSystemType() {
        return mDictationSystemEnum;
    }

}
