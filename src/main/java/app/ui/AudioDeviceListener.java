/*
 * Listens on behalf of the host fragment for audio device changes reported by CallAudioManager;
 * each change only builds a summary text of the full device set followed by the selected device.
 */
package app.ui;

import app.rtc.CallAudioManager;

import java.util.Set;

/**
 * Receives audio device changes from CallAudioManager; audio routing is left unchanged here.
 */
public class AudioDeviceListener implements CallAudioManager.AudioDevicesListener {
    public final HostFragment host;

    public AudioDeviceListener(HostFragment host) {
        this.host = host;
    }

    @Override
    public void onAudioDevicesChanged(CallAudioManager.AudioDevice selectedDevice, Set<CallAudioManager.AudioDevice> devices) {
        StringBuilder sb = new StringBuilder()
                .append("onAudioManagerDevicesChanged: ")
                .append(devices)
                .append(", selected: ")
                .append(selectedDevice);
    }
}
