/*
 * Turns one protocol step of type T into realized steps, using earlier steps, the modality layout,
 * a series provider and a control file reader.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesCollectionProvider;

import Viewer.StudyInfo.ModalityLayout;

import java.util.List;

public interface ProtocolStepRealizer<T extends ProtocolStep> {

	RealizedStepsData realize(List<ProtocolStep> stepCache, T step, ModalityLayout modalityLayout,
		SeriesCollectionProvider seriesProvider, ControlFileReader controlFileReader);

}
