/*
 * Holds one immutable search condition made of an attribute name, an Operator and a string value,
 * none of which may be null. isSatisfied asks an OperandLookup to resolve the attribute from the
 * data and to resolve the stored value, then passes both strings to the operator. Dates and longs
 * are turned into strings before being stored: dates through one shared GMT formatter, longs
 * left-padded with zeros. Equality and hashing ignore the case of the value unless the operator is
 * case sensitive.
 */
package DataModels.SearchFramework;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/** 
 * A term defines an attribute to search on and an operation and value to satisfy.
 */
public class Term
{
  /**
   * The constant operators ignore input and operand, so once a lookup accepts the empty attribute
   * and returns non-null strings, these terms give a fixed result.
   */
  public static final Term TRUE  = new Term("", Operator.TRUE, "");
  public static final Term FALSE = new Term("", Operator.FALSE, "");

  public Term( String attribute, Operator operator, String value )
  {
    // Arguments are checked in the order operator, attribute, value, so the first null found
    // decides the exception message.
    if( operator == null )
    {
      throw new NullPointerException( "Null term operator" );
    }
    if( attribute == null )
    {
      throw new NullPointerException( "Null term attribute" );   
    }
    if( value == null )
    {
      throw new NullPointerException( "Null term value" );
    }
    mAttribute = attribute;
    mOperator = operator;
    mValue = value;
  }

  public Term( String attribute, Operator operator, Date value )
  {
    this( attribute, operator, getValueFromDate( value ) );
  }

  public Term( Term term )
  {
    this( term.getAttribute(), term.getOperator(), term.getValue() );
  }

  /** Returns the name attribute for term, e.g. "Name" */
  public String getAttribute() { return mAttribute; }
  
  /** Returns the operator */
  public Operator getOperator(){ return mOperator; }
  
  /** 
   * Returns the value string for satisfaction */
  public String getValue() { return mValue; }
  
  /**
   * Returns the value of the term parsed as a {@link Date}.
   */
  public Date getValueAsDate()
  {
    return getValueAsDate( mValue );
  }

  public static Date getValueAsDate( String val )
  {
    Date result;
    // SimpleDateFormat keeps mutable parsing state, so every parse and format call locks the one
    // shared instance.
    synchronized(DATE_FORMATTER)
    {
      try
      {
        result = DATE_FORMATTER.parse(val);
      }
      catch( ParseException exc )
      {
        // Text that does not fit the pattern surfaces as an unchecked exception wrapping the
        // ParseException.
        throw new RuntimeException(exc);
      }
    }
    return result;
  }
  
  public static String getValueFromDate( Date date )
  {
    String result;
    synchronized( DATE_FORMATTER )
    {
      result = DATE_FORMATTER.format(date);
    }
    return result;
  }

  /** Returns true if the term is valid for the operand lookup. */
  public boolean isSupported( OperandLookup lookup )
  {
    return ( lookup.isSupportedAttribute( mAttribute ) &&
             lookup.isSupportedValue( mAttribute, mValue ) &&
             mOperator.isSupported() );
  }
  
  /** Checks if data matches this term. */
  public boolean isSatisfied( Object data, OperandLookup lookup )
  {
    if( !isSupported( lookup ) )
    {
      // A term that the lookup or operator cannot handle does not exclude any data.
      return true;
    }
    String input = lookup.lookupAttribute( mAttribute, data );
    String operand = lookup.lookupValue( mAttribute, mValue );
    
    // Null strings are rejected here because the operators call methods on their arguments.
    if (input == null || operand == null)
    {
      return false;
    }
    else
    {
      return mOperator.isTrue( input, operand );
    }
  }
  
  private String toString( String attribute, String value )
  {
    return "Term <" + attribute + "> " + getOperator() + " <" + value + ">";
  }

  public String toString()
  {
    return toString( getAttribute(), getValue() );
  }
  
  public boolean equals(Object obj)
  {
    if( !(obj instanceof Term) )
    {
      return false;
    }
    Term other = (Term)obj;
    // Operators are compared by reference, so two distinct Operator objects with the same name
    // make terms unequal.
    return ( ( ( mAttribute == null ? other.mAttribute == null : 
               mAttribute.equals( other.mAttribute ) ) ) &&
             ( mOperator == other.mOperator ) &&
             ( mValue   == null ? other.mValue == null : 
               compareValue( mValue, other.mValue, mOperator.isCaseSensitive() ) ) );
  }
  
  /** Compares two values considering case sensitivity. */
  private static boolean compareValue( String lval, String rval, boolean caseSensitive )
  {
    return ( caseSensitive ? lval.equals( rval ) : 
                             lval.equalsIgnoreCase( rval ) );
  }

  public int hashCode()
  {
    int hash = 17;
    if( mAttribute != null )
    {
      hash = hash * 37 + mAttribute.hashCode();
    }
    if( mOperator != null )
    {
      hash = hash * 37 + mOperator.hashCode();
    }

    if( mValue != null )
    {
      // Lowercasing case-insensitive values keeps the hash consistent with equals, which compares
      // them with equalsIgnoreCase.
      String value = mOperator.isCaseSensitive() ? mValue : mValue.toLowerCase();
      hash = hash * 37 + value.hashCode();
    }
    return hash;
  }
  
  public static String getValueFromLong(Long longValue)
  {
    String string = longValue + "";
    // For example, 42 becomes "00000000000000000042", twenty characters long.
    String semiStringValue = padForLong(string);
    return semiStringValue;
  }
  
  private static String padForLong(String string)
  {
    return StringUtils.leftPad(string, 20, "0");
  }


  private final String mAttribute;
  private final Operator mOperator;
  private final String mValue;

  private static final DateFormat DATE_FORMATTER = new SimpleDateFormat( "yyyyMMdd'T'HHmmss.SSSZ" );
  static
  {
    // Because the formatter is fixed to GMT, the same instant gives the same string whatever the
    // default time zone is, and the Z field is written as +0000.
    DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
  }
}
