package audio;

/**
 * The player that MusicPlayer drives: it plays an audio file into the room's voice stream
 * (the voice engine's audio mixing) and reports on it.
 */
public interface AudioPlayer {

    /**
     * Starts the file at path. loopback: heard only locally; replace: replaces the microphone
     * instead of mixing with it; cycle: how many times to play it. False when it can't start.
     */
    boolean play(String path, boolean loopback, boolean replace, int cycle);

    /** Pauses the playing file; false when it can't. */
    boolean canPause();

    /** Resumes the paused file; false when it can't. */
    boolean canResume();

    void stop();

    /** The playing position in ms. */
    int getPosition();

    /** The volume of the file in the stream, 0 to 100. */
    void setVolume(int volume);

    /** The volume of the file on this device, 0 to 100. */
    void setSystemVolume(int volume);

    boolean isMuted();
}
