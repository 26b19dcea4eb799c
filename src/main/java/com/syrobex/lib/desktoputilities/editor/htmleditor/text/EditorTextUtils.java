/*
 * Splits editor text into linked word objects and finds the word under the caret;
 * EditorTextContent uses getWords and getWordAtPosition together for this. It also copies script
 * arrays into immutable Java lists and decides whether a word should start with a capital. The
 * capital check follows each word's link to its predecessor.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import netscape.javascript.JSObject;

public class EditorTextUtils {
    private static final String END_OF_SENTENCE_REGEX = ".*[.|!|?]$";

    private static final String SPACE_PATTERN = "\\s";
    private static final String NON_BLOCKING_SPACE_PATTERN = "\\p{Z}";
    private static final String NON_PRINTING_SPACE_PATTERN = "\\u200B";
    /**
     * A word is any run of characters that are not whitespace, not Unicode separators and not the
     * zero-width space U+200B, so punctuation stays attached, e.g. "end." is one word.
     */
    private static final Pattern WORD_PATTERN = Pattern.compile("[^" + NON_BLOCKING_SPACE_PATTERN + SPACE_PATTERN + NON_PRINTING_SPACE_PATTERN + "]+");

    /**
     * Positions are absolute because offset is added to each match, e.g. "Hi there" at offset 10
     * gives "Hi" at 10-12 and "there" at 13-18. Each word links to the one before it (the first to
     * EMPTY_WORD) and is indexed from 0; blank text gives an empty list.
     */
    public static List<MutableWord> getWords(final String text, final int offset, final JavascriptHandle handle) {
        LinkedList<MutableWord> words = Lists.newLinkedList();
        Matcher wordMatcher = WORD_PATTERN.matcher(text);

        int i = 0;

        while (wordMatcher.find()) {
            MutableWord previousWord = words.isEmpty() ? Word.EMPTY_WORD : words.getLast();
            words.add(new WordImpl(wordMatcher.start() + offset, wordMatcher.end() + offset, wordMatcher.group(), handle, previousWord, i++));
        }

        return words;
    }

    /**
     * Returns the first word whose range contains the position, or EMPTY_WORD when the list is
     * empty or no range matches.
     */
    public static MutableWord getWordAtPosition(final List<MutableWord> words, final int caretPosition) {
        for (MutableWord word : words) {
            if (word.isWordAtPosition(caretPosition)) {
                return word;
            }
        }
        return Word.EMPTY_WORD;
    }

    public static <T> List<T> getListFromJavascriptArray(final Object arrayAsObject) {
        Builder<T> list = ImmutableList.builder();

        JSObject array = (JSObject) arrayAsObject;
        // A null array counts as length 0 and gives an empty list; the immutable builder throws
        // NullPointerException on a null slot, and the element cast is unchecked.
        int size = (array == null) ? 0 : (Integer) array.getMember("length");

        for (int i = 0; i < size; i++) {
            @SuppressWarnings("unchecked")
            T t = (T) array.getSlot(i);
            list.add(t);
        }
        return list.build();
    }

    /**
     * True only when the first character is a letter that is not uppercase and the word either has
     * no predecessor or follows one whose last character is in the END_OF_SENTENCE_REGEX class;
     * e.g. "next" after "done." gives true, after "done" false, and "Next" or "3rd" give false.
     */
    public static boolean needsCapitalization(final Word word) {
        if (word == Word.EMPTY_WORD) {
            return false;
        }

        char character = word.getText().charAt(0);

        if (!Character.isLetter(character)) {
            return false;
        }

        if (Character.isUpperCase(character)) {
            return false;
        }

        Word previousWord = word.getPrevious();

        if (previousWord == Word.EMPTY_WORD) {
            return true;
        }

        String text = previousWord.getText();
        return text.matches(END_OF_SENTENCE_REGEX);
    }
}
