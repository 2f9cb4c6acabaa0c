/*
 * Runnable that finishes the direct call activity reached through the given listener holder.
 */
package app.dialog.callbacks;

public class FinishActivityRunnable implements Runnable {

  public final DirectCallListener holder;

  public FinishActivityRunnable(DirectCallListener activity) {
    this.holder = activity;
  }

  @Override
  public void run() {
    this.holder.activity.finish();
  }
}
