/*
 * Base for one editable field in the match editor. Subclasses supply the component, the value, the
 * changed test, a reset and a ModifiableField that applies the value to a row. This class keeps
 * change listeners and notifies them through fireStateChanged.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

abstract class MatchEditorField<T> {
    /**
     * Copy-on-write list: fireStateChanged iterates over a snapshot, so a listener added while
     * firing does not disturb the loop.
     */
    private final List<MatchEditorFieldChangeListener> mListeners = new CopyOnWriteArrayList<MatchEditorFieldChangeListener>();

    void addChangeListener(final MatchEditorFieldChangeListener listener) {
        mListeners.add(listener);
    }

    protected void fireStateChanged() {
        for (MatchEditorFieldChangeListener listener : mListeners) {
            listener.valueChanged();
        }
    }

    abstract boolean isChanged();

    abstract void reset();

    abstract JComponent getComponent();

    abstract ModifiableField<T> getModifiableField(final ManageTemplateRow row, final MatchEditorResult editorResult);

    abstract T getValue();
}
