/*
 * Declares the messages that can be written to the Fluency client. These cover session control
 * (login with credentials already encrypted, logout, exit, show, hide) and report handling
 * (opening and closing a dictation, adding or removing one accession). Each call returns nothing
 * and signals failure only by throwing FluencyForImagingException.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;

public interface FluencyMessageWriter {

    void loginMessage(String encryptedUsername, String encryptedPassword) throws FluencyForImagingException;

    void openReportMessage(FluencyDictation fluencyDictation) throws FluencyForImagingException;

    void closeReportMessage(FluencyDictation fluencyDictation, UserCloseDictationAction closeAction) throws FluencyForImagingException;

    void logoutMessage() throws FluencyForImagingException;

    void exitMessage() throws FluencyForImagingException;

    void showMessage() throws FluencyForImagingException;

    void hideMessage() throws FluencyForImagingException;

    void addAccessionMessage(String accessionNumber) throws FluencyForImagingException;

    void removeAccessionMessage(String accessionNumber) throws FluencyForImagingException;
}
