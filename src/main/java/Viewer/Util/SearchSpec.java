/*
 * Turns a file path into a directory to search plus a regex for file names in it, and then finds
 * the files it matches. parse derives both parts from one path with '*' wildcards and keeps that
 * path as the original pattern; of and fromFile take a directory and a ready-made regex and keep
 * no original pattern. findMatchingFiles uses the original pattern, if there is one, to choose
 * between returning a single file and running a directory search.
 */
package Viewer.Util;

import FileUtilities.FileOperations;
import FileUtilities.ListFiles;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.PrefixLogger;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * A specification for determining the directory to search for files as well
 * as an expression to search against, represented as a regular expression
 * or the original pattern used.
 */
class SearchSpec {

    /**
     * Each run of one or more '*' in a pattern becomes this one regex fragment, because
     * extractExpression first collapses the runs.
     */
    private static final String REGEX_ANY = ".*";
    private static final String WILDCARD = "*";

    /**
     * Instance logger, so the trace lines from findMatchingFiles carry this class's simple name as
     * a prefix.
     */
    private final PrefixLogger logger = PrefixLogger.createWithSimpleName(this);

    /**
     * Directory containing the search expression.
     */
    private final String directory;

    /**
     * The regex to search for files in {@link #directory}.
     */
    private final String regex;

    /**
     * Original pattern (Optional, this value may be null);
     * a pattern without a wildcard is returned as a single file.
     */
    private final String originalPattern;

    private SearchSpec(final String directory, final String regex, final String originalPattern) {
        this.directory = directory;
        this.regex = regex;
        this.originalPattern = originalPattern;
    }

    public String getDirectory() {
        return this.directory;
    }

    public String getRegex() {
        return this.regex;
    }

    public String getOriginalPattern() {
        return this.originalPattern;
    }

    /**
     * The checks run in a fixed order. A parsed pattern with no '*' is returned as a File without
     * checking that it exists, so callers must test existence. Specs built by of or fromFile have
     * no original pattern and always go to the directory search, which needs an existing directory
     * and a non-null regex. Anything else gives an empty list.
     */
    public List<File> findMatchingFiles(int max) {
        if (this.originalPattern != null && !this.originalPattern.contains(WILDCARD)) {
            this.logger.printTrace("Match Pattern: " + this.originalPattern
                    + " does not contain a match expression, attempting to return as file.");
            return Arrays.asList(new File(this.originalPattern));
        }

        if (FileOperations.exists(this.directory) && (this.regex != null)) {
            this.logger.printTrace("Searching for logs files using: " + this);
            return ListFiles.findMostRecentFiles(new File(this.directory), this.regex, max);
        }
        this.logger.printTrace("Match Pattern: " + this.originalPattern + " is invalid and will be ignored.");
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return "SearchSpec [Directory=" + this.directory + ", RegEx=" + this.regex + ", Original Pattern="
                + this.originalPattern + "]";
    }

    /**
     * The path must contain File.separator. The whole path is tried as a directory first, then the
     * part before the last separator. On Windows, "C:\logs\app*.log" is not a directory, so
     * C:\logs is returned. A separator-free name such as "app.log" throws even if that file
     * exists.
     */
    static File resolveSearchDirectory(final String path) throws SearchSpecException {
        if (StringCheck.isStringBlank(path)) {
            throw new SearchSpecException("SearchSpec: Cannot parse Search Directory for a blank path.");
        }
        final int index = path.lastIndexOf(File.separator);
        if (index == -1) {
            throw new SearchSpecException("SearchSpec: Invalid path specified, cannot parse Search Directory for: "
                    + path);
        }

        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        dir = new File(path.substring(0, index));
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }
        throw new SearchSpecException("SearchSpec: Invalid path specified, Search Directory: " + path
                + " does not exist");
    }

    /**
     * Example: "C:\logs\app**.log" gives the expression "app*.log", which splits into "app", "*"
     * and ".log" and becomes "\Qapp\E.*\Q.log\E", so literal dots stay literal.
     */
    static String toRegex(final String path) throws SearchSpecException {
        if (StringCheck.isStringBlank(path)) {
            throw new SearchSpecException("SearchSpec: Cannot parse Search Expression (RegEx) for a blank path.");
        }
        final String expression = extractExpression(path);
        // The true flag returns each '*' as a token of its own, so the loop can tell wildcards
        // apart from literal text.
        final StringTokenizer st = new StringTokenizer(expression, WILDCARD, true /* include delimiter (*) */);
        final StringBuilder sb = new StringBuilder();
        while (st.hasMoreTokens()) {
            final String token = st.nextToken();
            if (token.equals(WILDCARD)) {
                sb.append(REGEX_ANY);
            } else {
                sb.append(Pattern.quote(token));
            }
        }
        return sb.toString();
    }

    /**
     * Keeps only the text after the last separator, or the whole path when there is none. A path
     * that ends in a separator leaves nothing to match, so it throws.
     */
    private static String extractExpression(final String path) throws SearchSpecException {
        final int index = path.lastIndexOf(File.separator);
        if (index == (path.length() - 1)) {
            throw new SearchSpecException("SearchSpec: Cannot parse Search Expression (RegEx) for: " + path);
        }
        final String str = index == -1 ? path : path.substring((index + 1), path.length());
        return str.replaceAll("\\*{1,}", WILDCARD);
    }

    /**
     * The directory is resolved before the regex is built, so a path with no separator, or with no
     * existing directory, throws before toRegex runs.
     */
    public static SearchSpec parse(final String path) throws SearchSpecException {
        return new SearchSpec(resolveSearchDirectory(path).getAbsolutePath(), toRegex(path), path);
    }

    public static SearchSpec fromFile(final File file, final String regex) {
        return of(file.getAbsolutePath(), regex);
    }

    public static SearchSpec of(final String directory, final String regex) {
        return new SearchSpec(directory, regex, null);
    }

}
