/*
 * Holds a version as major, minor, revision, patch and build numbers plus a text suffix, parsed
 * from a string with a caller-supplied regular expression. Groups one to three are required, and
 * the optional later groups fill patch, build (only when hasBuild is set) and suffix in that
 * order. Ordering, sameness and the hash all use the five numbers and ignore the suffix. toString
 * prints a dash-separated form that leaves out a zero build and an empty suffix.
 */
package Viewer.Gui.Upgrade;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version implements Comparable {

   private static final String DEVELOPMENT = "development";

   // Version-sensitive stuff
   private int major = 0;
   private int minor = 0;
   private int revision = 0;
   private int patch = 0;
   private int build = 0;
   private String suffix = "";

   protected Version() {
   }

   protected Version(String version, String pattern, boolean hasBuild) throws VersionFormatException {
      parseVersion(version, pattern, hasBuild);
   }

   public int getMajor() {
      return major;
   }

   public int getMinor() {
      return minor;
   }

   public int getRevision() {
      return revision;
   }

   public int getPatch() {
      return patch;
   }

   public int getBuild() {
      return build;
   }

   public String getSuffix() {
      return suffix;
   }

   // Return true if this is the development version
   public boolean isDevelopmentVersion() {
      // Only all-zero numbers together with the suffix "development" count; any nonzero number
      // makes it an ordinary version.
      return (getMajor() == 0) && (getMinor() == 0) && (getRevision() == 0) && (getPatch() == 0) && (getBuild() == 0)
         && getSuffix().equals(DEVELOPMENT);
   }

   // Return true if other is the same version as this
   public boolean isSameVersion(Version other) {

      if (major != other.major) {
         return false;
      }

      if (minor != other.minor) {
         return false;
      }

      if (revision != other.revision) {
         return false;
      }

      if (patch != other.patch) {
         return false;
      }

      if (build != other.build) {
         return false;
      }

      return true;
   }

   // Compares this object with the specified object for order.
   // Returns a negative number, zero or a positive number as this object
   // is less than, equal to, or greater than the specified object.
   @Override
   public int compareTo(Object rawCompare) {
      // Compares field by field from major down to build and returns the first difference, so
      // 2-1-0 against 2-3-9 gives 1 - 3 = -2.
      Version compare = (Version) rawCompare;
      if (major != compare.major) {
         return major - compare.major;
      }

      if (minor != compare.minor) {
         return minor - compare.minor;
      }

      if (revision != compare.revision) {
         return revision - compare.revision;
      }

      if (patch != compare.patch) {
         return patch - compare.patch;
      }

      if (build != compare.build) {
         return build - compare.build;
      }
      return 0;
   }

   @Override
   public int hashCode() {
      int result = 17;
      result = 37 * result + major;
      result = 37 * result + minor;
      result = 37 * result + revision;
      result = 37 * result + patch;
      result = 37 * result + build;

      return result;
   }

   protected final void parseVersion(String rawVersion, String pattern, boolean hasBuild)
      throws VersionFormatException {
      // A null string, no match, or fewer than three capture groups each raise
      // VersionFormatException.
      if (rawVersion == null) {
         throw new VersionFormatException("Null version string");
      }
      // find accepts a match anywhere in the string, not only one covering it all.
      Matcher matcher = Pattern.compile(pattern).matcher(rawVersion);
      if (!matcher.find()) {
         throw new VersionFormatException("Could not match version string \"" + rawVersion + "\" to expression \"" +
                                                     pattern + '\"');
      }
      if (matcher.groupCount() < 3) {
         throw new VersionFormatException("Match of string \"" + rawVersion + "\" to expression \"" + pattern
                                                     + "\" did not give major, minor and revision numbers");
      }
      parseGroups(matcher, hasBuild);
   }

   protected void parseGroups(Matcher matcher, boolean hasBuild)
      throws VersionFormatException {
      int count = matcher.groupCount();
      int index = 1;
      setMajor(parseNumber(matcher.group(index++)));
      setMinor(parseNumber(matcher.group(index++)));
      setRevision(parseNumber(matcher.group(index++)));
      // Example with five groups: without hasBuild, group 4 is patch and group 5 the suffix; with
      // hasBuild, group 5 is the build and the suffix is read only if a sixth group exists.
      if (index <= count) {
         setPatch(parseNumber(matcher.group(index++)));
      }
      if (hasBuild && index <= count) {
         setBuild(parseNumber(matcher.group(index++)));
      }
      if (index <= count) {
         setSuffix(matcher.group(index++));
      }
   }

   protected int parseNumber(String aNumberString) throws VersionFormatException {
      // An optional group that did not take part in the match yields null, which counts as 0 here,
      // as does an empty group.
      if ((aNumberString == null) || (aNumberString.length() == 0)) {
         return 0;
      }
      else {
         try {
            return Integer.parseInt(aNumberString);
         }
         catch (NumberFormatException nfEncountered) {
            // Wraps the number error while keeping its stack trace, for example for a value too
            // large for an int.
            VersionFormatException versionEncountered = new VersionFormatException("Error extracting integer from " +
                                                                                              aNumberString + ": " +
                                                                                              nfEncountered.toString());
            versionEncountered.setStackTrace(nfEncountered.getStackTrace());
            throw versionEncountered;
         }
      }
   }

   protected void setMajor(int aMajor) {
      major = aMajor;
   }

   protected void setMinor(int aMinor) {
      minor = aMinor;
   }

   protected void setRevision(int aRevision) {
      revision = aRevision;
   }

   protected void setPatch(int aPatch) {
      patch = aPatch;
   }

   protected void setBuild(int aBuild) {
      build = aBuild;
   }

   protected void setSuffix(String aSuffix) {
      // A null suffix is stored as empty so that the suffix checks elsewhere can call methods on
      // it.
      if (aSuffix == null) {
         suffix = "";
      }
      else {
         suffix = aSuffix;
      }
   }

   @Override
   public String toString() {
      StringBuffer returnValue = new StringBuffer();
      // Example: 3, 2, 1 with patch 0, build 5 and suffix "rc" prints "3-2-1-P0-B5_rc"; with build
      // 0 and no suffix it prints "3-2-1-P0".
      returnValue.append(major + "-" + minor + '-' + revision + "-P" + patch);

      // Only add build information to version if it's non-zero
      if (build > 0) {
         returnValue.append("-B" + build);
      }

      // Only add suffix if it is non-empty
      if (suffix.length() > 0) {
         returnValue.append('_' + suffix);
      }

      return returnValue.toString();
   }

}
