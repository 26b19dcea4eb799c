/*
 * Defines three viewer modes. Each mode pairs a display label with an ordered list of
 * teaching-case properties to show, and works out which of those properties are shown as
 * multi-line. The enum constants call the static array builders while the enum is initialized. The
 * constructor wraps the chosen array as a list and intersects it with the multi-line set.
 * getAllEnums exposes the modes in declaration order.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.TeachingCase.Property;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public enum CaseViewerMode {
    HISTORY( "History", historyProperties() ),
    KEY_IMAGES( "Key Images", keyImageProperties() ),
    ALL( "All Details", allProperties() );

    private final String label;
    private final Collection propertiesToDisplay;
    private final Collection multiLinePropertiesToDisplay;

    /**
     * These are the properties treated as multi-line; a property lands in a mode's multi-line
     * collection only if it is also in that mode's display list.
     */
    private static ModelProperty[] multilineProperties() {
        return new ModelProperty[] {
                Property.ClinicalImpression,
                Property.Notes,
                Property.ClinicalHistory,
        };
    }

    private static ModelProperty[] historyProperties() {
        return new ModelProperty[] {
                Property.CaseId,
                Property.Description,
                Property.Anatomy,
                Property.ReasonForStudy,
                Property.ClinicalHistory,
        };
    }

    /**
     * This returns the same five properties as historyProperties, so KEY_IMAGES and HISTORY
     * display the same fields.
     */
    private static ModelProperty[] keyImageProperties() {
        return new ModelProperty[] {
                Property.CaseId,
                Property.Description,
                Property.Anatomy,
                Property.ReasonForStudy,
                Property.ClinicalHistory,
        };
    }

    private static ModelProperty[] allProperties() {
        return new ModelProperty[] {
                Property.CaseId,
                Property.Description,
                Property.Anatomy,
                Property.Pathology,
                Property.Keywords,
                Property.ReasonForStudy,
                Property.Diagnosis,
                Property.AcrCodes,
                Property.ClinicalHistory,
                Property.ClinicalImpression,
                Property.Notes,
                Property.CreatedBy,
                Property.CreatedOn,
                Property.AccessLevel,
                Property.LastModifiedBy,
                Property.LastModifiedOn,
        };
    }

    CaseViewerMode(String label, ModelProperty[] properties) {
        this.label = label;
        // Arrays.asList gives a fixed-size list backed by a fresh array, because each builder call
        // returns a new array.
        propertiesToDisplay = Arrays.asList( properties );
        // The intersection holds only properties present in both lists: HISTORY and KEY_IMAGES
        // keep just ClinicalHistory, while ALL keeps ClinicalHistory, ClinicalImpression and
        // Notes.
        multiLinePropertiesToDisplay = CollectionUtils.intersection( propertiesToDisplay, Arrays.asList( multilineProperties() ) );
    }

    /**
     * values() returns a new array on each call, so the list is always in the order HISTORY,
     * KEY_IMAGES, ALL.
     */
    public static List<CaseViewerMode> getAllEnums(){
        return Arrays.asList( values() );
    }

    public String getLabel() {
        return label;
    }

    public Collection getPropertiesToDisplay() {
        return propertiesToDisplay;
    }

    public Collection getMultiLinePropertiesToDisplay() {
        return multiLinePropertiesToDisplay;
    }
}
