package MelvaVo;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallListener;

/**
 * An interface for obtaining access to a DICOM patient.
 */
interface PatientAccessService {
    /**
     * Must be called after the user specifies they want access.
     *
     * @param patientId The id of the patient to try and access.
     * @param callback A listener which will receive results from the access service.
     */
    void grantAccess(String patientId, CallListener<Void> callback);

    /**
     * Checks whether or not the access token has already been granted for the specified patient.
     *
     * @param patientId The patient id to check.
     * @return Returns <tt>true</tt> if access has already been granted for the specified patient.
     * @throws com.syrobex.lib.serialization.exception.ServiceException
     */
    boolean isAccessGranted(String patientId) throws ServiceException;

    /**
     * Checks whether or not the DICOM glass access service is supported.
     *
     * @return Returns <tt>true</tt> if the server supports restricted patients.
     */
    boolean isAvailable();
}
