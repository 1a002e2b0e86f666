package jbcl.calc.clustering;

/**
 * A distance between two objects.
 */
public interface ObjectDistance<E> {
	/**
	 * DistanceByValues throws UnsupportedOperationException here and reads values by index
	 * instead.
	 */
	public double evaluate(E a, E b);
}
