package jbcl.data.basic;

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
	 * This uses reference comparison with !=, so boxed numbers above the small cached range
	 * compare unequal even when equal. It is an overload, not an override of Object.equals.
	 */
	public boolean equals(ThreeTuple<A, B, C> comparable) {
		if (comparable.first != this.first) return false;
		if (comparable.second != this.second) return false;
		if (comparable.third != this.third) return false;
		return true;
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
