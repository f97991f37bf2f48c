// Stand-in for the device's handwriting recognition engine (com.elnovex.recognizer.latest), which no served
// package provides. It recognises nothing: every submitted session completes with one range over all its
// strokes and no candidates, so the callers' paths run.
package com.elnovex.recognizer.latest;

public class Result {

    private final InputRange[] ranges;
    private final String[] candidates;

    public Result(InputRange[] ranges, String[] candidates) {
        this.ranges = ranges;
        this.candidates = candidates;
    }

    public InputRange[] splitStrokesByCharacters() {
        return ranges;
    }

    public String[] getSentenceCandidates() {
        return candidates;
    }

    /** The first candidate; null when there is none. */
    public String getBestCandidate() {
        return candidates.length == 0 ? null : candidates[0];
    }
}
