/*
 * Each keyframe pairs a fraction of the animation, set between 0 and 1 by
 * PropertyValuesHolder.setIntValues, with an optional interpolator, and IntKeyframe adds an int
 * value. Both clone() methods build a fresh IntKeyframe from those fields rather than calling
 * Object.clone().
 */
package app.animation;

import android.view.animation.Interpolator;

public abstract class Keyframe implements Cloneable {
    public float fraction;
    public Interpolator interpolator = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        IntKeyframe intClone = (IntKeyframe) this;
        Keyframe kfClone = new IntKeyframe(intClone.fraction, intClone.value);
        kfClone.interpolator = intClone.interpolator;
        return kfClone;
    }


    public static class IntKeyframe extends Keyframe {
        public int value;

        /**
         * value keeps the int default 0; setIntValues uses this form for the start keyframe when
         * it is given one value.
         */
        public IntKeyframe(float fraction) {
            this.fraction = fraction;
        }

        public IntKeyframe(float fraction, int value) {
            this.fraction = fraction;
            this.value = value;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            Keyframe kfClone = new IntKeyframe(this.fraction, this.value);
            kfClone.interpolator = this.interpolator;
            return kfClone;
        }
    }
}
