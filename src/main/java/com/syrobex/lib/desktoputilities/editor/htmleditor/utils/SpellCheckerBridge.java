/*
 * Adapts a GenericSpellChecker for calls from the page's script: the correctness answer passes
 * straight through, and suggestion lists are copied into arrays.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import com.syrobex.lib.desktoputilities.annotations.AccessedFromJavascript;
import com.syrobex.lib.desktoputilities.editor.GenericSpellChecker;

import java.util.List;

/**
 * The spell checker as the editor page sees it: the page asks whether each word is spelled
 * correctly and for suggestions for the ones that are not.
 */
public class SpellCheckerBridge {
    private final GenericSpellChecker mSpellChecker;

    public SpellCheckerBridge(GenericSpellChecker spellChecker) {
        mSpellChecker = spellChecker;
    }

    @AccessedFromJavascript(scripts = "EditorMain.js")
    public boolean isWordCorrect(String word) {
        return mSpellChecker.isWordCorrect(word);
    }

    @AccessedFromJavascript(scripts = "EditorMain.js")
    public String[] getSuggestions(String word) {
        List<String> suggestions = mSpellChecker.getSuggestions(word);
        // An array sized to the list; an empty list gives an empty array.
        return suggestions.toArray(new String[suggestions.size()]);
    }
}
