package jbcl.data.basic;

/**
 * Bookkeeping shared by the open-addressing hash maps of primitive keys: the number of entries,
 * the slot states and the load factors that decide when the table grows or shrinks.
 */
public abstract class PrimitiveMap {

	/** The number of entries in the map */
	protected int distinct;
	/** The number of free (never used) slots */
	protected int freeEntries;
	/** The state of each slot: 0 - free, 1 - full, 2 - removed */
	protected byte[] state;
	/** The map shrinks when it holds fewer entries than this */
	protected int lowWaterMark;
	/** The map grows when it holds more entries than this */
	protected int highWaterMark;
	protected double minLoadFactor;
	protected double maxLoadFactor;

	/**
	 * Removes all entries.
	 */
	public abstract void clear();

	/**
	 * @return the number of entries in the map
	 */
	public int size() {
		return distinct;
	}

	/**
	 * Checks the arguments and stores the load factors; the subclass allocates its tables.
	 * 
	 * @param initialCapacity the number of slots to start with
	 * @param minLoadFactor below this fraction of full slots the table shrinks
	 * @param maxLoadFactor above this fraction of full slots the table grows
	 */
	protected void setUp(int initialCapacity, double minLoadFactor, double maxLoadFactor) {
		if (initialCapacity < 0) throw new IllegalArgumentException("Initial capacity must not be negative: " + initialCapacity);
		// Requires 0 <= min < max < 1; an equal pair is rejected too.
		if (minLoadFactor < 0.0 || minLoadFactor >= 1.0 || maxLoadFactor <= 0.0 || maxLoadFactor >= 1.0
				|| minLoadFactor >= maxLoadFactor)
			throw new IllegalArgumentException("Illegal load factors: " + minLoadFactor + " " + maxLoadFactor);
		this.minLoadFactor = minLoadFactor;
		this.maxLoadFactor = maxLoadFactor;
	}

	/**
	 * @return the smallest prime not less than the desired capacity, and at least 5, so that the
	 *         double hashing step of the subclasses is defined
	 */
	protected int nextCapacity(int desiredCapacity) {
		// For example, 0 becomes 5 and 8 becomes 11.
		int c = Math.max(desiredCapacity, 5);
		while (!isPrime(c)) c++;
		return c;
	}

	/**
	 * @return a capacity that holds size entries at the middle of the two load factors
	 */
	protected int chooseGrowCapacity(int size, double minLoad, double maxLoad) {
		// For example, min 0.2, max 0.5 and size 10 give 40/1.1 = 36, and the next prime is 37.
		return nextCapacity(Math.max(size + 1, (int) (4 * size / (3 * minLoad + maxLoad))));
	}

	/**
	 * @return a capacity that holds size entries at the middle of the two load factors
	 */
	protected int chooseShrinkCapacity(int size, double minLoad, double maxLoad) {
		// For example, min 0.2, max 0.5 and size 10 give 40/1.7 = 23, already a prime.
		return nextCapacity(Math.max(size + 1, (int) (4 * size / (minLoad + 3 * maxLoad))));
	}

	protected int chooseHighWaterMark(int capacity, double maxLoad) {
		// capacity - 2 keeps at least two slots free at the high mark; capacity 5 at 0.9 gives 3,
		// not 4.
		return Math.min(capacity - 2, (int) (capacity * maxLoad));
	}

	protected int chooseLowWaterMark(int capacity, double minLoad) {
		return (int) (capacity * minLoad);
	}

	private static boolean isPrime(int n) {
		// Even numbers other than 2 are composite. Callers pass at least 5, so n below 2 does not
		// arise.
		if (n % 2 == 0) return n == 2;
		// Divisors are tried only up to the square root of n.
		for (int d = 3; d * d <= n; d += 2)
			if (n % d == 0) return false;
		return true;
	}
}
