package com.syrobex.rwl.integration.multimethodreporting.addword;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;
import com.mmodal.cds.interactive.UserWord;

import java.util.Arrays;

/**
 * A class that helps making conversion needed by MModal components.
 *
 *
 */
public class MModalWordUtils {

    /**
     * Label for the category column in the table.
     */
    public static final String CATEGORY_LABEL = "Category";
    /**
     * Label For the written as column in the table.
     */
    public static final String WRITTEN_AS_LABEL = "Written as";
    /**
     * Label For the spoken as column in the table.
     */
    public static final String SPOKEN_AS_LABEL = "Spoken as";

    public static UserWord convert(MModalWord word) {
        // The UserWord gets the category's word class followed by the internal form, not the bare
        // internal form.
        UserWord userWord = new UserWord(getInternalForm(word),
                word.getSpokenForm(),
                word.getWrittenForm(),
                word.getCategory().getWordClass(),
                word.getWordCost());
        userWord.setActiveForDictation(word.isActiveForDictation());
        // Without a pronunciation, setPronunciations is not called and the UserWord keeps its own
        // default.
        if (!PronunciationProvider.MultiModalPronunciation.NO_PRONUNCIATION.equals(word.getPronunciation())) {
            userWord.setPronunciations(new String[]{word.getPronunciation().toMultiModalString()});
        }
        prettyPrintWord(userWord);
        return userWord;
    }

    private static String getInternalForm(MModalWord word){
        String category = word.getCategory().getWordClass();
        // Example: ATTENDING_NAME with internal form "Smith" gives "@@ATT_NAME@Smith".
        String internal =  category + word.getInternalForm();
        return internal;
    }

    public static MModalWord convert(UserWord userWord) {

        // The internal form is taken from the UserWord unchanged.
        return new MModalWord(userWord.getInternalForm(),
                userWord.getSpokenForm(),
                userWord.getWrittenForm(),
                PronunciationProvider.MultiModalPronunciation.fromUserWord(userWord),
                Category.lookup(userWord.getWordClass()),
                userWord.getWordCost(), userWord.isActiveForDictation());
    }

    /**
     * Result is never above -2.3. Ranks 0 to 99 all give -2.3, rank 100 gives about -2.301, and
     * rank 900 gives -3. A rank below -100 makes the log NaN, and Math.min then returns NaN.
     */
    public static float computeWordCost(int rankInFile) { 
    	// log10(1 / (constant + rank)), capped at -2.3
        double value = Math.min(-2.3, (float) Math.log10(1.0f / (100 + rankInFile)));
        return (float) value;
    }

    public static void prettyPrintWord(UserWord userWord){
        DebugUtilities.printTrace("Word " + userWord.getWrittenForm() + " with pronunciation "
                + Arrays.toString(userWord.getPronunciations()) + " (spoken form was " + userWord.getSpokenForm() + ")");
    }
    
    /**
     * Return the first candidate that is not blank, or an empty string if there is none.
     */
    public static String firstNonBlankOrBlank(String ...candidates) {    	
    	// Candidates are tried in order. With no arguments, or all blank, the result is "".
    	for (String candidate : candidates) {
    		if (!StringCheck.isStringBlank(candidate)) {
    			return candidate;
    		}
    	}
    	return "";
    }
}
