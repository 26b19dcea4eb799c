/*
 * Stores a named set of print settings as a property map holding protocol options and DICOM print
 * attributes. Every value set goes through DataModelBuilder.convertValue before it is stored. The
 * typed accessors read the map back. The grid accessors turn the image display format into rows,
 * columns and images per film. Equality and hashing cover every entry in PROPERTIES.
 */
package com.syrobex.datamodels.dicom.print;

import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PrintProtocol extends MapDataModel {

	public static ModelProperty Name = new ModelProperty(String.class, "Name", "Protocol");
	public static ModelProperty TrueSize = new ModelProperty(Boolean.class, "TrueSize", "True Size");
	public static ModelProperty Collate = new ModelProperty(Boolean.class, "Collate", "Collate");
	public static ModelProperty Margin = new ModelProperty(Integer.class, "Margin", "Print Margin");
	/**
	 * The stored key is "ColorPrint" even though the field is ColourPrint.
	 */
	public static ModelProperty ColourPrint = new ModelProperty(Boolean.class, "ColorPrint", "Color Print");

	/**
	 * This list is the single source for getProperties, equals and hashCode. A field added here
	 * becomes part of equality.
	 */
	public static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new ModelProperty[] {

		Name,
		TrueSize,
		Collate,
		Margin,
		ColourPrint,

		// Add new DICOM fields here...
		DicomAttribute.NumberOfCopies,
		DicomAttribute.PrintPriority,
		DicomAttribute.MediumType,
		DicomAttribute.FilmDestination,
		DicomAttribute.ImageDisplayFormat,
		DicomAttribute.FilmOrientation,
		DicomAttribute.FilmSizeID,
		DicomAttribute.MagnificationType,
		DicomAttribute.SmoothingType,
		DicomAttribute.BorderDensity,
		DicomAttribute.EmptyImageDensity,
		DicomAttribute.MinDensity,
		DicomAttribute.MaxDensity,
		DicomAttribute.Trim,
		DicomAttribute.ConfigurationInformation,
		DicomAttribute.RequestedResolutionID
	}));

	public PrintProtocol() {
		super();
	}

	/**
	 * Builds a new protocol holding the values copied from the given one through DataModelBuilder.
	 */
	public PrintProtocol(PrintProtocol printProtocol) {
		super();
		DataModelBuilder.copyValues(this, printProtocol);
	}

	@Override
	public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
		// Even typed setters such as setTrueSize route their values through this conversion before
		// storage.
		super.setProperty(property, DataModelBuilder.convertValue(property, value));
	}

	@Override
	public Collection getProperties() {
		return PROPERTIES;
	}

	/*property convenience accessors*/
	public void setName(String name) {
		setProperty(Name, name);
	}

	public String getName() {
		return (String) getProperty(Name);
	}

	public void setTrueSize(boolean aValue) {
		setProperty(TrueSize, aValue);
	}

	public boolean isTrueSize() {
		// The cast and unboxing need TrueSize to hold a Boolean; a missing value or one of another
		// type throws instead of returning false.
		return ((Boolean) getProperty(TrueSize)).booleanValue();
	}

	public void setColourPrint(boolean colourPrint) {
		setProperty(ColourPrint, colourPrint);
	}

	public boolean isColourPrint() {
		return ((Boolean) getProperty(ColourPrint)).booleanValue();
	}

	public DicomPrintColourProfile getColourProfile() {
		// Falls back to GREY whenever the colour flag is false.
		return isColourPrint() ? DicomPrintColourProfile.COLOUR : DicomPrintColourProfile.GREY;
	}

	public boolean collate() {
		return ((Boolean) getProperty(Collate)).booleanValue();
	}

	/*convenience accessors for DICOM attributes*/
	public int getImageDisplayFormatRows() {
		// Rows come from the height of the dimension parsed from the display format; a format such
		// as "STANDARD\\2,2" is a sample value.
		return DicomPrintConstants.getImageDisplayFormatDimension(
				(String) getProperty(DicomAttribute.ImageDisplayFormat)).height;
	}

	public int getImageDisplayFormatColumns() {
		return DicomPrintConstants.getImageDisplayFormatDimension(
				(String) getProperty(DicomAttribute.ImageDisplayFormat)).width;
	}

	public boolean isPortraitFilmOrientation() {
		// Calling equals on the constant means an unset or different orientation returns false
		// rather than throwing.
		return "PORTRAIT".equals(getProperty(DicomAttribute.FilmOrientation));
	}

	public int getImagesPerFilm() {
		// For example, a 3 by 3 format gives 3 * 3 = 9 images per film.
		return getImageDisplayFormatRows() * getImageDisplayFormatColumns();
	}
	/*end convenience accessors*/

	@Override
	public String toString() {
		// Returns the protocol's name, which can be null for an unnamed protocol.
		return (String) getProperty(Name);
	}

	@Override
	public int hashCode() {
		// Hashes over the same property list that equals compares, so equal protocols get equal
		// hash codes.
		return DataModelBuilder.hashCode(this, getProperties());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PrintProtocol)) {
			return false;
		}

		PrintProtocol printProtocol = (PrintProtocol) obj;
		// Two protocols with the same name but a different setting, such as copy count, are not
		// equal.
		return DataModelBuilder.equals(this, printProtocol, getProperties());
	}
}
