/*
 * Holds the layout settings of exported reports as mutable fields with defaults. These cover page
 * margins in inches, header, logo and separator switches, the title, the exporter id, two header
 * columns of fields and one prominent field. HeaderFieldType is a closed set of named constants,
 * each registered in a name map by its constructor, so getInstance turns configured names into
 * constants and rejects any other name. The constructor fills both columns with the default
 * fields. Setters replace a column with an unmodifiable copy, and merge labels into those already
 * set.
 */
package DrariNix.Export;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How exported reports look: margins in inches, the header (logo, title, two columns of patient
 * and order fields, one of them shown prominently), and which exporter makes them.
 */
public class ExportConfiguration
{
    /** The two columns of the report header. */
    public enum HeaderColumnType
    {
        FIRST_COLUMN,
        SECOND_COLUMN
    }

    /** A header field name that is none of the known ones. */
    public static class InvalidHeaderFieldTypeException extends Exception
    {
        private static final long serialVersionUID = 1L;

        public InvalidHeaderFieldTypeException(String message)
        {
            super(message);
        }
    }

    /** The fields a report header can show, by the names the configuration uses. */
    public static final class HeaderFieldType
    {
        /**
         * Declared before the constants so that the map exists when each constructor registers
         * itself; placed below them, construction would hit a null map.
         */
        private static final Map<String, HeaderFieldType> BY_NAME = new LinkedHashMap<String, HeaderFieldType>();

        /**
         * Each name is the key that getInstance looks up and toString returns; the second argument
         * is the label shown unless a configuration overrides it.
         */
        public static final HeaderFieldType PATIENT_NAME = new HeaderFieldType("PatientName", "Patient Name");
        public static final HeaderFieldType PATIENT_ID = new HeaderFieldType("PatientId", "Patient ID");
        public static final HeaderFieldType DATE_OF_BIRTH = new HeaderFieldType("DateOfBirth", "Date of Birth");
        public static final HeaderFieldType SEX = new HeaderFieldType("Sex", "Sex");
        public static final HeaderFieldType ACCESSION = new HeaderFieldType("Accession", "Accession");
        public static final HeaderFieldType STUDY_DATE = new HeaderFieldType("StudyDate", "Study Date");
        public static final HeaderFieldType MODALITY = new HeaderFieldType("Modality", "Modality");
        public static final HeaderFieldType DESCRIPTION = new HeaderFieldType("Description", "Description");
        public static final HeaderFieldType REFERRING_PHYSICIAN = new HeaderFieldType("ReferringPhysician",
            "Referring Physician");
        public static final HeaderFieldType REPORTING_MD = new HeaderFieldType("ReportingMd", "Reporting Physician");
        public static final HeaderFieldType STATUS = new HeaderFieldType("Status", "Status");

        private final String mName;
        private final String mDefaultLabel;

        private HeaderFieldType(String name, String defaultLabel)
        {
            mName = name;
            mDefaultLabel = defaultLabel;
            // Registration happens only here, from the private constructor, so the map holds
            // exactly the constants above, in their declared order.
            BY_NAME.put(name, this);
        }

        public String getName()
        {
            return mName;
        }

        public String getDefaultLabel()
        {
            return mDefaultLabel;
        }

        /**
         * @throws InvalidHeaderFieldTypeException for a name that is no header field
         */
        public static HeaderFieldType getInstance(String name) throws InvalidHeaderFieldTypeException
        {
            // Names must match exactly, including case, so "patientname" is rejected; a null name
            // finds nothing and is rejected too.
            HeaderFieldType field = BY_NAME.get(name);
            if (field == null)
            {
                throw new InvalidHeaderFieldTypeException("Unknown report header field: " + name);
            }
            return field;
        }

        @Override
        public String toString()
        {
            return mName;
        }
    }

    public static final HeaderFieldType[] DEFAULT_COLUMN_1_FIELDS = { HeaderFieldType.PATIENT_NAME,
        HeaderFieldType.PATIENT_ID, HeaderFieldType.DATE_OF_BIRTH, HeaderFieldType.SEX };
    public static final HeaderFieldType[] DEFAULT_COLUMN_2_FIELDS = { HeaderFieldType.ACCESSION,
        HeaderFieldType.STUDY_DATE, HeaderFieldType.MODALITY, HeaderFieldType.REFERRING_PHYSICIAN };
    /**
     * Patient name also leads the first default column.
     */
    public static final HeaderFieldType DEFAULT_PROMINENT_FIELD = HeaderFieldType.PATIENT_NAME;

    /**
     * Margins are in inches: half an inch on each side, except a quarter inch on the right and for
     * the footer.
     */
    private float mLeftMargin = 0.5F;
    private float mRightMargin = 0.25F;
    private float mTopMargin = 0.5F;
    private float mBottomMargin = 0.5F;
    private float mFooterMargin = 0.25F;
    private boolean mIncludeLogo = true;
    private boolean mIncludeHeader = true;
    private boolean mIncludeLineSeparator = false;
    private boolean mRepeatHeader = true;
    private String mReportTitle = "";
    /**
     * Any string can be stored; setExporterId does not check it against known exporter ids.
     */
    private String mExporterId = "LocalExporter";
    private HeaderFieldType mProminentHeaderField = DEFAULT_PROMINENT_FIELD;
    /**
     * Keyed by column; a column with no entry reads as empty, though the constructor sets both.
     */
    private final Map<HeaderColumnType, List<HeaderFieldType>> mHeaderFields = new HashMap<HeaderColumnType, List<HeaderFieldType>>();
    /**
     * Only fields whose label was set appear here; no code shown removes an entry.
     */
    private final Map<HeaderFieldType, String> mHeaderFieldLabels = new HashMap<HeaderFieldType, String>();

    public ExportConfiguration()
    {
        // Arrays.asList wraps the default arrays, and setHeaderFields then copies them, so each
        // configuration's columns do not share those arrays.
        setHeaderFields(java.util.Arrays.asList(DEFAULT_COLUMN_1_FIELDS), HeaderColumnType.FIRST_COLUMN);
        setHeaderFields(java.util.Arrays.asList(DEFAULT_COLUMN_2_FIELDS), HeaderColumnType.SECOND_COLUMN);
    }

    public float getLeftMargin()
    {
        return mLeftMargin;
    }

    public void setLeftMargin(float leftMargin)
    {
        mLeftMargin = leftMargin;
    }

    public float getRightMargin()
    {
        return mRightMargin;
    }

    public void setRightMargin(float rightMargin)
    {
        mRightMargin = rightMargin;
    }

    public float getTopMargin()
    {
        return mTopMargin;
    }

    public void setTopMargin(float topMargin)
    {
        mTopMargin = topMargin;
    }

    public float getBottomMargin()
    {
        return mBottomMargin;
    }

    public void setBottomMargin(float bottomMargin)
    {
        mBottomMargin = bottomMargin;
    }

    public float getFooterMargin()
    {
        return mFooterMargin;
    }

    public void setFooterMargin(float footerMargin)
    {
        mFooterMargin = footerMargin;
    }

    public boolean isIncludeLogo()
    {
        return mIncludeLogo;
    }

    public void setIncludeLogo(boolean includeLogo)
    {
        mIncludeLogo = includeLogo;
    }

    public boolean isIncludeHeader()
    {
        return mIncludeHeader;
    }

    public void setIncludeHeader(boolean includeHeader)
    {
        mIncludeHeader = includeHeader;
    }

    public boolean isIncludeLineSeparator()
    {
        return mIncludeLineSeparator;
    }

    public void setIncludeLineSeparator(boolean includeLineSeparator)
    {
        mIncludeLineSeparator = includeLineSeparator;
    }

    public boolean isRepeatHeader()
    {
        return mRepeatHeader;
    }

    public void setRepeatHeader(boolean repeatHeader)
    {
        mRepeatHeader = repeatHeader;
    }

    public String getReportTitle()
    {
        return mReportTitle;
    }

    public void setReportTitle(String reportTitle)
    {
        mReportTitle = reportTitle;
    }

    /** "LocalExporter" makes the PDF here; "RemoteExporter" has the server make it. */
    public String getExporterId()
    {
        return mExporterId;
    }

    public void setExporterId(String exporterId)
    {
        mExporterId = exporterId;
    }

    public HeaderFieldType getProminentHeaderField()
    {
        return mProminentHeaderField;
    }

    public void setProminentHeaderField(HeaderFieldType prominentHeaderField)
    {
        mProminentHeaderField = prominentHeaderField;
    }

    public List<HeaderFieldType> getHeaderFields(HeaderColumnType column)
    {
        List<HeaderFieldType> fields = mHeaderFields.get(column);
        // An empty list stands in for a column that was never set, so callers do not get null.
        return (fields == null) ? Collections.<HeaderFieldType>emptyList() : fields;
    }

    /**
     * Takes a raw list whose elements must all be HeaderFieldType. Any other element throws
     * ClassCastException during the copy, before the column changes, so the old list stays in
     * place.
     */
    public void setHeaderFields(List fields, HeaderColumnType column)
    {
        List<HeaderFieldType> copy = new ArrayList<HeaderFieldType>();
        for (Object field : fields)
        {
            copy.add((HeaderFieldType) field);
        }
        // The stored list is an unmodifiable copy, so later changes to the caller's list do not
        // show, and callers of getHeaderFields cannot change the column.
        mHeaderFields.put(column, Collections.unmodifiableList(copy));
    }

    /** The label the field shows with: the configured one, else its default. */
    public String getHeaderFieldLabel(HeaderFieldType field)
    {
        String label = mHeaderFieldLabels.get(field);
        // A label mapped to null counts as unset and shows the default.
        return (label == null) ? field.getDefaultLabel() : label;
    }

    /** Adds the labels of the map to those already configured. */
    public void setHeaderFieldLabels(Map fieldLabels)
    {
        // Raw map: keys must be HeaderFieldType and values String, or a ClassCastException stops
        // the loop with the earlier entries already applied.
        for (Object entry : fieldLabels.entrySet())
        {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            // A new label replaces an earlier one for the same field; fields absent from the map
            // keep their labels.
            mHeaderFieldLabels.put((HeaderFieldType) e.getKey(), (String) e.getValue());
        }
    }
}
