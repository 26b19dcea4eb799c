/*
 * Builds pronunciations for text from the recognizer and applies committed settings back to it.
 * The factory's provider sanitizes the text and splits it on whitespace. Through the executor, it
 * asks the recognizer for the word sequence of each token. It then turns the first pronunciation
 * string of each returned word into a list of MultiModalPhoneme values. MultiModalPronunciation
 * holds these per-word lists as an immutable list of lists and can rebuild an engine string from
 * them. It can also be built from a single UserWord or raw string as a one-word pronunciation.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalComExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.mmodal.cds.interactive.IAsyncRecognizer;
import com.mmodal.cds.interactive.IUserSettings;
import com.mmodal.cds.interactive.UserWord;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public interface PronunciationProvider {
    /**
     * HTML character references for separating phonemes and words when a pronunciation is
     * displayed.
     */
    static final String PHONEME_SEPARATOR_FOR_DISPLAY = "&#183;";
    static final String WORD_SEPARATOR_FOR_DISPLAY = "&nbsp;&#183;&nbsp";
    /**
     * Shared absent value for callers that have no provider to pass, such as the absent default in
     * PersonalMModalWordProvider.
     */
    static final Optional<PronunciationProvider> NONE = Optional.absent();

    MultiModalPronunciation getPronunciation(String word);
    void commit(IUserSettings settings);

    class PronunciationProviderFactory {
        public static PronunciationProvider create(final MultiModalComExecutor comExecutor,
                final Supplier<IAsyncRecognizer> recogProvider) {
            return new PronunciationProvider() {
                // Replaces each character that is not an ASCII letter, digit or whitespace with a
                // space, so punctuation splits tokens. Example: "don't-stop" becomes "don t stop",
                // giving the tokens don, t and stop.
                private Pattern SANITIZER = Pattern.compile("[^A-Za-z0-9\\s]");

                @Override
                public MultiModalPronunciation getPronunciation(String sequence) {

                    // Only the exact empty string takes this shortcut; any other input goes
                    // through sanitizing and splitting.
                    if (sequence.isEmpty()) {
                        return MultiModalPronunciation.NO_PRONUNCIATION;
                    }

                    ImmutableList.Builder<ImmutableList<MultiModalPhoneme>> finalPronunciation = ImmutableList.builder();

                    // Each token goes to the recognizer separately. Every UserWord returned adds
                    // one inner list, so one token can add several lists, and a token with no
                    // words or a failed call adds none.
                    for (String token : sanitize(sequence).split("\\s+")) {
                        UserWord[] possibleWord = getPronunciationFromMModal(comExecutor, recogProvider, token);

                        if (possibleWord.length == 0) {
                            // word pronunciation has no instances
                            continue;
                        }
                        for (UserWord word : possibleWord) {
                            finalPronunciation.add(MultiModalPronunciation.parseUserWord(word));
                        }
                    }
                    // Example: for "hello world", with one word returned per token, the result
                    // holds two phoneme lists, which toMultiModalString joins into one
                    // space-separated string.
                    return new MultiModalPronunciation(finalPronunciation.build());
                }

                private UserWord[] getPronunciationFromMModal(final MultiModalComExecutor comExecutor,
                        final Supplier<IAsyncRecognizer> recogProvider, final String sequence) {
                    try {
                        return comExecutor.executeMultiModalCallable(() -> {
                            UserWord[] sequenceResult = recogProvider.get().getWordSequence(sequence);
                            DebugUtilities.printDebug("Retrieved word sequence: " + Arrays.toString(sequenceResult));
                            return sequenceResult;
                        });
                    } catch (MultiModalCommunicationException ex) {
                        DebugUtilities.printException("Failed to generate pronunciation.", ex);
                        // A failure becomes an empty array, so one bad token is skipped rather
                        // than aborting the whole pronunciation.
                        return new UserWord[] {};
                    }
                }

                private String sanitize(String token) {
                    return SANITIZER.matcher(token).replaceAll(" ");
                }

                @Override
                public void commit(IUserSettings settings) {
                    // Applies the settings and then commits eagerly, in that order, on the
                    // recognizer from the supplier. PersonalMModalWordProvider calls this inside
                    // its executor callable after saving the settings.
                    Preconditions.checkNotNull(settings);

                    // actually commits the add word request (which goes to user manager in add word provider)
                    MultiModalUtilities.logTraceInBothComponents("Applying user settings and committing eagerly to load new dictionary words.");
                    recogProvider.get().applyUserSettings(settings);
                    recogProvider.get().commitChangesEagerly();

                }
            };
        }
    }

    public class MultiModalPronunciation {
        /**
         * Shared empty result holding no words. It is equal to any pronunciation built from an
         * empty outer list.
         */
        public static final MultiModalPronunciation NO_PRONUNCIATION = new MultiModalPronunciation(ImmutableList
                .<ImmutableList<MultiModalPhoneme>> of());

        private final ImmutableList<ImmutableList<MultiModalPhoneme>> mPronunciation;

        MultiModalPronunciation(ImmutableList<ImmutableList<MultiModalPhoneme>> pronunciation) {
            mPronunciation = Preconditions.checkNotNull(pronunciation);
        }

        public ImmutableList<ImmutableList<MultiModalPhoneme>> getPronunciation() {
            return mPronunciation;
        }

        /**
         * Example: [[hh, ax], [l, ow]] becomes "hh ax l ow". Word boundaries are not marked in the
         * output.
         */
        public String toMultiModalString() {
            return unflattenPronunciation(mPronunciation);
        }

        private static String unflattenPronunciation(ImmutableList<ImmutableList<MultiModalPhoneme>> pronunciation) {
            StringBuilder result = new StringBuilder();
            for (ImmutableList<MultiModalPhoneme> word : pronunciation) {
                result.append(Joiner.on(" ").join(word)).append(" ");
            }
            return result.toString().trim();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Hash and equality depend only on the nested lists. MultiModalPhoneme does not
            // override equals, so phonemes compare by identity: table phonemes are shared
            // instances, but phonemes built for unknown tokens are new each time.
            result = prime * result + ((mPronunciation == null) ? 0 : mPronunciation.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            MultiModalPronunciation other = (MultiModalPronunciation) obj;
            if (mPronunciation == null) {
                if (other.mPronunciation != null) {
                    return false;
                }
            } else if (!mPronunciation.equals(other.mPronunciation)) {
                return false;
            }

            return true;
        }

        /**
         * Returns an empty list when the word has no pronunciations. Both getPronunciation and
         * fromUserWord use this method.
         */
        static ImmutableList<MultiModalPhoneme> parseUserWord(final UserWord word) {
            Preconditions.checkNotNull(word);
            String[] pronunciations = word.getPronunciations();
            if (pronunciations.length == 0) {
                return ImmutableList.of();
            } else {

                // several pronunciations are possible; only the first one is used
                return fromPronunciationString(pronunciations[0]);
            }
        }

        public static MultiModalPronunciation fromUserWord(final UserWord word) {
            return fromListOfPhoneme(parseUserWord(Preconditions.checkNotNull(word)));
        }

        public static MultiModalPronunciation fromString(String raw) {
            return fromListOfPhoneme(fromPronunciationString(raw));
        }

        private static ImmutableList<MultiModalPhoneme> fromPronunciationString(String raw) {
            if (raw.isEmpty()) {
                return ImmutableList.of();
            }

            List<MultiModalPhoneme> rawPhonemes = Lists.newArrayList();
            // Tokens starting with '/' are dropped and unknown tokens are kept as they are.
            // Example: "hh ax:uh /x/ l" gives the phonemes hh, ax and l.
            for (String token : raw.split("\\s+")) {
                Optional<MultiModalPhoneme> phoneme = MultiModalPhoneme.buildPhoneme(token);
                if (phoneme.isPresent()) {
                    rawPhonemes.add(phoneme.get());
                }
            }
            return ImmutableList.copyOf(rawPhonemes);
        }

        static MultiModalPronunciation fromListOfPhoneme(ImmutableList<MultiModalPhoneme> listOfPhoneme) {
            // Wraps the single list as one word, so fromString and fromUserWord never produce more
            // than one inner list.
            return new MultiModalPronunciation(ImmutableList.of(listOfPhoneme));
        }
    }
}
