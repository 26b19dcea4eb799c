/*
 * Builds the text of an SQL condition from a column name, an operator and an operand string. toSql
 * converts the always-true and exact-list operators itself. It passes simple wildcard matches to
 * the subclass's simpleMatch, which may use convertSimpleMatchValue to turn the pattern into a
 * LIKE pattern. Any other operator throws, so subclasses that support more operators must handle
 * them before calling this method.
 */
package DataModels.SearchFramework;

import java.util.Iterator;

/**
 * Turns the terms of a match into SQL conditions. This base converts the operators that need no
 * knowledge of the database; subclasses convert the others.
 */
public abstract class MatchConvertor {

    /**
     * The SQL condition that the column meets when the term holds.
     *
     * @throws UnsupportedOperationException for an operator this class cannot convert
     */
    public String toSql(Operator operator, String columnName, String operand) {
        if (Operator.TRUE == operator) {
            return "1 = 1";
        }
        if (Operator.EXACTLYIN == operator) {
            StringBuilder sql = new StringBuilder("( ");
            for (Iterator<String> it = Operator.splitOperand(operand).iterator(); it.hasNext();) {
                // Each value from splitOperand is trimmed and its single quotes doubled before it
                // is quoted, so the value O'Neil on column c becomes c = 'O''Neil', joined to the
                // others with or.
                sql.append(columnName).append(" = '").append(it.next().trim().replace("'", "''")).append('\'');
                if (it.hasNext()) {
                    sql.append(" or ");
                }
            }
            return sql.append(" )").toString();
        }
        if (Operator.SIMPLE_MATCH == operator) {
            return simpleMatch(columnName, operand);
        }
        throw new UnsupportedOperationException("Unsupported operator: " + operator);
    }

    protected abstract String simpleMatch(String columnName, String operand);

    /**
     * The simple match pattern as the pattern of an SQL LIKE whose escape is a backslash: '*'
     * becomes '%', '?' becomes '_', the LIKE wildcards and quotes in the value stand for
     * themselves, and a backslash-escaped '*' or '?' is the character itself.
     */
    protected static String convertSimpleMatchValue(String operand) {
        StringBuilder like = new StringBuilder();
        // The operand is trimmed first, so leading and trailing spaces never reach the pattern.
        String value = operand.trim();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '*':
                like.append('%');
                break;
            case '?':
                like.append('_');
                break;
            // These are wildcards in LIKE, so they are escaped to match only themselves: 50%
            // becomes 50\%.
            case '%':
            case '_':
                like.append('\\').append(c);
                break;
            case '\'':
                like.append("''");
                break;
            // A backslash escapes the next character. An escaped '*' or '?' stays literal, and an
            // escaped backslash, '%' or '_' keeps its LIKE escape. An escaped quote is doubled,
            // and a lone trailing backslash becomes an escaped backslash. For example, a\*b%?
            // gives a*b\%_.
            case '\\':
                if (i + 1 < value.length()) {
                    char next = value.charAt(++i);
                    like.append((next == '\\' || next == '%' || next == '_') ? "\\" + next
                            : next == '\'' ? "''" : String.valueOf(next));
                } else {
                    like.append("\\\\");
                }
                break;
            default:
                like.append(c);
            }
        }
        return like.toString();
    }
}
