/*
 * Matches preference values against a regular expression compiled once at construction; the whole
 * value must match, not a substring, and an invalid expression fails in the constructor.
 */
package Viewer.Preferences;

import java.util.regex.Pattern;

public class RegexStringMatcher implements PreferenceMatcher {
    private final String expression;
    private final Pattern compiledPattern;

    public RegexStringMatcher(String expression) {
        this.expression = expression;
        this.compiledPattern = Pattern.compile(expression);
    }

    public String getExpression() {
        return expression;
    }

    @Override
    public boolean matches(String value) {
        return compiledPattern.matcher(value).matches();
    }
}
