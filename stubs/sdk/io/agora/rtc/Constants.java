/*
 * Stand-in for Constants of Agora's voice SDK (io.agora.rtc), whose native libraries don't load on
 * the JVM: the network quality levels a handler's onAudioQuality reports.
 */
package io.agora.rtc;

public class Constants {

    public static final int QUALITY_EXCELLENT = 1;
    public static final int QUALITY_GOOD = 2;
    public static final int QUALITY_POOR = 3;
    public static final int QUALITY_BAD = 4;
    public static final int QUALITY_VBAD = 5;
    public static final int QUALITY_DOWN = 6;
}
