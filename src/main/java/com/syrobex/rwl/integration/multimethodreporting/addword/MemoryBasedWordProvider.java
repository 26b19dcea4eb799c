/*
 * Stores custom words in a HashMap keyed by internal form, so adding a word whose internal form is
 * already present replaces the earlier word. Every add, remove or update calls all registered
 * listeners on the calling thread, in the order they were added. Pronunciation lookup is delegated
 * to an optional provider given at construction.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugUtilities;
import com.mmodal.cds.interactive.IUserSettings;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is a simple implementation of the CustomWordProvider that will
 * keep the data into the memory. That means that everything is lost when the
 * object is released.
 * <p/>
 * This implementation is ready to support word change message. It uses the observer pattern.
 */
public class MemoryBasedWordProvider implements CustomWordProvider {

    /**
     * The key is getInternalForm(), not full MModalWord equality, so two words that differ only in
     * spoken form or category share one entry.
     */
    private final Map<String, MModalWord> mWordList;
    private final List<CustomWordChangeListener> mListeners;
    private final Optional<PronunciationProvider> mPronunciationProvider;

    /**
     * The no-argument form always supplies the spelling provider, so getPronunciationProvider is
     * present; the other constructor may be given absent.
     */
    public MemoryBasedWordProvider() {
        this(Optional.of(createDummyPronunciationProvider()));
    }

    public MemoryBasedWordProvider(Optional<PronunciationProvider> pronunciationProvider) {
        mPronunciationProvider = pronunciationProvider;
        mWordList = Maps.newHashMap();
        mListeners = Lists.newArrayList();
    }

    @Override
    public void initialize() {
        // Do nothing
    }

    @Override
    public void addWord(MModalWord word) {
        DebugUtilities.printTrace(String.format("Adding custom word: %s for voice recognition", word));
        mWordList.put(word.getInternalForm(), word);
        fireChangeEvent();
    }

    @Override
    public Set<MModalWord> getWords() {
        // Sets.newHashSet copies the values, so changing the returned set does not change the
        // provider.
        return Sets.newHashSet(mWordList.values());
    }

    @Override
    public void removeWords(List<MModalWord> words) {
        DebugUtilities.printTrace(String.format("Removing custom words: %s from voice recognition", words));
        for (MModalWord word : words) {
            // Words whose internal form is not stored are skipped silently, and listeners still
            // fire once even when nothing was removed.
            mWordList.remove(word.getInternalForm());
        }
        fireChangeEvent();
    }

    @Override
    public void updateWord(MModalWord originalWord, MModalWord newWord) {
        DebugUtilities.printTrace(String.format("Updating custom word: %s to %s", originalWord, newWord));
        // The original word must be stored under its internal form; otherwise the method throws
        // and the map and listeners are left untouched.
        if (!mWordList.containsKey(originalWord.getInternalForm())) {
            throw new IllegalStateException(String.format("The word %s is not know by %s", originalWord, this));
        }
        mWordList.remove(originalWord.getInternalForm());
        // addWord already fires one change event, so listeners receive two events for each update.
        addWord(newWord);
        fireChangeEvent();
    }

    @Override
    public void addCustomWordChangeListener(CustomWordChangeListener listener) {
        // Duplicates are not filtered out, so a listener added twice is called twice per change.
        mListeners.add(listener);
    }

    private void fireChangeEvent() {
        for (CustomWordChangeListener listener : mListeners) {
            listener.customWordChanged();
        }
    }

    @Override
    public Optional<PronunciationProvider> getPronunciationProvider() {
        return mPronunciationProvider;
    }

    @Override
    public Optional<MModalWord> getSavedWord(MModalWord wordToCompare) {
        // The match uses only the internal form, so any stored word with that internal form is
        // returned.
        return Optional.fromNullable(mWordList.get(wordToCompare.getInternalForm()));
    }

    private static PronunciationProvider createDummyPronunciationProvider() {
        return new PronunciationProvider() {
            // The regex puts a space after every character except the last, so "abc" becomes "a b
            // c".
            @Override
            public MultiModalPronunciation getPronunciation(String writtenAs) {
                // Spells the word out, one character at a time separated by spaces
                return MultiModalPronunciation.fromString(writtenAs.replaceAll(".(?=.)", "$0 "));
            }

            @Override
            public void commit(IUserSettings userSettings) {
                // Not implemented
            }
        };
    }
}
