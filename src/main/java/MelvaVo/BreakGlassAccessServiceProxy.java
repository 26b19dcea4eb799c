/*
 * Routes break-glass patient lookups, self-granted access and access checks to a PACS server.
 * Every call builds a new client from the stored URL, the server name and a session id read at
 * that moment, so no client is cached between calls. Patient-id lookup and self-grant use the base
 * protocol level. Name and birth-date search needs level 2 and the access check needs level 3, and
 * the client is narrowed by type to reach them. If the client lacks the needed level, an
 * UnsupportedProtocolException is thrown. isDicomAccessGrantedSupported lets callers probe level 3
 * first without any exception reaching them.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessClient;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService1;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService2;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService3;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.net.URL;
import java.util.HashSet;
import java.util.List;

public class BreakGlassAccessServiceProxy implements BreakGlassAccessService3
{
    private static final String versionErrorMessage = "There was a problem determining the version of the protocol supported by the PACS.";
    private static final String unsupportedVersionMessage = "This version of the PACS does not support the requested break glass access feature.";
    /**
     * Boxed so it can be looked up in the Integer set from getSupportedVersions; contains compares
     * with equals, so it matches the value 3 added there.
     */
    private static final Integer requiredVersion = 3;

    private final URL pacsUrl;
    private final String serverName;
    private final SessionIdProvider sessionIdProvider;

    public BreakGlassAccessServiceProxy(URL pacsUrl, String serverName, SessionIdProvider sessionIdProvider)
    {
        this.pacsUrl = pacsUrl;
        this.serverName = serverName;
        this.sessionIdProvider = sessionIdProvider;
    }

    @Override
    public Patient findPatientUnrestricted(String patientId) throws ServiceException
    {
        DebugUtilities.printTrace("Calling into the BreakGlassAccessService to perform an unrestricted search for patientId: " + patientId);

        // A null result means no match; it is only logged here and passed through to the caller
        // unchanged.
        Patient patient = this.getService1().findPatientUnrestricted(patientId);
        DebugUtilities.printTrace("the BreakGlassAccessService returned " + (patient == null ? "no matching patient" :
                                                                                "a matching patient") + " for patientId: " + patientId);
        return patient;
    }

    @Override
    public List<Patient> findPatientsUnrestricted(String patientName, String patientDateOfBirth) throws ServiceException
    {
        DebugUtilities.printTrace("Calling into the BreakGlassAccessService to perform an unrestricted search for patientName: " + patientName +
                                          ", and patientDateOfBirth: " + patientDateOfBirth);

        // getService2 throws before any search is sent if the server's client lacks level 2.
        List<Patient> patients = this.getService2().findPatientsUnrestricted(patientName, patientDateOfBirth);
        // The log phrase depends on the count: 0 gives "no matching patient", 1 gives "a matching
        // patient", and 3 gives "3 matching patients".
        String patientsText = patients.isEmpty() ? "no matching patient" :
                patients.size() == 1 ? "a matching patient" : patients.size() + " matching patients";
        DebugUtilities.printTrace("The BreakGlassAccessService returned "+ patientsText + " for patientName: " + patientName +
                                          ", and patientDateOfBirth: " + patientDateOfBirth);
        return patients;
    }

    @Override
    public void selfGrantAccessToPatient(String patientId) throws ServiceException
    {
        DebugUtilities.printTrace("About to grant break glass access to patientId: " + patientId);
        // Needs only the base protocol level, so any server whose client can be created accepts
        // this call.
        this.getService1().selfGrantAccessToPatient(patientId);
    }

    public boolean isDicomAccessGrantedSupported()
    {
        // Unlike the other public methods, this never throws. If the client cannot be created,
        // getSupportedVersions returns an empty set, so the result is false.
        boolean isSupported = this.getSupportedVersions().contains(requiredVersion);
        DebugUtilities.printTrace("The BreakGlassAccessService returned that the dicom access granted check " +
                                          (isSupported ? "is" : "is not") + " supported in this version.");
        return isSupported;
    }

    @Override
    public boolean isDicomAccessGranted(String patientId) throws ServiceException
    {
        // Throws UnsupportedProtocolException when the server's client lacks level 3; callers can
        // check isDicomAccessGrantedSupported beforehand.
        boolean isDicomAccessGranted = this.getService3().isDicomAccessGranted(patientId);
        DebugUtilities.printTrace("The BreakGlassAccessService returned that break glass access " +
                                          (isDicomAccessGranted ? "has" : "has not") + " been granted for patientId: " + patientId);
        return isDicomAccessGranted;
    }

    private BreakGlassAccessService1 getService1() throws ServiceException
    {
        // The session id is fetched on each call, so a changed session is picked up by the next
        // request.
        return BreakGlassAccessClient.createBreakGlassAccessClient(this.pacsUrl, this.serverName, this.sessionIdProvider.getSessionId());
    }

    private BreakGlassAccessService2 getService2() throws ServiceException
    {
        BreakGlassAccessService1 service = this.getService1();
        // The protocol level is found from the runtime type of the created client, not from a
        // version number sent by the server.
        if (service instanceof BreakGlassAccessService2)
        {
            return (BreakGlassAccessService2) service;
        }
        throw new UnsupportedProtocolException(unsupportedVersionMessage);
    }

    private BreakGlassAccessService3 getService3() throws ServiceException
    {
        BreakGlassAccessService1 service = this.getService1();
        // Same narrowing as getService2, but for level 3.
        if (service instanceof BreakGlassAccessService3)
        {
            return (BreakGlassAccessService3) service;
        }
        throw new UnsupportedProtocolException(unsupportedVersionMessage);
    }

    /**
     * Determines which protocol versions the server's client supports; empty if the client cannot be created.
     */
    private HashSet<Integer> getSupportedVersions()
    {
        BreakGlassAccessService1 service;
        try
        {
            service = this.getService1();
        }
        catch (ServiceException e)
        {
            DebugUtilities.printException(versionErrorMessage, e);
            // A failure to create the client is logged and turned into an empty set, which
            // isDicomAccessGrantedSupported reads as unsupported.
            return Sets.newHashSet();
        }

        HashSet<Integer> versions = new HashSet<Integer>();
        // Level 1 is assumed as soon as a client exists, because every client is at least a
        // BreakGlassAccessService1.
        versions.add(1);
        if (service instanceof BreakGlassAccessService2)
        {
            versions.add(2);
        }
        else
        {
            DebugUtilities.printTrace("BreakGlassAccessService version 2 is not available on this server. Searching for patients by " +
                                              "patient name and date of birth will not be available.");
        }
        // Levels 2 and 3 are tested independently, so a missing level 2 does not stop level 3 from
        // being added.
        if (service instanceof BreakGlassAccessService3)
        {
            versions.add(3);
        }
        else
        {
            DebugUtilities.printTrace("BreakGlassAccessService version 3 is not available on this server. Confirming that break glass " +
                                              "access has been granted for a given  patient will not be available.");
        }

        return versions;
    }
}
