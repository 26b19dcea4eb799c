/*
 * Pairs a search result with the Match that produced it, plus two flags marking the result as a
 * superset and as truncated. Instances are built only through the static factories, and their
 * fields are final.
 */
package DataModels.SearchFramework;

import java.util.Objects;
import java.util.StringJoiner;

/***
 * Class that encapsulates a search result and the associated match
 *
 * @param <T> class representing result to match
 */
public class MatchResult<T> {

    /**
     * Both flags default to false. Note that the factories take the match first, while the
     * constructor takes the result first.
     */
    public static <R> MatchResult<R> create(Match match, R result){
        return new MatchResult<>(result, match, false, false);
    }

    public static <R> MatchResult<R> create(Match match, R result, boolean supersetResult, boolean truncatedResult){
        return new MatchResult<>(result, match, supersetResult, truncatedResult);
    }

    private final T mResult;
    private final Match mMatch;
    private final boolean mSuperset;
    private final boolean mTruncated;

    private MatchResult(T result, Match match, boolean superset, boolean truncated){
        mResult = result;
        mMatch = match;
        mSuperset = superset;
        mTruncated = truncated;
    }

    public T getResult(){
        return mResult;
    }

    public Match getMatch(){
        return mMatch;
    }

    public boolean isSuperset() {
        return mSuperset;
    }

    public boolean isTruncated() {
        return mTruncated;
    }

    /**
     * Joins the four parts with the delimiter. Null parts print as "null". For example, with ", "
     * the output is "r, m, Superset: false, Truncated: false".
     */
    public String toCompleteString(String delimiter) {
        return new StringJoiner(delimiter)
                .add(Objects.toString(mResult))
                .add(Objects.toString(mMatch))
                .add("Superset: " + mSuperset)
                .add("Truncated: " + mTruncated)
                .toString();
    }
}
