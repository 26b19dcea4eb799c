/*
 * Supplies rendering style values as strings: background and foreground values for the editor, its
 * content and its fields, plus a value for a given TextSize.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.editor.TextSize;

public interface MultiModalEditorRenderStyleProvider
{
    String getBackground();
    
    String getContentBackground();
    
    String getContentForeground();
    
    String getFieldBackground();
    
    String getFieldForeground();
    
    String getTextSize(TextSize textSize);
}
