/*
 * Audio-device listener for the direct-call screen. On each change it builds a text giving the
 * full set of available devices and the selected device; the callback does nothing else.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import java.util.Set;

import app.rtc.CallAudioManager;

public final class DirectCallAudioDevicesListener implements CallAudioManager.AudioDevicesListener {
    public final DirectCallActivity activity;

    public DirectCallAudioDevicesListener(DirectCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAudioDevicesChanged(CallAudioManager.AudioDevice device, Set<CallAudioManager.AudioDevice> availableDevices) {
        String log = "onAudioManagerDevicesChanged: " + availableDevices + ", selected: " + device;
    }
}
