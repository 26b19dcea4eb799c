/*
 * Assembles a protocol from a UId, step sequences and study match criteria. build() first makes
 * sure at least one PRIOR and one NO_PRIOR sequence exist, adding an empty sequence of each
 * missing type. It then creates the protocol with the set UId or a freshly generated one.
 */
package com.syrobex.viewer.layout.alm3.model.builder;

import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3StepSequenceType;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DefaultProtocol;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StepSequence;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3StudyMatchCriteria;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3Protocol;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ProtocolUId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class Alm3ProtocolBuilder {
    private Optional<Alm3ProtocolUId> mProtocolUId = Optional.empty();
    private final List<Alm3StepSequence> mStepSequences = new ArrayList<>();
    /**
     * Must be set before build(). If it is still empty there, get() throws NoSuchElementException.
     */
    private Optional<Alm3StudyMatchCriteria> mStudyMatchCriteria = Optional.empty();

    public static Alm3ProtocolBuilder builder() {
        return new Alm3ProtocolBuilder();
    }

    private Alm3ProtocolBuilder() {

    }

    public Alm3ProtocolBuilder setUid(final Alm3ProtocolUId protocolUId) {
        mProtocolUId = Optional.of(Objects.requireNonNull(protocolUId));

        return this;
    }

    public Alm3ProtocolBuilder add(final Alm3StepSequence... stepSequences) {
        return add(Lists.newArrayList(Objects.requireNonNull(stepSequences)));
    }

    public Alm3ProtocolBuilder add(final List<Alm3StepSequence> stepSequences) {
        mStepSequences.addAll(stepSequences);
        return this;
    }

    public Alm3ProtocolBuilder setStudyMatchCriteria(final Alm3StudyMatchCriteria studyMatchCriteria) {
        // Optional.of throws NullPointerException for null criteria.
        mStudyMatchCriteria = Optional.of(studyMatchCriteria);
        return this;
    }

    public Alm3Protocol build() {
        // The default sequence is appended to this builder's own list, so a second build() sees it
        // and adds no further copy. For example, a builder holding only one PRIOR sequence gains
        // one empty NO_PRIOR sequence.
        if (Alm3DefaultProtocol.getSequenceTypeCount(mStepSequences, Alm3StepSequenceType.PRIOR) == 0) {
            add(Alm3StepSequenceBuilder.builder()
                .setType(Alm3StepSequenceType.PRIOR)
                .build());
        }
        if (Alm3DefaultProtocol.getSequenceTypeCount(mStepSequences, Alm3StepSequenceType.NO_PRIOR) == 0) {
            add(Alm3StepSequenceBuilder.builder()
                .setType(Alm3StepSequenceType.NO_PRIOR)
                .build());
        }

        return new Alm3DefaultProtocol(
            mProtocolUId.orElse(Alm3UIdBuilder.generateProtocolUId()),
            mStepSequences,
            mStudyMatchCriteria.get());
    }
}
