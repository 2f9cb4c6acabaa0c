/*
 * Holds PropertyValuesHolders both in an array and in a map keyed by property name, along with a
 * start time. clone() starts from the Animator.copy shallow clone and gives it its own listeners2
 * list with the same listener objects. It then resets startTime to -1 and rebuilds values and
 * valuesMap from fresh holder copies, so the clone animates independently. toString() writes the
 * identity line and then one indented line per holder.
 */
package app.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import app.util.StringBuilderHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ValueAnimator extends Animator {
    public static final Interpolator DEFAULT_INTERPOLATOR;

    static {
        new ThreadLocal<>();
        new ThreadLocal() {
            @Override
            public Object initialValue() {
                return new ArrayList<>();
            }
        };
        new ThreadLocal() {
            @Override
            public Object initialValue() {
                return new ArrayList<>();
            }
        };
        new ThreadLocal() {
            @Override
            public Object initialValue() {
                return new ArrayList<>();
            }
        };
        new ThreadLocal() {
            @Override
            public Object initialValue() {
                return new ArrayList<>();
            }
        };
        new ThreadLocal() {
            @Override
            public Object initialValue() {
                return new ArrayList<>();
            }
        };
        // A single shared interpolator instance, created once when the class loads.
        DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    }

   /**
    * Kept in step with valuesMap: each holder appears in both, keyed by its propertyName.
    */
   public PropertyValuesHolder[] values;

    public HashMap<String, PropertyValuesHolder> valuesMap;

    /**
     * clone() sets this to -1 on every copy.
     */
    public long startTime;

    public interface AnimatorListener {
    }

    /**
     * A second, typed listener list kept apart from Animator.listeners; clone() copies both lists.
     */
    public ArrayList<AnimatorListener> listeners2 = null;

    @Override
    public ValueAnimator clone() {
        // Animator.copy has already given the clone its own untyped listener list, and
        // Object.clone keeps the runtime class, so the cast holds.
        ValueAnimator anim = (ValueAnimator) super.copy();
        ArrayList<AnimatorListener> oldListeners = this.listeners2;
        if (oldListeners != null) {
            anim.listeners2 = new ArrayList<>();
            int numListeners = oldListeners.size();
            for (int i = 0; i < numListeners; i++) {
                anim.listeners2.add(oldListeners.get(i));
            }
        }
        anim.startTime = -1L;
        if (this.values != null) {
            int numValues = this.values.length;
            anim.values = new PropertyValuesHolder[numValues];
            // numValues is only a capacity hint; if two holders share a propertyName, the later
            // one replaces the earlier in the map while both stay in the array.
            anim.valuesMap = new HashMap<>(numValues);
            for (int i2 = 0; i2 < numValues; i2++) {
                // Each holder's copy has its own keyframes; a null entry in values would throw
                // here.
                PropertyValuesHolder newValuesHolder = this.values[i2].copy();
                anim.values[i2] = newValuesHolder;
                anim.valuesMap.put(newValuesHolder.propertyName, newValuesHolder);
            }
        }
        return anim;
    }

    @Override
    public String toString() {
        // The identity part is the hex of hashCode(), so a hash of 255 gives "ValueAnimator@ff".
        String returnVal = StringBuilderHelper.newBuilder("ValueAnimator@").append(Integer.toHexString(hashCode())).toString();
        if (this.values != null) {
            for (int i = 0; i < this.values.length; i++) {
                // Each holder goes on a new line after four spaces, such as "ValueAnimator@ff\n
                // alpha:  0  255  ".
                StringBuilder builder = StringBuilderHelper.newBuilderWith(returnVal, "\n    ");
                builder.append(this.values[i].toString());
                returnVal = builder.toString();
            }
        }
        return returnVal;
    }
}
