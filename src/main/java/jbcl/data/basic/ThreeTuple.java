package jbcl.data.basic;

import java.util.Objects;

/**
 * 
 * This class allows to store three elements
 * 
 *
 * @param <A> the first element
 * @param <B> the second element
 * @param <C> the third element
 */
public class ThreeTuple<A, B, C> extends TwoTuple<A, B> {
	
	public final C third;
	
	/**
	 * Reference-valued components are stored as given, not copied.
	 */
	public ThreeTuple(final A a, final B b, final C c) {
		super(a, b);
		this.third = c;
	}
	
	/**
	 * Tuples of the same class are equal when their components are equal (or both null), so
	 * equal strings or boxed numbers held in different objects compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != this.getClass()) return false;
		final ThreeTuple<?, ?, ?> comparable = (ThreeTuple<?, ?, ?>) o;
		if (!Objects.equals(comparable.first, this.first)) return false;
		if (!Objects.equals(comparable.second, this.second)) return false;
		if (!Objects.equals(comparable.third, this.third)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.first, this.second, this.third);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return OUTPUT_PREFIX + 
			this.first + OUTPUT_SEPARATOR +
			this.second + OUTPUT_SEPARATOR +
			this.third + OUTPUT_SUFFIX;
	}

}
