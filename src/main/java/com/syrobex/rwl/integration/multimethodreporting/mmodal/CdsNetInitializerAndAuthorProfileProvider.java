/*
 * Returns a dictation author profile for a PACS user, preferring the copy held in the preference
 * cache so the caller does not wait on the network. On a cache hit, the cached profile is returned
 * at once and CdsNetWrapper.init runs on the executor. When that init succeeds,
 * onCdsNetSuccessfulInit fetches the current profile from the wrapper, warns about a changed
 * dictating language and overwrites the cache, which only affects the next call. On a cache miss,
 * init and the profile lookup run on the calling thread before returning.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.CdsNetWrapper;
import com.syrobex.lib.mmodal.MultiModalAuthorProfile;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.lib.mmodal.PasswordProvider;
import com.syrobex.lib.mmodal.SiteCredential;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalAuthorInfoCache.MultiModalAuthorInfoCacheFactory;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.task.AsyncCallableExecutor;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Provides the M*Modal author profile together with a PasswordProvider to call CdsNetWrapper.
 * When asked for the MultiModalAuthorProfile, it will:
 * - first read from the cache. If a cached value exists, it is returned right away while
 *   CdsNetWrapper is initialized in the background and the cache is refreshed afterwards;
 * - otherwise initialize CdsNetWrapper, wait for it, then retrieve the profile and update the cache.
 */
public class CdsNetInitializerAndAuthorProfileProvider {

    private final AsyncCallableExecutor mExecutor;
    private final MultiModalAuthorInfoCache mAuthorInfoCache;
    final UserPromptInterface mPromptInterface;
    final CdsNetWrapper mCdsNetWrapper;

    /**
     * Production constructor: builds a thread-pool executor with Invoker.EVENT_THREAD_INVOKER and
     * a Swing prompt owned by parentWindow, then delegates to the injectable constructor.
     */
    public CdsNetInitializerAndAuthorProfileProvider(final CdsNetWrapper cdsNetWrapper,
                                                     final MultiModalAuthorInfoCacheFactory multiModalAuthorInfoCacheFactory,
                                                     final Window parentWindow) {
        this(cdsNetWrapper, multiModalAuthorInfoCacheFactory,
                AsyncCallableExecutor.createThreadPoolCallableExecutor(Invoker.EVENT_THREAD_INVOKER),
                new SwingUserPromptInterface(parentWindow));
    }

    @VisibleForTesting
    public CdsNetInitializerAndAuthorProfileProvider(final CdsNetWrapper cdsNetWrapper, final MultiModalAuthorInfoCacheFactory multiModalAuthorInfoCacheFactory,
                                                     final AsyncCallableExecutor executor, final UserPromptInterface promptInterface) {
        this.mCdsNetWrapper = checkNotNull(cdsNetWrapper);
        this.mPromptInterface = checkNotNull(promptInterface);
        // The cache is created once here and shared by the synchronous path and the background
        // refresh.
        this.mAuthorInfoCache = checkNotNull(multiModalAuthorInfoCacheFactory).create();
        this.mExecutor = checkNotNull(executor);
    }

    /**
     * Returns either the cached profile, which may be stale until the background refresh finishes,
     * or a freshly fetched one; the synchronous path throws MultiModalCommunicationException if
     * the profile lookup fails.
     */
    public MultiModalAuthorProfile initAndGetProfile(final String pacsUsername, final SiteCredential cdsNetSiteCredential,
                                                     final PasswordProvider passwordProvider, final String cdsNetServiceUrl) throws MultiModalCommunicationException {

        final Optional<MultiModalAuthorProfile> cachedAuthorInfo = mAuthorInfoCache.readAuthorInfo(
                pacsUsername, cdsNetSiteCredential, passwordProvider);
        DebugUtilities.printTrace("Cached author info is: " + cachedAuthorInfo);
        // A hit only means an author id was stored; the cached language is then never absent,
        // because the cache substitutes "en-us".
        if (cachedAuthorInfo.isPresent()) {
            // Starting init in the background
            initCdsNetWrapperAsync(cachedAuthorInfo, cdsNetServiceUrl, cdsNetSiteCredential, pacsUsername);
            final MultiModalAuthorProfile cachedAuthorProfile = cachedAuthorInfo.get();
            DebugUtilities.printTrace("Using cached authorId: " + cachedAuthorProfile.getAuthorId());
            return cachedAuthorProfile;
        }
        // Executing init and waiting for the result
        mCdsNetWrapper.init(cdsNetServiceUrl, cdsNetSiteCredential);

        // cachedAuthorInfo is absent on this path, so the language-change warning cannot fire
        // here.
        return onCdsNetSuccessfulInit(cachedAuthorInfo, pacsUsername);
    }

    /**
     * Requires that the wrapper has already been initialized. Example: the cache holds "en-us" and
     * the server now reports "de-de", so a warning is queued and "de-de" is saved. If the server
     * reports no language, no warning is shown and the cache stores "en-us" again.
     */
    final MultiModalAuthorProfile onCdsNetSuccessfulInit(final Optional<MultiModalAuthorProfile> cachedAuthorInfo, final String pacsUsername)
            throws MultiModalCommunicationException {
        DebugUtilities.printTrace("CdsNetWrapper initialized successfully");
        final MultiModalAuthorProfile authorProfile = mCdsNetWrapper.determineAuthorProfile(pacsUsername);
        // warn the user if the dictating language differs from the cached one
        if (cachedAuthorInfo.isPresent()
                && authorProfile.getDictatingLanguage().isPresent()
                && !cachedAuthorInfo.get().getDictatingLanguage().equals(authorProfile.getDictatingLanguage())) {
            // invokeLater puts the dialog on the Swing event thread whichever thread runs this
            // method, and it does not block the refresh.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    mPromptInterface.showWarningDialog("Author settings have changed",
                            "The dictating language has been updated on the M*Modal server.\n"
                                    + "You need to restart MelvaVo for these changes to be applied.");
                    }
            });
        }
        if (!authorProfile.getDictatingLanguage().isPresent()) {
            DebugUtilities.printWarning("The author profile retrieved from M*Modal does not have a dictating language set.");
        }
        // Saved even when the language is absent, so the next read still counts as a cache hit.
        mAuthorInfoCache.saveAuthorInfo(authorProfile);
        return authorProfile;
    }

    /**
     * Runs init off the calling thread; the outcome reaches only the callback below, so the caller
     * never sees failures from this path.
     */
    private void initCdsNetWrapperAsync(
            final Optional<MultiModalAuthorProfile> cachedAuthorInfo,
            final String cdsNetServiceUrl, final SiteCredential cdsNetSiteCredential,
            final String pacsUsername) {
        mExecutor.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DebugUtilities.printTrace("Trying to initialize CdsNetWrapper...");
                mCdsNetWrapper.init(cdsNetServiceUrl, cdsNetSiteCredential);
                return null;
            }
        }, new CallAdapter<Void>() {
            @Override
            public void handleSuccess(Void result) {
                try {
                // The returned profile is discarded; the call is made to refresh the cache and to
                // raise the warning.
                onCdsNetSuccessfulInit(cachedAuthorInfo, pacsUsername);
                } catch (MultiModalCommunicationException e) {
                    // The cached profile already handed out stays in use; only the log records the
                    // failure.
                    DebugUtilities.printException("Failed to retrieve author information", e);
                }
            }
            @Override
            public void handleException(Exception exception) {
                // A failed background init leaves the cache untouched, so the next call will hit
                // the same cached entry again.
                DebugUtilities.printError("Failed to initialize CdsNetWrapper " + exception.getMessage());
            }
        }, "Initializing CDS Net Wrapper");
    }
}
