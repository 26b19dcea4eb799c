/*
 * Describes a runnable layout sequence: its stored definition and wrapper, the criteria used to
 * match studies, its ordered regular and comparison steps, and whether it is private.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.LayoutDefinition;

import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;

import java.util.List;

public interface SequenceProtocol extends LayoutDefinition {

    SequenceProtocolDefinitionWrapper getSequenceProtocolDefinitionWrapper();

    SequenceProtocolDefinition getSequenceProtocolDefinition();

    StudyMatchCriteria getStudyMatchCriteria();

    List<? extends ProtocolStep> getSteps();

    List<? extends ProtocolStep> getComparisonSteps();

    boolean isPrivate();

}
