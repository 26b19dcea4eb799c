/*
 * Declares the operations of a bridge to the PowerScribe dictation system: loading, login and
 * logoff, creating, editing, saving, completing, closing and deleting reports, showing or hiding
 * its window, and looking up report, patient, accession and user data by integer unique id. Every
 * method except load declares PowerscribeException, and login also declares
 * InitializationException.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import com.google.common.collect.ImmutableSet;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribeDictation;

public interface PowerscribeBridgeInterface {

    public void load();

    public void login(String baseUsername, final String password, final String powerscribeDictationUrl)
            throws InitializationException, PowerscribeException;

    public void logoff() throws PowerscribeException;

    /**
     * The addendum flag and the accession numbers describe the new report, and the result is a
     * PowerscribeDictation.
     */
    public PowerscribeDictation createNewReport(boolean addendum, String[] accessionNumbers)
            throws PowerscribeException;

    public void editReport(int uniqueId) throws PowerscribeException;

    public void completeCurrentReport() throws PowerscribeException;

    public void saveCurrentReport() throws PowerscribeException;

    /**
     * Reports its outcome as a boolean instead of through an exception alone.
     */
    public boolean closeCurrentReport() throws PowerscribeException;

    public void deleteReport(int uniqueId) throws PowerscribeException;

    public int getCurrentReport() throws PowerscribeException;

    /**
     * Maps an accession number to report ids, as accessionToUniqueID does; uniqueIDToAccession
     * maps the other way.
     */
    ImmutableSet<Integer> getReportsByAccessionNumber(String accessionNumber) throws PowerscribeException;

    public int getCurrentAudioLength() throws PowerscribeException;

    public String getPatientId(int uniqueId) throws PowerscribeException;

    public String getReportState(int uniqueId) throws PowerscribeException;

    public String getLeadingAccessionNumber(int uniqueId) throws PowerscribeException;

    public int getCurrentUserId() throws PowerscribeException;

    public ReportText getReportText(int uniqueId) throws PowerscribeException;

    boolean isAddendum(int uniqueId) throws PowerscribeException;

    void show() throws PowerscribeException;

    void hide() throws PowerscribeException;

    /**
     * Visibility is returned as an int, not a boolean.
     */
    int getIsVisible() throws PowerscribeException;

    void disableUiElements() throws PowerscribeException;

    ImmutableSet<String> uniqueIDToAccession(int uniqueId) throws PowerscribeException;

    ImmutableSet<Integer> accessionToUniqueID(String accessionNumber) throws PowerscribeException;

    public String getSignatorId(int uniqueId) throws PowerscribeException;

    /**
     * Enables or disables one profile type; getUserProfile reads that setting back.
     */
    public void setUserProfile(UserProfileType profileType, boolean enableProfile) throws PowerscribeException;

    public boolean getUserProfile(UserProfileType profileType) throws PowerscribeException;

}
