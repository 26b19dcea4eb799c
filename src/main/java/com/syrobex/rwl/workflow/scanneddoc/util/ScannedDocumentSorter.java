/*
 * Reorders scanned documents so that those whose metadata mentions "requisition" come first, and
 * returns the result as an immutable list. A document counts as a requisition when its
 * description, or the type or description of any of its files, contains the keyword regardless of
 * case. Within each group the documents keep the order they were given in.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;

import java.util.List;

public class ScannedDocumentSorter {

	private static final String REQUISITION_KEYWORD = "requisition";

	/**
	 * Will return the document list sorted by putting all the requisition first
	 */
	public static List<ScannedDocumentInfo> sortDocumentsRequisitionFirst(List<ScannedDocumentInfo> documentList) {

		List<ScannedDocumentInfo> requisitionDocuments = Lists.newArrayList();
		List<ScannedDocumentInfo> nonRequisitionDocuments = Lists.newArrayList();
		for (ScannedDocumentInfo documentInfo : documentList) {

			if (isRequisition(documentInfo)) {
				requisitionDocuments.add(documentInfo);
			}
			else {
				nonRequisitionDocuments.add(documentInfo);
			}
		}

		// Requisition documents come first and each group keeps its input order, e.g. [A, R1, B,
		// R2] becomes [R1, R2, A, B]; an empty input gives an empty list.
		List<ScannedDocumentInfo> result = Lists.newArrayList(requisitionDocuments);
		result.addAll(nonRequisitionDocuments);

		return ImmutableList.copyOf(result);
	}

	private static boolean isRequisition(ScannedDocumentInfo documentInfo) {
		List<String> metaDataList = extractDocumentMetadata(documentInfo);

		for (String metaData : metaDataList) {
			// This is a substring match, so "Lab Requisition Form" matches, and so does any longer
			// word that contains the keyword.
			boolean found = metaData.toLowerCase().indexOf(REQUISITION_KEYWORD) != -1;
			if (found) {
				return true;
			}
		}

		return false;
	}

	private static List<String> extractDocumentMetadata(ScannedDocumentInfo documentInfo) {
		List<ScannedFileInfo> scannedFileInfoList = documentInfo.getScannedFileInfoList();
		ImmutableList.Builder<String> descriptionList = ImmutableList.builder();

		// The document description is added without a blank check; ImmutableList.Builder rejects
		// null, so a null description throws NullPointerException here.
		descriptionList.add(documentInfo.getDocumentDescription());
		for (ScannedFileInfo scannedFileInfo : scannedFileInfoList) {

			String fileType = scannedFileInfo.getFileType();
			if (!StringCheck.isStringBlank(fileType)) {
				descriptionList.add(fileType);
			}

			String fileDescription = scannedFileInfo.getFileDescription();
			if (!StringCheck.isStringBlank(fileDescription)) {
				descriptionList.add(fileDescription);
			}
		}

		return descriptionList.build();
	}
}
