/* Stand-in for iFlytek's parameter names (vendor SDK not served). */
package com.iflytek.cloud;

public class SpeechConstant {

	public static final String DOMAIN = "domain";
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	public static final String VAD_EOS = "vad_eos";
	public static final String ASR_PTT = "asr_ptt";
	public static final String CLOUD_GRAMMAR = "cloud_grammar";
	public static final String SAMPLE_RATE = "sample_rate";
}
