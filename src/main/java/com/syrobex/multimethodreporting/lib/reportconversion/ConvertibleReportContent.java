/*
 * Immutable pairing of report content text with its ReportType, used as the concrete content type
 * for the converters. Equality and hash code cover both fields and accept nulls. toString returns
 * only the content text. The nested factory builds instances tagged with one of four types, and
 * none of its methods checks that the text actually matches the type.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

public class ConvertibleReportContent implements TypedReportContent{

    /**
     * Same markup that convert returns for blank input bound for IMS HTML. With this factory such
     * results are equal to this constant, because equals compares content and type.
     */
    public static final ConvertibleReportContent EMPTY_IMS_HTML_CONTENT = new ConvertibleReportContentFactory().newImsHtmlContent("<P><BR/></P>");

    private final String mContent;
    private final ReportType mType;

    public ConvertibleReportContent(String content, ReportType type){
        mContent = content;
        mType = type;
    }

    @Override
    public String getContent(){
        return mContent;
    }

    @Override
    public ReportType getType(){
        return mType;
    }

    /**
     * Returns only the raw content, so two contents of different types can print identically.
     */
    @Override
    public String toString(){
        return mContent;
    }

    //@formatter:off
    @Override
    public int hashCode(){
        // Example: null content and null type give 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mContent == null) ? 0 : mContent.hashCode());
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj){
        if (this == obj){
            return true;
        }
        if (obj == null){
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals an instance of
        // this class, even when the fields match.
        if (getClass() != obj.getClass()){
            return false;
        }
        ConvertibleReportContent other = (ConvertibleReportContent) obj;
        if (mContent == null){
            if (other.mContent != null){
                return false;
            }
        }else if (!mContent.equals(other.mContent)){
            return false;
        }
        if (mType == null){
            if (other.mType != null){
                return false;
            }
        }else if (!mType.equals(other.mType)){
            return false;
        }
        return true;
    }
    //@formatter:on

    public static class ConvertibleReportContentFactory implements TypedReportContentFactory<ConvertibleReportContent>{

        @Override
        public ConvertibleReportContent newImsHtmlContent(String content){
            return new ConvertibleReportContent(content, ReportType.IMS_HTML);
        }

        @Override
        public ConvertibleReportContent newCdaContent(String content){
            return new ConvertibleReportContent(content, ReportType.CDA);
        }

        @Override
        public ConvertibleReportContent newRisHtmlContent(String content){
            return new ConvertibleReportContent(content, ReportType.RIS_HTML);
        }

        @Override
        public ConvertibleReportContent newStringContent(String content){
            return new ConvertibleReportContent(content, ReportType.STRING);
        }
    };
}
