/*
 * Immutable pair of a modality chronology tag and the study assigned to it. The constructor
 * rejects null for both arguments, so a missing study is an empty Optional, never null.
 */
package Viewer.Layout;

import MelvaVo.ModalityChronologyTag;
import Viewer.StudyInfo.Study;

import java.util.Objects;
import java.util.Optional;

class AppliedPriorInfo {

    private final ModalityChronologyTag modalityChronologyTag;
    private final Optional<Study> study;

    public AppliedPriorInfo(ModalityChronologyTag modalityChronologyTag, Optional<Study> study) {
        this.modalityChronologyTag = Objects.requireNonNull(modalityChronologyTag);
        this.study = Objects.requireNonNull(study);
    }

    public ModalityChronologyTag getModalityChronologyTag() {
        return modalityChronologyTag;
    }

    public Optional<Study> getStudy() {
        return study;
    }
}
