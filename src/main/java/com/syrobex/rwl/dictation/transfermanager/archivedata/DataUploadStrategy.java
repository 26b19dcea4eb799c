/*
 * A single upload action whose failures surface as DataUploadException.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

/**
 * Sends one stored item to the server. Each strategy is built for the item it sends.
 */
public interface DataUploadStrategy {
	void send() throws DataUploadException;
}
