package FileUtilities;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import java.io.File;

/** 
 * Methods to help do filename manipulation, beyond those provided in 
 * java.io.File.
 *
 */

public class FileNaming {

  /**
   * Character which are used as escaped in both Unix & Windows */
  public static final String INVALID_FILENAME_CHARS = "\\/:*?\"<>|,";

  protected interface CharacterConverter {
    public String convert( char c );
  }

  private static final CharacterConverter CHARACTER_STRIPPER;

  // Replaces all invalid chars with "_%" followed by the
  // char's code as two hex digits
  private static final CharacterConverter CHARACTER_ESCAPER = new CharacterConverter() {
    public String convert( char c ) {
      // For example, ':' is 0x3a: "03a" becomes "3a", giving "_%3a". Every character searched for
      // is below 0x80, so two hex digits always suffice.
      String s = "0"+Integer.toHexString(c); // Toss in a zero to handle chars less than 0x10
      String last2 = s.substring(s.length()-2);// Get the last 2 chars (there will always be 2 with the 0 above)
      return "_%" + last2;
    }
  };

  static {
    // Replaces all invalid chars with "_"
    CHARACTER_STRIPPER = new CharacterConverter() {
      public String convert( char c ) {
        return "_";
      }
    };
  }

  private FileNaming() {
  }

  /**
   * Strips all invalid characters for a filename from a string
   */
  public static String stripInvalidCharacters(String pathname) {
      // Different names can collide. For example, "a:b" and "a*b" both become "a_b".
      return convertCharacters( pathname, CHARACTER_STRIPPER, INVALID_FILENAME_CHARS );
  }

  /** Converts invalid filename characters into something that is "escaped". */
  public static String escapeInvalidCharacters(String pathname) {
      // '%' is escaped too, so a literal "%" becomes "_%25" and cannot be mistaken for an escape.
      return convertCharacters( pathname, CHARACTER_ESCAPER, INVALID_FILENAME_CHARS + "%" );
  }


  /**
   * Returns the base of a pathname, i.e. a pathname using all the characters
   * after the last instance of the system file separator character.
   @param pathname the full Unix pathname
   @return the unix filename without the path
   */
  public static String baseName(String pathname) {
      return baseName(pathname, File.separatorChar);
  }

  public static String baseName(String pathname, String extension) {
    return baseName(pathname, extension, File.separatorChar);
  }

  public static String urlBaseName(String pathname) {
      return baseName(pathname, '/');
  }

  public static String urlBaseName(String pathname, String extension) {
    return baseName(pathname, extension, '/');
  }

  private static String baseName(String pathname, char separatorChar) {
    // With no separator the whole string is returned. With a trailing separator the result is an
    // empty string.
    int index = pathname.lastIndexOf(separatorChar);
    return (index == -1)?
      pathname
      :
      pathname.substring(index+1);
  }

  private static String baseName(String pathname, String extension, char separatorChar) {
    String name = baseName(pathname, separatorChar);
    String suffix = extension;
    // A name equal to the suffix is kept. For example, with ".txt", "x.txt" becomes "x" but ".txt"
    // stays ".txt".
    if (name.endsWith(suffix) && (name.length() > suffix.length())) return name.substring(0, name.lastIndexOf(suffix));
    else return name;
  }

  /**
   * Returns the directory component of a pathname, i.e. everything before 
   * the last separator '/' character.
   * Returns a "." if the file is in the current directory
   @param pathname the full Unix pathname
   */
  public static String dirName(String pathname) {
      return dirName(pathname, File.separatorChar);
  }
  public static String urlDirName(String pathname) {
      return dirName(pathname, '/');
  }
  public static String dirName(String pathname, char separatorChar) {
    // For example, "/a/b" gives "/a" and "/a" gives an empty string, not "/".
    int index = pathname.lastIndexOf(separatorChar);
    return (index == -1)?
       "."
        :
       pathname.substring(0,index);
  }

  /**
   * Returns the relative path of one File object with respect to another.
   * Returns null if there is no relationship.
   */
  public static File getRelativePath( File root, File file ) {
    // Reaching a null parent means file is not under root. File.equals compares path strings, so
    // root and file must be in the same form, both absolute or both relative.
    if( file == null ) { return null; }
    File parent = file.getParentFile();
    if( root.equals(parent)) {
      // For example, root /a and file /a/b/c give b/c.
      return new File( file.getName() );
    } else {
      File dir = getRelativePath( root, parent );
      if( dir == null ) { return null; }
      return new File( dir, file.getName() );
    }
  }

  /**
   * Split a file into base filename and extension.
   * @param f the File
   * @return a Pair, the first element containing the text in the filename
   *         up to, but not including, the dot ('.') character; the second
   *         element containing (inclusive) the dot charater and anything
   *         that follows.
   */
  public static Pair<String, String> splitExtension(File f) {
    if (f == null) return new Pair<>("", "");
    String name = f.getName();
    // Only the last dot counts. For example, "x.tar.gz" gives ("x.tar", ".gz") and ".bashrc" gives
    // ("", ".bashrc").
    int dot = name.lastIndexOf('.');
    if (dot < 0) {
      return new Pair<>(name, "");
    } else {
      return new Pair<>(name.substring(0, dot), name.substring(dot));
    }
  }

  /**
   * Inserts the given string in the file's name such that this text appears
   * immediately after the end of the basename, and before the start of the
   * extension. This method will throw an IllegalArgumentException if it cannot
   * insert the requested string, such as when the file is "".
   */
  public static String insertStringBetweenNameAndExtension(File f, String text) {
     final Pair splitNameAndExtension = splitExtension(f);

     // Extract the first, second parameters for use below - but null could be returned.
     final String basename = splitNameAndExtension.getFirst() == null ? "" :
                             (String) splitNameAndExtension.getFirst();
     final String extension = splitNameAndExtension.getSecond() == null ? "" :
                              (String) splitNameAndExtension.getSecond();

     if (StringCheck.isStringBlank(basename) && StringCheck.isStringBlank(extension))
        throw new IllegalArgumentException("Cannot insert a string into a file with an empty name");

     // A name like ".bashrc" has an empty basename, so text goes in front: "tmp.bashrc".
     if (StringCheck.isStringBlank(basename) && !StringCheck.isStringBlank(extension))
        // It only happens if basename is empty, so just insert the text before the extension
        return text + extension;

     return basename + text + extension;
  }

  /*
  ** test suite
  */
  public static void main(String[] args) {
    if (args.length == 0) {
      System.out.println("Usage: FileNaming <test pathname>");
      System.exit(1);
    }
    System.out.println("Dirname is: " + dirName(args[0]));
    if (args.length == 2) {
      System.out.println("Basename is: " + baseName(args[0], args[1]));
    } else {
      System.out.println("Basename is: " + baseName(args[0]));
    }
  }

  /*
  ** Methods to support modification of characters
  */
  private static String convertCharacters(String pathname, CharacterConverter cconv, String searchForChars) {
    // A null pathname throws NullPointerException.
    int len = pathname.length();
    StringBuilder buff = new StringBuilder(len);
    // Parse through the pathname - for each character found
    // check to see if it is an invalid pathname character
    // If so, use the CharacterConverter to pick a replacement
    // for that character.
    for( int i = 0; i < len; i++ ) {
      char ch = pathname.charAt(i);
      if( searchForChars.indexOf(ch) != -1 ) {
        buff.append( cconv.convert(ch) );
      } else {
        buff.append( ch );
      }
    }
    return buff.toString();
  }
}
