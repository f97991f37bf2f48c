// Stand-in for iFlytek MSC (com.iflytek.cloud): parameter keys (the same keys the app also passes
// as literals in VoiceUtils).
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String CLOUD_GRAMMAR = "cloud_grammar";
    public static final String DOMAIN = "domain";
    public static final String SAMPLE_RATE = "sample_rate";
    public static final String VAD_EOS = "vad_eos";
    public static final String DWA = "dwa";
}
