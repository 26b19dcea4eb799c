package com.syrobex.teachingfile;

import com.syrobex.datamodels.teachingfile.TeachingCaseRequest;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Adds case submission to everything TeachingFileServices2 declares. TeachingFileProtocol3 names
 * this interface as its service API.
 */
public interface TeachingFileServices3 extends TeachingFileServices2 {
	/**
	 * Submits a TeachingCase to the Teaching File store.
	 * @param teachingCaseRequest The TeachingCase to be submitted.
	 * @throws ServiceException On error.
	 */
	public void submitTeachingCase(TeachingCaseRequest teachingCaseRequest) throws ServiceException;
}
