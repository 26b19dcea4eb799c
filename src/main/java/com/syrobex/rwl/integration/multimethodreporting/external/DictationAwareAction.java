/*
 * Base Swing action that holds a reference to one dictation, replaced on each setDictation call.
 * Subclasses read it through getDictation when they handle the action.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action that works on the dictation it was last given; null until one is set.
 */
public abstract class DictationAwareAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private MultiModalReportingDictation mDictation;

    public DictationAwareAction(String name, Icon icon) {
        super(name, icon);
    }

    public void setDictation(MultiModalReportingDictation dictation) {
        // Accepts null, which clears the dictation. No property change is fired.
        mDictation = dictation;
    }

    public MultiModalReportingDictation getDictation() {
        return mDictation;
    }
}
