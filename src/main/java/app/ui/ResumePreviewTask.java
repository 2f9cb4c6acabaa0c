/*
 * Restores the camera preview and the filter type only if the fragment is both attached and
 * visible when the task runs; otherwise it does nothing.
 */
package app.ui;

/** After onResume: a preview on screen gets its surface, camera and saved filter back. */
public final class ResumePreviewTask implements Runnable {

    public final PreviewFragment fragment;

    public ResumePreviewTask(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded() && fragment.isVisible()) {
            fragment.setupPreview();
            fragment.restoreFilterType();
        }
    }
}
