/*
 * Builds named lists of key/value settings: each static factory fills a Builder, partly through
 * shared helper methods, and build() hands the builder's list to the new Template. The standard
 * and radiologist templates start with the same three global settings. Both then add per-modality
 * mouse settings and one top-right overlay per modality. The radiologist template also adds
 * reference-line and 3D-cursor settings for CT and MR between those two steps. Properties keep the
 * order they were added in, so the call order in each factory fixes the order of getProperties().
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template;

import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.DuplicateThumbnail;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.LinkViewportToThumbnail;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.MeasurementToolUnit;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.ModalityAutoLinkedStacking;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.ModalityOverlay;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.ModalityOverlayTopRight;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.ModalityReferenceLines;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.MouseActiveTool;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.MouseUseDefaultSetting;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.Property;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.property.TextOverlayHighlight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public class Template {

    public static final String standardTemplateName = "Standard";
    public static final String radiologistTemplateName = "Radiologist";

    private final String mName;
    /**
     * This is the same list object the builder filled, and it is not copied, so later additions
     * through that builder also show up in this template.
     */
    private List<Property> mProperties;

    /**
     * Reached only through Builder.build(); takes the builder's name and property list as
     * they stand.
     */
    Template(Builder templateBuilder) {
        this.mName = templateBuilder.mName;
        this.mProperties = templateBuilder.mProperties;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Yields 24 properties: 3 global ones, 6 mouse ones (2 each for CT, MR and PT), and 15
     * top-right overlays, one per LogicalModality constant including UNKNOWN.
     */
    public static Template createStandardTemplate() {
        Builder templateBuilder = Template.builder();
        templateBuilder.setName(standardTemplateName)
                       .addProperty(new TextOverlayHighlight(TextOverlayHighlight.Option.ALL_OVERLAYS))
                       .addProperty(new MeasurementToolUnit(MeasurementToolUnit.Option.MM))
                       .addProperty(new LinkViewportToThumbnail(LinkViewportToThumbnail.Option.FALSE));
        addMouseProperties(templateBuilder);
        addModalityOverlayTopRight(templateBuilder);

        return templateBuilder.build();
    }

    /**
     * Yields 28 properties: the standard 24 plus 4 from addModalityProperties, which sit after the
     * mouse entries and before the overlays.
     */
    public static Template createRadiologistTemplate() {
        Builder templateBuilder = Template.builder();
        templateBuilder.setName(radiologistTemplateName)
                       .addProperty(new TextOverlayHighlight(TextOverlayHighlight.Option.ALL_OVERLAYS))
                       .addProperty(new MeasurementToolUnit(MeasurementToolUnit.Option.MM))
                       .addProperty(new LinkViewportToThumbnail(LinkViewportToThumbnail.Option.FALSE));
        addMouseProperties(templateBuilder);
        addModalityProperties(templateBuilder);
        addModalityOverlayTopRight(templateBuilder);
        return templateBuilder.build();
    }

    /**
     * No name is set, so getName() returns null for this template; its single property turns
     * duplicate thumbnails off.
     */
    public static Template createLayoutTemplate() {
        return Template.builder()
                       .addProperty(new DuplicateThumbnail(DuplicateThumbnail.Option.FALSE))
                       .build();
    }

    /**
     * Adds to the given builder and returns it for chaining; order follows enum declaration order
     * (CT, MR, PT), each modality giving its use-default entry and then its active-tool entry.
     */
    static Builder addMouseProperties(Builder templateBuilder) {
        List<LogicalModality> listLogicalModalitiesToAdd
                = Arrays.asList(LogicalModality.CT, LogicalModality.MR, LogicalModality.PT);
        Stream.of(LogicalModality.values())
              .filter(listLogicalModalitiesToAdd::contains)
              .forEach(
                LogicalModality -> templateBuilder.addProperty(
                  new MouseUseDefaultSetting(MouseUseDefaultSetting.Option.FALSE, LogicalModality))
                      .addProperty(new MouseActiveTool(MouseActiveTool.Option.STACK, LogicalModality)));
        return templateBuilder;
    }

    /**
     * Adds two true-valued settings each for CT and then MR, reference lines first, for four
     * properties in all.
     */
    static Builder addModalityProperties(Builder templateBuilder) {

        List<LogicalModality> listLogicalModalitiesToAdd = Arrays.asList(LogicalModality.CT, LogicalModality.MR);
        Stream.of(LogicalModality.values())
              .filter(listLogicalModalitiesToAdd::contains)
              .forEach(
                logicalModality -> templateBuilder.addProperty(
                  new ModalityReferenceLines(ModalityReferenceLines.Option.TRUE, logicalModality))
                      .addProperty(
                   new ModalityAutoLinkedStacking(ModalityAutoLinkedStacking.Option.TRUE, logicalModality)));
        return templateBuilder;
    }

    /**
     * Every constant, UNKNOWN included, gets its own overlay property; UNKNOWN's key drops the
     * modality segment and becomes /Modality/Overlay Top Right.
     */
    static Builder addModalityOverlayTopRight(Builder templateBuilder) {

        List<ModalityOverlay.Option> overlayTopRightOptions = Arrays.asList(
                ModalityOverlay.Option.INSTITUTION_NAME,
                ModalityOverlay.Option.PATIENT_NAME,
                ModalityOverlay.Option.PATIENT_BIRTHDATE,
                ModalityOverlay.Option.PATIENT_SEX_AGE,
                ModalityOverlay.Option.PATIENT_ID,
                ModalityOverlay.Option.IMAGE_COMMENTS
        );
        Stream.of(LogicalModality.values())
              .forEach(logicalModality -> {
                  ModalityOverlayTopRight modalityOverlayTopRight = new ModalityOverlayTopRight(logicalModality);
                  // addOptions copies the six entries into this instance's own list, so all
                  // overlays carry the same fields but not a shared list object.
                  modalityOverlayTopRight.addOptions(overlayTopRightOptions);
                  templateBuilder.addProperty(modalityOverlayTopRight);
              });
        return templateBuilder;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter the template.
     */
    public List<Property> getProperties() {
        return this.mProperties;
    }

    /**
     * Each build() passes this builder's current list to the new template, so templates built from
     * one builder share a single property list.
     */
    public static class Builder {
        String mName;
        List<Property>mProperties = new ArrayList<>();

        /**
         * Optional; if it is never called, the built template's name is null.
         */
        public Builder setName(String mName)   {
            this.mName = mName;
            return this;
        }

        public Builder addProperty(Property property)   {
            mProperties.add(property);
            return this;
        }

        public Template build()   {
            return new Template(this);
        }
    }
}
