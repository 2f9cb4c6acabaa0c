/*
 * Holds an ordered list of keyframes and caches their count and the first and last entries when it
 * is built. toString() writes a leading space and then each keyframe's int value followed by two
 * spaces.
 */
package app.animation;

import app.util.StringBuilderHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class KeyframeSet {
    public int size;
    public Keyframe firstKeyframe;
    public Keyframe lastKeyframe;
    public ArrayList<Keyframe> keyframes;

    public KeyframeSet(Keyframe... keyframes) {
        // An empty array would throw at get(0), so at least one keyframe is required; setIntValues
        // always passes an array of at least two.
        this.size = keyframes.length;
        this.keyframes = new ArrayList<>();
        this.keyframes.addAll(Arrays.asList(keyframes));
        this.firstKeyframe = this.keyframes.get(0);
        this.lastKeyframe = this.keyframes.get(this.size - 1);
    }

    public KeyframeSet copy() {
        throw null;
    }

    @Override
    public String toString() {
        String returnVal = " ";
        for (int i = 0; i < this.size; i++) {
            StringBuilder builder = StringBuilderHelper.newBuilder(returnVal);
            // Each entry is read as an IntKeyframe; values 3 and 7 give " 3  7  ".
            builder.append(Integer.valueOf(((Keyframe.IntKeyframe) this.keyframes.get(i)).value));
            builder.append("  ");
            returnVal = builder.toString();
        }
        return returnVal;
    }
}
