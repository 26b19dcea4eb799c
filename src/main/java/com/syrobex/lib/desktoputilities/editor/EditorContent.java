/*
 * Pairs a report text with a ReportType by wrapping a ConvertibleReportContent. Getters, toString,
 * equals and hashCode all delegate to that wrapped value. Each static creator makes a fresh
 * EditorContentFactory and calls its matching method, which picks IMS_HTML, CDA, RIS_HTML or
 * STRING as the type.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.multimethodreporting.lib.reportconversion.ConvertibleReportContent;
import com.syrobex.multimethodreporting.lib.reportconversion.TypedReportContent;

public class EditorContent implements TypedReportContent {

	/**
	 * A shared constant holding an IMS HTML paragraph that contains only a line break, built
	 * through the factory when the class loads.
	 */
	public static final EditorContent EMPTY_IMS_HTML_CONTENT = EditorContent.newImsHtmlContent("<P><BR/></P>");

	private final ConvertibleReportContent mReportContent;

	public EditorContent(String content, ReportType reportType) {
		mReportContent = new ConvertibleReportContent(content, reportType);
	}

	@Override
	public String getContent() {
		return mReportContent.getContent();
	}

	@Override
	public ReportType getType() {
		return mReportContent.getType();
	}

	@Override
	public String toString() {
		return mReportContent.toString();
	}

	/**
	 * The hash is 31 plus the wrapped content's hash, so instances that are equal under equals
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ (mReportContent == null ? 0 : mReportContent.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		// Comparing classes means an instance of a subclass never equals an EditorContent, even
		// when both wrap equal content.
		if (getClass() != obj.getClass()) { return false; }
		EditorContent other = (EditorContent) obj;
		if (mReportContent == null) {
			if (other.mReportContent != null) { return false; }
		} else if (!mReportContent.equals(other.mReportContent)) { return false; }
		return true;
	}

	/**
	 * The factory holds no state, so creating a new one per call gives the same result as sharing
	 * one.
	 */
	public static EditorContent newImsHtmlContent(String content) {
		return new EditorContentFactory().newImsHtmlContent(content);
	}

	public static EditorContent newCdaContent(String content) {
		return new EditorContentFactory().newCdaContent(content);
	}

	public static EditorContent newRisHtmlContent(String content) {
		return new EditorContentFactory().newRisHtmlContent(content);
	}

	public static EditorContent newStringContent(String content) {
		return new EditorContentFactory().newStringContent(content);
	}

	/**
	 * Implements the generic factory interface so code written against TypedReportContent can
	 * produce EditorContent instances.
	 */
	public static class EditorContentFactory implements TypedReportContent.TypedReportContentFactory<EditorContent> {

		@Override
		public EditorContent newImsHtmlContent(String content) {
			return new EditorContent(content, ReportType.IMS_HTML);
		}

		@Override
		public EditorContent newCdaContent(String content) {
			return new EditorContent(content, ReportType.CDA);
		}

		@Override
		public EditorContent newRisHtmlContent(String content) {
			return new EditorContent(content, ReportType.RIS_HTML);
		}

		@Override
		public EditorContent newStringContent(String content) {
			return new EditorContent(content, ReportType.STRING);
		}
	}
}
