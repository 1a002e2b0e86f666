package jbcl.data.basic;

import java.util.Objects;

/**
 * 
 * This class allows to store two elements
 * 
 *
 * @param <A> the first element
 * @param <B> the second element
 */
public class TwoTuple<A, B> {

	/** Printed before the first element by toString() */
	public static final String OUTPUT_PREFIX = "(";
	/** Printed between two elements by toString() */
	public static final String OUTPUT_SEPARATOR = " ";
	/** Printed after the last element by toString() */
	public static final String OUTPUT_SUFFIX = ")";

	/**
	 * The fields are final, but changing the objects they refer to changes equals and hashCode.
	 */
	public final A first;
	public final B second;

	/**
	 * Reference-valued components are stored as given, not copied.
	 */
	public TwoTuple(final A a, final B b) {
		this.first = a;
		this.second = b;
	}

	/**
	 * Tuples of the same class are equal when their components are equal (or both null), like
	 * the longer tuples.
	 */
	@Override
	public boolean equals(Object o) {
		// Exact class comparison keeps equals symmetric: a TwoTuple never equals a longer tuple
		// that shares its first two components.
		if (o == null || o.getClass() != this.getClass()) return false;
		final TwoTuple<?, ?> comparable = (TwoTuple<?, ?>) o;
		if (!Objects.equals(comparable.first, this.first)) return false;
		if (!Objects.equals(comparable.second, this.second)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Objects.hash treats null as 0, matching Objects.equals on null components.
		return Objects.hash(this.first, this.second);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// null components print as "null".
		return OUTPUT_PREFIX + 
			this.first + OUTPUT_SEPARATOR +
			this.second + OUTPUT_SUFFIX;
	}

}
