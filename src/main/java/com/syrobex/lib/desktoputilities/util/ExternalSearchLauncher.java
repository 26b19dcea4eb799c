/*
 * Builds and opens browser URLs for an external archive search portal on a given server,
 * optionally pre-filled with the patient of a worklist order. launchSearch opens the base URL,
 * while launchPatientSearch appends the URL-encoded patient ID, names and birth date and does
 * nothing when there is no order. Both go through launchURL, which logs instead of throwing when
 * the URL is malformed or the launch fails.
 */
package com.syrobex.lib.desktoputilities.util;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.UrlLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class ExternalSearchLauncher {

    private static final String DICOM_APPENDED = "#dicomqr";
    private static final String EXTERNAL_SEARCH_URL = "/Portal/app?";
    private final String mServerName;
    /**
     * Fixed at construction; launchPatientSearch needs it to be present.
     */
    private final Optional<WorklistOrder> mOrder;

    public ExternalSearchLauncher(String serverName, Optional<WorklistOrder> worklistOrder) {
        mServerName = serverName;
        mOrder = worklistOrder;
    }

    public void launchSearch(String theme, String sessionId) {
        launchURL(createSearchURL(theme, sessionId));
    }

    public void launchPatientSearch(String theme, String sessionId) {
        if (!mOrder.isPresent()) {
            return;
        }
        launchURL(createPatientSearchURL(theme, sessionId));
    }

    /**
     * Protected and marked for testing so a subclass can capture the URL instead of opening a
     * browser.
     */
    @VisibleForTesting
    protected void launchURL(String url) {
        try {
            // The catch covers both a malformed URL from the URL constructor and any failure from
            // the launcher.
            new UrlLauncher(new URL(url), "ExternalArchivesSearch", true).launch();
        } catch (Exception e) {
            DebugUtilities.printException("Could not launch system browser.", e);
        }
    }

    private String createSearchURL(String theme, String sessionId) {
        StringBuilder searchURL = new StringBuilder("https://");
        searchURL.append(mServerName);
        searchURL.append(EXTERNAL_SEARCH_URL);
        searchURL.append("SID=" + sessionId);
        searchURL.append(DICOM_APPENDED + "/");
        searchURL.append("theme=" + theme + "/");

        return searchURL.toString();
    }

    private String createPatientSearchURL(String theme, String sessionId) {
        WorklistOrder order = mOrder.get();
        WorklistPatient patient = order.getPatient();
        WorklistPersonName patientName = patient.getProperty(WorklistPatient.PatientName);

        StringBuilder searchURL = new StringBuilder(createSearchURL(theme, sessionId));
        searchURL.append("pid=" + encodeParam(patient.getPatientId()) + "/");
        searchURL.append("firstName=" + encodeParam(patientName.getFirstName()) + "/");
        searchURL.append("lastName=" + encodeParam(patientName.getLastName()) + "/");
        // The birth date is formatted as yyyyMMdd, or "" when the order has none; dob comes last
        // and has no trailing slash.
        searchURL.append("dob=" + encodeParam(extractPatientDateOfBirth(order)));
        return searchURL.toString();
    }

    private String extractPatientDateOfBirth(WorklistOrder order) {
        Date dateOfBirth = WorklistOrderUtils.extractPatientDateOfBirth(order);
        return dateOfBirth == null ? "" : new SimpleDateFormat("yyyyMMdd").format(dateOfBirth);
    }

    /**
     * Encodes as form data, so a space becomes "+", e.g. "Van Dyke" gives "Van+Dyke"; if UTF-8
     * were unsupported the raw value would be returned.
     */
    private String encodeParam(String param) {
        try {
            return URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugUtilities.printException("Could not Encode Parameter.", e);
        }

        return param;
    }

    /**
     * True only when the list contains the SEARCH_EXTERNAL_ARCHIVES privilege.
     */
    public static boolean hasExternalSearchPrivilege(List<Privilege> ipPrivileges) {
        return ipPrivileges.contains(PrivilegeSet.SEARCH_EXTERNAL_ARCHIVES);
    }

}
