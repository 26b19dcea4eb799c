/*
 * Defines the contract for modality-specific builders, which produce dataset types and
 * attribute-info builders from attribute lists, from a reason for matching any dataset, from a
 * captured image list, or from a stored view description.
 */
package com.syrobex.viewer.layout.protocol.capture;

import MelvaVo.SeriesImageList;

import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.List;

public interface DatasetTypeBuilder {
	DatasetType createDatasetType(List<AttributeInfo> attributeInfos);

	DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String localizedReason);

	DatasetAttributeInfoBuilder createDatasetAttributeInfo(SeriesImageList imageList);

	DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription);
}
