/*
 * Turns DICOM registration objects into a map of spatial transforms keyed by "source->destination"
 * identifiers. Each input object is first re-encoded as a dcm4che2 object. A rigid matrix list
 * yields one affine transform, and each item of a deformable registration list yields a grid
 * transform. The keys use the same format as keyOf, which TransformCache uses to look transforms
 * up by frame-of-reference UIDs.
 */
package MelvaVo;

import Jama.Matrix;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.sun.xml.internal.messaging.saaj.util.ByteInputStream;
import com.sun.xml.internal.messaging.saaj.util.ByteOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.io.DicomInputStream;

public class RegistrationTransformParser {

	private static final String KEY_SEPARATOR = "->";

	public static Map<String,SpatialTransform> parseTransforms(List<DicomObject> results) throws IOException, DicomException {
		// Entries from later objects, and deformable entries over rigid ones within the same
		// object, overwrite earlier ones with the same key; the returned map is immutable.
		Map<String,SpatialTransform> transformMap = Maps.newHashMap();

		List<org.dcm4che2.data.DicomObject> dicomObjects = toDicomObjects(results);
		for (org.dcm4che2.data.DicomObject object : dicomObjects) {
			transformMap.putAll(parseRigidMatrices(object));
			transformMap.putAll(parseTransformEntries(object));
		}
		return ImmutableMap.copyOf(transformMap);
	}

	private static List<org.dcm4che2.data.DicomObject> toDicomObjects(List<DicomObject> results) throws IOException, DicomException {
		List<org.dcm4che2.data.DicomObject> dicomObjects = Lists.newArrayList();
		for (DicomObject result : results) {
			// Converts between the two DICOM libraries by writing each object to a byte buffer and
			// reading it back with a dcm4che2 stream; both streams are closed even when reading
			// fails.
			ByteOutputStream outputStream = new ByteOutputStream();
			try {
				result.write(outputStream, false);
				ByteInputStream inputStream = new ByteInputStream(outputStream.getBytes(), outputStream.size());
				DicomInputStream dicomStream = new DicomInputStream(inputStream);
				try {
					dicomObjects.add(dicomStream.readDicomObject());
				} finally {
					dicomStream.close();
				}
			} finally {
				outputStream.close();
			}
		}
		return dicomObjects;
	}
	private static Map<String,SpatialTransform> parseRigidMatrices(org.dcm4che2.data.DicomObject dcmObject) {
		int RIGID_LIST = 0x00700308;
		DicomElement rigidList = dcmObject.get(RIGID_LIST);
		Map<String,SpatialTransform> map = Maps.newHashMap();
		// Objects without the rigid list contribute nothing.
		if (rigidList == null) {
			return map;
		}

		int SRC_STUDY_UID = 0x00200052;
		String srcStudyUID = dcmObject.get(SRC_STUDY_UID).getString(null, false);

		rigidList.countItems();
		// Only the first item of the rigid list is read.
		org.dcm4che2.data.DicomObject rigidItem = rigidList.getDicomObject();

		String regStudyUID = rigidItem.get(SRC_STUDY_UID).getString(null, false);

		int MATRIX_LIST = 0x00700309;
		DicomElement matrixList = rigidItem.get(MATRIX_LIST);
		int matrixItemCount = matrixList.countItems();
		List<Matrix> matrices = Lists.newArrayList();

		for (int matrixItemIndex = 0; matrixItemIndex <matrixItemCount; matrixItemIndex++) {
			org.dcm4che2.data.DicomObject matrixItem = matrixList.getDicomObject(matrixItemIndex);
			int MATRIX_ELEMENT = 0x0070030A;
			org.dcm4che2.data.DicomObject matrixElement = matrixItem.get(MATRIX_ELEMENT).getDicomObject();
			int REG_TYPE = 0x0070030C;
			String registrationType = matrixElement.get(REG_TYPE).getString(null, false);
			// Any matrix whose type is not "rigid", ignoring case, aborts the whole parse with an
			// exception.
			if (registrationType.equalsIgnoreCase("rigid") == false) {
				throw new UnsupportedOperationException("Do not have support for non rigid matrix types!");
			}
			int TRANSFORMATION_ELEMENT = 0x300600C6;
			double elements[] = matrixElement.get(TRANSFORMATION_ELEMENT).getDoubles(false);

			Matrix matrix = new Matrix(4,4);
			for (int i = 0; i < matrix.getRowDimension(); i++) {
				for (int j = 0; j < matrix.getColumnDimension(); j++) {
					// Fills the 4x4 matrix row by row from 16 values, so row 1, column 2 takes
					// elements[6].
					matrix.set(i, j, elements[i * matrix.getRowDimension() + j]);
				}
			}
			matrices.add(matrix);
		}

		Matrix seedIdentity = Matrix.identity(4, 4);
		// The matrices are chained by right multiplication in list order, giving M0 x M1 x ... for
		// the item's matrices; an empty list leaves the identity.
		for (Matrix eachMatrix : matrices) {
			seedIdentity = seedIdentity.times(eachMatrix);
		}
		AffineTransform transform = new AffineTransform(seedIdentity);
		// Each object with a rigid list adds exactly one entry, keyed from the item's UID to the
		// object's UID.
		map.put(joinKey(regStudyUID, srcStudyUID), transform);
		return map;
	}

	private static Map<String, SpatialTransform> parseTransformEntries(org.dcm4che2.data.DicomObject dcmObject) {
		int DEF_REGISTRATION = 0x00640002;
		DicomElement registrationList = dcmObject.get(DEF_REGISTRATION);
		Map<String,SpatialTransform> map = Maps.newHashMap();
		if (registrationList == null) {
			return map;
		}

		int SRC_STUDY_UID = 0x00200052;
		String srcStudyUID = dcmObject.get(SRC_STUDY_UID).getString(null, false);
		int registrationItemCount = registrationList.countItems();
		for (int registrationItemIndex = 0; registrationItemIndex < registrationItemCount; registrationItemIndex++) {
			// Each registration item becomes one grid transform, keyed from the object's UID to
			// the item's matched UID; the grid comes from the first entry of the item's match
			// list.
			org.dcm4che2.data.DicomObject regListItem = registrationList.getDicomObject(registrationItemIndex);

			int MATCH_STUDY_UID = 0x00640003;
			String matchStudyUID = regListItem.get(MATCH_STUDY_UID).getString(null, false);

			int DEF_MATCH_LIST = 0x00640005;
			org.dcm4che2.data.DicomObject matchListItem = regListItem.get(DEF_MATCH_LIST).getDicomObject();

			int IMG_POS_PATIENT = 0x00200032;
			double imgDestOffset[] = matchListItem.getDoubles(IMG_POS_PATIENT);
			int IMG_ORIENT_PATIENT = 0x00200037;
			double imgDestOrientation[] = matchListItem.getDoubles(IMG_ORIENT_PATIENT);
			int DEF_FILE = 0x00640007;
			int dims[] = matchListItem.getInts(DEF_FILE);
			int VECTOR_GRID_COORD = 0x00640008;
			double voxelSize[] = matchListItem.getDoubles(VECTOR_GRID_COORD);
			int DEF_DATA = 0x00640009;
			double destPoints[] = matchListItem.getDoubles(DEF_DATA);
			SpatialTransform gridTransform = createTransform(imgDestOrientation, imgDestOffset, dims, voxelSize, destPoints);
			map.put(joinKey(srcStudyUID, matchStudyUID), gridTransform);
		}

		map = ImmutableMap.copyOf(map);
		return map;
	}

	private static SpatialTransform createTransform(double[] imgOrientation, double[] imgOffset,
													int[] dimensions, double[] voxelSize, double[] destPoints) {

		int vertexCount = checkedVertexCount(dimensions, voxelSize, destPoints);
		// numVoxels holds the grid size per axis, and origin is the grid centre: offset plus
		// spacing times (size - 1) / 2. For size 11, 11, 5 and spacing 2, 2, 3, that adds (10, 10,
		// 6) to the offset.
		Coordinate4D numVoxels = new Coordinate4D(dimensions[0], dimensions[1], dimensions[2]);
		Coordinate4D voxelSpacing = new Coordinate4D(voxelSize);
		Coordinate4D originCoordAdd = multiply2(voxelSpacing,
												numVoxels.subtract(new Coordinate4D(1.0, 1.0, 1.0)).multiply(0.5));
		Coordinate4D origin = new Coordinate4D(imgOffset).add(originCoordAdd);

		Coordinate4D[] vertices = new Coordinate4D[vertexCount];
		// Vertex i takes destPoints[3i] to destPoints[3i+2]; values beyond 3 x vertexCount are
		// ignored.
		for (int i = 0; i < vertices.length; i++) {
			int vertex = i * 3;
			vertices[i] = new Coordinate4D(destPoints[vertex], destPoints[vertex + 1], destPoints[vertex + 2]);
		}
		return new GridTransform(numVoxels, voxelSpacing, origin, vertices);
	}

	private static int checkedVertexCount(int[] dimensions, double[] voxelSize, double[] destPoints) {
		if (dimensions == null || dimensions.length < 3 || voxelSize == null || voxelSize.length < 3
			|| destPoints == null) {
			throw new IllegalArgumentException("Incomplete deformable registration grid");
		}
		// The product is kept in a long and checked against the data length after each axis, so it
		// never exceeds destPoints.length / 3 and the cast to int cannot overflow. For dimensions
		// 4, 4, 2 the grid has 32 vertices and needs at least 96 values.
		long vertexCount = 1;
		for (int k = 0; k < 3; k++) {
			if (dimensions[k] <= 0) {
				throw new IllegalArgumentException("Invalid deformable registration grid dimension: " + dimensions[k]);
			}
			vertexCount *= dimensions[k];
			if (vertexCount * 3 > destPoints.length) {
				throw new IllegalArgumentException("Deformable registration grid larger than its vector data");
			}
		}
		return (int) vertexCount;
	}

	static String keyOf(FrameOfReference srcFOR, FrameOfReference destFor) {
		return joinKey(srcFOR.getUid(), destFor.getUid());
	}

	static Coordinate4D multiply2(Coordinate4D left, Coordinate4D right) {
		return new Coordinate4D(left.getX()*right.getX(),left.getY()*right.getY(),left.getZ()*right.getZ());
	}

	static Coordinate4D divide(Coordinate4D left, Coordinate4D right) {
		// Component-wise division follows double arithmetic, so a zero component in right gives an
		// infinite or NaN result.
		return new Coordinate4D(left.getX()/right.getX(),left.getY()/right.getY(),left.getZ()/right.getZ());
	}

	private static String joinKey(String srcFORID, String destFORID) {
		return srcFORID + KEY_SEPARATOR + destFORID;
	}
}
