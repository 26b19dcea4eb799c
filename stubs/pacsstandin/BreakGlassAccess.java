/*
 * Stand-in for the PACS server's break-glass access service (part of the PACS stand-in, see
 * PacsStandIn). A user with the study_access_restrictions privilege finds only the patients of
 * users.properties <user>.patients (comma list of patient IDs) in the study search; the service
 * finds any indexed patient, and grants the user access to one for as long as the stand-in runs.
 */
package pacsstandin;

import DataModels.PatientModels.Patient;

import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessException;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessProtocol3;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BreakGlassAccess implements BreakGlassAccessService3
{
    private final PacsStandIn mServer;
    /** The patients each user was granted access to. */
    private final Map<String, Set<String>> mGrants = new ConcurrentHashMap<>();

    public BreakGlassAccess(PacsStandIn server)
    {
        mServer = server;
        server.getPacsServices().getSearch().setAccess(this::mayView);
        server.serve(MelvaVoService.PATH, BreakGlassAccessProtocol3.getInstance(), this);
    }

    /**
     * Whether the user's search finds the study: always, unless the user's access is restricted.
     */
    boolean mayView(String user, DicomFolderIndex.Study study)
    {
        String privileges = String.valueOf(mServer.getUserSetting(String.valueOf(user), "privileges"));
        String patientId = study.get(DicomFolderIndex.PATIENT_ID);
        return !Arrays.asList(privileges.split("\\s*,\\s*")).contains("study_access_restrictions")
                || Arrays.asList(String.valueOf(mServer.getUserSetting(user, "patients")).split("\\s*,\\s*")).contains(patientId)
                || isDicomAccessGranted(user, patientId);
    }

    /** The indexed patients, one for each patient ID, with their studies' attributes. */
    private Map<String, Patient> patients()
    {
        Map<String, Patient> patients = new LinkedHashMap<>();
        for (DicomFolderIndex.Study study : mServer.getPacsServices().getIndex().getStudies())
        {
            Patient patient = new Patient();
            patient.setPatientId(study.get(DicomFolderIndex.PATIENT_ID));
            patient.setPatientName(study.get(DicomFolderIndex.PATIENT_NAME));
            patient.setPatientSex(study.get(DicomFolderIndex.SEX));
            patient.setPatientBirthDate(study.get(DicomFolderIndex.BIRTH_DATE));
            patients.putIfAbsent(patient.getPatientId(), patient);
        }
        return patients;
    }

    @Override
    public Patient findPatientUnrestricted(String patientId)
    {
        return patients().get(patientId);
    }

    @Override
    public List<Patient> findPatientsUnrestricted(String name, String birthDate)
    {
        Map<String, Patient> all = patients();
        Map<String, Patient> found = new LinkedHashMap<>();
        for (DicomFolderIndex.Study study : mServer.getPacsServices().getIndex().getStudies())
        {
            if ((name == null || SearchServlet.compare(study.get(DicomFolderIndex.PATIENT_NAME), "BEGINS", name, false))
                    && (birthDate == null || birthDate.replaceAll("\\D", "").equals(study.get(DicomFolderIndex.BIRTH_DATE))))
            {
                found.put(study.get(DicomFolderIndex.PATIENT_ID), all.get(study.get(DicomFolderIndex.PATIENT_ID)));
            }
        }
        return new ArrayList<>(found.values());
    }

    @Override
    public void selfGrantAccessToPatient(String patientId) throws BreakGlassAccessException
    {
        if (!patients().containsKey(patientId))
        {
            throw new BreakGlassAccessException("No patient " + patientId);
        }
        mGrants.computeIfAbsent(PacsStandIn.currentUser(), user -> ConcurrentHashMap.newKeySet()).add(patientId);
        System.out.println("break-glass access to patient " + patientId + " granted to " + PacsStandIn.currentUser());
    }

    @Override
    public boolean isDicomAccessGranted(String patientId)
    {
        return isDicomAccessGranted(PacsStandIn.currentUser(), patientId);
    }

    private boolean isDicomAccessGranted(String user, String patientId)
    {
        return mGrants.getOrDefault(user, Set.of()).contains(patientId);
    }
}
