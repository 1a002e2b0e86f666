package jbcl.data.basic;

/**
 * An int counter that can be changed in place, e.g. when it is stored in a {@link SparseMatrix}.
 */
public class MutableInteger implements Comparable<MutableInteger> {

	private int value;

	/**
	 * Creates a counter holding 0.
	 */
	public MutableInteger() {
		this(0);
	}

	public MutableInteger(final int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(final int value) {
		this.value = value;
	}

	/**
	 * Adds the given number to this counter.
	 */
	public final void add(final int toAdd) {
		// Plain int arithmetic, so the value wraps silently on overflow.
		value += toAdd;
	}

	/**
	 * Adds the value of another counter to this one; the other one is not changed.
	 */
	public final void add(final MutableInteger toAdd) {
		value += toAdd.value;
	}

	/**
	 * Increments the counter by one.
	 */
	public final void inc() {
		value++;
	}

	/**
	 * Decrements the counter by one.
	 */
	public final void dec() {
		value--;
	}

	@Override
	public final int compareTo(final MutableInteger o) {
		// Integer.compare avoids the overflow that subtracting the two values could cause.
		return Integer.compare(value, o.value);
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
