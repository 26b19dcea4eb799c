/*
 * Presents a SeriesRecord through the element lookup of MinimalSeriesHeader. The constructor reads
 * the patient name, the study and series date strings and the series number once. getElementValue
 * answers each supported element either from those cached values or by reading the record and its
 * study again on every call. Each date string is split on whitespace at lookup time: the first
 * token goes to createDDate and the rest is returned as the time. The image count and series type
 * also come straight from the record.
 */
package Viewer.StudyInfo;

import MelvaVo.SeriesRecord;

import StringUtilities.StringJoin;

import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

/**
 * A series header built from a SeriesRecord.
 */
public class XmlSeriesHeader extends MinimalSeriesHeader {
    /**
     * This is the record that every lookup not cached below reads from; getSource hands it out
     * unchanged.
     */
    private SeriesRecord source;
    private final Person patientName;
    private final String studyDate;
    private final String seriesDate;
    private final Integer seriesNumber;

    public XmlSeriesHeader(SeriesRecord source) {

        this.source = source;

        // PName, StuDate and SerDate must not be null. The name is parsed here, and the dates are
        // split on each lookup.
        patientName = parsePerson((String)source.getValue("PName"));
        studyDate = (String)source.getStudy().getValue("StuDate");
        seriesDate = (String)source.getValue("SerDate");
        // This reads through this.source, the same record as the source parameter, because the
        // field was assigned above.
        seriesNumber = XmlSeriesHeaderUtils.convertStringToInteger((String) this.source.getValue("SerNum"));
    }

    @Override
    public Object getElementValue(int group, int element) {

        // Only the element number selects the value. The group is not consulted.
        switch (element) {
        case 77: // accession number
            return source.getStudy().getValue("AccNum");
        case 148: // patient id
            return source.getValue("PatID");
        case 147: // patient name
            return patientName;
        case 81: // modality
            return source.getValue("Mod");
        case 425: // study instance uid
            return source.getStudy().getValue("StuInsUID");
        case 64: // study date
            // Stored as date, whitespace, time: "D T" yields D here and T for the study time.
            return XmlSeriesHeader.createDDate(firstToken(studyDate));
        case 70: // study time
            // The time is the rest of the string after the date token, so it depends on the same
            // stored value as study date.
            return afterFirstToken(studyDate);
        case 95: // study description
            return source.getStudy().getValue("StuDes");
        case 65: // series date
            return XmlSeriesHeader.createDDate(firstToken(seriesDate));
        case 71: // series time
            return afterFirstToken(seriesDate);
        case 97: // series description
            return source.getValue("SerDes");
        case 426: // series instance uid
            return source.getValue("SerInsUID");
        case 428: // series number
            // This returns the value converted in the constructor, so a later change to "SerNum"
            // in the record is not seen.
            return seriesNumber;
        }

        // Any element not listed yields null.
        return null;
    }

    public SeriesRecord getSource() {
        return source;
    }

    /**
     * Parses the format "family-name,given-name" into a {@link Person}.
     */
    static Person parsePerson(String text) {

        // Limit 2 keeps later commas in the given part. "Family,Given Middle" becomes
        // "Family^Given^Middle", and text without a comma is all family name.
        String parts[] = text.split(",", 2);
        String familyName = parts[0].trim();

        if (parts.length < 2) {
            // With no comma, the whole trimmed text becomes the family name, for example "Doe"
            // gives a Person of "Doe".
            return new Person(familyName);
        }

        // The trim comes before the split so that a space after the comma does not yield an empty
        // first given name: "Doe, John  Paul" gives ["John","Paul"] and so "Doe^John^Paul".
        String given[] = parts[1].trim().split("\\s+"); // multiple given names
        return new Person(familyName + "^" + StringJoin.arrayJoin(given, "^"));
    }

    /**
     * Return the first white-space separated token.
     */
    private static String firstToken(String text) {
        // Leading whitespace makes the first token empty.
        return text.split("\\s+", 2)[0];
    }

    /**
     * Return string after first white-space.
     */
    private String afterFirstToken(String text) {
        // Limit 2 keeps any further whitespace inside the remainder, so "D T U" returns "T U"
        // rather than just "T".
        String parts[] = text.split("\\s+", 2);
        // A value with no whitespace, such as a date without a time, yields "".
        if (parts.length < 2) {
            return "";
        }
        return parts[1];
    }

    @Override
    public int getNumberOfImages() {
        return source.getImageCount();
    }

    @Override
    public SeriesType getSeriesType() {
        SeriesRecord item = source;
        // The raw "SeriesType" value of the record is handed to resolveSeriesType together with
        // this header.
        return resolveSeriesType(this, 
            (String) item.getValue("SeriesType"));
    }
}
