package com.syrobex.rwl.dataservice.intelepacs;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.signing.SigningParameters;
import com.syrobex.datamodels.signing.SigningWorklistQueryResult;
import com.syrobex.datamodels.signing.comments.Comment;
import com.syrobex.datamodels.signing.comments.CommentParameters;
import com.syrobex.datamodels.signing.comments.CommentTemplate;
import com.syrobex.datamodels.worklistcommon.user.UserInformation;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.rwl.dataservice.SigningService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.worklistservice.lib.SigningServices1;
import com.syrobex.worklistservice.lib.SigningServices2;
import com.syrobex.worklistservice.lib.SigningServices3;
import com.syrobex.worklistservice.lib.SigningServices4;
import com.syrobex.worklistservice.lib.SigningServices5;
import com.syrobex.worklistservice.lib.SigningServicesClient;

import java.util.List;
import java.util.Map;

/**
 * Versions 2 to 5 are probed once, at construction, from a single instance; each getter then
 * returns a wrapper or null for the lifetime of this object.
 */
public class IntelePacsSigningServices implements SigningService {

    private static final String IS_NOT_SUPPORTED = " is not supported on this server";

    private final SigningServices2 mSigningServices2;
    private final SigningServices3 mSigningServices3;
    private final SigningServices4 mSigningServices4;
    private final SigningServices5 mSigningServices5;
    private final ServicesProvider<SigningServices1> mLegacySigningServicesProvider;
    /**
     * Not final and null until setWorklistDataService is called; whatever value it holds is passed
     * to the registry on each items-to-sign fetch.
     */
    WorklistDataService mWorklistDataService;

    /**
     * Decorator around {@link SigningServices2} which obtains the service from its provider
     * on each call and keeps the data service registry up to date.
     */
    class SigningServices2Wrapper implements SigningServices2 {
        /**
         * The provider is asked again on every call, so every wrapped call may create a fresh
         * client rather than reuse the probed instance.
         */
        private final ServicesProvider<? extends SigningServices2> mSigningServicesProvider;

        public SigningServices2Wrapper(ServicesProvider<? extends SigningServices2> signingServicesProvider) {
            this.mSigningServicesProvider = checkNotNull(signingServicesProvider);
        }

        @Override
        public void startReportSignature(SigningItemId itemId) throws ServiceException {
            mSigningServicesProvider.get().startReportSignature(itemId);
        }

        @Override
        public String sign(SigningItemId itemId, String username, String password) throws ServiceException {
            return mSigningServicesProvider.get().sign(itemId, username, password);
        }

        @Override
        public Map<SigningItemId, ReportToSign> getReports(List<SigningItemId> itemIds) throws ServiceException {
            return mSigningServicesProvider.get().getReports(itemIds);
        }

        @Override
        public List<SigningItem> getItemsToSign() throws ServiceException {
            DebugUtilities.printTrace("Retrieving items to sign from the PACS");
            final List<SigningItem> itemsToSign = mSigningServicesProvider.get().getItemsToSign();
            DebugUtilities.printTrace("Received " + itemsToSign.size() + " items to sign");
            // Orders are registered before the list is returned, so callers see items whose orders
            // are already in the registry.
            updateDataServiceRegistry(itemsToSign, mWorklistDataService);
            return itemsToSign;
        }

        @Override public void cancelReportSignature(SigningItemId itemId) throws ServiceException {
            mSigningServicesProvider.get().cancelReportSignature(itemId);
        }
    }

    /**
     * Decorator around {@link SigningServices3} which obtains the service from its provider
     * on each call.
     */
    class SigningServices3Wrapper extends SigningServices2Wrapper implements SigningServices3 {
        /**
         * Each subclass keeps its own reference to the same provider under a narrower type, so
         * calls need no cast; the superclass field points at the same object.
         */
        private final ServicesProvider<? extends SigningServices3> mSigningServicesProvider;

        public SigningServices3Wrapper(ServicesProvider<? extends SigningServices3> signingServicesProvider) {
            super(signingServicesProvider);
            this.mSigningServicesProvider = checkNotNull(signingServicesProvider);
        }

        @Override public String signWithParameters(SigningItemId itemId, String username, String password, SigningParameters params) throws ServiceException {
            return mSigningServicesProvider.get().signWithParameters(itemId, username, password, params);
        }

        @Override public void submitComment(SigningItemId itemId, Comment comment, CommentParameters commentParameters) throws ServiceException {
            mSigningServicesProvider.get().submitComment(itemId, comment, commentParameters);
        }

        @Override public List<UserInformation> getUsers(List<String> usernames) throws ServiceException {
            return mSigningServicesProvider.get().getUsers(usernames);
        }

        @Override public CommentTemplate getCommentTemplate() throws ServiceException {
            return mSigningServicesProvider.get().getCommentTemplate();
        }
    }

    /**
     * Decorator around {@link SigningServices4} which obtains the service from its provider
     * on each call.
     */
    class SigningServices4Wrapper extends SigningServices3Wrapper implements SigningServices4 {
        private final ServicesProvider<? extends SigningServices4> mSigningServicesProvider;

        public SigningServices4Wrapper(ServicesProvider<? extends SigningServices4> signingServicesProvider) {
            super(signingServicesProvider);
            this.mSigningServicesProvider = checkNotNull(signingServicesProvider);
        }

        @Override public void reassignForSameLevel(SigningItemId itemId, String username) throws ServiceException {
            mSigningServicesProvider.get().reassignForSameLevel(itemId, username);
        }
    }

    /**
     * Decorator around {@link SigningServices5} which obtains the service from its provider
     * on each call and keeps the data service registry up to date.
     */
    class SigningServices5Wrapper extends SigningServices4Wrapper implements SigningServices5 {
        private final ServicesProvider<SigningServices5> mSigningServicesProvider;

        @SuppressWarnings("unchecked")
        public SigningServices5Wrapper(ServicesProvider<? extends SigningServices4> signingServicesProvider) {
            super(signingServicesProvider);
            // This unchecked cast assumes the provider yields SigningServices5 instances;
            // determineSigningServices5Provider only builds this wrapper after the probed instance
            // passed that check.
            this.mSigningServicesProvider = checkNotNull((ServicesProvider<SigningServices5>) signingServicesProvider);
        }

        @Override public SigningWorklistQueryResult getItemsToSignForUser(final String username) throws ServiceException {
            DebugUtilities.printTrace("Retrieving items to sign from the PACS for user: " + username);
            final SigningWorklistQueryResult result = mSigningServicesProvider.get().getItemsToSignForUser(username);
            // Requires a non-null result and item list; the orders are registered before the
            // result is returned.
            updateDataServiceRegistry(result.getItemsToSign(), mWorklistDataService);
            return result;
        }

        @Override public SigningWorklistQueryResult getAllItemsToSign() throws ServiceException {
            DebugUtilities.printTrace("Retrieving items to sign from the PACS for all users.");
            final SigningWorklistQueryResult result = mSigningServicesProvider.get().getAllItemsToSign();
            updateDataServiceRegistry(result.getItemsToSign(), mWorklistDataService);
            return result;
        }
    }

    /**
     * Given a connection to latest version of signing services available
     * determines if version 5 of the SigningServices is supported.
     *
     * @param signingConnector the signing services connection provider
     * @param signingServices2 Version 2 of the signing services
     *
     * @return the SigningServices5 provider instance or <code>null</code>
     */
    @SuppressWarnings("unchecked")
    private SigningServices5 determineSigningServices5Provider(ServicesProvider<? extends SigningServices2> signingConnector, SigningServices2 signingServices2) {
        // instanceof is false for null, so a failed probe yields null for versions 3, 4 and 5
        // alike.
        if (signingServices2 instanceof SigningServices5) {
            return new SigningServices5Wrapper((ServicesProvider<? extends SigningServices4>) signingConnector);
        }
        DebugUtilities.printTrace("SigningServices 5" + IS_NOT_SUPPORTED);
        return null;
    }

    /**
     * Given a connection to latest version of signing services available
     * determines if version 4 of the SigningServices is supported.
     *
     * @param signingConnector the signing services connection provider
     * @param signingServices2 Version 2 of the signing services
     *
     * @return the SigningServices4 provider instance or <code>null</code>
     */
    @SuppressWarnings("unchecked")
    private SigningServices4 determineSigningServices4Provider(ServicesProvider<? extends SigningServices2> signingConnector, SigningServices2 signingServices2) {
        if (signingServices2 instanceof SigningServices4) {
            return new SigningServices4Wrapper((ServicesProvider<? extends SigningServices4>) signingConnector);
        }
        DebugUtilities.printTrace("SigningServices 4" + IS_NOT_SUPPORTED);
        return null;
    }

    /**
     * Given a connection to latest version of signing services available
     * determines if version 3 of the SigningServices is supported.
     *
     * @param signingConnector the signing services connection provider
     * @param signingServices2 Version 2 of the signing services
     *
     * @return the SigningServices3 provider instance or <code>null</code>
     */
    @SuppressWarnings("unchecked")
    private SigningServices3 determineSigningServices3Provider(ServicesProvider<? extends SigningServices2> signingConnector, SigningServices2 signingServices2) {
        if (signingServices2 instanceof SigningServices3) {
            return new SigningServices3Wrapper((ServicesProvider<? extends SigningServices3>) signingConnector);
        }
        DebugUtilities.printTrace("SigningServices 3" + IS_NOT_SUPPORTED);
        return null;
    }

    /**
     * Determines if version 2 of the SigningServices is supported
     *
     * @param signingConnector the signing services connection provider
     * @param signingServices2 the instance of the signing services imp. version 2 if supported
     *
     * @return the SigningServices2 provider instance or <code>null</code>
     */
    private SigningServices2 determineSigningServices2Provider(ServicesProvider<? extends SigningServices2> signingConnector, SigningServices2 signingServices2) {
        // Only the probed instance decides version 2; the wrapper itself will call the provider
        // again on every use.
        if (signingServices2 != null) {
            return new SigningServices2Wrapper(signingConnector);
        }
        DebugUtilities.printTrace("SigningServices 2" + IS_NOT_SUPPORTED);
        return null;
    }

    /**
     * Determines if version 1 of the SigningServices is supported.
     *
     * @param provider factory instance for the signing services version 1
     *
     * @return the signing services connector instance if supported, a no-op
     * connector otherwise (never <code>null</code>).
     */
    private static ServicesProvider<SigningServices1> determineLegacyProvider(ServicesProvider<SigningServices1> provider) {
        // The provider is called once here just to probe; getSigningServices1 calls it again on
        // every use.
        SigningServices1 signingStatus = null;
        try {
            signingStatus = provider.get();
        } catch (ServiceException ignored) {
            // No need to do anything - treat as unsupported protocol
        }
        // A ServiceException and a null result both count as unsupported. The provider is then
        // replaced by one that always returns null, so later calls never reach the server.
        if (signingStatus == null) {
            DebugUtilities.printTrace("SigningServices 1" + IS_NOT_SUPPORTED);
            return createNullServiceProvider();
        }
        return provider;
    }

    public IntelePacsSigningServices(SessionInfoProvider connectionSettings) {
        this(defaultSigningServices1Provider(connectionSettings), defaultSigningServicesProvider(connectionSettings));
    }

    /**
     * Constructor.
     *
     * @param legacySigningServicesProvider Factory for the version 1 of the signing services.
     * @param signingServicesProvider Factory for the signing services (versions 2 or more).
     */
    public IntelePacsSigningServices(
            ServicesProvider<SigningServices1> legacySigningServicesProvider,
            ServicesProvider<? extends SigningServices2> signingServicesProvider) {

        // The legacy probe runs first. Version 2 and above are decided from the single instance
        // obtained on the next line, so the provider is asked only once during construction.
        this.mLegacySigningServicesProvider = determineLegacyProvider(legacySigningServicesProvider);
        SigningServices2 signingServices2 = getSigningServices2Connection(signingServicesProvider);
        this.mSigningServices2 = determineSigningServices2Provider(signingServicesProvider, signingServices2);
        this.mSigningServices3 = determineSigningServices3Provider(signingServicesProvider, signingServices2);
        this.mSigningServices4 = determineSigningServices4Provider(signingServicesProvider, signingServices2);
        this.mSigningServices5 = determineSigningServices5Provider(signingServicesProvider, signingServices2);
    }

    /**
     * Every ServiceException yields null, which disables versions 2 to 5 for the lifetime of this
     * object. Only exceptions other than UnsupportedProtocolException are logged.
     */
    private static SigningServices2 getSigningServices2Connection(ServicesProvider<? extends SigningServices2> provider) {
        try {
            return provider.get();
        } catch (ServiceException e) {
            // An unsupported protocol means the server does not support signing,
            // as opposed to other exceptions that represent other error conditions
            if (e instanceof UnsupportedProtocolException) {
                return null;
            }
            // log other exception types
            DebugUtilities.printException("Could not initilize SigningServices correctly.", e);
            return null;
        }
    }

    /**
     * Returns the version 1 of the signing services.
     *
     * @return The service itself, or <code>null</code> if it could not be obtained.
     */
    @Override
    public SigningServices1 getSigningServices1() {
        // Both an unsupported server and a failed call give null, so callers cannot tell them
        // apart.
        try {
            return mLegacySigningServicesProvider.get();
        } catch (ServiceException e) {
            return null;
        }
    }

    /**
     * Null when the construction-time probe failed or returned null; the same holds for the
     * getters of versions 3 to 5.
     */
    @Override public SigningServices2 getSigningServices2() {
        return mSigningServices2;
    }

    @Override public SigningServices3 getSigningServices3() {
        return mSigningServices3;
    }

    @Override public SigningServices4 getSigningServices4() {
        return mSigningServices4;
    }

    @Override public SigningServices5 getSigningServices5() {
        return mSigningServices5;
    }

    /**
     * Must be called before any items-to-sign fetch for the registry to receive this data service.
     */
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        this.mWorklistDataService = worklistDataService;
    }

    /**
     * UnsupportedProtocolException becomes a null return, meaning "not supported"; any other
     * ServiceException propagates to the caller.
     */
    private static ServicesProvider<SigningServices1> defaultSigningServices1Provider(final SessionInfoProvider provider) {
        return new ServicesProvider<SigningServices1>() {
            @Override
            public SigningServices1 get() throws ServiceException {
                SigningServices1 signingStatus = null;
                try {
                    signingStatus = SigningServicesClient.createSigningStatusClient(provider.getBaseUrl(), provider.getUsername(), provider.getSessionId());
                } catch (UnsupportedProtocolException e) {
                    DebugUtilities.printTrace("SigningServices1 is unsupported on this server.");
                }
                return signingStatus;
            }
        };
    }

    /**
     * Same contract as the version 1 provider: unsupported gives null and other failures throw.
     */
    private static ServicesProvider<SigningServices2> defaultSigningServicesProvider(final SessionInfoProvider provider) {
        return new ServicesProvider<SigningServices2>() {
            @Override
            public SigningServices2 get() throws ServiceException {
                SigningServices2 signingServices = null;
                try {
                    signingServices = SigningServicesClient.createSigningServicesClient(provider.getBaseUrl(), provider.getUsername(), provider.getSessionId());
                } catch (UnsupportedProtocolException e) {
                    DebugUtilities.printTrace("SigningServices2 is unsupported on this server.");
                }
                return signingServices;
            }
        };
    }

    /**
     * Always returns null and never throws; used so that getSigningServices1 needs no null
     * provider check.
     */
    private static <T> ServicesProvider<T> createNullServiceProvider() {
        return new ServicesProvider<T>() {
            @Override
            public T get() {
                return null;
            }
        };
    }

    /**
     * Updates the WorklistDataService to keep track of orders for items to be signed.
     *
     * @param itemsToSign The items to be signed provided by the PACS.
     */
    static void updateDataServiceRegistry(List<SigningItem> itemsToSign, WorklistDataService dataService) {
        DebugUtilities.printTrace("Received " + itemsToSign.size() + " items to sign");
        for (SigningItem item : itemsToSign) {
            // One register call per item, each with a fresh list copied from that item's orders;
            // an empty item list registers nothing.
            WorklistDataServiceRegistry.register(dataService, Lists.newArrayList(item.getWorklistOrders()));
        }
    }

    /**
     * Factory for a specific instance of a signing services.
     *
     * @param <T> The signing services implementation.
     */
    public interface ServicesProvider<T> {
        /**
         * Returns the signing services instance.
         *
         * @return A <code>SigningServices</code> instance or <code>null</code> if not supported.
         *
         * @throws ServiceException If any issues occurs while trying to create the service instance.
         */
        T get() throws ServiceException;
    }
}
