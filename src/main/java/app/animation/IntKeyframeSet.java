/*
 * Holds keyframes for int values. copy() makes a deep copy: each keyframe is rebuilt with the same
 * fraction, value and interpolator, so editing the copy's keyframes leaves the original's
 * untouched. clone() returns the same kind of copy.
 */
package app.animation;

import java.util.ArrayList;

public class IntKeyframeSet extends KeyframeSet {
    @Override
    public IntKeyframeSet copy() {
        ArrayList<Keyframe> keyframes = this.keyframes;
        int numKeyframes = keyframes.size();
        Keyframe.IntKeyframe[] newKeyframes = new Keyframe.IntKeyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; i++) {
            // Every element is cast to IntKeyframe, so the set must hold only int keyframes.
            Keyframe.IntKeyframe intKeyframe = (Keyframe.IntKeyframe) keyframes.get(i);
            Keyframe.IntKeyframe newKeyframe = new Keyframe.IntKeyframe(intKeyframe.fraction, intKeyframe.value);
            newKeyframe.interpolator = intKeyframe.interpolator;
            newKeyframes[i] = newKeyframe;
        }
        return new IntKeyframeSet(newKeyframes);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public IntKeyframeSet(Keyframe.IntKeyframe... intKeyframes) {
        super(intKeyframes);
    }
}
