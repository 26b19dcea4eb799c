/*
 * Contract for an ordered, displayable workflow state: an icon with its description.
 */
package com.syrobex.twl.transcriptionlist.table.icon;

import javax.swing.Icon;

public interface WorkflowTranscriptionState<E extends WorkflowTranscriptionState<E>> extends Comparable<E> {
    public Icon getIcon();
    public String getDescription();
}
