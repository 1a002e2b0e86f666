package jbcl.data.basic;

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
	 * This uses reference comparison with !=, like the longer tuples. It is an overload, not an
	 * override of Object.equals.
	 */
	public boolean equals(TwoTuple<A, B> comparable) {
		if (comparable.first != this.first) return false;
		if (comparable.second != this.second) return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return OUTPUT_PREFIX + 
			this.first + OUTPUT_SEPARATOR +
			this.second + OUTPUT_SUFFIX;
	}

}
