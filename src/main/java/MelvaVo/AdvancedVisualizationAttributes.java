/*
 * Wraps one DicomObject and reads and writes advanced-visualization settings as private DICOM
 * elements: two orientation vectors, source series and first/last SOP UIDs, render type, slab
 * thickness, transfer function, creation algorithm, image count and a sequence of presentation
 * bins. Each accessor goes straight to the wrapped object, so nothing is cached here. Enum-valued
 * settings are stored as the constant's name() text and turned back through the static lookup
 * maps, so those getters fail with DicomException for text that matches no constant.
 */
package MelvaVo;

import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_COLUMN_VECTOR;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_CREATION_ALGORITHM;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_NUMBER_OF_IMAGES;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_RENDER_TYPE;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_ROW_VECTOR;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_SLAB_THICKNESS;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_SOURCE_FIRST_SOP_UID;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_SOURCE_LAST_SOP_UID;
import static com.syrobex.lib.dicomtools.PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_TRANSFER_FUNCTION_TYPE;

import Viewer.Util.PrivateCoordinateUtil;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.FileMetaInformation;
import com.syrobex.lib.dicomtools.PrivateElementUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions.View3DTransferFunctionName;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdvancedVisualizationAttributes {

	/**
	 * Name-to-constant index, filled once during class initialization and only read afterwards; it
	 * reverses setRenderType's name() encoding.
	 */
	private static final Map<String, FilterType> filterTypesByName = Maps.newHashMap();
	private static final Map<String, View3DTransferFunctionName> transferFunctionsByName = Maps.newHashMap();

	static {
		for (FilterType value : FilterType.values()) {
			filterTypesByName.put(value.name(), value);
		}
		
		for (View3DTransferFunctionName name : View3DTransferFunctionName.values()) {
			transferFunctionsByName.put(name.name(), name);
		}
	}

	private final DicomObject dicomObject;

	/**
	 * Encoding passed to the coordinate, double, unsigned-short and sequence accessors; the text
	 * accessors do not take it.
	 */
	private final int transferSyntax;

	public AdvancedVisualizationAttributes(DicomObject object, int transferSyntax) throws DicomException {
		dicomObject = object;
		// A null object ends construction with DicomException, so every instance wraps a non-null
		// object.
		if (dicomObject == null) {
			throw new DicomException("Missing DicomObject");
		}
		this.transferSyntax = transferSyntax;
	}
	
	public AdvancedVisualizationAttributes(DicomObject object) throws DicomException {
		// The transfer syntax comes from the object's own file meta information; this argument is
		// evaluated before the delegated constructor runs, so getTransferSyntax sees the object
		// before the null check does.
		this(object, FileMetaInformation.getTransferSyntax(object));
	}

	public Coordinate4D getRowVector() throws DicomException {
		return PrivateCoordinateUtil.readCoordinate(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_ROW_VECTOR, transferSyntax);
	}

	public void setRowVector(Coordinate4D rowVector) throws DicomException {
		PrivateCoordinateUtil.writeCoordinate(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_ROW_VECTOR, rowVector, transferSyntax);
	}

	public Coordinate4D getColumnVector() throws DicomException {
		return PrivateCoordinateUtil.readCoordinate(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_COLUMN_VECTOR, transferSyntax);
	}

	public void setColumnVector(Coordinate4D columnVector) throws DicomException {
		PrivateCoordinateUtil.writeCoordinate(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_COLUMN_VECTOR, columnVector, transferSyntax);
	}

	public String getOriginalDatasetSeriesUid() throws DicomException {
		return PrivateElementUtils.readText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID);
	}

	public void setOriginalDatasetSeriesUid(String seriesUid) throws DicomException {
		PrivateElementUtils.writeText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID, seriesUid);
	}

	public FilterType getRenderType() throws DicomException {
		String renderTypeName = PrivateElementUtils.readText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_RENDER_TYPE);
		// A missing or unrecognized stored name both give null here, since HashMap.get returns
		// null for any name with no entry, including null. Either case fails below rather than
		// falling back to a default.
		FilterType filterType = filterTypesByName.get(renderTypeName);
		if (filterType == null) {
			throw new DicomException("Unknown render type: "+renderTypeName);
		}
		return filterType;
	}

	public void setRenderType(FilterType renderType) throws DicomException {
		// Stores the constant's name, the same key filterTypesByName uses, so a value written here
		// reads back unchanged. A null renderType fails with NullPointerException before anything
		// is written.
		PrivateElementUtils.writeText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_RENDER_TYPE, renderType.name());
	}

	public double getSlabThickness() throws DicomException {
		return PrivateElementUtils.readDouble(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_SLAB_THICKNESS, Double.MAX_VALUE, transferSyntax);
	}

	public void setSlabThickness(double slabThickness) throws DicomException {
		PrivateElementUtils.writeDouble(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_SLAB_THICKNESS, slabThickness, transferSyntax);
	}

	public boolean hasPresentationBins() throws DicomException {
		int binSize = PrivateElementUtils.readUnsignedShort(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE, transferSyntax);
		// Integer.MAX_VALUE is treated as the marker for an unreadable count, so the result is
		// true only for counts 1 through Integer.MAX_VALUE - 1. A stored 0 gives false, and so
		// does the marker.
		return binSize >= 1 && binSize != Integer.MAX_VALUE;
	}

	public void setPresentationBins(List<DicomObject> bins) throws DicomException {
		// The count is written first and is the length getPresentationBins later hands to
		// readDicomObjects, so both elements must be written together through this method. A null
		// list fails on size() before either element changes.
		PrivateElementUtils.writeUnsignedShort(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE, bins.size(), transferSyntax);
		PrivateElementUtils.writeDicomObjects(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN, bins, transferSyntax);
	}

	public List<DicomObject> getPresentationBins() throws DicomException {
		int binSize = PrivateElementUtils.readUnsignedShort(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE, transferSyntax);
		// The same marker as in hasPresentationBins yields an empty list here. A stored 0 is not
		// short-circuited and is passed on as the length to read.
		if (binSize == Integer.MAX_VALUE) {
			return Collections.emptyList();
		}
		return PrivateElementUtils.readDicomObjects(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN, binSize, transferSyntax);
	}
	
	public void setTransferFunction(View3DTransferFunction function) throws DicomException
	{
		// Only the function's name is stored. getTransferFunction rebuilds the function from the
		// preset with that name, so other settings of the passed object are not kept. A name that
		// is no View3DTransferFunctionName constant can be written but not read back.
		PrivateElementUtils.writeText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_TRANSFER_FUNCTION_TYPE, function.getName());
	}
	
	public View3DTransferFunction getTransferFunction() throws DicomException
	{
		String transferFunctionName = PrivateElementUtils.readText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_TRANSFER_FUNCTION_TYPE);
		// Two lookups in turn: stored text to enum constant, then constant to preset. A miss at
		// either step raises the same message, so the message does not show which step failed.
		View3DTransferFunctionName name = transferFunctionsByName.get(transferFunctionName);
		if (name == null)
		{
			throw new DicomException("Unknown transfer function: " + transferFunctionName);
		}
		View3DTransferFunction function = View3DTransferFunctions.getView3DPreset(name);
		if (function == null)
		{
			throw new DicomException("Unknown transfer function: " + transferFunctionName);
		}
		return function;
	}

	public void setSourceFirstSopUid(String sopInstanceUid) throws DicomException {
		PrivateElementUtils.writeText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_SOURCE_FIRST_SOP_UID, sopInstanceUid);
	}

	public String getSourceFirstSopUid() throws DicomException {
		return PrivateElementUtils.readText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_SOURCE_FIRST_SOP_UID);
	}
	
	public void setSourceLastSopUid(String sopInstanceUid) throws DicomException {
		PrivateElementUtils.writeText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_SOURCE_LAST_SOP_UID, sopInstanceUid);
	}

	public String getSourceLastSopUid() throws DicomException {
		return PrivateElementUtils.readText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_SOURCE_LAST_SOP_UID);
	}

	public void setCreationAlgorithm(String creationAlgorithm) throws DicomException {
		PrivateElementUtils.writeText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_CREATION_ALGORITHM, creationAlgorithm);
	}

	public String getCreationAlgorithm() throws DicomException {
		return PrivateElementUtils.readText(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_CREATION_ALGORITHM);
	}

	public void setNumberOfImages(int numberOfImages) throws DicomException {
		// Written as an unsigned short with the stored transfer syntax, like the presentation bin
		// count.
		PrivateElementUtils.writeUnsignedShort(dicomObject, IMS_IV_ADVANCED_VISUALIZATION_NUMBER_OF_IMAGES, numberOfImages, transferSyntax);
	}

}
