/*
 * Keeps an author's custom dictionary words in the engine's user settings and tells listeners when
 * they change. initialize loads the author's settings through the executor. addWord, getWords,
 * removeWords and updateWord first call ensureInitialized, which re-runs initialize on each call
 * until one succeeds. Engine work runs inside MultiModalComExecutor callables that read and change
 * the shared mAuthorSettings and then save it through the user manager. After an add, the optional
 * pronunciation provider commits the settings to the recognizer, and listeners are told after adds
 * and removals that succeed.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

import StringUtilities.StringJoin;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalComExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.interactive.IUserManager;
import com.mmodal.cds.interactive.IUserSettings;
import com.mmodal.cds.interactive.UserWord;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Implements the logic to integrate with the MModal SDK.
 * 
 */
public class PersonalMModalWordProvider implements CustomWordProvider {
    private static final int INITIALIZATION_RETRY_COUNT = 5;

    private final IUserManager mUserManager;
    private final ObjectId mAuthorId;
    /**
     * Replaced by initialize and by each getWords refresh. Callables read this field when they
     * run, so they see whichever settings object was assigned last.
     */
    private IUserSettings mAuthorSettings;
    /**
     * Stays false after a failed settings fetch, so the next ensureInitialized call retries
     * initialize.
     */
    private boolean mInitialized = false;
    private final List<CustomWordChangeListener> mListeners = Lists.newArrayList();
    private final MultiModalComExecutor mComExecutor;
    /**
     * Absent when the three-argument constructor is used. When present, it receives the saved
     * settings after each successful add.
     */
    private final Optional<PronunciationProvider> mPronunciationProvider;

    public PersonalMModalWordProvider(MultiModalComExecutor comExecutor, IUserManager userManager,
            ObjectId authorId) {
        this(comExecutor, userManager, authorId, Optional.<PronunciationProvider>absent());
    }

    /**
     * @param pronunciationProvider The pronunciation provider to inform when the word provider has
     *        been commited. The noop pronunciation provider should not be provided here.
     */
    public PersonalMModalWordProvider(MultiModalComExecutor comExecutor, IUserManager userManager, ObjectId authorId, Optional<PronunciationProvider> pronunciationProvider) {
        mComExecutor = Objects.requireNonNull(comExecutor);
        mUserManager = Objects.requireNonNull(userManager);
        mAuthorId = Objects.requireNonNull(authorId);
        mPronunciationProvider = Objects.requireNonNull(pronunciationProvider);
    }

    @Override
    public void initialize() throws CustomWordProviderInitializationException {
        DebugUtilities.printTrace("Initializing word provider %s", PersonalMModalWordProvider.class.getName());
        try {
            mAuthorSettings = MultiModalUtilities.getSettings(mComExecutor, mUserManager, mAuthorId);
            printWordsFromSettings(mComExecutor, mAuthorSettings);
            // Set last, so a failure while fetching settings leaves the provider uninitialized. A
            // failure while printing cannot block this, because printWordsFromSettings catches its
            // own errors.
            mInitialized = true;
        } catch (MultiModalCommunicationException e) {
            // retry next time
            throw new CustomWordProviderInitializationException("Failed to retrieve settings for author [" + mAuthorId
                    + "]", e);
        }
    }

    /**
     * Logs each stored word for tracing. Communication failures are logged and swallowed, so they
     * do not fail initialization.
     */
    private static void printWordsFromSettings(MultiModalComExecutor executor, final IUserSettings settings) {
        try {
            executor.executeMultiModalCallable(() -> {
                DebugUtilities.printTrace("Printing words currently in usersettings");
                for (UserWord w : settings.getWords()) {
                    MModalWordUtils.prettyPrintWord(w);
                }
                return null;
            });
        } catch (MultiModalCommunicationException e) {
            DebugUtilities.printException("Failed to retrieve dictionary words from user settings", e);
        }
    }

    @Override
    public void addWord(final MModalWord word) throws CustomWordProviderException {
        DebugUtilities.printTrace("Adding word: %s", word);
        ensureInitialized();
        try {
            // Configure, save and commit run in one callable, in that order, so the settings reach
            // the user manager before the recognizer is told to apply them.
            mComExecutor.executeMultiModalCallable(() -> {
                MultiModalUtilities.logTraceInBothComponents("Running configure word on author settings with word "
                        + word);
                mAuthorSettings.configureWord(MModalWordUtils.convert(word));
                MultiModalUtilities.logTraceInBothComponents("Saving author settings in user manager");
                mUserManager.saveSettings(mAuthorSettings);
                if (mPronunciationProvider.isPresent()) {
                    // commit the recognizer words
                    mPronunciationProvider.get().commit(mAuthorSettings);
                }
                return null;
            });
            // Reached only if the callable completed without throwing, so listeners hear only of
            // adds that reached the engine.
            fireChangeEvent();
        } catch (MultiModalCommunicationException e) {
            throw new CustomWordProviderException("Failed to add word " + word, e);
        }
    }

    @Override
    public Set<MModalWord> getWords() throws CustomWordProviderException {
        DebugUtilities.printTrace("Retrieving dictionary words");
        ensureInitialized();
        // Filled from inside the callable. The HashSet collapses words whose converted forms are
        // equal.
        final Set<MModalWord> returnValue = new HashSet<MModalWord>();
        try {
            // Re-fetches the settings before reading, so the result reflects the engine's current
            // settings rather than the copy loaded by initialize. A fetch failure is reported the
            // same way as a read failure.
            refreshSettings();
            mComExecutor.executeMultiModalCallable(() -> {
                MultiModalUtilities.logTraceInBothComponents("Getting words from author settings.");
                for (UserWord word : mAuthorSettings.getWords()) {
                    returnValue.add(MModalWordUtils.convert(word));
                }
                return null;
            });
        } catch (MultiModalCommunicationException e) {
            throw new CustomWordProviderException("Failed to retrieve words from author settings", e);
        }
        return returnValue;
    }

    @Override
    public void removeWords(final List<MModalWord> words) throws CustomWordProviderException {
        // Joined before initialization so the same text serves both the trace and any error
        // message.
        String wordsAsString = StringJoin.listJoin(words, ", ");
        DebugUtilities.printTrace("Removing words: %s", wordsAsString);
        ensureInitialized();
        try {
            // Every removal is applied to the in-memory settings first, then saved once at the
            // end. No pronunciation-provider commit runs here.
            mComExecutor.executeMultiModalCallable(() -> {
                for (MModalWord word : words) {
                    mAuthorSettings.removeWord(word.getInternalForm());
                }
                mUserManager.saveSettings(mAuthorSettings);
                return null;
            });
        } catch (MultiModalCommunicationException e) {
            throw new CustomWordProviderException("Failed to remove words [" + wordsAsString + "]", e);
        }
        // Outside the try, so it runs only when removal succeeded. An empty list still saves the
        // settings and fires the event.
        fireChangeEvent();
    }

    @Override
    public void updateWord(MModalWord oldWord, MModalWord newWord) throws CustomWordProviderException {
        DebugUtilities.printTrace("Updating word %s with %s", oldWord, newWord);
        ensureInitialized();
        // Updating a word means removing the old word and then adding the new one;
        // deleting old word in this case is needed only if words have different spelling
        boolean wordHasNewSpelling = !oldWord.getInternalForm().equals(newWord.getInternalForm()); 
        if (wordHasNewSpelling) {
            DebugUtilities.printTrace("Since words have different internal form, first we delete %s", oldWord);
            attemptToRemoveWordForUpdate(oldWord);
        }
        addWord(newWord);
    }

    @Override
    public void addCustomWordChangeListener(CustomWordChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public Optional<PronunciationProvider> getPronunciationProvider() {
        return mPronunciationProvider;
    }

    @Override
    public Optional<MModalWord> getSavedWord(final MModalWord word) {
        try {
            return mComExecutor.executeMultiModalCallable(() -> {
                Optional<UserWord> result = Optional.fromNullable(mAuthorSettings.getWord(word.getInternalForm()));
                if (!result.isPresent()) {
                    return Optional.absent();
                } else {
                    return Optional.of(MModalWordUtils.convert(result.get()));
                }
            });
        } catch (MultiModalCommunicationException ex) {
            DebugUtilities.printException("Failed to retrieve word: " + word + " from settings.", ex);
            return Optional.absent();
        }
    }

    private void ensureInitialized() throws CustomWordProviderInitializationException {
        if (!mInitialized) {
            // if earlier initialization failed, try again
            DebugUtilities
                    .printTrace("The word provider had not initialized successfully, attempting initialization again...");
            initialize();
        }
    }

    private void fireChangeEvent() {
        // Loops over a copy, so a listener that registers another listener during its callback
        // does not disturb the loop.
        List<CustomWordChangeListener> listenersCopy = Lists.newArrayList(mListeners);
        for (CustomWordChangeListener listener : listenersCopy) {
            listener.customWordChanged();
        }
    }

    private void refreshSettings() throws MultiModalCommunicationException {
        DebugUtilities.printTrace("Updating user settings");
        mAuthorSettings = MultiModalUtilities.getSettings(mComExecutor, mUserManager, mAuthorId);
    }

    /**
     * Removes only from the in-memory settings and saves nothing. The removal is persisted by the
     * saveSettings inside the addWord that updateWord calls next. A missing word only logs a
     * warning.
     */
    private void attemptToRemoveWordForUpdate(final MModalWord oldWord) throws CustomWordProviderException {
        try {
            mComExecutor.executeMultiModalCallable(() -> {
                String uniqueId = oldWord.getInternalForm();
                MultiModalUtilities.logTraceInBothComponents("Retrieving word with internal form [" + uniqueId + "] from author settings");
                if (mAuthorSettings.getWord(uniqueId) != null) {
                    
                    MultiModalUtilities.logTraceInBothComponents("Removing word with internal form [" + uniqueId + "] from author settings.");
                    mAuthorSettings.removeWord(uniqueId);
                } else {
                        DebugUtilities.printWarning("Word %s is not in current dictionary, not deleting it.",
                                oldWord);
                }
                return null;
            });
        } catch (MultiModalCommunicationException e) {
            throw new CustomWordProviderException("Failed to remove word " + oldWord, e);
        }
    }
}
