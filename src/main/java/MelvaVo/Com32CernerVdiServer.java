/*
 * COM server object, built from two class ids passed to the base class, that sends search requests
 * to Cerner VDI. Both public searches go through sendSearch, which sets the ACCN and MRN
 * properties and then invokes UpdateNotification with ACCESSIONSEARCH.
 */
package MelvaVo;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * Com32 server object that sends accession searches to Cerner VDI.
 */
public class Com32CernerVdiServer extends AbstractCom32ServerObject {

    public static final String CLASS_ID_PRIMARY = "{F18A49FF-2E54-11D2-8324-00C0E30034B2}";
    public static final String CLASS_ID_SECONDARY = "{8993327E-4BDA-11D2-8381-00C0E30034B2}";

    public Com32CernerVdiServer() {
        super(CLASS_ID_PRIMARY, CLASS_ID_SECONDARY);
    }

    public void searchByAccessionNumber(String accessionNumber) throws JComException {
        sendSearch(accessionNumber, "");
    }

    public void searchByPatientId(String patientId) throws JComException {
        sendSearch("", patientId);
    }

    /**
     * Both properties are written on every call, with the unused one empty, so no value carries
     * over from a previous search; searchByPatientId("123") sends ACCN "" and MRN "123".
     */
    private void sendSearch(String accessionNumber, String patientId) throws JComException {
        putProperty("ACCN", new JComVariant(accessionNumber));
        putProperty("MRN", new JComVariant(patientId));
        invokeMethod("UpdateNotification", new JComVariant("ACCESSIONSEARCH"));
    }
}
