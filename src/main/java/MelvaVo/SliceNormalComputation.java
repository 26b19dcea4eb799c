/*
 * Strategy for deriving a slice normal from a DICOM header; null means this strategy could not.
 */
package MelvaVo;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.transform.Coordinate4D;

interface SliceNormalComputation {
   Coordinate4D computeSliceNormal(DicomObject object);

}
