/*
 * Declares the geometry template as three spatial-coordinate rows: a mandatory centre, an optional
 * outline and optional repeatable secondary graphics. Each has a mandatory child that names the
 * image the coordinates were selected from. Getters read each row by its fixed number from a
 * filled SrTemplateInstance. Coordinates sit at the odd rows, and each image reference is at the
 * even row just below.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.CodeSequences.Center;
import static com.syrobex.datamodels.dicom.CodeSequences.Outline;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.R_SELECTED_FROM;
import static com.syrobex.datamodels.dicom.sr.ValueType.IMAGE;
import static com.syrobex.datamodels.dicom.sr.ValueType.SCOORD;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;

import java.util.List;

/**
 * A complimentary (4021) template usable with image line templates to reference spatial coordinates at the index image.
 */
public class MammoCadGeometryTemplate extends DefaultSrTemplate {

	/**
	 * Sole instance, shared with the templates that include this geometry.
	 */
	public static final MammoCadGeometryTemplate MammoCadGeometry = new MammoCadGeometryTemplate();

	/**
	 * Rows are plain integers here, so each getter's constant must match the number in this tree;
	 * for example, the centre is at 1 and its image at 2.
	 */
	private MammoCadGeometryTemplate() {
		super("4021", "MammoCadGeometry",
			item(
				1,
				0,
				SCOORD,
				Center,
				ONE,
				Mandatory,
				item(
					2,
					1,
					R_SELECTED_FROM,
					IMAGE,
					ONE,
					Mandatory
				)
			),
			item(
				3,
				0,
				SCOORD,
				Outline,
				ONE,
				UserOption,
				item(
					4,
					1,
					R_SELECTED_FROM,
					IMAGE,
					ONE,
					Mandatory
				)
			),
			item(
				5,
				0,
				SCOORD,
				CodeSequences.GEOMETRY_SECONDARY_GRAPHICS,
				ONE_TO_N,
				UserOption,
				item(
					6,
					1,
					R_SELECTED_FROM,
					IMAGE,
					ONE,
					Mandatory
				)
			)
		);
	}

	/**
	 * Reads the mandatory centre row as a single coordinates item.
	 */
	public SpatialCoordinatesContentItem getCenter(SrTemplateInstance parent) {
		return SrTemplateUtils.getSpatialCoordinates(parent, 1);
	}

	public ReferencedImageIdentifier getCenterReferencedImage(SrTemplateInstance parent) {
		return SrTemplateUtils.getRReferencedImageIdentifier(parent, 2);
	}

	/**
	 * Outline is a UserOption row, unlike the mandatory centre.
	 */
	public SpatialCoordinatesContentItem getOutline(SrTemplateInstance parent) {
		return SrTemplateUtils.getSpatialCoordinates(parent, 3);
	}

	public ReferencedImageIdentifier getOutlineReferencedImage(SrTemplateInstance parent) {
		return SrTemplateUtils.getRReferencedImageIdentifier(parent, 4);
	}

	/**
	 * Reads row 5 directly through getContent and returns a list, since secondary graphics may
	 * repeat, unlike the single-valued centre and outline.
	 */
	public List<SpatialCoordinatesContentItem> getSecondaryRepresentation(SrTemplateInstance parent) {
		return parent.getContent(5);
	}

	/**
	 * Reads the image child at row 6, the one nested under the secondary graphics row.
	 */
	public ReferencedImageIdentifier getSecondRepresentationReferencedImage(SrTemplateInstance parent) {
		return SrTemplateUtils.getRReferencedImageIdentifier(parent, 6);
	}

}
