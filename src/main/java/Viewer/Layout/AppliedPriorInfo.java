package Viewer.Layout;

import MelvaVo.ModalityChronologyTag;
import Viewer.StudyInfo.Study2;

import java.util.Objects;
import java.util.Optional;

/**
 * Pairs the modality/chronology tag that prior navigation acts on with its assigned study. The
 * study may be empty but never null.
 */
class AppliedPriorInfo {

    private final ModalityChronologyTag modalityChronologyTag;
    private final Optional<Study2> study;

    public AppliedPriorInfo(ModalityChronologyTag modalityChronologyTag, Optional<Study2> study) {
        this.modalityChronologyTag = Objects.requireNonNull(modalityChronologyTag);
        this.study = Objects.requireNonNull(study);
    }

    public ModalityChronologyTag getModalityChronologyTag() {
        return modalityChronologyTag;
    }

    public Optional<Study2> getStudy() {
        return study;
    }
}
