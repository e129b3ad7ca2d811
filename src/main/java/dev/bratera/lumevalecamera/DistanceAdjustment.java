/*
 * Tracks a camera distance being scrolled, for one target object at a time, compared by identity.
 * adjust finishes any previous target and records the original value and setter for the new one.
 * finish either writes a temporary change back or remembers the original for a later restore.
 */
package dev.bratera.lumevalecamera;

import java.util.IdentityHashMap;
import java.util.function.DoubleConsumer;

public final class DistanceAdjustment {
    public static final double MIN = 0.5, MAX = 24.0;
    /**
     * Keys are compared by identity, so two equal but distinct objects get separate entries.
     */
    private final IdentityHashMap<Object, Double> previous = new IdentityHashMap<>();
    private Object target;
    private DoubleConsumer setter;
    private double original;
    private boolean temporary;

    public boolean active() { return target != null; }
    public boolean sameTarget(Object candidate) { return target == candidate; }

    public void adjust(Object candidate, double originalValue, double notches, boolean temporaryChange, DoubleConsumer apply) {
        // Zero or non-finite notch counts return before anything happens, so they never switch the
        // target.
        if (!Double.isFinite(notches) || notches == 0.0) return;
        if (target != candidate) {
            finish();
            target = candidate;
            setter = apply;
            original = originalValue;
            temporary = temporaryChange;
        }
        // The result is based on the passed originalValue and not on the last applied value: 2
        // notches from 4.0 gives 3.0.
        apply.accept(CameraMath.clamp(originalValue - notches * 0.5, MIN, MAX));
    }

    public boolean finish() {
        if (target == null) return false;
        if (temporary) setter.accept(original);
        else previous.put(target, original);
        boolean persistent = !temporary;
        target = null;
        setter = null;
        return persistent;
    }

    /**
     * For the current target this hands back the recorded original. For any other object it takes
     * the remembered value once, so a second call returns false.
     */
    public boolean restore(Object candidate, DoubleConsumer apply) {
        if (target == candidate) {
            apply.accept(original);
            target = null;
            setter = null;
            return true;
        }
        Double stored = previous.remove(candidate);
        if (stored == null) return false;
        apply.accept(stored);
        return true;
    }

    public void clear() {
        finish();
        previous.clear();
    }
}
