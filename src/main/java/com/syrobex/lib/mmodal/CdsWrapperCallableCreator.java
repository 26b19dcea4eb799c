/*
 * Builds CdsCallable objects, each wrapping one remote CDS operation that runs later against a
 * shared CdsNetState supplied by the caller. The initialize callable creates the CdsNet client,
 * looks up the customer ID and stores both with the site credentials in the state. The other
 * callables read the client, credentials and password back from that state. Author-set,
 * job-control and customer lookups go through the static helpers at the bottom, which turn
 * ServiceException and CdsWebServiceException into MultiModalCommunicationException. Results are
 * converted into this package's types such as Author, MultiModalAuthorProfile and the repository
 * wrappers.
 */
package com.syrobex.lib.mmodal;

import static com.syrobex.lib.logging.DebugUtilities.printDebug;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.lib.mmodal.CdsNetWrapper.IdDescriptor;
import com.syrobex.lib.mmodal.report.store.WorktypeProvider;
import com.mmodal.cds.EntityName;
import com.mmodal.cds.EntityNamePart;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.ObjectIdTools;
import com.mmodal.cds.service.context.DocumentModelRepository;
import com.mmodal.cds.service.context.NormalTextRepository;
import com.mmodal.cds.service.doc.CdsDocument;
import com.mmodal.cds.service.doc.CdsDocumentTools;
import com.mmodal.cds.service.jobcontrol.Job;
import com.mmodal.cds.service.jobcontrol.JobControl;
import com.mmodal.cds.service.roles.AuthorDescriptor;
import com.mmodal.cds.service.roles.AuthorProfile;
import com.mmodal.cds.service.roles.AuthorSet;
import com.mmodal.cds.util.Property;

import java.net.URL;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.rpc.ServiceException;

/*
 * Creates the callables that perform the remote calls to the M*Modal CDS service
 * for the retrieval or submission of data.
 */
public class CdsWrapperCallableCreator
{
    /**
     * Name of the author-profile property that getDictatingLanguage searches for; it is matched
     * case-sensitively with equals.
     */
    private static final String DICTATING_LANGUAGE_PROPERTY = "dictatingLanguage";
    /**
     * Name-part type codes passed as the first argument of EntityNamePart when the account
     * dictionary author is built.
     */
    private static final String FAMILY_NAME_PART_TYPE = "FAM";
    private static final String GIVEN_NAME_PART_TYPE = "GIV";
    private static final String ACCOUNT_DICTIONARY_AUTHOR_GIVEN_NAME = "Account";
    private static final String ACCOUNT_DICTIONARY_AUTHOR_FAMILY_NAME = "Dictionary Author";

    /**
     * External ID given to the author created by createCreateAccountAuthorForDictionaryCallable;
     * passing the same value to createGetAuthorByExternalId finds that author again.
     */
    public static final String ACCOUNT_DICTIONARY_AUTHOR = "ACCOUNT_DICTIONARY_AUTHOR";
    /**
     * Default timeout set on every CdsNet client made by the initialize callable: 120000 ms is 120
     * seconds.
     */
    public static final int CDSNET_TIMEOUT_MS = 120000;

    /**
     * One remote operation that receives the CdsNetState when it runs rather than when it is
     * created, so a callable can be built before the state is initialized.
     */
    public interface CdsCallable<V>
    {
            V call(CdsNetState state) throws Exception;
    }

    /**
     * Returns a callable that writes finished report text into the CDS job linked to externalId
     * and then finalizes that job. Job control is opened with the author profile's credentials,
     * not the site credentials, and universalItemIdLog is used only in the last log line.
     */
    static CdsCallable<Void>
    createFinalizeReportCallable(final String externalId, final String cdsReport, final MultiModalAuthorProfile authorProfile, final String universalItemIdLog)
    {
        return new CdsCallable<Void>()
        {
            @Override
            public Void call(CdsNetState state) throws Exception
            {
                printTrace("Contacting M*Modal to send report text (finalize) for learning. External ID: " + externalId);
                JobControl jobControl = getJobControl(state.getCdsNet(), authorProfile);
                printDebug("Getting the job ID for external ID: " + externalId);
                ObjectId jobId = jobControl.getJobId(externalId);
                // A missing job aborts the call before any document is created or saved.
                if (jobId == null)
                {
                    throw new MultiModalCommunicationException("External ID: " + externalId + " does not have associated job.");
                }

                printDebug("Getting the job for the job ID: " + jobId);
                Job job = jobControl.getJob(jobId);
                printDebug("Creating a CDS document from job : " + job);
                // The blank document is generated from the job, then its content is replaced with
                // cdsReport and its object ID set to the job ID, the same ID passed to
                // saveEditedDocument.
                CdsDocument component = CdsDocumentTools.generateBlankDocument(job);
                printDebug("Setting CDS document content to : " + cdsReport);
                component.setContent(cdsReport);
                printDebug("Setting object ID to : " + jobId);
                component.setObjectId(jobId);
                printDebug("Saving edited component for job ID : " + jobId);
                jobControl.saveEditedDocument(jobId, component);
                printDebug("Finalizing job for Job ID : " + jobId);
                // Finalizing comes after the save, so the job is finalized only once the edited
                // document holding cdsReport has been stored; a failed save throws before this
                // line.
                jobControl.finalizeJob(jobId);
                printTrace("Report text successfully sent to M*Modal for learning. External ID: " + externalId + " - EXTERNAL (M*Modal server) Job ID: " + jobId + "  - for UniversalWorkflowItemId: " + universalItemIdLog);
                return null;
            }
        };
    }

    /**
     * Returns a callable that builds the CdsNet client from the service URL and the credential's
     * domain, resolves the customer ID, and hands both with the credential to state.init. The
     * other callables read getCdsNet and getSiteCredentials from the state.
     */
    static CdsCallable<Void> createInitializeCdsNetWrapperState(final SiteCredential credential, final URL url)
    {
        return new CdsCallable<Void>()
        {
            @Override
            public Void call(CdsNetState state) throws MultiModalCommunicationException
            {
                printDebug("multiModalUrl: " + url);
                printDebug("siteCredentials.getDepartmentId(): " + credential.getDepartmentId());
                printDebug("siteCredentials.getDomain(): " + credential.getDomain());
                printDebug("siteCredentials.getUsername(): " + credential.getUsername());
                CdsNet cdsNet = new CdsNet(url, credential.getDomain());
                cdsNet.setUnifiedUrl(true);
                cdsNet.setDefaultTimeout(CDSNET_TIMEOUT_MS);

                // The department ID string becomes an ObjectId that is used both to open the
                // customer set and to pick the customer inside it.
                ObjectId departmentId = ObjectIdTools.construct(credential.getDepartmentId());
                printTrace("Retrieving customer ID from CDS service");
                ObjectId customerId = getCustomerIdFor(cdsNet, departmentId, credential.getUsername(), state.getMModalPassword());
                printTrace("Initializing CdsNetState with a timeout of " + CDSNET_TIMEOUT_MS + " miliseconds.");
                // init is reached only after the customer lookup succeeds; if that lookup throws,
                // this callable never calls init.
                state.init(cdsNet, customerId, credential);
                return null;
            }
        };
    }

    /**
     * Returns a callable that maps a PACS user name to a CDS author through AuthorUtils.findAuthor
     * over the department's author set, and throws NoAuthorForUserException when no author
     * matches.
     */
    static CdsCallable<MultiModalAuthorProfile> createDetermineAuthorProfileCallable(final String pacsUsername)
    {
        return new CdsCallable<MultiModalAuthorProfile>()
        {
            @Override
            public MultiModalAuthorProfile call(CdsNetState state) throws Exception
            {
                SiteCredential siteCredentials = state.getSiteCredentials();
                ObjectId departmentId = ObjectIdTools.construct(siteCredentials.getDepartmentId());
                AuthorProfile authorProfile = AuthorUtils.findAuthor(getAuthorSet(state, departmentId, siteCredentials.getUsername()), pacsUsername);

                if (authorProfile == null)
                {
                    throw new NoAuthorForUserException("The PACS user \"" + pacsUsername + "\" is not associated with an M*Modal author.");
                }

                // The author's external ID fills the PACS user name slot, the site user name and
                // the state's password provider become the authentication pair, the author's
                // object ID is the author ID, and the site domain is stored as the account.
                return new MultiModalAuthorProfile(authorProfile.getExternalId(), siteCredentials.getUsername(), state.getPasswordProvider(), authorProfile.getObjectId(), siteCredentials.getDomain(), getDictatingLanguage(authorProfile));
            }
        };
    }

    /**
     * Returns a callable that lists every author descriptor of the department's author set as
     * Author values made of external ID and object ID.
     */
    static CdsCallable<List<Author>> createGetAuthorsCallable()
    {
        return new CdsCallable<List<Author>>()
        {
            @Override
            public List<Author> call(CdsNetState state) throws Exception
            {
                SiteCredential siteCredentials = state.getSiteCredentials();
                ObjectId departmentId = ObjectIdTools.construct(siteCredentials.getDepartmentId());

                AuthorDescriptor[] authors = AuthorUtils.listAuthorContent(getAuthorSet(state, departmentId, siteCredentials.getUsername()));
                Function<AuthorDescriptor, Author> function = new Function<AuthorDescriptor, Author>()
                {
                    @Override
                    public Author apply(AuthorDescriptor authorDescriptor)
                    {
                        return new Author(authorDescriptor.getExternalId(), authorDescriptor.getObjectId());
                    }
                };
                // Lists.transform returns a lazy view over the array, so each Author is built when
                // the list is read, which can be after this callable has returned; an empty array
                // gives an empty list.
                return Lists.transform(Arrays.asList(authors), function);
            }
        };
    }

    /**
     * Returns a callable that opens one normal text repository per descriptor producer, owner
     * first, and wraps them all in a single QuickTextRepository owned by the owner descriptor.
     */
    static CdsCallable<QuickTextRepository> createNewQuickTextRepositoryCallable(final Function<CdsNetState, IdDescriptor> ownerDescriptorProducer, final List<Function<CdsNetState, IdDescriptor>> otherDescriptorProducer)
    {
        return new CdsCallable<QuickTextRepository>()
        {
            @Override
            public QuickTextRepository call(CdsNetState state) throws Exception
            {
                SiteCredential siteCredentials = state.getSiteCredentials();
                List<NormalTextRepository> repositories = new ArrayList<NormalTextRepository>();
                StringBuilder idStringBuilder = new StringBuilder();
                List<Function<CdsNetState, IdDescriptor>> allDescriptors = Lists.newArrayList();
                // The owner producer goes ahead of the others, so its repository comes first in
                // the list and first in the description.
                allDescriptors.add(ownerDescriptorProducer);
                allDescriptors.addAll(otherDescriptorProducer);
                for (Function<CdsNetState, IdDescriptor> producer : allDescriptors)
                {
                    IdDescriptor idDescriptor = producer.apply(state);
                    // The separator goes before every entry except the first; an owner plus one
                    // other producer gives "quick text repository for ( A : 1 and B : 2 )", where
                    // A and B are owner types and 1 and 2 are object IDs.
                    if (idStringBuilder.length() != 0)
                    {
                        idStringBuilder.append(" and ");
                    }
                    idStringBuilder.append(idDescriptor.getOwnerType() + " : " + idDescriptor.getObjectId().toString());
                    repositories.add(state.getCdsNet().getNormalTextRepository(idDescriptor.getObjectId(), siteCredentials.getUsername(), state.getMModalPassword()));
                }

                String descriptiveId = "quick text repository for ( " + idStringBuilder + " )";
                // The owner producer is applied a second time here to build the Owner, so it runs
                // twice per call.
                IdDescriptor idDescriptor = ownerDescriptorProducer.apply(state);
                return new QuickTextRepository(repositories, createOwner(idDescriptor), descriptiveId);
            }
        };
    }

    /**
     * Returns a callable that opens the document model repository for the descriptor's object ID
     * and wraps it, with its Owner and the worktype provider, into a ReportTemplateRepository.
     */
    static CdsCallable<ReportTemplateRepository> createNewReportTemplateRepositoryCallable(final Function<CdsNetState, IdDescriptor> idDescriptorGetter, final WorktypeProvider worktypeProvider)
    {
        return new CdsCallable<ReportTemplateRepository>()
        {
            @Override
            public ReportTemplateRepository call(CdsNetState state) throws Exception
            {
                SiteCredential siteCredentials = state.getSiteCredentials();
                IdDescriptor idDescriptor = idDescriptorGetter.apply(state);
                DocumentModelRepository modelRepository =
                        state.getCdsNet().getDocumentModelRepository(idDescriptor.getObjectId(), siteCredentials.getUsername(), state.getMModalPassword());

                Owner owner = createOwner(idDescriptor);
                return new ReportTemplateRepository(modelRepository, owner, worktypeProvider, "report template repository for " + owner);
            }
        };
    }

    /**
     * Builds an Owner from the descriptor's owner type and the string form of its object ID; both
     * repository callables use it.
     */
    static Owner createOwner(IdDescriptor idDescriptor)
    {
        return new Owner(idDescriptor.getOwnerType(), idDescriptor.getObjectId().toString());
    }

    /**
     * Returns a callable that looks up the CDS job ID for externalId under the author's
     * credentials. Unlike the finalize callable, it does not reject a null result but returns it
     * to the caller.
     */
    static CdsCallable<ObjectId> createGetMModalServerJobIdCallable(final String externalId, final MultiModalAuthorProfile authorProfile)
    {
        return new CdsCallable<ObjectId>()
        {
            @Override
            public ObjectId call(CdsNetState state) throws Exception
            {
                return getJobControl(state.getCdsNet(), authorProfile).getJobId(externalId);
            }
        };
    }

    /**
     * Returns a callable that saves a new profile in the department's author set, with external ID
     * ACCOUNT_DICTIONARY_AUTHOR, family name "Dictionary Author" and given name "Account". It
     * returns that profile as an Author carrying the object ID produced by the save, and it does
     * not look for an existing profile first.
     */
    static CdsCallable<Author> createCreateAccountAuthorForDictionaryCallable()
    {
        return new CdsCallable<Author>()
        {
            @Override
            public Author call(CdsNetState state) throws Exception
            {
                SiteCredential siteCredentials = state.getSiteCredentials();
                ObjectId departmentId = ObjectIdTools.construct(siteCredentials.getDepartmentId());
                AuthorSet set = getAuthorSet(state, departmentId, siteCredentials.getUsername());

                AuthorProfile profile = new AuthorProfile();
                profile.setExternalId(ACCOUNT_DICTIONARY_AUTHOR);
                EntityNamePart[] nameParts = new EntityNamePart[]
                {
                        new EntityNamePart(FAMILY_NAME_PART_TYPE, null, ACCOUNT_DICTIONARY_AUTHOR_FAMILY_NAME),
                        new EntityNamePart(GIVEN_NAME_PART_TYPE, null, ACCOUNT_DICTIONARY_AUTHOR_GIVEN_NAME)
                };
                EntityName name = new EntityName();
                name.setEntityNamePart(nameParts);
                profile.setName(name);

                return new Author(ACCOUNT_DICTIONARY_AUTHOR, set.saveAuthorProfile(profile));
            }
        };
    }

    /**
     * Returns a callable that looks up one author by external ID; a NoSuchElementException from
     * the author set is logged and becomes a null result rather than an error.
     */
    static CdsCallable<Author> createGetAuthorByExternalId(final String externalId)
    {
        return new CdsCallable<Author>()
        {
            @Override
            public Author call(CdsNetState state) throws Exception
            {
                SiteCredential siteCredentials = state.getSiteCredentials();
                ObjectId departmentId = ObjectIdTools.construct(siteCredentials.getDepartmentId());
                AuthorSet set = getAuthorSet(state, departmentId, siteCredentials.getUsername());

                Author author = null;
                try
                {
                    AuthorProfile profile =
                            set.getAuthorProfileForExternalId(externalId);
                    author = new Author(profile.getExternalId(), profile.getObjectId());
                }
                catch (NoSuchElementException e)
                {
                    printTrace("AuthorProfile not found for external id: " + externalId);
                }

                return author;
            }
        };
    }

    /**
     * Opens the department's customer set with the given user name and password and returns the
     * object ID of that department's customer. ServiceException and CdsWebServiceException become
     * MultiModalCommunicationException, with the department ID in the message and the original
     * exception as cause.
     */
    static ObjectId getCustomerIdFor(CdsNet cdsNet, ObjectId departmentId, String username, String mModalPassword) throws MultiModalCommunicationException
    {
        try
        {
            return cdsNet.getCustomerSet(departmentId, username, mModalPassword).getCustomerFor(departmentId).getObjectId();
        }
        catch (ServiceException | CdsWebServiceException e)
        {
            throw new MultiModalCommunicationException("Unable to getCustomerSet for objectId: " + departmentId, e);
        }
    }

    /**
     * Opens job control for the profile's author ID with its authentication user name and
     * password; the password is fetched from the profile's provider on this call.
     */
    static JobControl getJobControl(CdsNet cdsNet, MultiModalAuthorProfile authorProfile) throws MultiModalCommunicationException
    {
        try
        {
            return cdsNet.getJobControl(authorProfile.getAuthorId(), authorProfile.getAuthenticationUsername(), authorProfile.getAuthenticationPassword());
        }
        catch (ServiceException | CdsWebServiceException e)
        {
            throw new MultiModalCommunicationException("Unable to getJobControl for authorId: " + authorProfile.getAuthorId(), e);
        }
    }

    /**
     * Opens the department's author set with the given user name and the state's password; the
     * same two exception types are wrapped as in the other helpers, and any other exception passes
     * through.
     */
    static AuthorSet getAuthorSet(CdsNetState state, ObjectId departmentId, String username) throws MultiModalCommunicationException
    {
        try
        {
            return state.getCdsNet().getAuthorSet(departmentId, username, state.getMModalPassword());
        }
        catch (ServiceException | CdsWebServiceException e)
        {
            throw new MultiModalCommunicationException("Unable to getAuthorSet", e);
        }
    }

    /**
     * Returns the value of the first "dictatingLanguage" property in the profile content as a
     * string. It is absent when no such property exists or its value is null, and a non-string
     * value goes through String.valueOf, so an Integer 5 gives "5".
     */
    static Optional<String> getDictatingLanguage(AuthorProfile authorProfile)
    {
        Property[] contents = authorProfile.getContent();
        String authorId = authorProfile.getExternalId();
        printDebug("Looking for dictatingLanguage property for author: " + authorId);
        for (Property prop : contents)
        {
            if (DICTATING_LANGUAGE_PROPERTY.equals(prop.getName()))
            {
                Object dictatingLanguage = prop.getValue();
                printDebug("Author " + authorId + " has dictatingLanguage property: " + dictatingLanguage);
                if (dictatingLanguage == null)
                    return Optional.absent();
                return Optional.of(String.valueOf(dictatingLanguage));
            }
        }
        return Optional.absent();
    }
}
