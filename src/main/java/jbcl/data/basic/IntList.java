package jbcl.data.basic;

/**
 * A growable list of primitive ints, the int twin of {@link ShortList} and {@link CharList}.
 */
public class IntList {

    /**
     * Sensible default initial capacity
     */
    public static final int   DEFAULT_CAPACITY = 100;

    /**
     * The array containing the data
     */
    protected int[]    data;

    /**
     * The first empty position
     */
    protected int        lastPosition;

    /**
     * Constructs an empty array with the specified initial capacity
     *
     * @param capacity the initial capacity of the array
     * @throws NegativeArraySizeException if capacity is negative
     */
    public IntList(final int capacity) {
        data = new int[capacity];
        lastPosition = 0;
    }

    /**
     * Increases the internal array capacity if needed to ensure capacity positions
     *
     * @param minCapacity the new capacity
     */
    public void ensureCapacity(final int minCapacity) {
        if (minCapacity>data.length) {
            // Grows at least twofold, so repeated add costs amortised constant time; for example,
            // 100 becomes 200 unless more is asked for.
            final int[] newData = new int[Math.max(data.length<<1, minCapacity)];
            System.arraycopy(data, 0, newData, 0, data.length);
            data = newData;
        }
    }

    /**
     * Returns the number of elements in the list.
     *
     * @return the number of elements in the list.
     */
    public final int size() {
        return lastPosition;
    }

    /**
     * Appends the specified element to the end of the array.
     *
     * @param value value to be appended to the array
     */
    public final void add(final int value) {
        this.ensureCapacity(lastPosition + 1);
        data[lastPosition++] = value;
    }

    /**
     * Appends all values from first to last, both inclusive.
     *
     * @param first the lower range element
     * @param last the upper range element
     */
    public final void addRangeInclusive(int first, final int last) {
        // When last < first nothing is added.
        this.ensureCapacity(lastPosition + last - first + 1);
        // A long counter, so that last == Integer.MAX_VALUE cannot wrap v++ and loop for ever.
        for (long v = first; v<=last; v++) {
            data[lastPosition++] = (int) v;
        }
    }

    /**
     * Gets the internal data array, without copying.
     *
     * @return the array
     */
    public final int[] expose() {
        // Only the first size() entries are valid; the rest are zeros or stale values.
        return data;
    }

    /**
     * Clears the internal array, new array with default capacity
     */
    public final void clear() {
        // A new array is allocated, so an array taken from expose() earlier keeps its old
        // contents.
        data = new int[DEFAULT_CAPACITY];
        lastPosition = 0;
    }

    /**
     * Removes all occurrences of the specified element from this list, if present.
     * If the list does not contain the element, it is unchanged.
     *
     * @param toRemove element to be removed from this list, if present.
     * @return <tt>true</tt> if the list contained the specified element.
     */
    public final boolean remove(final int toRemove) {
        boolean removed = false;
        for (int i=0 ; i<lastPosition ; i++) {
            if (toRemove==data[i]) {
                // Shifts the tail left by one place. The i-- below rechecks the element moved into
                // i, so adjacent duplicates are removed too.
                System.arraycopy(data, i + 1, data, i, lastPosition - i - 1);
                lastPosition--;
                removed = true;
                i--;
            }
        }
        return removed;
    }
}
