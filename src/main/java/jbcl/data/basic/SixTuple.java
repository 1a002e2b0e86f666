package jbcl.data.basic;

import java.util.Objects;

/**
 * 
 * This class allows to store six elements
 * 
 *
 * @param <A> the first element
 * @param <B> the second element
 * @param <C> the third element
 * @param <D> the fourth element
 * @param <E> the fifth element
 * @param <F> the sixth element
 */
public class SixTuple<A, B, C, D, E, F> extends FiveTuple<A, B, C, D, E> {
	
	/**
	 * Final field; the referenced object itself may still change.
	 */
	public final F sixth;
	
	public SixTuple(final A a, final B b, final C c, final D d, final E e, final F f) {
		super(a, b, c, d, e);
		this.sixth = f;
	}
	
	/**
	 * Compares components with equals (or both null), so equal boxed values or equal strings
	 * held in different objects compare equal; tuples of different classes do not. This
	 * overrides Object.equals, so collections use it.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != this.getClass()) return false;
		final SixTuple<?, ?, ?, ?, ?, ?> comparable = (SixTuple<?, ?, ?, ?, ?, ?>) o;
		if (!Objects.equals(comparable.first, this.first)) return false;
		if (!Objects.equals(comparable.second, this.second)) return false;
		if (!Objects.equals(comparable.third, this.third)) return false;
		if (!Objects.equals(comparable.fourth, this.fourth)) return false;
		if (!Objects.equals(comparable.fifth, this.fifth)) return false;
		if (!Objects.equals(comparable.sixth, this.sixth)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.first, this.second, this.third, this.fourth, this.fifth, this.sixth);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return OUTPUT_PREFIX + 
			this.first + OUTPUT_SEPARATOR +
			this.second + OUTPUT_SEPARATOR +
			this.third + OUTPUT_SEPARATOR +
			this.fourth + OUTPUT_SEPARATOR +
			this.fifth + OUTPUT_SEPARATOR +
			this.sixth + OUTPUT_SUFFIX;
	}

}
