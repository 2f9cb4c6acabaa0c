package app.animation;

/**
 * Construction options for a PropertyValuesHolder; the holders built so far take none.
 */
public class PropertyValuesHolderConfig {
}
