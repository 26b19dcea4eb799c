/*
 * Contract for a transcription editor: change-state stream, Swing component, focus request,
 * disposal.
 */
package com.syrobex.twl.workflow.transcription;

import javax.swing.JComponent;

import rx.Observable;

public interface TranscriptionEditor
{
    Observable<Boolean> hasChanges();

    JComponent getComponent();

    void requestFocusInEditor();

    void dispose();
}
