/*
 * Decides whether a logical modality matches; AbstractViewerSettings uses it to pick a default.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;

public interface ModalityPredicate {
	boolean matchesModality(LogicalModality mada);
}
