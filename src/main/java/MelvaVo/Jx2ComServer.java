package MelvaVo;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * An interface to the JX2 COM32 RIS Integration Server.
 */
public class Jx2ComServer extends AbstractCom32ServerObject {
  /**
   * COM class and interface identifiers given to the base class; they must match the installed
   * server.
   */
  private static final String CLASS_ID = "{26AEE9FA-92DA-4DD8-8BA7-881EB9875FDF}";
  private static final String INTERFACE_ID = "{9C8E6AE1-ADF0-4406-A8C1-BE83FA545CA8}";

  public Jx2ComServer() {
    super(CLASS_ID, INTERFACE_ID);
  }

  /**
   * Switches the patient study on the jx2 com32 integration server.
   * @param patientId The patient id of the study to change to.
   * @param accession The accession number of the study to change to.
   * @param flags The flags that can be specified to the Jx2 integration server.
   * @throws JComException
   */
  public void changeStudy(final String patientId, final String accession, final String flags) throws JComException {
    // The trace includes the patient id and the accession.
    DebugManager.getDefault().printTrace(
        "Invoking JX2 ChangeStudy with " +
        "patientId: [" + patientId + "] " +
        "accession: [" + accession + "] " +
        "flags: [" + flags + "]");

    // Arguments go in the order patient id, accession, flags.
    invokeMethod("ChangeStudy",
        new JComVariant(patientId),
        new JComVariant(accession),
        new JComVariant(flags));
  }

  /**
   * Pings the jx2 integration server in Com32. The jx2 server will return true or false.
   * @see Jx2Client#isAlive() for the public interface for cretaing pings for jx2 clients.
   * @return true if the jx2 server has responded positively. false otherwise.
   * @throws JComException
   */
  public boolean ping() throws JComException {
    // The Ping result is read as a boolean; false means no positive reply.
    final boolean isAlive = invokeMethod("Ping").getBoolean();
    DebugManager.getDefault().printDebug("Pinged JX2 Integration, got pong?: [" + isAlive + "]");
    return isAlive;
  }

}
