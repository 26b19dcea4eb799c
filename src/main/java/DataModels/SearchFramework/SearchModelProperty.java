package DataModels.SearchFramework;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.ModelProperty;

/**
 * Describes an attribute via a name, description, and a type of Class. The type is 
 * used as a hint on how to validate and save a terms value.
 */
public class SearchModelProperty extends ModelProperty
{
  private final String mType;
  
  public SearchModelProperty(String name, String type, String description)
  {
    super( null, name, description );
    mType = type;
  }
  
  /** Returns the type of class as string */
  public String getType(){ return mType; }
  
  /**
   * Returns the type of this property as a {@link Class}, loaded from the name
   * returned by {@link #getType()}.
   */
  public Class getValueClass()
  {
    try
    {
      // mType must be a fully qualified class name such as java.lang.String. Class.forName also
      // initializes the class.
      return Class.forName( mType );
    }
    catch( ClassNotFoundException exc )
    {
      IllegalStateException ise = new IllegalStateException( 
          "Unknown search attribute type " + mType + ". " +
          "This can only happen if the SearchModelProperty returned by the server was " +
          "not validated!" );
      // Keeps the ClassNotFoundException as the cause.
      ise.initCause( exc );
      throw ise;
    }
  }
 
  public int hashCode() 
  {
    // Uses the same three fields as equals, so equal properties hash alike. A null field
    // contributes the text "null".
    return (""+ getName() + getDescription() + getType()).hashCode();
  }

  public boolean equals(Object obj)
  {
    if( !( obj instanceof SearchModelProperty ) )
    {
      return false;
    }
    SearchModelProperty prop = (SearchModelProperty)obj;
    return ( StringCheck.stringsEqual( this.getName(), prop.getName() ) &&
             StringCheck.stringsEqual( this.getDescription(), prop.getDescription() ) &&
             StringCheck.stringsEqual( this.getType(), prop.getType() ) );
  }
  
}
