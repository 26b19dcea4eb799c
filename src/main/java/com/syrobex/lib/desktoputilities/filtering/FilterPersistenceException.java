/*
 * Filter-specific PersistenceException whose constructors pass the message, cause and type
 * straight to the superclass. It also offers factories that build a
 * PersistenceTaskExceptionHandler set up with the filter message map, a localized dialog title and
 * a parent component.
 */
package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class FilterPersistenceException extends PersistenceException
{
    /**
     * Looked up once when the class initializes and reused by every handler the factories create.
     */
    private static final String DIALOG_TITLE =
            FilteringLocalization.getString("FilterPersistenceException.WorklistFilters.DialogTitle");

    public FilterPersistenceException(
            final String message, final Throwable cause, final PersistenceExceptionType exceptionType) {
        super(message, cause, exceptionType);
    }

    public FilterPersistenceException(final Exception cause, final PersistenceExceptionType exceptionType) {
        super(cause, exceptionType);
    }

    public FilterPersistenceException(final String message, final PersistenceExceptionType exceptionType) {
        super(message, exceptionType);
    }

    /**
     * Each call builds a new handler; only the parent component differs between handlers.
     */
    public static PersistenceTaskExceptionHandler newFilterTaskExceptionHandler(final Component parent) {
        return new PersistenceTaskExceptionHandler(
                FilterPersistenceExceptionType.DEFAULT_MESSAGES,
                DIALOG_TITLE,
                parent);
    }

    /**
     * The event source is cast to Component, so a source that is not a Component throws
     * ClassCastException. The handler's parent is whatever GuiUtilities.getWindowForComponent
     * returns for that source.
     */
    public static PersistenceTaskExceptionHandler newFilterTaskExceptionHandler(final ActionEvent actionEvent) {
        return newFilterTaskExceptionHandler(
                GuiUtilities.getWindowForComponent((Component) actionEvent.getSource()));
    }
}
