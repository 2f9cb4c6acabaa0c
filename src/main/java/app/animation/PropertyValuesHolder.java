/*
 * Ties a property name to a keyframe set. ofInt builds an IntPropertyValuesHolder, whose
 * constructor calls setIntValues to spread the given ints evenly over fractions 0 to 1. copy(),
 * which clone() also uses, shallow-clones the holder, keeps the name and listener, clears the
 * evaluator and deep-copies the keyframe set. ValueAnimator.clone relies on this so each cloned
 * animator gets its own keyframes.
 */
package app.animation;

import app.animation.eval.TypeEvaluator;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PropertyValuesHolder implements Cloneable {
    public KeyframeSet keyframeSet;
    public TypeEvaluator evaluator;
    public String propertyName;
    public final Object[] values;
    public ValueAnimator.AnimatorListener listener;

    /**
     * keyframeSet starts null; copy() and toString() need it set first, which setIntValues does.
     */
    public PropertyValuesHolder(String propertyName,PropertyValuesHolderConfig config){
        this.keyframeSet = null;
        new ReentrantReadWriteLock();
        // Object.clone copies fields shallowly, so copies made by copy() share this same final
        // array.
        values = new Object[1];
        this.propertyName=propertyName;
    }

    public static PropertyValuesHolder ofInt(String propertyName, int... values) {
        return new IntPropertyValuesHolder(propertyName, values);
    }

    static {
        Class<Float> fpcls = Float.TYPE;
        Class<Double> dpcls = Double.TYPE;
        Class<Integer> ipcls = Integer.TYPE;
        fpcls = Float.TYPE;
        dpcls = Double.TYPE;
        fpcls = Float.TYPE;
        ipcls = Integer.TYPE;
        new HashMap();
        new HashMap();
    }

    public static class IntPropertyValuesHolder extends PropertyValuesHolder {
        @Override
        public PropertyValuesHolder copy() {
            // Object.clone keeps the runtime class, so the result of super.copy() really is an
            // IntPropertyValuesHolder and the cast holds.
            IntPropertyValuesHolder clone = (IntPropertyValuesHolder) super.copy();
            return clone;
        }

        @Override
        public Object getAnimatedValue() {
            return 0;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            IntPropertyValuesHolder clone = (IntPropertyValuesHolder) super.copy();
            return clone;
        }

        @Override
        public void setIntValues(int... values) {
            super.setIntValues(values);
        }

        public IntPropertyValuesHolder(String propertyName, int... values) {
            // The holder is built with no keyframes, and the next line fills them before the
            // constructor returns.
            super(propertyName, null);
            super.setIntValues(values);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public PropertyValuesHolder copy() {
        try {
            // The copy has the runtime class of this holder and starts with all fields shared; the
            // lines below replace what must differ.
            PropertyValuesHolder newPVH = (PropertyValuesHolder) super.clone();
            newPVH.propertyName = this.propertyName;
            newPVH.evaluator = null;
            // The call dispatches to IntKeyframeSet.copy for int holders, so the clone gets its
            // own keyframe objects; keyframeSet must not be null here.
            newPVH.keyframeSet = this.keyframeSet.copy();
            newPVH.listener = this.listener;
            return newPVH;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached.
            return null;
        }
    }

    public void setIntValues(int... values) {
        int numKeyframes = values.length;
        // The array has at least two slots, so a single target value still gets both a start and
        // an end keyframe.
        Keyframe.IntKeyframe[] keyframes = new Keyframe.IntKeyframe[Math.max(numKeyframes, 2)];
        // One value gives a start keyframe at fraction 0 with value 0 and an end at fraction 1
        // with that value: [5] gives (0, 0) and (1, 5).
        if (numKeyframes == 1) {
            keyframes[0] = new Keyframe.IntKeyframe(0.0f);
            keyframes[1] = new Keyframe.IntKeyframe(1.0f, values[0]);
        } else {
            // Fractions are i/(n-1), evenly spaced: [10, 20, 30] gives (0, 10), (0.5, 20) and (1,
            // 30). An empty array throws here at values[0].
            keyframes[0] = new Keyframe.IntKeyframe(0.0f, values[0]);
            for (int i = 1; i < numKeyframes; i++) {
                keyframes[i] = new Keyframe.IntKeyframe(((float) i) / ((float) (numKeyframes - 1)), values[i]);
            }
        }
        this.keyframeSet = new IntKeyframeSet(keyframes);
    }

    @Override
    public String toString() {
        // Requires keyframeSet to be set, which setIntValues does.
        return this.propertyName + ": " + this.keyframeSet.toString();
    }

    public Object getAnimatedValue(){return null;}
}
