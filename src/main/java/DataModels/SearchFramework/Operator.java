package DataModels.SearchFramework;

import StringUtilities.SplitQuoted;
import StringUtilities.StringEscape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An operator for binding an attribute name to a set of values.
 * @see Term
 */
public abstract class Operator
{
  /**
   * Filled by the Operator constructor. It must be declared before the constants below: static
   * initializers run in textual order, and otherwise the first registration would hit a null map.
   * A later operator with the same name replaces the earlier entry.
   */
  private static Map<String, Operator> mNameMap = new HashMap<String, Operator>();
    
  public static final Operator TRUE = createConstantOperator(true);
  public static final Operator FALSE = createConstantOperator(false);

  /**
   * These are not compile-time constants, so TRUE and FALSE above read them before assignment and
   * get false. That matches CASE_INSENSITIVE.
   */
  private static boolean CASE_SENSITIVE = true;
  private static boolean CASE_INSENSITIVE = false;

  public static final Operator EQUALS = 
    new Operator("Equals", CASE_INSENSITIVE)
    {
      // This comparison ignores case on its own. The case flag only affects how Term.equals and
      // Term.hashCode compare values.
      public boolean isTrue(String input, String operand)
      {
        return input.equalsIgnoreCase(operand);
      }
    };

  public static final Operator NOT_EQUALS = 
    new Operator("NotEquals", CASE_INSENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        return !EQUALS.isTrue(input, operand);
      }
    };
  
  /** Returns true iff the input contains all words in the operand, e.g. contains word1 AND word2 AND word3. 
   *  The order of operands is not important, and partial words will return true (i.e. input="test" and 
   *  operand="te" will return true */
  public static final Operator CONTAINSALL = 
    new Operator("Contains", CASE_INSENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        input = input.toLowerCase();
        for( String word : Operator.splitOperand( operand.toLowerCase() ) )
        {
          if( !containsWord( input, word ) )
          {
            return false;
          }
        }
        return true;
      }
    };

  /** Returns true if any of the words provided in the operand appear in the input, i.e. word1 OR word2 OR word3.
   *  Order is not taken into account */
  public static final Operator CONTAINSANY =
    new Operator("ContainsAny", CASE_INSENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        input = input.toLowerCase();
        // If the operand splits into no words this returns false, so CONTAINSNONE returns true.
        for( String word : Operator.splitOperand( operand.toLowerCase() ) )
        {
          if( containsWord( input, word ) )
          {
            return true;
          }
        }
        return false;
      }
    };

  /** Returns true if the input contains none of the words in the operand, i.e. not contains: word1 OR word2 OR word3 */
  public static final Operator CONTAINSNONE =
    new Operator("ContainsNone", CASE_INSENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        return !CONTAINSANY.isTrue(input,operand);
      }
    };

   public static final Operator BEGINS =
    new Operator("Begins", CASE_INSENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        return input.toLowerCase().startsWith(operand.toLowerCase());
      }
    };
  
  /** Returns true iff the input is less than or equal to the operand lexicographically */
  public static final Operator LESSEQUAL = 
    new Operator("LessEqual", CASE_SENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        // compareTo is case-sensitive and compares UTF-16 code units, so "B" sorts before "a" and
        // "9" after "10". Numeric values need fixed-width padding, as in Term.getValueFromLong.
        return input.compareTo(operand) <= 0;
      }
    };

  /** Returns true iff the input is less than the operand lexicographically */
  public static final Operator LESS = 
    new Operator("Less", CASE_SENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        return input.compareTo(operand) < 0;
      }
    };
  public static final Operator GREATEREQUAL = 
    new Operator("GreaterEqual", CASE_SENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        return input.compareTo(operand) >= 0;
      }
    };
  public static final Operator GREATER = 
    new Operator("Greater", CASE_SENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        return input.compareTo(operand) > 0;
      }
    };

  /** Returns true if the input matches the operand, where the operand may contain wildcards. */
  public static final Operator SIMPLE_MATCH = 
    new Operator("SimpleMatch", CASE_INSENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        // The exact test is case-sensitive. runWildCardTest sees the original case; only the token
        // fallback below lowercases. Any token found as a substring, either as given or with '_'
        // turned into spaces, makes the result true.
        if (input.equals(operand))
          return true;

        boolean evaluateValue = false;

        evaluateValue = SearchReqTestUtils.runWildCardTest(operand, input);
        for (String token : tokenizeSimpleMatch(operand.toLowerCase()))
        {
            if (evaluateValue)
            break;

          input = input.toLowerCase();
          String tokenToCompare = unescapeForSimpleMatch(token);

            evaluateValue = containsWord( input, tokenToCompare );
            if(!evaluateValue)
            {
                evaluateValue = containsWord( input,  tokenToCompare.replace("_", " "));
            }
        }
        return evaluateValue;
      }
    };

    /** Returns true iff the input is equal to at least one of the values in the operand.  */
  public static final Operator EXACTLYIN =
    new Operator("ExactlyIn", CASE_INSENSITIVE)
    {
      public boolean isTrue(String input, String operand)
      {
        input = input.toLowerCase();
        for( String term : Operator.splitOperand( operand.toLowerCase() ) )
        {
          // The input is trimmed but each operand word is not.
          if( input.trim().equalsIgnoreCase( term ) )
          {
            return true;
          }
        }
        return false;
      }
    };

  public static final Operator COLLECTION_EQUAL =
      new Operator("CollectionEqual", CASE_INSENSITIVE)
      {
        @Override
        public boolean isTrue(String input, String operand)
        {
          // Set comparison ignores order and duplicates. It is case-sensitive even though the
          // operator is flagged CASE_INSENSITIVE.
          return new HashSet<String>(splitOperand(input)).equals(new HashSet<String>(splitOperand(operand)));
        }
      };

  /**
   * True if any single value of the input collection satisfies the wrapped operator against the
   * whole operand. The case flag is inherited from the wrapped operator.
   */
  private static Operator createCollectionContainsOperator(String name, final Operator operator)
  {
    return new Operator(name, operator.isCaseSensitive())
      {
        @Override
        public boolean isTrue(String input, String operand)
        {
          Set<String> inputCollection = new HashSet<String>(Operator.splitOperand(input));
          for (String value : inputCollection)
          {
            if (operator.isTrue(value, operand))
            {
              return true;
            }
          }
          return false;
        }
      };
  }

  /**
   * The wrapped operators must already be initialized above, or a null would be captured.
   */
  public static final Operator EXACTLY_IN_COLLECTION = createCollectionContainsOperator("ExactlyInCollection", EXACTLYIN);
  public static final Operator COLLECTION_CONTAINS_EXACTLY = createCollectionContainsOperator("CollectionContainsExactly", EQUALS);
  public static final Operator COLLECTION_CONTAINS_GREATER_OR_EQUAL = createCollectionContainsOperator("CollectionContainsGreaterOrEquals", GREATEREQUAL);
  public static final Operator COLLECTION_CONTAINS_LESS_OR_EQUAL = createCollectionContainsOperator("CollectionContainsLessOrEquals", LESSEQUAL);

  public static Collection<Operator> getKnownOperators()
  {
    // A read-only view of the live registry, so it reflects later registrations.
    return Collections.unmodifiableCollection(mNameMap.values());
  }
  
  /** Operators without logic specifically coded into them are 
   * considered to have no operator logic, the client decides what to do with them and has full logic 
   * in the filter/lookup. */
  public static Operator createNoLogicOperator( String name )
  {
    // Returns the registered operator with this name if there is one. Otherwise each call creates
    // a new, unregistered instance. Term.equals compares operators by identity, so two terms built
    // from separate calls with the same name are not equal.
    Operator op = mNameMap.get(name); //search in map for existing operator with same names
    if( op != null )
    {
      return op;
    }
    return new Operator( name, false, CASE_SENSITIVE ) //create new one
    {
      // Term.isSupported then fails, so Term.isSatisfied treats such a term as satisfied.
      public boolean isSupported()
      {
        return false;
      }

      public boolean isTrue(String input, String operand)
      {
        return false;
      }
    };
  }
  
  /** Creates an operator, registering it by name if requested */
  private Operator(String name, boolean registerOperator, boolean caseSensitive )
  {
    mName = name;
    mCaseSensitive = caseSensitive;
    if( registerOperator )
    {
      mNameMap.put(name, this);
    }
  }
  
  Operator(String name, boolean caseSensitive)
  {
    this( name, true, caseSensitive );
  }
    
  /** Returns the name of the operator */
  public String getName(){ return mName; }

  /** Returns the name of the operator */
  public String toString(){ return mName; }

  /** Returns the registered operator with the given name */
  public static Operator fromString(String name){ return mNameMap.get( name ); }

  /** 
   * Returns true if the operator is supported.
   */
  public boolean isSupported() { return true; }

  public boolean isCaseSensitive() { return mCaseSensitive; }

  /** 
   * Returns true if the input string matches the operand string. 
   * Derived classes must specify the logic. */
  public abstract boolean isTrue( String input, String operand );

  /** Helper method to create ordered list of words from string. */
  public static List<String> splitOperandOrdered( String operand )
  {
    // Keeps order and duplicates; splitOperand returns a set and loses both.
    return new SplitQuoted('"').split( operand );
  }
  
  /** Helper method to create set of words from string. */
  public static Set<String> splitOperand( String operand )
  {
    SplitQuoted quotedParser = new SplitQuoted('"');
    return new HashSet<String>( quotedParser.split( operand ) );
  }
  
  /** Helper method to create concatenated string for multiple values. */
  public static String joinOperand( Collection<String> operands )
  {
    StringBuffer buffer = new StringBuffer();
    for( Iterator<String> it = operands.iterator(); it.hasNext(); )
    {
      // Each value is wrapped in double quotes with no escaping; for example a and b c become "a"
      // "b c".
      buffer.append( "\"" + it.next() + "\"" );
      if( it.hasNext() )
      {
        buffer.append( " " );
      }
    }
    return new String(buffer);
  }
 
  static boolean containsWord( String input, String word )
  {
    // A null input never matches; an empty word always matches, since indexOf("") is 0.
    return ( input != null ) && ( input.indexOf( word ) >= 0 );
  }

  /** Splits simple match statement into words and wildcards.
   *  For example "Test*Hello" becomes Test, *, Hello. */
  public static List<String> tokenizeSimpleMatch( String input )
  {
    return new SimpleMatchTokenizer( input ).getTokens();
  }
  
  public static String escapeForSimpleMatch( String input )
  {
    // Prefixes each \, * and ? with \ so they are not read as wildcards or escapes by the
    // tokenizer.
    return StringEscape.escapeCharacters( input, "\\*?", '\\' );
  }
  
  public static String unescapeForSimpleMatch( String input )
  {
    return StringEscape.unescapeCharacters( input, "\\*?", '\\' );
  }

  private String mName;
  private final boolean mCaseSensitive;
 
  private static Operator createConstantOperator(final boolean isTrue)
  {
    // Registered as "True" or "False"; the input and operand are ignored.
    return new Operator( isTrue ? "True" : "False", CASE_INSENSITIVE )
    {
      public boolean isTrue(String input, String operand)
      {
        return isTrue;
      }
    };
  }

  /**
   * Single-use: the position and token list are never reset.
   */
  private static class SimpleMatchTokenizer
  {
    public SimpleMatchTokenizer( String input )
    {
      mInputString = input;
    }
    
    public List<String> getTokens()
    {
      if( mInputString.length() == 0 )
      {
        return mTokens;
      }
      while( mPosition < mInputString.length() )
      {
        switch( getCurrentChar() )
        {
          // A wildcard always forms its own token; for example "a*b" gives a, *, b.
          case '?':
          case '*':
            endPreviousToken();
            addToCurrentToken( getCurrentChar() );
            mPosition++;
            endPreviousToken();
            break;
          case '\\':
            // An escape keeps the backslash and the next character together in the token; it is
            // removed later by unescapeForSimpleMatch. A trailing lone backslash makes
            // getCurrentChar throw "Bad String".
            addToCurrentToken( getCurrentChar() );
            mPosition++;
            addToCurrentToken( getCurrentChar() );
            mPosition++;
            break;
          default:
            addToCurrentToken( getCurrentChar() );
            mPosition++;
        }
      }
      endPreviousToken();
      return mTokens;
    }
    
    public char getCurrentChar()
    {
      if( mPosition >= mInputString.length() )
      {
        throw new IllegalStateException( "Bad String" );
      }
      return mInputString.charAt( mPosition );
    }
    
    public void addToCurrentToken( char c )
    {
      if( mCurrentToken == null )
      {
        mCurrentToken = new StringBuffer();
      }
      mCurrentToken.append( c );
    }
    
    public void endPreviousToken()
    {
      if( mCurrentToken != null )
      {
        // Tokens are trimmed, so a whitespace-only run between wildcards becomes an empty token,
        // which containsWord matches anywhere.
        mTokens.add( new String( mCurrentToken ).trim() );
      }
      mCurrentToken = null;
    }
    
    private final String mInputString;
    private int mPosition = 0;
    private List<String> mTokens = new ArrayList<String>( 100 );
    private StringBuffer mCurrentToken;
  }
}
