/*
 * Produces matches from a fixed, pre-sorted list of strings, splitting them into entries that
 * start with the match string and entries that contain it later. Matching ignores case unless the
 * producer is built case-sensitive. Both lists are sent to the consumer before sendMatchString
 * returns.
 */
package GuiUtilities.Util.AutoFillWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Matches a string against a fixed list of strings: those starting with it come first and those
 * containing it further on come second, each in alphabetical order. An empty string matches
 * every entry.
 */
public class AlphabeticMatchListProducer implements MatchListProducer {

  private final List<String> mEntries;
  private final boolean mCaseSensitive;

  public AlphabeticMatchListProducer(Collection entries) {
    this(entries, false);
  }

  public AlphabeticMatchListProducer(Collection entries, boolean caseSensitive) {
    // The entries are copied and sorted once, so every match list keeps that order without
    // re-sorting.
    mEntries = new ArrayList<String>(entries);
    mCaseSensitive = caseSensitive;
    // A null comparator sorts by natural string order, which puts upper case before lower case.
    Collections.sort(mEntries, caseSensitive ? null : String.CASE_INSENSITIVE_ORDER);
  }

  public void sendMatchString(String matchString, MatchListConsumer consumer) {
    final List<String> first = new ArrayList<String>();
    final List<String> second = new ArrayList<String>();
    // A null string is treated as empty, which every entry starts with, so all entries land in the
    // first list.
    String match = normalize(matchString == null ? "" : matchString);
    for (String entry : mEntries) {
      String candidate = normalize(entry);
      // With the string "ma", entries "Mark", "Emma" and "Tom" give first [Mark] and second
      // [Emma]; "Tom" is dropped.
      if (candidate.startsWith(match)) {
        first.add(entry);
      } else if (candidate.contains(match)) {
        second.add(entry);
      }
    }
    // The lists are final so that the anonymous MatchListInfo can return them.
    consumer.updateMatchList(new MatchListInfo() {
      public List getFirstList() {
        return first;
      }

      public List getSecondList() {
        return second;
      }
    });
  }

  private String normalize(String text) {
    return mCaseSensitive ? text : text.toLowerCase();
  }
}
