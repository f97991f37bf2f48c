package com.elnovex.enote.draft.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the candidate list shown for recognised handwriting.
 */
public class CandidateUtils {

    private CandidateUtils() {
    }

    /**
     * The recognised candidates without empty or repeated entries, best first. Letter input also
     * offers the other case of its first letter after the candidates (a word written at a
     * sentence start, or a lower-case one meant).
     */
    public static List<String> wordCompose(String[] candidates, boolean isPinyin) {
        List<String> out = new ArrayList<String>();
        if (candidates == null) {
            return out;
        }
        for (String c : candidates) {
            if (c != null && c.length() > 0 && !out.contains(c)) {
                out.add(c);
            }
        }
        if (isPinyin && !out.isEmpty()) {
            String first = out.get(0);
            char c0 = first.charAt(0);
            char other = Character.isUpperCase(c0) ? Character.toLowerCase(c0) : Character.toUpperCase(c0);
            String variant = other + first.substring(1);
            if (!out.contains(variant)) {
                out.add(variant);
            }
        }
        return out;
    }
}
