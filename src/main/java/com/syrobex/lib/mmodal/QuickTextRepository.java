package com.syrobex.lib.mmodal;

import TimeUtilities.StopWatch;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickTextUtilities;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.report.store.MultiModalDocumentProviderException;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.service.context.NormalText;
import com.mmodal.cds.service.context.NormalTextDescriptor;
import com.mmodal.cds.service.context.NormalTextRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.lang.StringUtils;

/**
 * Repository responsible for interacting with the M*Modal Quick Text API.
 */
public class QuickTextRepository extends MultiModalDocumentRepository<MultiModalQuickText> {

    private final Collection<NormalTextRepository> mRepositories;

    public QuickTextRepository(final Collection<NormalTextRepository> repositories, final Owner owner, final String description) {
        super(owner, description);
        // Wrapped as an unmodifiable view, so getRepositories() callers cannot add or remove
        // repositories. Changes made to the passed collection still show through.
        mRepositories = Collections.unmodifiableCollection(repositories);
    }

    /**
     * Results from every repository are concatenated in iteration order. A failure in any
     * repository aborts the whole call, so texts already gathered are discarded and the cause is
     * wrapped.
     */
    @Override
    public Collection<MultiModalQuickText> retrieveDocuments() throws MultiModalDocumentProviderException {
        final Collection<MultiModalQuickText> quickText = new ArrayList<MultiModalQuickText>();
        for (final NormalTextRepository repository : mRepositories) {
            try {
                quickText.addAll(retrieveQuickTexts(repository, getDescription(), getOwner()));
            } catch (Exception e) {
                throw new MultiModalDocumentProviderException(e);
            }
        }
        return quickText;
    }

    public Collection<NormalTextRepository> getRepositories() {
        return mRepositories;
    }

    private static Collection<MultiModalQuickText> retrieveQuickTexts(final NormalTextRepository repository, final String repositoryName, final Owner owner) {
        final NormalTextDescriptor[] normalTextIds = repository.listContent();
        final Collection<NormalText> normalTexts;

        // A null listing and an empty listing are treated the same. Either way an empty collection
        // is converted, never null.
        if (normalTextIds == null || normalTextIds.length == 0) {
            DebugUtilities.printDebug(repositoryName + " does not have any quick texts. ");
            normalTexts = new ArrayList<NormalText>();
        } else {
            final StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
            stopWatch.start();
            DebugUtilities.printDebug("Received " + normalTextIds.length + " quick text IDs from " + repositoryName + ". Fetching the quick texts content...");
            normalTexts = retrieveNormalTexts(normalTextIds, repository);
            stopWatch.stop();
            DebugUtilities.printDebug("Quick texts successfully retrieved from " + repositoryName + " in " + stopWatch.getCumulativeTimeUiString());
        }
        return convertQuickTexts(normalTexts, owner);
    }

    /**
     * Converts the M*Modal quick texts into {@link MultiModalQuickText} instances.
     *
     * @param normalTexts the M*Modal quick texts to convert.
     * @param owner       the owner of the quick texts.
     * @return            the converted quick texts.
     */
    static List<MultiModalQuickText> convertQuickTexts(final Collection<NormalText> normalTexts, final Owner owner) {
        final List<MultiModalQuickText> convertedQuickTexts = new ArrayList<MultiModalQuickText>();
        for (final NormalText normalText : normalTexts) {
            convertedQuickTexts.add(MultiModalQuickTextUtilities.createQuickText(normalText, owner));
        }
        return convertedQuickTexts;
    }

    /**
     * IDs whose fetch returns null are skipped with a warning, so the result can be shorter than
     * the ID array. For example, 5 IDs with one unresolved give 4 texts.
     */
    private static Collection<NormalText> retrieveNormalTexts(final NormalTextDescriptor[] normalTextIds, final NormalTextRepository repository) {
        Collection<NormalText> normalTexts = new ArrayList<NormalText>();
        for (NormalTextDescriptor normalTextId : normalTextIds) {
            final NormalText normalText = repository.getNormalText(normalTextId.getObjectId());
            if (normalText == null) {
                DebugUtilities.printWarning("No quick text was found for " + normalTextId.getObjectId() + ". At this point it is weird since M*Modal just provided us with " +
                        "the quick text ID.");
            } else {
                normalTexts.add(normalText);
            }
        }
        return normalTexts;
    }

    /**
     * Retrieves an M*Modal quick text.
     *
     * @param repository the repository to retrieve the quick text from.
     * @param objectId   the unique identifier of the quick text.
     * @return           the M*Modal quick text.
     * @throws InvalidQuickTextIdentifierException if the object id is either null or invalid for the specified repository.
     * @throws MultiModalCommunicationException    if the quick text cannot be retrieved.
     */
    public static NormalText retrieveNormalText(final NormalTextRepository repository, final ObjectId objectId) throws InvalidQuickTextIdentifierException, MultiModalCommunicationException {
        // A null id is rejected before any remote call is made.
        checkMissingObjectId(objectId);

        DebugUtilities.printDebug("Fetching the quick text " + objectId + " from M*Modal...");
        try {
            return repository.getNormalText(objectId);
        } catch (RuntimeException e) {
            // A quick text missing on the server maps to InvalidQuickTextIdentifierException. Any
            // other runtime failure maps to MultiModalCommunicationException.
            if (isNoSuchElementException(e)) {
                throw new InvalidQuickTextIdentifierException("Unable to find the quick text " + objectId + ".");
            } else {
                throw new MultiModalCommunicationException("Unable to find the quick text " + objectId + ".", e);
            }
        }
    }

    /**
     * Adds a quick text.
     *
     * @param repository the repository to add the quick text to.
     * @param quickText  the quick text to add.
     * @return the added quick text with the object id populated.
     * @throws BlankQuickTextNameException         if the name is blank.
     * @throws DuplicateQuickTextNameException     if a quick text with the same name already exists.
     * @throws InvalidQuickTextContentException    if the content is blank.
     * @throws InvalidQuickTextIdentifierException if the quick text to add already has an object id.
     * @throws MultiModalCommunicationException    if there is an error communicating with M*Modal.
     */
    public static MultiModalQuickText addQuickText(final NormalTextRepository repository, final MultiModalQuickText quickText) throws
            BlankQuickTextNameException, DuplicateQuickTextNameException, InvalidQuickTextContentException, InvalidQuickTextIdentifierException,
            MultiModalCommunicationException {
        // Checks run in order: name, content, name uniqueness, then object id. The uniqueness
        // lookup is a remote call outside the try below, so a runtime failure there propagates
        // unwrapped. A text that has both an id and a taken name gets
        // DuplicateQuickTextNameException.
        checkNameNotBlank(quickText);
        checkContent(quickText);
        checkUniqueName(repository, quickText.getName());

        if (quickText.getObjectId() != null) {
            throw new InvalidQuickTextIdentifierException("The quick text has an object identifier.");
        }

        try {
            final NormalText normalText = QuickTextRepository.fromMultiModalQuickText(quickText);
            final ObjectId id = repository.saveNormalText(normalText);
            // The id returned by the save is set on the local NormalText, so the converted result
            // carries it.
            normalText.setObjectId(id);
            final MultiModalQuickText storedQuickText = MultiModalQuickTextUtilities.createQuickText(normalText, quickText.getOwner());
            return storedQuickText;
        } catch (RuntimeException e) {
            throw new MultiModalCommunicationException("Unable to add the quick text with the name " + quickText.getName() + ".", e);
        }
    }

    /**
     * Updates a quick text.
     *
     * @param repository     the repository to update the quick text in.
     * @param quickText      the quick text to update.
     * @param verifyNameFlag indicates whether or not to verify the quick text name is unique.
     * @return the revision id of the updated quick text.
     * @throws BlankQuickTextNameException         if the name is blank.
     * @throws DuplicateQuickTextNameException     if a quick text with the same name already exists and the verifyNameFlag is true.
     * @throws InvalidQuickTextContentException    if the quick text content is blank.
     * @throws InvalidQuickTextIdentifierException if the quick text identifier is missing.
     * @throws MultiModalCommunicationException    if there is an error communicating with M*Modal.
     */
    public static long updateQuickText(final NormalTextRepository repository, final MultiModalQuickText quickText, final boolean verifyNameFlag) throws
            BlankQuickTextNameException, DuplicateQuickTextNameException, InvalidQuickTextContentException, InvalidQuickTextIdentifierException,
            MultiModalCommunicationException {
        checkNameNotBlank(quickText);
        checkContent(quickText);
        checkMissingObjectId(quickText);
        try {
            // Inside the try, a runtime failure of the name lookup is wrapped as
            // MultiModalCommunicationException. The lookup does not exclude this text's own id, so
            // pass false when the name is unchanged.
            if (verifyNameFlag) {
                checkUniqueName(repository, quickText.getName());
            }
            final NormalText normalText = QuickTextRepository.fromMultiModalQuickText(quickText);
            repository.saveNormalText(normalText);
            // The revision id is computed from the locally built NormalText, not from anything the
            // save returns.
            return MultiModalQuickTextUtilities.computeRevisionId(normalText);
        } catch (DuplicateQuickTextNameException e) {
            throw e;
        } catch (Exception e) {
            throw new MultiModalCommunicationException("Unable to update the quick text with object identifier " + quickText.getObjectId() + ".", e);
        }
    }

    /**
     * Deletes a quick text.
     *
     * @param repository the repository to delete the quick text from.
     * @param quickText  the quick text to delete.
     * @return true if a quick text is actually deleted.
     * @throws InvalidQuickTextIdentifierException if the object id is missing.
     * @throws MultiModalCommunicationException    if there is an error communicating with M*Modal.
     */
    public static boolean deleteQuickText(final NormalTextRepository repository, final MultiModalQuickText quickText) throws InvalidQuickTextIdentifierException,
            MultiModalCommunicationException {
        checkMissingObjectId(quickText);
        try {
            repository.deleteNormalText(quickText.getObjectId());
        } catch (RuntimeException e) {
            // An id unknown to the server is reported as false rather than thrown. Every other
            // failure is wrapped.
            if (isNoSuchElementException(e)) {
                DebugUtilities.printWarning("No quick text was deleted as a result of calling M*Modal's deleteNormalText(). The quick text with object identifier "
                        + quickText.getObjectId() + " is unknown to M*Modal.");
                return false;
            } else {
                throw new MultiModalCommunicationException("Unable to delete the quick text with object identifier " + quickText.getObjectId() + ".", e);
            }
        }
        return true;
    }

    /**
     * Convenience method to indicate whether or not the specified runtime exception is due to a missing server-side quick text,
     * either directly as a {@link NoSuchElementException} or through a cause whose message mentions it.
     *
     * @param runtimeException the runtime exception to verify.
     * @return whether or not the specified runtime exception is due to a missing server-side quick text.
     */
    private static boolean isNoSuchElementException(final RuntimeException runtimeException) {
        // A match is either the exception type itself or a direct cause whose message contains the
        // class name. Only one level of cause is inspected, and a cause with a null message never
        // matches.
        if (runtimeException instanceof NoSuchElementException) {
            return true;
        } else {
            return (runtimeException.getCause() != null && runtimeException.getCause().getMessage() != null &&
                    runtimeException.getCause().getMessage().contains("NoSuchElementException"));
        }
    }

    /**
     * Convenience method that converts a {@link MultiModalQuickText} into an M*Modal quick text.
     *
     * @param multiModalQuickText the quick text to convert.
     * @return the M*Modal quick text.
     */
    private static NormalText fromMultiModalQuickText(final MultiModalQuickText multiModalQuickText) {
        final ObjectId id;

        if (multiModalQuickText.getObjectId() != null) {
            id = multiModalQuickText.getObjectId();
        } else {
            id = null;
        }
        // The object id carries over as is and is null when the quick text has none yet.
        return new NormalText(multiModalQuickText.getContent(), multiModalQuickText.getDescription(), "", multiModalQuickText.getName(), id);
    }

    private static void checkNameNotBlank(final MultiModalQuickText quickText) throws BlankQuickTextNameException {
        // Blank means null, empty or whitespace only.
        if (StringUtils.isBlank(quickText.getName())) {
            throw new BlankQuickTextNameException();
        }
    }

    private static void checkContent(final MultiModalQuickText quickText) throws InvalidQuickTextContentException {
        // Blank means null, empty or whitespace only, the same as the name check.
        if (StringUtils.isBlank(quickText.getContent())) {
            throw new InvalidQuickTextContentException("Missing quick text content.");
        }
    }

    private static void checkUniqueName(final NormalTextRepository repository, final String normalTextName) throws DuplicateQuickTextNameException {
        // Any non-null result counts as a duplicate. Name comparison is left to the repository.
        if (repository.getNamedNormalText(normalTextName) != null) {
            throw new DuplicateQuickTextNameException();
        }
    }

    private static void checkMissingObjectId(final MultiModalQuickText quickText) throws InvalidQuickTextIdentifierException {
        checkMissingObjectId(quickText.getObjectId());
    }

    private static void checkMissingObjectId(final ObjectId objectId) throws InvalidQuickTextIdentifierException {
        if (objectId == null) {
            throw new InvalidQuickTextIdentifierException("The quick text object identifier is missing.");
        }
    }
}
