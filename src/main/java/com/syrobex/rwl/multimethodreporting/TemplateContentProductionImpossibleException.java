/*
 * Checked exception raised when a template content strategy cannot produce content, for example
 * the multimodal strategy without a persisted draft.
 */
package com.syrobex.rwl.multimethodreporting;

public class TemplateContentProductionImpossibleException extends Exception
{
    public TemplateContentProductionImpossibleException(
            final String message,
            final Throwable cause)
    {
        super(message, cause);
    }

    public TemplateContentProductionImpossibleException(final String message)
    {
        super(message);
    }
}
