/*
 * Converts a DICOM SR dataset into a tree of ContentItem objects by recursion. toSrContent builds
 * the root container, readContent walks each item of a child sequence, and readItem picks the
 * content item class from the value type. readCode, toNumber and parse convert coded entries,
 * numeric values and date or time strings along the way. By-reference items get a provider that
 * returns the root only once the whole tree is built.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.datamodels.dicom.sr.CodeContentItem;
import com.syrobex.datamodels.dicom.sr.CompositeObjectContentItem;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ContinuityOfContent;
import com.syrobex.datamodels.dicom.sr.DateContentItem;
import com.syrobex.datamodels.dicom.sr.GraphicType;
import com.syrobex.datamodels.dicom.sr.ImageReferenceContentItem;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.ReferencedContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.TextContentItem;
import com.syrobex.datamodels.dicom.sr.TimeContentItem;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the content tree of a DICOM structured report document into content items. Items of a
 * value type that has no content item class are left out; by-reference items resolve against the
 * root of the tree that is read.
 */
public final class BaseRequestPerformer {

    private BaseRequestPerformer() {
    }

    /**
     * @param document  an SR document, whose root is a container
     * @return the root container with everything it holds
     */
    public static ContainerContentItem toSrContent(DicomObject document) throws DicomException {
        // A one-element array lets the anonymous provider see a root that does not exist yet while
        // the children are read. Until root[0] is assigned below, getRoot() returns null, so
        // references must not be resolved while reading is still in progress.
        final ContentItem[] root = new ContentItem[1];
        ReferencedContentItem.RootContentItemProvider rootProvider = new ReferencedContentItem.RootContentItemProvider() {
            @Override
            public ContentItem getRoot() {
                return root[0];
            }
        };
        ContainerContentItem container = new ContainerContentItem(readCode(document, 1322), null,
                ContinuityOfContent.lookup(document.getS(1430)), readContent(document, rootProvider));
        root[0] = container;
        return container;
    }

    private static List<ContentItem> readContent(DicomObject parent, ReferencedContentItem.RootContentItemProvider rootProvider)
            throws DicomException {
        List<ContentItem> content = new ArrayList<ContentItem>();
        // A child that readItem returns null for is skipped, and its whole subtree is lost with
        // it.
        for (int i = 0; i < parent.getSize(1451); i++) {
            ContentItem item = readItem((DicomObject) parent.get(1451, i), rootProvider);
            if (item != null) {
                content.add(item);
            }
        }
        return content;
    }

    private static ContentItem readItem(DicomObject item, ReferencedContentItem.RootContentItemProvider rootProvider)
            throws DicomException {
        // A non-zero count of referenced identifiers makes the item a reference, and none of its
        // other content is read.
        int references = item.getSize_ge(0x0040, 0xdb73);
        // An item given by reference stands under its relationship's by-reference form (R SELECTED FROM).
        RelationshipType relationship = RelationshipType.lookup((references > 0 ? "R " : "") + item.getS(1425));
        if (references > 0) {
            int[] identifier = new int[references];
            for (int i = 0; i < references; i++) {
                // Each identifier part may be a Number or text. For example, the text " 3 " gives
                // 3.
                identifier[i] = toNumber(item.get_ge(0x0040, 0xdb73, i)).intValue();
            }
            return new ReferencedContentItem(relationship, identifier, rootProvider);
        }

        String valueType = item.getS(1429);
        CodeSequence conceptName = readCode(item, 1322);
        // Children are read before the value type is checked, so an item that is left out still
        // has its subtree read and then discarded.
        List<ContentItem> content = readContent(item, rootProvider);
        // A missing value type becomes the empty string and falls to default, which drops the
        // item.
        switch (valueType == null ? "" : valueType.trim()) {
            case "CONTAINER":
                return new ContainerContentItem(conceptName, relationship, ContinuityOfContent.lookup(item.getS(1430)), content);
            case "CODE":
                return new CodeContentItem(conceptName, relationship, readCode(item, 1328), content);
            case "TEXT":
                return new TextContentItem(conceptName, relationship, item.getS(1327), content);
            case "NUM":
                DicomObject measurement = (DicomObject) item.get(1440);
                if (measurement == null) {
                    DebugUtilities.printTrace("SR numeric content item without a measured value left out: " + conceptName);
                    return null;
                }
                // A measured value held as text is parsed to a double, and a null value makes
                // toNumber throw NumberFormatException.
                return new NumericContentItem(conceptName, relationship, toNumber(measurement.get(1329)).doubleValue(),
                        readCode(measurement, 1321), content);
            case "DATE":
                return new DateContentItem(conceptName, relationship, parse("yyyyMMdd", item.get_ge(0x0040, 0xa121)), content);
            case "TIME":
                return new TimeContentItem(conceptName, relationship, parse("HHmmss", item.get_ge(0x0040, 0xa122)), content);
            case "IMAGE":
                DicomObject image = (DicomObject) item.get(121);
                Object frame = image.get(117);
                DicomObject presentation = (DicomObject) image.get(121);
                return new ImageReferenceContentItem(conceptName, relationship,
                        new ReferencedImageIdentifier(image.getS(116), image.getS(115),
                                frame == null ? null : Integer.valueOf(toNumber(frame).intValue())),
                        presentation == null ? null : new ReferencedSopInstance(presentation.getS(115), presentation.getS(116)),
                        content);
            case "COMPOSITE":
                DicomObject object = (DicomObject) item.get(121);
                return new CompositeObjectContentItem(conceptName, relationship, object.getS(115), object.getS(116), content);
            case "SCOORD":
                // Math.max keeps the length non-negative, so a negative size gives an empty array
                // rather than a NegativeArraySizeException.
                double[] graphicData = new double[Math.max(0, item.getSize(1395))];
                for (int i = 0; i < graphicData.length; i++) {
                    graphicData[i] = toNumber(item.get(1395, i)).doubleValue();
                }
                return new SpatialCoordinatesContentItem(conceptName, relationship, GraphicType.lookup(item.getS(1396)),
                        graphicData, content);
            default:
                DebugUtilities.printTrace("SR content item of value type " + valueType + " left out: " + conceptName);
                return null;
        }
    }

    /** The code in the first item of the sequence, or null when the sequence is absent. */
    private static CodeSequence readCode(DicomObject parent, int sequence) throws DicomException {
        DicomObject code = (DicomObject) parent.get(sequence);
        if (code == null) {
            return null;
        }
        return CodeSequence.lookup(code.getS(93), code.getS(1337), code.getS(91), code.getS(92));
    }

    private static Number toNumber(Object value) {
        // Non-numbers go through their string form, so " 2.5" gives 2.5, while null becomes the
        // text "null" and throws NumberFormatException.
        return value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value).trim());
    }

    private static Date parse(String pattern, Object value) throws DicomException {
        if (value == null) {
            return null;
        }
        String text = String.valueOf(value).trim();
        try {
            // The pattern length caps the text: with HHmmss (6 characters), "101530.25" is cut to
            // "101530". A new SimpleDateFormat per call avoids sharing an instance of that
            // non-thread-safe class.
            return new SimpleDateFormat(pattern).parse(text.length() > pattern.length() ? text.substring(0, pattern.length()) : text);
        } catch (ParseException e) {
            // ParseException is wrapped so that callers only ever see DicomException.
            throw new DicomException("Unreadable SR date or time: " + text, e);
        }
    }
}
