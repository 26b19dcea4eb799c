/*
 * Decides whether a logical modality passes the filter: fluoroscopy and angiography pass only when
 * their control-file split flag is false, which includes a missing control file or unreadable
 * flag, and every other modality always passes.
 */
package Viewer.Session;

import MelvaVo.ModalityPredicate;

import Viewer.Util.LogicalModality;

final class ModalityEnabledFilter implements ModalityPredicate {

    final ViewerSession session;

    ModalityEnabledFilter(ViewerSession session) {
        this.session = session;
    }

    @Override
    public boolean matchesModality(LogicalModality modality) {

        if (modality == LogicalModality.FLUOROSCOPY) {
            // With no control file readBooleanFlag returns false, so fluoroscopy matches.
            return !SeriesSplittingPolicyProvider.readBooleanFlag(
                    session.getControlFile(), "splitRfDataset");
        } else if (modality == LogicalModality.ANGIOGRAPHY) {
            return !SeriesSplittingPolicyProvider.readBooleanFlag(
                    session.getControlFile(), "splitXaDataset");
        } else {
            return true;
        }

    }

}
