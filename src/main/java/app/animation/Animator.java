/*
 * Makes animators copyable: copy() takes a shallow Object.clone() and then gives the copy its own
 * listener list holding the same listener objects, so changing one list leaves the other alone.
 * clone() casts to ValueAnimator and defers to its clone(), which starts from copy().
 */
package app.animation;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {
    public ArrayList<Object> listeners = null;

    public Animator copy() {
        try {
            Animator copy = (Animator) super.clone();
            if (this.listeners != null) {
                ArrayList<Object> oldListeners = this.listeners;
                copy.listeners = new ArrayList<>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; i++) {
                    copy.listeners.add(oldListeners.get(i));
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Animator implements Cloneable, so super.clone() cannot throw here and this branch is
            // not reached.
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return ((ValueAnimator) this).clone();
    }
}
