package XmlSchema;

/**
 * Groups the constants related to the XML protocol schemas.
 */
public class XmlSchema
{
    /**
     * Stores the various header names used to get at the XML protocol schema
     * information.
     */
    public static class HttpHeaderConstants
    {
        /** Header name for the major version of a XML protocol schema. */
        public static final String MAJOR_SCHEMA_VERSION = "Syrobex-Schema-Version-Major"; //$NON-NLS-N$
        /** Header name for the minor version of a XML protocol schema. */
        public static final String MINOR_SCHEMA_VERSION = "Syrobex-Schema-Version-Minor"; //$NON-NLS-N$
    }
}
