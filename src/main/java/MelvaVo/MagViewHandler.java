/*
 * Sets up the MagView RIS socket feature. Each request goes through MagViewMessageBuilder, which
 * turns a patient ID and accession number into an OpenPatient XML request by filling XML_TEMPLATE
 * through buildOpenPatientXml. NullMessageFactory acts as the ack builder and expects an empty
 * acknowledgement. Each session gets a MagViewConnection for its preferences, and each launch gets
 * a MagViewService built from it. The id of the latest request is kept in a static field: the
 * builder writes it through setUniqueId, and getUniqueId reads it back. Site preferences add a
 * show-dialog-on-error flag under this feature's node.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.Map;

public class MagViewHandler extends AbstractRisSocketFeature {

    static final String NAME = "MagView";

    /**
     * Shared by the site-preference import and MagViewConnection, so both read and write the same
     * key.
     */
    static final String SHOW_DIALOG_ON_ERROR_KEY = "ShowDialogOnError";

    /**
     * E.g.:
     * <pre>
     * {@code
     * &lt;?xml version="1.0" encoding="utf-8"?>
     * &lt;XAppMessage>
     *   &lt;MessageInfo>
     *     &lt;Type Type="String">Request&lt;/Type>
     *     &lt;Command Type="String">OpenPatient&lt;/Command>
     *     &lt;Sender>
     *       &lt;Name Type="String"> APPNAME &lt;/Name>
     *     &lt;/Sender>
     *     &lt;UID Type="String"> UNIQUEID &lt;/UID>
     *   &lt;/MessageInfo>
     *   &lt;Patient>
     *     &lt;PatientID Type="String"> PATIENTID &lt;/PatientID>
     *     &lt;Study>
     *       &lt;AccessionNumber Type="String"> ACCNUM &lt;/AccessionNumber>
     *     &lt;/Study>
     *   &lt;/Patient>
     * &lt;/XAppMessage>
     * }
     * </pre>
     */
    static final String XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<XAppMessage>\n"
            + "<MessageInfo>\n"
            + "<Type Type=\"String\">Request</Type>\n"
            + "<Command Type=\"String\">OpenPatient</Command>\n"
            + "<Sender>\n"
            + "<Name Type=\"String\"> APPNAME </Name>\n"
            + "</Sender>\n"
            + "<UID Type=\"String\"> UNIQUEID </UID>\n"
            + "</MessageInfo>\n"
            + "<Patient>\n"
            + "<PatientID Type=\"String\"> PATIENTID </PatientID>\n"
            + "<Study>\n"
            + "<AccessionNumber Type=\"String\"> ACCNUM </AccessionNumber>\n"
            + "</Study>\n"
            + "</Patient>\n"
            + "</XAppMessage>\n";

    /**
     * Static, so every handler instance shares it; it holds the id of the most recently built
     * message and is null until the first build.
     */
    private static String uniqueId;

    public MagViewHandler() {
        super(NAME, new MagViewMessageBuilder(), new NullMessageFactory());
    }

    @Override
    public String getName() {
        return NAME;
    }

    String getUniqueId() {
        return uniqueId;
    }

    /**
     * Static so the message builder can call it without a handler; it only formats and logs, and
     * leaves the stored unique id untouched.
     */
    static String buildOpenPatientXml(String applicationName, String uniqueId, String patientId, String accessionNumber) {
        DebugUtilities.printTrace("Generating MagView XML for accession [" + accessionNumber + "] patient [" + patientId + "] uniqueId [" + uniqueId + "] application name [" + applicationName + "]");
        // Placeholders are swapped by plain text replacement. The patient ID and accession number
        // are XML-escaped, so accession A&1 becomes A&amp;1. The spaces around each placeholder
        // stay in the output, e.g. "> A&amp;1 <".
        String xml = XML_TEMPLATE
                .replace("APPNAME", applicationName)
                .replace("UNIQUEID", uniqueId)
                .replace("PATIENTID", StringEscapeUtils.escapeXml(patientId))
                .replace("ACCNUM", StringEscapeUtils.escapeXml(accessionNumber));
        DebugUtilities.printDebug("MagView xml message: " + xml);
        return xml;
    }

    @Override
    protected RisPreferences createSessionState(ViewerSession session, PreferenceNodeInterface parentPreferences, String nodeName, MessageBuilder messageBuilder, AckBuilder ackBuilder) {
        // The builder arguments are not used; the connection gets this handler's own
        // messageBuilder and ackBuilder fields plus the feature name.
        return new MagViewConnection(session, parentPreferences, nodeName, this.messageBuilder, this.ackBuilder, getName());
    }

    @Override
    public void updateSitePreferences(PreferencesWrapper parentPreferences, Map table) {
        super.updateSitePreferences(parentPreferences, table);
        // After the base site preferences are copied, the table entry keyed by the feature id, a
        // hyphen and ShowDialogOnError (id X gives X-ShowDialogOnError) is stored under this
        // feature's preference node.
        setSitePreference(parentPreferences.child(getPreferenceNodeName()), SHOW_DIALOG_ON_ERROR_KEY, table.get(getId() + "-" + SHOW_DIALOG_ON_ERROR_KEY));
    }

    @Override
    protected RisConnection createConnection(String patientId, ViewerSession session, RisPreferences connection) {
        // The cast holds for preferences made by createSessionState above; any other
        // RisPreferences type throws ClassCastException.
        return new MagViewService(patientId, (MagViewConnection) connection, messageBuilder, ackBuilder);
    }

    static String setUniqueId(String uniqueId) {
        // The last caller wins when several messages are built, and the argument is returned so it
        // can be used in one expression.
        MagViewHandler.uniqueId = uniqueId;
        return uniqueId;
    }

}
