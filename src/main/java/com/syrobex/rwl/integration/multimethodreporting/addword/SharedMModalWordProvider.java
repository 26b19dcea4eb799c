/*
 * Attaches the signed-in author to a shared account dictionary author, then hands all word
 * operations to a personal provider bound to that shared author. initialize must run first: it
 * finds or creates the shared author and makes sure the user's author lists it as a parent. Only
 * then does it build and initialize the delegate with the shared author's id. Words added, read,
 * updated or removed therefore live on the shared author, which the user's author now has among
 * its parents. The four word operations refuse to run until initialization has succeeded, while
 * the listener, pronunciation and saved-word calls go straight to the delegate.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

import StringUtilities.StringJoin;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.Author;
import com.syrobex.lib.mmodal.CdsNetWrapper;
import com.syrobex.lib.mmodal.MultiModalAuthorProfile;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalComExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.mmodal.cds.interactive.IUserManager;
import com.mmodal.cds.interactive.IUserSettings;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SharedMModalWordProvider implements CustomWordProvider {

    private final IUserManager mUserManager;

    /**
     * Set by initialize and kept even when a later step fails.
     */
    private Author mDictionaryAuthor;

    /**
     * Set to true only after every step of initialize has finished; it guards the four word
     * operations.
     */
    private boolean mInitialized = false;

    private final MultiModalAuthorProfile mAuthorProfile;

    private final CdsNetWrapper mCdsNetWrapper;

    private final MultiModalComExecutor mComExecutor;

    /**
     * Null until initialize reaches the point where the delegate is built.
     */
    private PersonalMModalWordProvider mDelegateWordProvider;

    public SharedMModalWordProvider(MultiModalComExecutor comExecutor,
            MultiModalAuthorProfile authorProfile,
            CdsNetWrapper cdsNetWrapper,
            IUserManager userManager) {
        mComExecutor = Objects.requireNonNull(comExecutor);
        mAuthorProfile = Objects.requireNonNull(authorProfile);
        mCdsNetWrapper = Objects.requireNonNull(cdsNetWrapper);
        mUserManager = Objects.requireNonNull(userManager);
    }

    @Override
    public void initialize() throws CustomWordProviderInitializationException {
        try {
            DebugUtilities.printTrace("Initializing word provider %s", SharedMModalWordProvider.class.getName());
            // The order matters: the shared author's id is needed both to link the parent and to
            // build the delegate.
            mDictionaryAuthor = initializeDictionaryAuthor();
            linkToAccountAuthorDictionary(mComExecutor, mUserManager, mAuthorProfile, mDictionaryAuthor);
            mDelegateWordProvider = new PersonalMModalWordProvider(mComExecutor, mUserManager, mDictionaryAuthor.getAuthorId());
            mDelegateWordProvider.initialize();
            mInitialized = true;
        } catch (MultiModalCommunicationException e) {
            // The flag is cleared so a failed attempt leaves the word operations blocked, even if
            // an earlier call had succeeded.
            mInitialized = false;
            throw new CustomWordProviderInitializationException("Failed to initialize account dictionary author", e);
        }
    }

    @Override
    public void addWord(MModalWord word) throws CustomWordProviderException {
        checkInitialization();
        mDelegateWordProvider.addWord(word);
    }

    @Override
    public Set<MModalWord> getWords() throws CustomWordProviderException {
        checkInitialization();
        return mDelegateWordProvider.getWords();
    }

    @Override
    public void removeWords(List<MModalWord> selectedValuesList) throws CustomWordProviderException {
        checkInitialization();
        mDelegateWordProvider.removeWords(selectedValuesList);
    }

    @Override
    public void updateWord(MModalWord wordToUpdate, MModalWord updatedWord) throws CustomWordProviderException {
        checkInitialization();
        mDelegateWordProvider.updateWord(wordToUpdate, updatedWord);
    }

    @Override
    public void addCustomWordChangeListener(CustomWordChangeListener wordChangeListener) {
        // Unlike the word operations, this does not call checkInitialization, so the delegate
        // exists only once initialize has run.
        mDelegateWordProvider.addCustomWordChangeListener(wordChangeListener);
    }

    /**
     * Returns the first author whose PACS username matches the constant. Only when no author
     * matches does it create a new account author, so repeated calls reuse the same one.
     */
    private Author initializeDictionaryAuthor() throws MultiModalCommunicationException {
        for (Author author : mCdsNetWrapper.getAuthors()) {
            if ("ACCOUNT_DICTIONARY_AUTHOR".equals(author.getPacsUsername())) {
                DebugUtilities.printDebug("Found author for extenal id: ACCOUNT_DICTIONARY_AUTHOR");
                return author;
            }
        }
        DebugUtilities.printTrace("Author for account dictionary not found, creating author with external ID %s", "ACCOUNT_DICTIONARY_AUTHOR");
        return mCdsNetWrapper.createAccountAuthorForDictionary();
    }

    private void checkInitialization() {
        if (!mInitialized) {
            throw new IllegalStateException("You need to initialize the word provider before using it");
        }
    }

    private static void linkToAccountAuthorDictionary(MultiModalComExecutor comExecutor,
            IUserManager userManager,
            MultiModalAuthorProfile authorProfile,
            Author accountAuthor) throws MultiModalCommunicationException {
        updateParentId(comExecutor, userManager, authorProfile, accountAuthor);

        // The lookup of effective settings costs a remote round trip, so it runs only when debug
        // output would be printed. It has no effect on the link itself.
        if (DebugUtilities.canPrintDebug()) {
            comExecutor.executeMultiModalCallable(() -> {
                String authorId = authorProfile.getAuthorId().toString();
                MultiModalUtilities.logTraceInBothComponents("Retrieving effective settings for author: " + authorId);
                IUserSettings userSettings = userManager.getEffectiveSettings(authorId);
                DebugUtilities.printDebug("Author %s has %d words in their settings after merging with account dictionary author",
                        authorProfile.getAuthenticationUsername(), userSettings.getWords().length);
                // The callable needs a return value, so null is returned.
                return null;
            });
        }
    }

    private static void updateParentId(MultiModalComExecutor comExecutor,
            IUserManager userManager,
            MultiModalAuthorProfile authorProfile,
            Author accountAuthorDictionary) throws MultiModalCommunicationException {
        String accountAuthorId = accountAuthorDictionary.getAuthorId().toString();
        String authorId = authorProfile.getAuthorId().toString();
        // The settings are fetched before the callable runs, and the same object is changed and
        // saved inside it.
        IUserSettings personalSettings = MultiModalUtilities.getSettings(comExecutor, userManager, authorProfile.getAuthorId());
        // The ids are copied into a mutable list because the id is appended to it below.
        List<String> parentIds = Lists.newArrayList(personalSettings.getParentIds());
        DebugUtilities.printDebug("Account dictionary author id is: %s", accountAuthorId);
        DebugUtilities.printDebug("Your author %s (%s) has parent author ids: (%s)",
            authorProfile.getAuthenticationUsername(),
            authorId,
            StringJoin.listJoin(parentIds, ","));
        // The call is idempotent. For example, with parents [a, b] and shared id c, the parents
        // become [a, b, c] and are saved; a second call finds c and saves nothing.
        if (!parentIds.contains(accountAuthorId)) {
            comExecutor.executeMultiModalCallable(() -> {
                MultiModalUtilities.logTraceInBothComponents("Author: "
                                                             + authorId
                                                             + " did not have the account dictionary author as parent, setting parent to: "
                                                             + accountAuthorId);
                parentIds.add(accountAuthorId);
                personalSettings.setParentIds(parentIds.toArray(new String[parentIds.size()]));
                userManager.saveSettings(personalSettings);
                return null;
            });
        }
    }

    @Override
    public Optional<PronunciationProvider> getPronunciationProvider() {
        // This is not guarded either and relies on the delegate having been built by initialize.
        return mDelegateWordProvider.getPronunciationProvider();
    }

    @Override
    public Optional<MModalWord> getSavedWord(MModalWord word) {
        return mDelegateWordProvider.getSavedWord(word);
    }

}
