/*
 * Key for an editor action: enabled and disabled tooltips, optional label.
 */
package com.syrobex.lib.desktoputilities.editor;

import java.util.Optional;

public interface EditorActionDescriptor {
    String getEnabledTooltip();

    String getDisabledTooltip();

    Optional<String> getLabel();
}
