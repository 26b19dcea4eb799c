/*
 * Answers every search by reading the given DICOMDIR again and returning all the study records in
 * it. The outcome is stored through the base class result code and message. The request is only
 * held for getRequest, and buildRequest keeps only the session flag.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.StudyRecord;

import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Searches a DICOMDIR, such as the one on a CD the viewer runs from. The directory holds one
 * patient's studies, so every search returns all of them. Result codes are those of the server
 * search: 0 success, 1 error, 2 no studies, 4 cancelled.
 */
public class FileSearchClient extends SearchClient {

    private final File dicomDir;
    private SearchQuery request;
    private List<StudyRecord> studies;

    public FileSearchClient(File dicomDir) {
        this.dicomDir = dicomDir;
    }

    @Override
    protected SearchParameters buildRequest(Set studyInstanceUids, boolean noExtendSession) {
        SearchParameters parameters = new SearchParameters();
        parameters.setNoExtendSession(noExtendSession);
        return parameters;
    }

    @Override
    public void performSearch() {
        try {
            studies = StudyRecordReader.readStudies(DicomDir.readDicomDir(dicomDir));
            // An empty directory counts as no studies, code 2, not as an error.
            setResultCode(studies.isEmpty() ? 2 : 0);
        } catch (Exception e) {
            DebugUtilities.printException("Unable to read the DICOMDIR " + dicomDir, e);
            studies = null;
            setResultCode(1);
            setErrorMessage("Unable to read " + dicomDir + ": " + e.getMessage());
        }
    }

    @Override
    public void cancel() throws IOException {
        // This only marks the outcome as cancelled and does not interrupt a search that is already
        // running.
        setResultCode(4);
        studies = null;
        setErrorMessage("Cancelled search");
    }

    @Override
    public SearchQuery getRequest() {
        return request;
    }

    @Override
    public void setRequest(SearchQuery request) {
        this.request = request;
    }

    @Override
    public List<StudyRecord> getStudies() {
        return studies;
    }
}
