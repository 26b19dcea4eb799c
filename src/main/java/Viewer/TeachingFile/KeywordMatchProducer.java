/*
 * Produces auto-fill suggestions for typed keyword text, split into the user's own keywords and
 * other keywords. sendMatchString trims the input and runs the same case-insensitive matcher on
 * both lists. It then gives both results to the consumer in a single MatchListInfo.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.AutoFillWidget.MatchListConsumer;
import GuiUtilities.Util.AutoFillWidget.MatchListInfo;
import GuiUtilities.Util.AutoFillWidget.MatchListProducer;

import com.syrobex.datamodels.teachingfile.KeywordMatches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

class KeywordMatchProducer implements MatchListProducer{

    private KeywordMatches matches;

    KeywordMatchProducer( KeywordMatches matches ) {
        this.matches = matches;
    }

    public void sendMatchString( String text, MatchListConsumer consumer ) {

        String in = StringUtils.trimToNull( text );
        // Blank or whitespace-only input sends the empty match info instead of matching against
        // every keyword.
        if( in == null ){
            consumer.updateMatchList( MatchListInfo.EMPTY );
            return;
        }

        // User keywords fill the first list and other keywords the second; each result keeps the
        // order of its source list.
        final List firstList = matchKeywords( in, matches.getUserKeywords() );
        final List secondList = matchKeywords( in, matches.getOtherKeywords() );

        MatchListInfo info = new MatchListInfo(){
            public List getFirstList() {
                return firstList;
            }

            public List getSecondList() {
                return secondList;
            }
        };

        consumer.updateMatchList( info );
    }


    /**
     * A keyword matches if it starts with the text, or if one of its words starts with it. Words
     * are split on space, underscore, hyphen, colon, semicolon, slash and parentheses. For
     * example, "ct" matches "CT Chest" and "Head (CT)" but not "Fact".
     */
    private List matchKeywords( String text, List keywords ) {

        text = text.toLowerCase();
        List result = new ArrayList();
        for( Iterator iterator = keywords.iterator(); iterator.hasNext(); ) {
            String keyword = (String)iterator.next();
            String lowerKeyword = keyword.toLowerCase();

            //prefix match on the list of keywords or the words in each keyword
            if( lowerKeyword.startsWith( text ) ){
                // The keyword is added in its original case; lowercasing is used only for the
                // comparison.
                result.add( keyword );
            }else if( StringUtils.contains( lowerKeyword, text ) ){
                String[] words = StringUtils.split( lowerKeyword, " _-:;/()" );
                for( int i = 0; i < words.length; i++ ) {
                    if( words[i].startsWith( text ) ){
                        result.add( keyword );
                        // The break stops a keyword from being added twice when several of its
                        // words match.
                        break;
                    }
                }
            }
        }
        return result;
    }

}
