/*
 * An empty generic base type; PropertyValuesHolder keeps a field of it that copy() sets to null.
 */
package app.animation.eval;

public abstract class TypeEvaluator<T, V>
{
}
