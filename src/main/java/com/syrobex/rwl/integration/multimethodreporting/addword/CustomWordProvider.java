package com.syrobex.rwl.integration.multimethodreporting.addword;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

/**
 * This interface define a source that can provide {@link MModalWord}.
 */
public interface CustomWordProvider {
	
	/**
	 * Initialize the custom word provider. This method is called only once and should 
	 * contain a set up phase. It could be use to connect to a remote service.
	 * @throws CustomWordProviderInitializationException
	 */
	void initialize() throws CustomWordProviderInitializationException;

	/**
	 * Add a word.
	 * @param word the word to add.
	 * @throws CustomWordProviderException
	 */
	void addWord(MModalWord word) throws CustomWordProviderException;
	
	/**
	 * Get all the words known by this provider. If there is no word then, it will
	 * return an empty set.
	 * 
	 * @return The words from the provider. 
	 * @throws CustomWordProviderException
	 */
	Set<MModalWord> getWords() throws CustomWordProviderException;

	/**
	 * Removes a set of words from this provider.
	 * 
	 * @param words the words to be removed.
	 * @throws CustomWordProviderException
	 */
	void removeWords(List<MModalWord> words) throws CustomWordProviderException;

	/**
	 * Updates a word.
	 * 
	 * @param originalWord the word to update.
	 * @param newWord the newer version of word.
	 * @throws CustomWordProviderException
	 */
	void updateWord(MModalWord originalWord, MModalWord newWord) throws CustomWordProviderException;

	/**
	 * Adds a listener.
	 * 
	 * @param listener the listener to be added.
	 */
	void addCustomWordChangeListener(CustomWordChangeListener listener);
	
	/**
	 * Get the default pronunciation provider.
	 * @return A reference to the default provider, or {@link Optional#absent()} if none exist.
	 */
	Optional<PronunciationProvider> getPronunciationProvider();

	/**
	 * Get the word object stored in the custom word provider that matches exactly the word provided in parameter.
	 * @param wordToCompare The word to compare.
	 * @return The word object matched in the custom word provider or {@link Optional#absent()} if no word match exactly the word in parameter.
	 */
	Optional<MModalWord> getSavedWord(MModalWord wordToCompare);
}
