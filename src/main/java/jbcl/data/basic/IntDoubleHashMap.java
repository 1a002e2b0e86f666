package jbcl.data.basic;

/**
 * A map of int keys to double values by open addressing with double hashing.
 */
public class IntDoubleHashMap extends AbstractIntHashMap {

	/** values[i] belongs to the key table[i] when state[i] is full */
	protected double[] values;

	/**
	 * Creates an empty map with the default capacity and load factors.
	 */
	public IntDoubleHashMap() {
		super();
	}

	/**
	 * Creates an empty map that holds the given number of slots at first.
	 */
	public IntDoubleHashMap(int initialCapacity) {
		super(initialCapacity);
	}

	@Override
	protected void setUp(int initialCapacity, double minLoadFactor, double maxLoadFactor) {
		super.setUp(initialCapacity, minLoadFactor, maxLoadFactor);
		// The capacity is a prime of at least 5, as nextCapacity requires.
		int capacity = nextCapacity(initialCapacity);
		table = new int[capacity];
		values = new double[capacity];
		state = new byte[capacity];
		distinct = 0;
		freeEntries = capacity;
		// With lowWaterMark 0 the fresh table never counts as underfull.
		lowWaterMark = 0;
		highWaterMark = chooseHighWaterMark(capacity, maxLoadFactor);
	}

	/**
	 * @return the value stored under the key, or 0 when the key is absent
	 */
	public double get(int key) {
		int i = indexOfKey(key);
		// 0 comes back both for an absent key and for a stored 0; use indexOfKey to tell them
		// apart.
		return i < 0 ? 0 : values[i];
	}

	/**
	 * Stores the value under the key, replacing the value stored before.
	 * 
	 * @return true if the key was new
	 */
	public boolean put(int key, double value) {
		int i = indexOfInsertion(key);
		// A negative index -i-1 marks a key already present, so only its value is replaced and the
		// size is unchanged.
		if (i < 0) {
			values[-i - 1] = value;
			return false;
		}
		// Above the high water mark the table grows before inserting. The retry probes the new
		// table, where the slot differs.
		if (distinct > highWaterMark) {
			rehash(chooseGrowCapacity(distinct + 1, minLoadFactor, maxLoadFactor));
			return put(key, value);
		}
		table[i] = key;
		values[i] = value;
		// Reusing a removed slot (state 2) does not use up a free slot.
		if (state[i] == 0) freeEntries--;
		state[i] = 1;
		distinct++;
		// Removed slots are not free: when none of those is left, the table is rebuilt so that
		// a probe always ends
		if (freeEntries < 1) rehash(chooseGrowCapacity(distinct + 1, minLoadFactor, maxLoadFactor));
		return true;
	}

	@Override
	protected void rehash(int newCapacity) {
		int[] oldTable = table;
		double[] oldValues = values;
		byte[] oldState = state;
		table = new int[newCapacity];
		values = new double[newCapacity];
		state = new byte[newCapacity];
		lowWaterMark = chooseLowWaterMark(newCapacity, minLoadFactor);
		highWaterMark = chooseHighWaterMark(newCapacity, maxLoadFactor);
		// Only full slots are moved, so removed marks disappear and all other slots become free.
		freeEntries = newCapacity - distinct;
		for (int i = 0; i < oldTable.length; i++) {
			if (oldState[i] != 1) continue;
			// The new table holds no removed slots and no duplicate keys, so the index returned is
			// an empty slot.
			int j = indexOfInsertion(oldTable[i]);
			table[j] = oldTable[i];
			values[j] = oldValues[i];
			state[j] = 1;
		}
	}

	/**
	 * @return the smallest stored value, Double.MAX_VALUE for an empty map
	 */
	public double minValue() {
		int i = minSlot();
		return i < 0 ? Double.MAX_VALUE : values[i];
	}

	/**
	 * @return the key of the smallest stored value, -1 for an empty map
	 */
	public int minKey() {
		// -1 is also a valid key, so check size() to tell an empty map.
		int i = minSlot();
		return i < 0 ? -1 : table[i];
	}

	/**
	 * @return the largest stored value, -Double.MAX_VALUE for an empty map
	 */
	public double maxValue() {
		int i = maxSlot();
		return i < 0 ? -Double.MAX_VALUE : values[i];
	}

	/**
	 * @return the key of the largest stored value, -1 for an empty map
	 */
	public int maxKey() {
		int i = maxSlot();
		return i < 0 ? -1 : table[i];
	}

	private int minSlot() {
		int best = -1;
		for (int i = 0; i < state.length; i++)
			if (state[i] == 1 && (best < 0 || values[i] < values[best])) best = i;
		return best;
	}

	private int maxSlot() {
		int best = -1;
		for (int i = 0; i < state.length; i++)
			if (state[i] == 1 && (best < 0 || values[i] > values[best])) best = i;
		return best;
	}
}
