package com.syrobex.datamodels.worklistcommon.mmr;

import com.syrobex.tools.lib.EnumInstanceMap;

import java.io.Serializable;
import java.util.Map;

/**
 * The ContentType class represents MMR "content type" enumeration values.  This allows for adding
 * new and unknown content types while maintaining client support for old content types.
 *
 */
public class ContentType implements Serializable {
	
	/**
	 * The HTML {@link ContentType} specifies that the content of a Quick Text is formatted HTML.
	 */
	public static final ContentType HTML = fromString("html");
	
	/**
	 * The CDS {@link ContentType} specifies that the content of a Quick Text is CDS content.
	 */
	public static final ContentType CDS  = fromString("cds");
	
	private final String mContentTypeString;
	
	/**
	 * Each new instance registers itself under its string, so a later fromString call with the
	 * same string returns that same instance.
	 */
	private ContentType(String typeString) {
		this.mContentTypeString = typeString;
		EnumInstanceMap.register(mContentTypeString, this);
	}
	
	/**
	 * Returns the string representation of the {@link ContentType}, this is the overall type of content that 
	 * is available in a quicktext.  
	 * 
	 * @return the string representation of the {@link ContentType}.
	 */
	public String getContentTypeName() {
		return mContentTypeString;
	}
	
	@Override
	public String toString()
	{
		return EnumInstanceMap.toString( this );
	}
		
	/**
	 * Hash code and equality depend on the string alone, so two instances with the same string are
	 * always equal.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( mContentTypeString == null ) ? 0 : mContentTypeString.hashCode() );
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj )
		{
			return true;
		}
		if ( obj == null )
		{
			return false;
		}
		if ( getClass() != obj.getClass() )
		{
			return false;
		}
		ContentType other = ( ContentType ) obj;
		if ( mContentTypeString == null )
		{
			if ( other.mContentTypeString != null )
			{
				return false;
			}
		}
		else if ( !mContentTypeString.equals( other.mContentTypeString ) )
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns the registered instance for the string, or else creates and registers a new one.
	 * Unknown content types are accepted and kept, not rejected.
	 */
	public static ContentType fromString( String contentTypeString )
	{
		ContentType type = EnumInstanceMap.lookup(ContentType.class, contentTypeString);
		if ( type == null )
		{
			type = new ContentType( contentTypeString );
		}
		return type;
	}
	
	/**
	 * The map includes every instance registered so far, including any made by fromString for
	 * unknown strings.
	 */
	public static Map<String, ContentType> getValues()
	{
		return EnumInstanceMap.getInstanceMap( ContentType.class );
	}
	
}
