package jbcl.data.basic;

import java.util.Objects;

/**
 * 
 * This class allows to store seven elements
 * 
 *
 * @param <A> the first element
 * @param <B> the second element
 * @param <C> the third element
 * @param <D> the fourth element
 * @param <E> the fifth element
 * @param <F> the sixth element
 * @param <G> the seventh element
 */
public class SevenTuple<A, B, C, D, E, F, G> extends SixTuple<A, B, C, D, E, F> {
	
	public final G seventh;
	
	public SevenTuple(final A a, final B b, final C c, final D d, final E e, final F f, final G g) {
		super(a, b, c, d, e, f);
		this.seventh = g;
	}
	
	/**
	 * Compares components with equals (or both null), like the shorter tuples. This overrides
	 * Object.equals.
	 */
	@Override
	public boolean equals(Object o) {
		// The cast below assumes super.equals has already rejected objects of another class.
		if (!super.equals(o)) return false;
		if (!Objects.equals(((SevenTuple<?, ?, ?, ?, ?, ?, ?>) o).seventh, this.seventh)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Builds on the hash of the first six components, so equal tuples get equal hashes.
		return 31 * super.hashCode() + Objects.hashCode(this.seventh);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// null components print as "null", since string concatenation accepts them.
		return OUTPUT_PREFIX + 
			this.first + OUTPUT_SEPARATOR +
			this.second + OUTPUT_SEPARATOR +
			this.third + OUTPUT_SEPARATOR +
			this.fourth + OUTPUT_SEPARATOR +
			this.fifth + OUTPUT_SEPARATOR +
			this.sixth + OUTPUT_SEPARATOR +
			this.seventh + OUTPUT_SUFFIX;
	}

}
