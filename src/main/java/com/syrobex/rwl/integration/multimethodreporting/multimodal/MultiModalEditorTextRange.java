/*
 * Wraps an editor control's ITextRange so it can be passed around as a TextRange, and hands the
 * wrapped range back through getITextRange.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.mmodal.anymodaleditctrl2.ITextRange;

/**
 * A range of the M*Modal editor's document, as the editor control gives it.
 */
public class MultiModalEditorTextRange implements TextRange {

    private final ITextRange mTextRange;

    public MultiModalEditorTextRange(ITextRange textRange) {
        mTextRange = textRange;
    }

    /**
     * Returns the same instance that was given to the constructor.
     */
    public ITextRange getITextRange() {
        return mTextRange;
    }
}
