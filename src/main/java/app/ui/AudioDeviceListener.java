package app.ui;

import app.rtc.WebRtcClient;

import java.util.Set;

/**
 * Receives audio device changes from WebRtcClient; audio routing is left unchanged here.
 */
public class AudioDeviceListener implements WebRtcClient.AudioDevicesListener {
    public final HostFragment host;

    public AudioDeviceListener(HostFragment host) {
        this.host = host;
    }

    /**
     * The selected device and the device set are combined into a text only.
     */
    @Override
    public void onAudioDevicesChanged(WebRtcClient.AudioDevice selectedDevice, Set<WebRtcClient.AudioDevice> devices) {
        StringBuilder sb = new StringBuilder()
                .append("onAudioManagerDevicesChanged: ")
                .append(devices)
                .append(", selected: ")
                .append(selectedDevice);
    }
}
