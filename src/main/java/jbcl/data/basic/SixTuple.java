package jbcl.data.basic;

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
	 * Compares components by reference, not with equals. Equal boxed values outside the small
	 * cached range, or equal strings held in different objects, compare unequal. This overloads
	 * rather than overrides Object.equals, so collections do not use it.
	 */
	public boolean equals(SixTuple<A, B, C, D, E, F> comparable) {
		if (comparable.first != this.first) return false;
		if (comparable.second != this.second) return false;
		if (comparable.third != this.third) return false;
		if (comparable.fourth != this.fourth) return false;
		if (comparable.fifth != this.fifth) return false;
		if (comparable.sixth != this.sixth) return false;
		return true;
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
