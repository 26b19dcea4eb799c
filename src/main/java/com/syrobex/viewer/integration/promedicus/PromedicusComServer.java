/*
 * Exposes the Pro Medicus COM object to Java through the COM32 bridge base class. Each method logs
 * a trace line, then sets a property or invokes a method by its COM name with JComVariant
 * arguments. Any JComException becomes a PromedicusException that names the member, so callers
 * handle one checked type. PromedicusCommunicator keeps its instance in a static field and runs
 * these calls through its executor.
 */
package com.syrobex.viewer.integration.promedicus;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComException;
import ezjcom.JComVariant;

/** 
 * Wrapper around the Pro Medicus COM server object.
 */
public class PromedicusComServer extends AbstractCom32ServerObject
{
    /**
     * Server and events class ids handed to the bridge base class; both are final constants.
     */
    public static final String serverClsid = "{B088AEB5-F8B8-47C1-9D0C-321DEE997ECF}";
    public static final String eventsClsid = "{D1D6A1F7-D2EE-42C3-9171-4F0FEEF46347}";

    /** Creates the wrapper for the Pro Medicus server and events class ids. */
    public PromedicusComServer() {
        super(serverClsid, eventsClsid);
    }

    /**
     * Sets the AccessionNumber property.
     */
    public void setAccessionNumber(String accessionNumber) throws PromedicusException {
        try {
            DebugManager.getDefault().printTrace("Invoking Pro Medicus 'AccessionNumber' with the " + accessionNumber + " parameter.");
            // Written as a COM property named AccessionNumber rather than invoked as a method.
            putProperty("AccessionNumber", new JComVariant(accessionNumber));
            return;
        } catch (JComException ex) {
            throw new PromedicusException("Error invoking 'AccessionNumber' ", ex);
        }
    }

    /**
     * Sets the PatientID property.
     */
    public void setPatientId(String patientId) throws PromedicusException {
        try {
            DebugManager.getDefault().printTrace("Invoking Pro Medicus 'PatientID' with the " + patientId + " parameter.");
            putProperty("PatientID", new JComVariant(patientId));
            return;
        } catch (JComException ex) {
            throw new PromedicusException("Error invoking 'PatientID' ", ex);
        }
    }

    /**
     * Invokes the doRISAction method.
     */
    public void doRisAction(String action, String param1, String param2, String param3) throws PromedicusException {
        try {
            DebugManager.getDefault().printTrace("Invoking Pro Medicus 'doRISAction' with the following parameters "
                + " action = " + action + ", param1 = " + param1 + ", param2 = " + param2 + ", param3 = " + param3);
            // Always sends four arguments; callers such as the synch toggle pass null for unused
            // ones, and those are still wrapped in a JComVariant.
            invokeMethod("doRISAction", new JComVariant(action), new JComVariant(param1), new JComVariant(param2), new JComVariant(param3));
            return;
        } catch (JComException ex) {
            throw new PromedicusException("Error invoking 'doRISAction' ", ex);
        }
    }

    /**
     * Reads the risRunning property.
     */
    public boolean isRisRunning() throws PromedicusException {
        try {
            DebugManager.getDefault().printTrace("Invoking Pro Medicus 'risRunning' ");
            // Reads the variant and converts it to a primitive boolean; nothing is cached, so each
            // call queries the server.
            return getProperty("risRunning").getBoolean();
        } catch (JComException ex) {
            throw new PromedicusException("Error invoking 'risRunning' ", ex);
        }
    }
}
