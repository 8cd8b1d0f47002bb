/*
 * Mutable holder for tick unit, step multiplier and output factor/divisor.
 */
package belvira.annotations.engine;

public class RulerMetadata {
    public int TickUnit;
    public int Multiply;
    public int OutFactor;
    public int OutDivisor;
}
