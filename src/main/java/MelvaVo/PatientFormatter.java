/*
 * Turns patients into display text: one line per patient with id, formatted name, sex and age.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import DateUtilities.DateUtilities;

import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;

import java.util.Date;
import java.util.List;

public class PatientFormatter
{
    public static String formatPatientList(List<Patient> patients)
    {
        StringBuilder buffer = new StringBuilder();
        for (Patient patient : patients)
        {
            buffer.append(formatPatient(patient));
            // Each patient line ends with a newline, including the last one; an empty list gives
            // an empty string.
            buffer.append("\n");
        }
        return buffer.toString();
    }

    public static String formatPatient(Patient patient)
    {
        return patient.getPatientId() + " - " +  DicomTagFormatterUtilities.formatPatientName(patient.getPatientName()) +
                " (" + patient.getPatientSex() +
                " - " +
                DateUtilities.calculateAge(patient.getPatientBirthDateTime(), new Date()) + ")";
    }
}
