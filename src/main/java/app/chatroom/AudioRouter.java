/*
 * Wraps the system AudioManager, fetched from the app context in the constructor, to handle audio
 * focus and routing for voice chat. requestFocus registers the shared focusListener, which gives
 * focus up on its own after permanent loss, and abandonFocus releases it. The remaining methods
 * switch between speaker output and in-call routing.
 */
package app.chatroom;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.di.CoreManager;
import log.Logger;

public class AudioRouter {

    private AudioManager audioManager;
    /**
     * The same listener instance is passed to requestAudioFocus and to abandonAudioFocus so the
     * system can match them; focus changes other than LOSS and GAIN are not handled.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Logger.info("AudioManager.AUDIOFOCUS_LOSS");
                audioManager.abandonAudioFocus(this);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Logger.info("AudioManager.AUDIOFOCUS_GAIN");
            }
        }
    };

    public AudioRouter() {
        audioManager = (AudioManager) CoreManager.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public boolean requestFocus() {
        boolean success = false;
        // Requests permanent focus on the voice-call stream; GRANTED maps to true, FAILED to
        // false, and any other result code throws IllegalAccessError.
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);
        switch (result) {
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                success = true;
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                success = false;
                break;
            default:
                throw new IllegalAccessError("Trespass");
        }
        return success;
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    public boolean isExternalAudioOn() {
        // True if a wired headset, Bluetooth A2DP or Bluetooth SCO is reported on.
        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
            return true;
        } else {
            return false;
        }
    }

    public void enableSpeakerphone() {
        // Resets the mode to MODE_NORMAL before the speaker is turned on.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    public void disableSpeakerphone() {
        audioManager.setSpeakerphoneOn(false);
    }

    public void setCommunicationMode() {
        audioManager.setSpeakerphoneOn(false);
        // MODE_IN_COMMUNICATION needs API level 11; earlier releases fall back to MODE_IN_CALL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }
    
}
