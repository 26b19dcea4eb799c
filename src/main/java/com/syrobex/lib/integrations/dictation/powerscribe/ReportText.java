/*
 * An immutable value that pairs a report's text with its type and is compared on both fields, so
 * two fetches of the same text at the same stage are equal.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * Report text fetched from PowerScribe together with its stage (recognized, corrected, ...).
 */
public final class ReportText {

   private final String mReportText;
   private final ReportTextType mReportTextType;

   public ReportText(String reportText, ReportTextType reportTextType) {
      mReportText = reportText;
      mReportTextType = reportTextType;
   }

   public String getReportText() {
      return mReportText;
   }

   /** May be null when PowerScribe gave an unknown type code. */
   public ReportTextType getReportTextType() {
      return mReportTextType;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof ReportText)) {
         return false;
      }
      ReportText other = (ReportText) obj;
      // Either field may be null. The text is compared null-safely with equals, and the type is
      // compared by reference.
      return (mReportText == null ? other.mReportText == null : mReportText.equals(other.mReportText))
            && mReportTextType == other.mReportTextType;
   }

   @Override
   public int hashCode() {
      // Combines both hashes with null counted as 0, so objects that are equal, including ones
      // with null fields, hash alike.
      return (mReportText == null ? 0 : mReportText.hashCode()) * 31
            + (mReportTextType == null ? 0 : mReportTextType.hashCode());
   }

   @Override
   public String toString() {
      return "[type=" + mReportTextType + ", text=" + mReportText + "]";
   }
}
