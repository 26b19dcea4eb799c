package com.syrobex.lib.desktoputilities.editor;

import com.google.common.collect.ImmutableList;

/**
 * Generic interface for a spell-checker.
 * Allow for multiple implementations for different spell checkers.
 */
public interface GenericSpellChecker {

    /**
     * A noop spell-checker: accepts every word and reports no suggestions or misspellings.
     */
    GenericSpellChecker NOOP_SPELL_CHECKER = new GenericSpellChecker() {

        @Override
        public boolean isWordCorrect(String word) {
            // Every word counts as correct, including empty input, because the argument is never
            // read.
            return true;
        }

        @Override
        public ImmutableList<String> getSuggestions(String word) {
            return ImmutableList.of();
        }

        // Ignored, because the no-op checker keeps no dictionary. Adding words or dictionaries
        // never changes its results.
        @Override
        public void addToDictionary(String word) {
        }

        @Override
        public void addDictionary( String name) {
        }

        // Always empty, which matches isWordCorrect returning true for every word.
        @Override
        public ImmutableList<String> check(String text) {
            return ImmutableList.of();
        }

    };

    /**
     * Add a dictionary to the spell-checker.
     *
     * @param name of the dictionary to add.
     */
    void addDictionary( String name);

    /**
     * Adds a word to the dictionary.
     *
     * @param word the word to add to the dictionary.
     */
    void addToDictionary(String word);

    /**
     * Is the supplied word correctly spelled.
     *
     * @param word the word to check.
     *
     * @return <code>true</code> if the word is correctly spelled, <code>false</code> otherwise.
     */
    boolean isWordCorrect(String word);

    /**
     * Get a list of suggested spellings for the supplied word.
     *
     * @param word the word to suggest for.
     *
     * @return a list of suggested words. The list should never be <code>null</code>, but could be empty.
     */
    ImmutableList<String> getSuggestions(String word);

    /**
     * Check the supplied text for spelling mistakes.
     *
     * @param text the text to check.
     *
     * @return a list of word that are miss spelled.
     */
    ImmutableList<String> check(String text);
}
