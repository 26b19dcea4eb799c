package Viewer.Layout;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.StepIndex;

import java.util.Optional;

/**
 * Abstracts a collection of {@link RealizedStep}s and their protocol definition
 */
public interface LayoutStepSource {

    LayoutDefinition getProtocol();

    ImmutableList<RealizedStep> getSteps();

    /**
     * Empty when no step is current.
     */
    Optional<StepIndex> getCurrentStepIndex();
}
