/*
 * Base for converters that turn typed report content of one ReportType into another. A subclass
 * fixes the input and output types and implements doConversion. The final convert method first
 * rejects null or wrongly typed input. For blank content bound for IMS HTML it returns an empty
 * paragraph; for anything else it delegates to doConversion. The class also keeps the content
 * factory and logger that subclasses use, and lazily caches XSL bytes read from a resource.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.xsl.XslUtilities;

import java.io.IOException;
import java.util.Optional;

public abstract class AbstractTypedReportContentConverter<T extends TypedReportContent> implements TypedReportContentConverter<T> { 

    /**
     * Sends each message to the debug output and returns null, which the Function<String,Void>
     * signature requires.
     */
    protected static Function<String,Void> DEFAULT_LOGGER =
        new Function<String,Void>(){
            @Override
            public Void apply(String msg){printDebug(msg);return null;}
    };

    private final ReportType mInputContentType;
    private final ReportType mOutputContentType;
    private final TypedReportContent.TypedReportContentFactory<T> mFactory;
    private final Function<String, Void> mLogger;
    /**
     * Empty until the first getXslSourceBytes call succeeds; after that it holds those bytes for
     * the converter's lifetime.
     */
    private Optional<byte[]> mXslSourceBytes = Optional.<byte[]>empty();

    protected AbstractTypedReportContentConverter(ReportType inputContentType, ReportType outputContentType,
            TypedReportContent.TypedReportContentFactory<T> factory, Function<String,Void> logger){
        mInputContentType = inputContentType;
        mOutputContentType = outputContentType;
        mFactory = factory;
        mLogger = logger;
    }

    @Override
    public ReportType getInputContentType(){
        return mInputContentType;
    }

    @Override
    public ReportType getOutputContentType(){
        return mOutputContentType;
    }

    @Override
    public final T convert(T content) throws ContentConverterException{
        validateInput(content);
        // Blank input is short-circuited only when the target is IMS HTML. For any other target,
        // blank input still goes through doConversion.
        if (StringCheck.isStringBlank(content.getContent()) && getOutputContentType().equals(ReportType.IMS_HTML)){
            return getContentFactory().newImsHtmlContent("<P><BR/></P>");
        }
        return doConversion(content);
    }

    protected abstract T doConversion(T input) throws ContentConverterException;

    @Override
    public TypedReportContent.TypedReportContentFactory<T> getContentFactory(){
        return mFactory;
    }

    @Override
    public Function<String,Void> getLogger(){
        return mLogger;
    }

    private static Void printDebug(String msg){
        DebugUtilities.printDebug(msg);
        return null;
    }

    /**
     * Caches whatever it reads first, so a later call with a different resourceName still returns
     * the first resource's bytes. It is synchronized so that concurrent first calls read the
     * resource only once. An IOException leaves the cache empty, so the next call tries again.
     */
    protected synchronized byte[] getXslSourceBytes(String resourceName) throws ContentConverterException{
        try{
            if (!mXslSourceBytes.isPresent()){
                mXslSourceBytes = Optional.of(XslUtilities.getXslDataFromResource(resourceName));
            }
            return mXslSourceBytes.get();
        }catch(IOException e){
            throw new ContentConverterException("Failed to read XslSource bytes", e);
        }
    }

    private void validateInput(T input){
        Preconditions.checkNotNull(input);
        // A type mismatch throws IllegalArgumentException with a message naming the input type,
        // the output type and the concrete converter class.
        Preconditions.checkArgument(input.getType().equals(getInputContentType()), "Cannot convert non-" + getInputContentType() + " formatted content to " + getOutputContentType() + " content using the " + this.getClass().getSimpleName() + " content converter.");
    }
}
