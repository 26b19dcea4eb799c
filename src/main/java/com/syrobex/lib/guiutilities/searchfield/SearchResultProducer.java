/*
 * Declares how a search starts: the typed text and the consumer for its results.
 */
package com.syrobex.lib.guiutilities.searchfield;

/**
 * Searches for what the user typed and hands the results to the consumer, at once or later.
 */
public interface SearchResultProducer {

    void sendMatchString(String matchString, SearchResultConsumer consumer);
}
