package com.syrobex.viewer.studyclassifiermatchingrules;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.tools.lib.Destroyable;

import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * Supplies study descriptors and normalized lists of body parts, details and modalities for the
 * rule editors. It reports initialization through isInitialized, a status message and an
 * Observable for completion, and it can be destroyed.
 */
public interface StudyDataSource extends Destroyable {
	List<UniformStudyDescriptor> getUniformStudyDescriptors();
	List<String> getNormalizedBodyParts();
	List<String> getNormalizedDetails();
	Set<LogicalModality> getModalities();
	
	boolean isInitialized();
	String getStatusMessage();
	
	Observable<Boolean> getInitializationComplete();
	
}
