/*
 * Adds four filter-specific exception types to the default persistence ones and pairs each with a
 * warning-level message built from localized reason and retry texts. DEFAULT_MESSAGES combines
 * these four messages with the default unknown-error, general-service and service-unavailable
 * messages. FilterPersistenceException hands this map to every task exception handler it creates.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage.Severity;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessageUtils;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionType;

import java.util.Map;

public enum FilterPersistenceExceptionType implements PersistenceExceptionType
{
    /**
     * Enum constants are created before the static fields below, so the message builders can
     * already refer to them.
     */
    DuplicateFilter,
    EquivalentFilter,
    FilterWithSameName,
    FilterDoesNotExist;

    /**
     * Must stay declared above the messages: static fields initialize in textual order, so a
     * message built before this field would get a null retry text.
     */
    private static final String CONTACT_WORKLIST_FILTERS_ADMINISTRATOR = FilteringLocalization.getString("FilterPersistenceExceptionType.ContactWorklistAdmin.RetryMessage");

    /**
     * Three of the four filter messages share the contact-administrator retry text; only
     * FILTER_WITH_SAME_NAME_MESSAGE asks the user for a unique name instead.
     */
    public static final PersistenceExceptionMessage DUPLICATE_ITEM_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(DuplicateFilter)
            .setSeverity(Severity.WARNING)
            .setReason(FilteringLocalization.getString("FilterPersistenceExceptionType.ConflictSavingFilter.ReasonMessage"))
            .setRetryMessage(CONTACT_WORKLIST_FILTERS_ADMINISTRATOR)
            .buildMessage();

    public static final PersistenceExceptionMessage EQUIVALENT_FILTER_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(EquivalentFilter)
            .setSeverity(Severity.WARNING)
            .setReason(FilteringLocalization.getString("FilterPersistenceExceptionType.FilterWithSameCriteria.ReasonMessage"))
            .setRetryMessage(CONTACT_WORKLIST_FILTERS_ADMINISTRATOR)
            .buildMessage();

    public static final PersistenceExceptionMessage FILTER_WITH_SAME_NAME_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(FilterWithSameName)
            .setSeverity(Severity.WARNING)
            .setReason(FilteringLocalization.getString("FilterPersistenceExceptionType.FilterWithSameJName.ReasonMessage"))
            .setRetryMessage(FilteringLocalization.getString("FilterPersistenceExceptionType.GiveUniqueFilterName.RetryMessage"))
            .buildMessage();

    public static final PersistenceExceptionMessage FILTER_DOES_NOT_EXIST_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(FilterDoesNotExist)
            .setSeverity(Severity.WARNING)
            .setReason(FilteringLocalization.getString("FilterPersistenceExceptionType.FilterDoesNotExist.ReasonMessage"))
            .setRetryMessage(CONTACT_WORKLIST_FILTERS_ADMINISTRATOR)
            .buildMessage();

    /**
     * Declared last because it reads all four message fields above. It holds seven messages: three
     * defaults and the four filter ones.
     */
    public static final Map<PersistenceExceptionType, PersistenceExceptionMessage> DEFAULT_MESSAGES =
            PersistenceExceptionMessageUtils.buildMessageMap(DefaultPersistenceExceptionType.UNKNOWN_ERROR_MESSAGE,
                                                             DefaultPersistenceExceptionType.GENERAL_SERVICE_MESSAGE,
                                                             DefaultPersistenceExceptionType.SERVICE_UNAVAILABLE_MESSAGE,
                                                             DUPLICATE_ITEM_MESSAGE,
                                                             EQUIVALENT_FILTER_MESSAGE,
                                                             FILTER_WITH_SAME_NAME_MESSAGE,
                                                             FILTER_DOES_NOT_EXIST_MESSAGE);
}
