/*
 * Adds add, update and delete to the inherited quick text fetching. Each converts the
 * MultiMethodQuickText to a MultiModalQuickText and calls the provider from the supplier. A quick
 * text the provider returns is converted back. Any exception, checked or runtime, is wrapped in a
 * PersistenceException whose type convertException picks. canPersist always returns true.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Supplier;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextServiceException;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;
import com.syrobex.multimethodreporting.lib.reportconversion.ContentConverterException;

public class MultiModalQuickTextPersister extends MultiModalQuickTextFetcher
    implements Persister<MultiMethodQuickText> {

    /**
     * Holds the same supplier passed to super. The parent keeps its own copy private.
     */
    private final Supplier<ReportTemplateProvider3> mReportTemplateProvider;

    private final QuickTextConverter mQuickTextConverter;

    /**
     * Constructor.
     * @param rtProvider must not be null or else a {@code NullPointerException} will be thrown.
     * @param authorId must not be null or else a {@code NullPointerException} will be thrown.
     */
    public MultiModalQuickTextPersister(Supplier<ReportTemplateProvider3> rtProvider, String authorId) {
        // super already rejects a null supplier or author, so the check below never sees null
        // here.
        super(rtProvider, authorId);

        mReportTemplateProvider = checkNotNull(rtProvider);
        mQuickTextConverter = new QuickTextConverter();
    }

    @Override
    public MultiMethodQuickText addItem(MultiMethodQuickText item)
            throws PersistenceException {

        try {
            MultiModalQuickText multiModalQuickText = mQuickTextConverter.convertFromMultiMethodQuickText(item);
            // Added as a private quick text of the author given to the constructor, read through
            // getAuthorId.
            MultiModalQuickText added = mReportTemplateProvider.get().addPrivateQuickText(getAuthorId(),
                multiModalQuickText);
            // Returns the provider's copy, converted, rather than the item passed in.
            return mQuickTextConverter.convertFromMultiModalQuickText(added);
        } catch (Exception e) {
            throw convertException(e);
        }
    }

    @Override
    public MultiMethodQuickText updateItem(MultiMethodQuickText item)
            throws PersistenceException {

        try {
            MultiModalQuickText multiModalQuickText = mQuickTextConverter.convertFromMultiMethodQuickText(item);
            // Unlike add, update passes no author id, only the converted quick text.
            MultiModalQuickText updated = mReportTemplateProvider.get().updateQuickText(multiModalQuickText);
            return mQuickTextConverter.convertFromMultiModalQuickText(updated);
        } catch (Exception e) {
            throw convertException(e);
        }
    }

    @Override
    public boolean deleteItem(MultiMethodQuickText item)
            throws PersistenceException {

        try {
            MultiModalQuickText multiModalQuickText = mQuickTextConverter.convertFromMultiMethodQuickText(item);
            // Returns the provider's boolean unchanged. No conversion back is needed.
            return mReportTemplateProvider.get().deleteQuickText(multiModalQuickText);
        } catch (Exception e) {
            throw convertException(e);
        }
    }

    @Override
    public boolean canPersist() {
        return true;
    }

    /**
     * The checks run top to bottom and the first match wins. The four specific service exceptions
     * keep their own type even if they are also ServiceExceptions, while a ServiceException never
     * reaches the two checks below it.
     */
    private static PersistenceException convertException(Exception exception) {

        DefaultPersistenceExceptionType type;

        if (exception instanceof UnknownAuthorServiceException) {
            type = DefaultPersistenceExceptionType.UnknownAuthor;
        } else if (exception instanceof TemporarilyUnavailableServiceException) {
            type = DefaultPersistenceExceptionType.ServiceUnavaible;
        } else if (exception instanceof UnknownOwnerServiceException) {
            type = DefaultPersistenceExceptionType.UnknownOwner;
        } else if (exception instanceof DuplicateQuickTextNameServiceException) {
            type = DefaultPersistenceExceptionType.DuplicateItem;
        } else if (exception instanceof ServiceException) {
            type = DefaultPersistenceExceptionType.GeneralServiceError;
        } else if (exception instanceof InvalidQuickTextServiceException) {
            // Only this case and the next are logged here before mapping to UnexpectedError. The
            // other cases rely on the caller.
            DebugUtilities.printException("A quick text with invalid content or name has been submitted to the " +
                    "service", exception);
            type = DefaultPersistenceExceptionType.UnexpectedError;
        } else if (exception instanceof ContentConverterException) {
            DebugUtilities.printException("A problem occured quick text while converting an " +
                    "M*Modal quick text content to IMS HTML content", exception);
            type = DefaultPersistenceExceptionType.UnexpectedError;
        } else {
            // Anything else, such as a NullPointerException from the converter, becomes
            // UnknownError.
            type = DefaultPersistenceExceptionType.UnknownError;
        }

        // The original exception is passed with the chosen type.
        return new PersistenceException(exception, type);
    }

}
