/*
 * Implements GenericSpellChecker on the Jazzy engine. The constructor fills an in-memory hash-map
 * dictionary from a DictionaryProvider's word list, and addDictionary layers further dictionaries
 * read as classpath resources under dictionaries/. isWordCorrect first applies the engine
 * configuration's ignore rules for uppercase words, words with digits and internet addresses, then
 * asks the engine after stripping a trailing possessive. check tokenizes free text and collects
 * what isWordCorrect rejects; getSuggestions and the listener-based checkSpelling delegate to the
 * engine.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.swabunga.spell.engine.Configuration;
import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.engine.Word;
import com.swabunga.spell.event.SpellCheckListener;
import com.swabunga.spell.event.SpellChecker;
import com.swabunga.spell.event.StringWordTokenizer;
import com.swabunga.spell.event.WordTokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class JazzyBasedSpellChecker implements GenericSpellChecker {

    private SpellChecker mChecker;

    public JazzyBasedSpellChecker(DictionaryProvider dictionaryProvider) {
        SpellDictionary mDictionary = loadDictionary(dictionaryProvider);
        mChecker = new SpellChecker(mDictionary);
    }

    @Override
    public void addDictionary( String name) {
        String dictionariesPath = "dictionaries/";
        // Class.getResourceAsStream treats a path without a leading slash as relative, so a name N
        // resolves to com/syrobex/lib/desktoputilities/editor/dictionaries/N on the classpath.
        mChecker.addDictionary(loadDictionary(dictionariesPath + name));
    }

    @Override
    public void addToDictionary(String word) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Check if the word is correctly spelled.
     *
     * @param word the word to check.
     *
     * @return true if the word is spelled correctly, false otherwise.
     */
    @Override
    public boolean isWordCorrect(String word) {
        Configuration configuration = mChecker.getConfiguration();
        // Any enabled ignore rule that matches counts the word as correct without a dictionary
        // lookup; e.g. with SPELL_IGNOREDIGITWORDS on, "abc1" is accepted.
        if ((configuration.getBoolean(Configuration.SPELL_IGNOREUPPERCASE) && isUpperCaseWord(word))
                || (configuration.getBoolean(Configuration.SPELL_IGNOREDIGITWORDS) && isDigitWord(word))
                || (configuration.getBoolean(Configuration.SPELL_IGNOREINTERNETADDRESSES) && SpellChecker.isINETWord(word))) {
            return true;
        }

        // Only the engine lookup sees the stripped form, so "dog's" is checked as "dog".
        return mChecker.isCorrect(removeShortFormIfNecessary(word));
    }

    /**
     * Get a list of suggested spellings for the supplied word.
     *
     * @param word the word to suggest for.
     *
     * @return a list of suggested words. The list should never be <code>null</code>, but could be empty.
     */
    @Override
    public ImmutableList<String> getSuggestions(String word) {
        // The threshold is read from the engine configuration on every call, so configuration
        // changes apply to later calls.
        int threshold = mChecker.getConfiguration().getInteger(Configuration.SPELL_THRESHOLD);
        // The engine suggests Word objects; their spellings are returned.
        @SuppressWarnings("unchecked")
        List<Word> suggestions = mChecker.getSuggestions(word, threshold);
        // Lists.transform gives a lazy view; copyOf materializes it so the result no longer
        // depends on the engine's list.
        return ImmutableList.copyOf(Lists.transform(suggestions, Word::getWord));
    }

    /**
     * Adds a listener that will be notified when misspelled words are found.
     *
     * @param listener the listener to be added
     */
    public void setSpellCheckListener(SpellCheckListener listener) {
        mChecker.addSpellCheckListener(listener);
    }

    /**
     * Runs the engine's own check, reporting to listeners added via setSpellCheckListener, and
     * returns the engine's int result unchanged.
     */
    public int checkSpelling(WordTokenizer wordTokenizer) {
        return mChecker.checkSpelling(wordTokenizer);
    }

    @Override
    public ImmutableList<String> check(String text) {
        ImmutableList.Builder<String> miss = ImmutableList.builder();

        StringWordTokenizer tokenizerForText = new StringWordTokenizer(text);
        while (tokenizerForText.hasMoreWords()) {
            String word = tokenizerForText.nextWord();
            // Single-character tokens such as "a" or "I" are never reported; duplicates are kept,
            // so a word misspelled twice appears twice.
            if (word.length() > 1) {
                if (!isWordCorrect(word)) {
                    miss.add(word);
                }
            }
        }

        return miss.build();
    }

    private String removeShortFormIfNecessary(String word) {
        if (word.endsWith("'s")) {
            // Drops the two characters of a trailing 's; a word that is only "'s" becomes empty.
            return word.substring(0, word.length() - 2);
        }
        return word;
    }

    private static final boolean isUpperCaseWord(String word) {
        // True when no character is lowercase, so digits or punctuation alone also count, and an
        // empty word gives true.
        for (int i = word.length() - 1; i >= 0; i--) {
            if (Character.isLowerCase(word.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static final boolean isDigitWord(String word) {
        // True when any character is a digit, e.g. "abc1"; an empty word gives false.
        for (int i = word.length() - 1; i >= 0; i--) {
            if (Character.isDigit(word.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static SpellDictionary loadDictionary(DictionaryProvider dictionaryProvider) {
        try {
            List<String> wordList = dictionaryProvider.getWordList();
            DebugUtilities.printTrace("Loading " + wordList.size() + " word(s) into the dictionary hash map");
            SpellDictionary spellDictionary = new SpellDictionaryHashMap();
            for (String word : wordList) {
                spellDictionary.addWord(word);
            }
            return spellDictionary;
        } catch (IOException ioe) {
            DebugUtilities.printException("IOException while loading dictionary from memory somehow??", ioe);
        }
        return null;
    }

    @SuppressWarnings("resource")
    private static SpellDictionary loadDictionary(String dictionaryPath) {
        try {
            InputStream wordbuf = JazzyBasedSpellChecker.class.getResourceAsStream(dictionaryPath);
            return new SpellDictionaryHashMap(new InputStreamReader(wordbuf));
        } catch (IOException ex) {
            DebugUtilities.printError("Couldn't read dictionary file: " + dictionaryPath);
        }
        return null;
    }
}
