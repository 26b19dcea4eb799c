/*
 * Turns phoneme tokens into MultiModalPhoneme values, each pairing an engine phoneme with a
 * readable sound and some example words. buildPhoneme cuts the token at its first ':' and looks up
 * the part before it in a static table that createMap builds once. A known key returns the shared
 * table instance. An unknown key gets a new instance whose sound equals the phoneme and whose
 * examples are empty. A key starting with '/' is dropped.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Represents a pair of human written form of the phoneme and the 
 * written form of phoneme understandable by MModal engine.
 * 
 */
public final class MultiModalPhoneme {
    /**
     * mSound is the readable spelling, mPhoneme the engine form, and mExamples a comma-separated
     * list of sample words, which is empty for phonemes built outside the table.
     */
    private final String mSound;
    private final String mPhoneme;
    private final String mExamples;

    private MultiModalPhoneme(String phoneme, String sound, String examples) {
        mPhoneme = phoneme;
        mSound = sound;
        mExamples = examples;
    }

    public String getSound() {
        return mSound;
    }

    public String getExamples() {
        return mExamples;
    }

    public String getPhoneme() {
        return mPhoneme;
    }

    @Override
    public String toString() {
        // Returns only the engine phoneme, so joining phonemes with spaces, as
        // unflattenPronunciation does, rebuilds a string the engine can read.
        return mPhoneme;
    }

    /**
     * @param token could either be formated phoneme-written-format tuple (e.g. 'eh:e'); or otherwise
     *              just a bare phoneme (e.g. 'eh1')
     * @return the phoneme for the token, or absent if the token starts with '/'
     */
    public static Optional<MultiModalPhoneme> buildPhoneme(String token) {
        // Example: 'eh:e' has separator 2 and key 'eh', which is in the table. 'eh1' has no ':',
        // so the whole token is the key; it misses the table and becomes a phoneme whose sound is
        // 'eh1'.
        int separator = token.indexOf(':');
        String phonemeSound = separator == -1 ? token : token.substring(0, separator);
        if (PHONEME_TO_WRITTEN_FORM.containsKey(phonemeSound)) {
            return Optional.of(PHONEME_TO_WRITTEN_FORM.get(phonemeSound));
        }
        // This check runs only after the table lookup; none of the table keys start with '/'.
        if (phonemeSound.startsWith("/")) {
            return Optional.absent();
        } else {
            return Optional.of(new MultiModalPhoneme(phonemeSound, phonemeSound, ""));
        }
    }

    /**
     * Keyed by engine phoneme and only read after class load, so the same instance is handed to
     * every caller that asks for a key.
     */
    private static Map<String, MultiModalPhoneme> PHONEME_TO_WRITTEN_FORM = createMap();

    private static Map<String, MultiModalPhoneme> createMap() {
        Map<String, MultiModalPhoneme> map = Maps.newHashMap();
        // Some keys share a readable sound, for example 'ah' and 'ax' both read 'uh', and 'dh' and
        // 'th' both read 'th', so a sound alone cannot be mapped back to one phoneme.
        map.put("aa", new MultiModalPhoneme("aa", "ah", "stop, dark, harsh"));
        map.put("ae", new MultiModalPhoneme("ae", "a", "grasp, hat, tag"));
        map.put("ah", new MultiModalPhoneme("ah", "uh", "fun, tug, blood"));
        map.put("ao", new MultiModalPhoneme("ao", "aw", "draw, gall, moss"));
        map.put("aw", new MultiModalPhoneme("aw", "ow", "brown, cloud, house"));
        map.put("ax", new MultiModalPhoneme("ax", "uh", "alone, machine"));
        map.put("ay", new MultiModalPhoneme("ay", "eye", "bike, cry, buy"));
        map.put("eh", new MultiModalPhoneme("eh", "e", "bet, cent, said"));
        map.put("ey", new MultiModalPhoneme("ey", "ay", "day, ache, name"));
        map.put("ih", new MultiModalPhoneme("ih", "i", "fish, click, mix"));
        map.put("iy", new MultiModalPhoneme("iy", "ee", "beach, cheek, she"));
        map.put("ow", new MultiModalPhoneme("ow", "oh", "bone, grow, load"));
        map.put("uh", new MultiModalPhoneme("uh", "u", "bull, good, put"));
        map.put("uw", new MultiModalPhoneme("uw", "oo", "bruise, chew, choose"));
        map.put("jh", new MultiModalPhoneme("jh", "j", "Jim, jacket"));
        map.put("dh", new MultiModalPhoneme("dh", "th", "thud"));
        map.put("hh", new MultiModalPhoneme("hh", "h", "huge"));
        map.put("ch", new MultiModalPhoneme("ch", "ch", "cheap"));
        map.put("ng", new MultiModalPhoneme("ng", "ng", "bang"));
        map.put("oy", new MultiModalPhoneme("oy", "oy", "boy, oil"));
        map.put("sh", new MultiModalPhoneme("sh", "sh", "dash"));
        map.put("th", new MultiModalPhoneme("th", "th", "thud"));
        return map;
    }
}
