/*
 * Maps an exception from the preference storage layer to a FilterPersistenceException tagged with
 * a PersistenceExceptionType. The interface method hands off to the static convertException, so
 * callers can use either one.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionConverter;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionType;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;

public class FilterPersistenceExceptionConverter implements PersistenceExceptionConverter<FilterPersistenceException>
{
    @Override
    public FilterPersistenceException convertToPersistenceException(final Exception exception) {
        return convertException(exception);
    }

    public static FilterPersistenceException convertException(final Exception exception) {
        // An exception that is already converted is returned unchanged, so converting twice never
        // wraps one in another.
        if (exception instanceof FilterPersistenceException) {
            return (FilterPersistenceException)exception;
        }

        // UnknownError is the fallback for anything the checks below miss, including null, which
        // fails every instanceof test.
        PersistenceExceptionType type = DefaultPersistenceExceptionType.UnknownError;
        // Checks run top to bottom and the first match wins. For example, a
        // PersistentPreferenceItemConflictException becomes DuplicateFilter, while both a
        // communication exception and a MaxAttemptsReachedException become ServiceUnavaible.
        if (exception instanceof PreferenceItemRepositoryCommunicationException) {
            type = DefaultPersistenceExceptionType.ServiceUnavaible;
        }
        else if (exception instanceof MaxAttemptsReachedException) {
            type = DefaultPersistenceExceptionType.ServiceUnavaible;
        }
        else if (exception instanceof PersistentPreferenceItemConflictException) {
            type = FilterPersistenceExceptionType.DuplicateFilter;
        }
        else if (exception instanceof PreferenceItemRepositoryException) {
            type = DefaultPersistenceExceptionType.GeneralServiceError;
            }

        // The original exception is kept as the cause of the new one.
        return new FilterPersistenceException(exception, type);
    }
}
