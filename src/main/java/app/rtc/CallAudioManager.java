/*
 * init records the current audio mode, speakerphone and mute state. It then switches to
 * communication mode with the microphone on and routes sound to the speaker unless a wired headset
 * is plugged in. dispose restores the recorded values. The running flag makes both calls
 * idempotent, so only the first init after a dispose saves state.
 */
package app.rtc;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * The call's audio: communication mode, speaker or wired headset, and the microphone mute. The
 * phone's audio settings are put back by dispose.
 */
public class CallAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioDevicesListener {
        void onAudioDevicesChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    /**
     * True between init and dispose; it stops a second init from overwriting the saved values.
     */
    private boolean running;
    private int savedAudioMode;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;

    public CallAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Video calls play on the speaker unless a wired headset is in. */
    public void init(AudioDevicesListener listener) {
        if (running) {
            return;
        }
        running = true;
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setMicrophoneMute(false);
        boolean headset = audioManager.isWiredHeadsetOn();
        // The speaker is on exactly when no headset is plugged in, so a headset gets the sound
        // instead.
        audioManager.setSpeakerphoneOn(!headset);
        if (listener != null) {
            // The reported set is fixed by the headset check rather than read from the system: a
            // headset gives {WIRED_HEADSET}, otherwise {SPEAKER_PHONE, EARPIECE}. BLUETOOTH and
            // NONE are never reported.
            listener.onAudioDevicesChanged(headset ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE,
                    headset ? EnumSet.of(AudioDevice.WIRED_HEADSET)
                            : EnumSet.of(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE));
        }
    }

    /** Mutes or unmutes the microphone. */
    public void setMuted(boolean muted) {
        // Works whether or not init has run; a dispose after init puts back the mute state saved
        // there, undoing this call.
        audioManager.setMicrophoneMute(muted);
    }

    public void dispose() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
    }
}
