/*
 * Supplies a standard set of persistence failure types and a prebuilt user message for most of
 * them, collected into DEFAULT_MESSAGES keyed by type. Each message is made with
 * PersistenceExceptionMessageBuilder, and its %s placeholders are later filled with the task's
 * item name by PersistenceExceptionMessageUtils.formatMessage. Enum constants are initialized
 * before these static fields, so the builder already receives non-null constants.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage.Severity;

import java.util.Map;

public enum DefaultPersistenceExceptionType implements PersistenceExceptionType {

    UnknownAuthor,
    ServiceUnavaible,
    UnknownOwner,
    DuplicateItem,
    GeneralServiceError,
    RevisionMismatchError,
    UnexpectedError,
    UnknownError;

    /**
     * No reason is set, so the builder's default general reason is used and the retry message
     * stays null.
     */
    public static final PersistenceExceptionMessage UNKNOWN_ERROR_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(UnknownError)
                .setSeverity(Severity.ERROR)
                .showContactPacsAdminMessage()
                .buildMessage();

    public static final PersistenceExceptionMessage UNEXPECTED_ERROR_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(UnexpectedError)
                .setSeverity(Severity.ERROR)
                .showContactPacsAdminMessage()
                .buildMessage();

    public static final PersistenceExceptionMessage GENERAL_SERVICE_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(GeneralServiceError)
                .setSeverity(Severity.ERROR)
                .showContactPacsAdminMessage()
                .buildMessage();

    /**
     * With item name "layout" the reason becomes "The layout has already been changed on the
     * server".
     */
    public static final PersistenceExceptionMessage REVISION_MISMATCH_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(RevisionMismatchError)
                .setSeverity(Severity.WARNING)
                .setReason("The %s has already been changed on the server")
                .setRetryMessage("Please reload the %s before modifying it")
                .buildMessage();

    public static final PersistenceExceptionMessage DUPLICATE_ITEM_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(DuplicateItem)
                .setSeverity(Severity.WARNING)
                .setReason("There is already a %s with this name")
                .setRetryMessage("Please give your %s a unique name")
                .buildMessage();

    /**
     * The only message here that combines WARNING severity with the contact-admin text.
     */
    public static final PersistenceExceptionMessage SERVICE_UNAVAILABLE_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(ServiceUnavaible)
                .setSeverity(Severity.WARNING)
                .setReason("The %s service is temporarily unavailable")
                .setRetryMessage("Please try again")
                .showContactPacsAdminMessage()
                .buildMessage();

    public static final PersistenceExceptionMessage UNKNOWN_OWNER_MESSAGE =
            PersistenceExceptionMessageUtils.newMessageBuilder(UnknownOwner)
                .setSeverity(Severity.ERROR)
                .setReason("The owner of the %s is not recognized")
                .showContactPacsAdminMessage()
                .buildMessage();

    /**
     * Holds six entries; UnknownAuthor and UnexpectedError have none, so a lookup for them returns
     * null, and adding a second message for an existing type makes map building throw during class
     * initialization.
     */
    public static final Map<PersistenceExceptionType, PersistenceExceptionMessage> DEFAULT_MESSAGES =
            PersistenceExceptionMessageUtils.buildMessageMap(
                UNKNOWN_ERROR_MESSAGE,
                GENERAL_SERVICE_MESSAGE,
                REVISION_MISMATCH_MESSAGE,
                DUPLICATE_ITEM_MESSAGE,
                SERVICE_UNAVAILABLE_MESSAGE,
                UNKNOWN_OWNER_MESSAGE
            );

}
