package jbcl.data.basic;

import java.util.Arrays;

/**
 * A growable list of primitive shorts. Add single elements or arrays and read elements
 * back without boxing.
 */
public class ShortList {

    /**
     * Sensible default initial capacity
     */
    public static final int   DEFAULT_CAPACITY = 100;

    /**
     * The array containing the data
     */
    protected short[]    data;

    /**
     * The first empty position
     */
    protected int        lastPosition;

    /**
     * Value written by reset() into every slot of the backing array and by toArray(short[]) after
     * the copied elements. It is never compared against stored elements, so it can also be a
     * legitimate value.
     */
    private short        nullValue;

    /**
     * Minimum constructor.
     * Creates an initially empty Arrray, with capacity {@link #DEFAULT_CAPACITY} and null element Short.MIN_VALUE
     */
    public ShortList() {
        this(DEFAULT_CAPACITY, Short.MIN_VALUE);
    }

    /**
     * Constructs an empty array with the specified initial capacity and null element Short.MIN_VALUE
     *
     * @param capacity the initial capacity of the array
     * @throws NegativeArraySizeException if capacity is negative
     */
    public ShortList(final int capacity) {
        this(capacity, Short.MIN_VALUE);
    }

    /**
     * Constructs an empty array with the specified initial capacity and null element
     *
     * @param capacity the initial capacity of the array
     * @param nullValue value used to signal missing elements
     * @throws NegativeArraySizeException if capacity is negative
     */
    public ShortList(final int capacity, final short nullValue) {
        // A negative capacity throws NegativeArraySizeException here. A capacity of zero is
        // allowed, because ensureCapacity grows to at least minCapacity even though doubling a
        // zero length stays zero.
        data = new short[capacity];
        lastPosition = 0;
        this.nullValue = nullValue;
    }

    /**
     * Copy constructor
     * @param a the list to be copied
     */
    public ShortList(final ShortList a) {
        // Presizes to the source's element count, not its capacity, so the copy starts with no
        // spare room.
        this(a.size());
        this.add(a);
    }

    /**
     * Creates a list holding a copy of the given values
     * @param a the values to be copied
     */
    public ShortList(final short[] a) {
        this(a.length);
        this.add(a);
    }

    public static ShortList wrap(final short[] a) {
        return ShortList.wrap(a, Short.MIN_VALUE);
    }

    public static ShortList wrap(final short[] a, final short nullValue) {
        // The anonymous subclass shares the caller's array and disables growth. Any add or insert
        // that needs more than the array's length throws IllegalStateException, and since the
        // wrapped list starts full, the first add throws. trimToSize, clear and the
        // constructor-free reallocations still replace the array and detach it from the caller.
        return new ShortList(a, nullValue, true) {
            public final void ensureCapacity(final int minCapacity) {
                if (minCapacity > this.data.length) {
                    throw new IllegalStateException("Can not grow ArrayList wrapped external array");
                }
            }
        };

    }

    /**
     * The value is returned widened to int, so Short.MIN_VALUE comes back as -32768.
     */
    public final int nullValue() {
        return nullValue;
    }

    /**
     * Increases the internal array capacity if needed to ensure capacity positions
     *
     * @param minCapacity the new capacity
     */
    public void ensureCapacity(final int minCapacity) {
        if (minCapacity>data.length) {
            // Doubling keeps repeated single adds amortised constant. For example, with length 100
            // and minCapacity 101 the new length is 200, while with minCapacity 350 it is 350. For
            // lengths of 2^30 and above the shift overflows negative, and max then falls back to
            // minCapacity.
            final short[] newData = new short[Math.max(data.length<<1, minCapacity)];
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
     * Tests if the list has no elements.
     *
     * @return  true if the list has no elements; false otherwise.
     */
    public final boolean isEmpty() {
        return lastPosition==0;
    }

    /**
     * Trims the array's internal capacity to the array size
     */
    public final void trimToSize() {
        // copyTo returns early for size 0, so an empty list ends up with a zero-length array.
        if (data.length>size()) {
            final short[] temp = new short[size()];
            copyTo(temp, temp.length);
            data = temp;
        }
    }

    /**
     * Appends the specified element to the end of the array.
     *
     * @param value value to be appended to the array
     */
    public final void add(final short value) {
        // Goes through the overridable ensureCapacity, so wrapped lists refuse to grow here.
        this.ensureCapacity(lastPosition + 1);
        data[lastPosition++] = value;
    }

    /**
     * Appends the specified element to the end of the array.
     *
     * <b>Assumes there is enough space. This is generally faster, is needed if you want to set the elements at iterator,
     * but can result in out of bounds errors if there isn't</b>.
     *
     * @param value value to be appended to the array
     */
    public final void addUnsafe(final short value) {
        // No capacity check is made, so an ArrayIndexOutOfBoundsException can leave lastPosition
        // unchanged only because the increment happens after the index is evaluated and the store
        // fails first.
        data[lastPosition++] = value;
    }

    /**
     * Appends the specified array of elements to the end of the array.
     *
     * @param values element to be appended to the array
     */
    public final void add(final short... values) {
        this.add(values, 0, values.length);
    }

    /**
     * Appends all values from first to last, both inclusive.
     *
     * @param first the lower range element
     * @param last the upper range element
     */
    public final void addRangeInclusive(short first, final short last) {
        // The count is computed in int from the two shorts, so first 3 and last 7 reserves 5
        // slots. When first is greater than last, the loop adds nothing.
        this.ensureCapacity(lastPosition + last - first + 1);
        for (int v = first; v<=last; v++) {
            data[lastPosition++] = (short) v;
        }
    }

    /**
     * Appends all the elements of the given list.
     *
     * @param a the list to be added
     */
    public final void add(final ShortList a) {
        // Reads the other list's backing array directly, up to its size only. Passing this list to
        // itself works because the capacity is ensured before arraycopy reads the possibly
        // replaced array.
        this.add(a.data, 0, a.size());
    }

    /**
     * Adds to the list the specified array part
     *
     * @param values an array of shorts
     * @param start start position in the given array
     * @param length number of elements to copy
     */
    public final void add(final short[] values, final int start, final int length) {
        this.ensureCapacity(lastPosition + length);
        // System.arraycopy validates start and length against the source and throws without
        // partial copying, but ensureCapacity may already have grown the array.
        System.arraycopy(values, start, data, lastPosition, length);
        lastPosition += length;
    }

    /**
     * Inserts the specified element at the specified position.
     *
     * @param position index at which the specified element is to be inserted
     * @param value element to be inserted
     */
    public final void insert(final int position, final short value) {
        // Appending goes through add so that the shift below is never done on an empty tail.
        if (position==lastPosition) {
            this.add(value);
            return;
        }
        this.ensureCapacity(lastPosition + 1);
        // arraycopy handles the overlapping ranges as if through a temporary copy, so shifting
        // right by one is correct. The position is not checked against lastPosition; a position
        // past the end gives a negative length and throws.
        System.arraycopy(data, position, data, position + 1, lastPosition - position);
        data[position] = value;
        lastPosition++;
    }

    /**
     * Adds to the list the specified array
     *
     * @param position start position in the internal array
     * @param values an array of shorts
     */
    public final void insert(final int position, final short[] values) {
        this.insert(position, values, 0, values.length);
    }

    /**
     * Adds to the list the specified array part
     *
     * @param position start position in the internal array
     * @param values an array of shorts
     * @param start start position in the internal given array
     * @param length number of elements to copy
     */
    public final void insert(final int position, final short[] values, final int start, final int length) {
        if (position==lastPosition) {
            this.add(values, start, length);
            return;
        }
        this.ensureCapacity(lastPosition + length);
        // The tail must move before the new values are written, otherwise they would be
        // overwritten. For example, with size 5, position 2 and length 3, elements 2..4 move to
        // 5..7 and the values fill 2..4.
        System.arraycopy(data, position, data, position + length, lastPosition - position);
        System.arraycopy(values, start, data, position, length);
        lastPosition += length;
    }

    /**
     * Returns the element at the specified position safely.
     * If position is after the last filled position an exception is thrown.
     *
     * @param position index of element to return
     * @return the element at the specified position
     */
    public final short getSafe(final int position) {
        // Only the upper bound is checked. A negative position still fails, but through the array
        // access itself.
        if (position>=lastPosition) {
            throw new ArrayIndexOutOfBoundsException(position);
        } else {
            return data[position];
        }
    }

    /**
     * Returns the element at the specified position.
     *
     * @param position index of element to return
     * @return the element at the specified position
     */
    public final short get(final int position) {
        // No check against size: any index below the capacity returns whatever stale or default
        // value sits there.
        return data[position];
    }

    /**
     * Gets the internal data array, without copying.
     *
     * @return the array
     */
    public final short[] expose() {
        // The returned array is usually longer than size(), and it stops being the live storage
        // after the next growth, trim or clear.
        return data;
    }

    /**
     * Replaces the element at the specified position with the specified element.
     *
     * @param position index of element to replace
     * @param value element to be stored at the specified position
     * @return the element which was replaced
     */
    public final short setSafe(final int position, final short value) {
        if (position>=lastPosition) {
            throw new ArrayIndexOutOfBoundsException(position);
        } else {
            final short tmp = data[position];
            data[position] = value;
            return tmp;
        }
    }

    /**
     * Replaces the element at the specified position with the specified element.
     *
     * @param position index of element to replace
     * @param value element to be stored at the specified position
     */
    public final void set(final int position, final short value) {
        data[position] = value;
    }

    /**
     * Clears the internal array, new array with default capacity
     */
    public final void clear() {
        // clear replaces the array, so any previously exposed or wrapped array is no longer
        // affected by this list.
        clear(DEFAULT_CAPACITY);
    }

    /**
     * Clears the internal array, new array with provided capacity
     *
     * @param capacity capacity of the new reset, cleared list
     */
    public final void clear(final int capacity) {
        data = new short[capacity];
        lastPosition = 0;
    }

    /**
     * Resets the list and fills the internal array with the null value.
     */
    public final void reset() {
        lastPosition = 0;
        // Fills the whole capacity, not just the former elements, with the null value.
        Arrays.fill(data, nullValue);
    }

    /**
     * Resets the last position forgetting the stored elements. Useful for reusing without memory
     * cost.
     */
    public final void resetQuick() {
        // The old values stay in the array and are visible through get and expose.
        lastPosition = 0;
    }

    /**
     * Removes all occurrences of the specified element from this list, if present.
     * If the list does not contain the element, it is unchanged.
     *
     * @param toRemove element to be removed from this list, if present.
     * @return <tt>true</tt> if the list contained the specified element.
     */
    public final boolean remove(final short toRemove) {
        boolean removed = false;
        for (int i=0 ; i<lastPosition ; i++) {
            // Each match shifts the tail left, so the index is stepped back to re-examine the
            // element that moved into slot i. The whole method is quadratic when matches are many.
            if (toRemove==data[i]) {
                this.remove(i, 1);
                removed = true;
                i--;
            }
        }
        return removed;
    }

    /**
     * Removes all this list's elements that are also contained in the specified collection.
     *
     * @param toRemove elements to be removed from this list
     * @return <tt>true</tt> if this list changed as a result of the call.
     */
    public final boolean remove(final short[] toRemove) {
        boolean removed = false;
        // Values repeated in toRemove cost an extra scan but remove nothing more.
        for (final short a : toRemove) {
            for (int i=0 ; i<lastPosition ; i++) {
                if (a==data[i]) {
                    this.remove(i, 1);
                    removed = true;
                    i--;
                }
            }
        }
        return removed;
    }

    /**
     * Removes all this list's elements that are also contained in the specified collection.
     *
     * @param toRemove elements to be removed from this list
     * @return <tt>true</tt> if this list changed as a result of the call.
     */
    public final boolean remove(final ShortList toRemove) {
        boolean removed = false;
        // Passing this list as its argument removes elements while reading them; the inner scan
        // still finds each current first element, so the list ends empty.
        for (int i=0 ; i<toRemove.size() ; i++) {
            for (int j=0 ; j<lastPosition ; j++) {
                if (toRemove.data[i]==data[j]) {
                    this.remove(j, 1);
                    removed = true;
                    j--;
                }
            }
        }
        return removed;
    }

    /**
     * Removes the element at the specified position in this list.
     * Shifts any subsequent elements to the left (subtracts one from their indices).
     * Returns the element removed from the list.
     *
     * @param i the index of the element to removed
     * @return the element previously at the specified position
     */
    public final int removeAt(final int i) {
        // The short is widened to int, so the return type differs from get's.
        final int tmp = get(i);
        this.remove(i, 1);
        return tmp;
    }

    /**
     * Removes amount elements starting at index from, shifting the following elements to the left.
     *
     * @param from index of first element to be removed
     * @param amount number of elements to be removed
     */
    public final void remove(final int from, final int amount) {
        // Zero is accepted even for an empty list or an out-of-range from. The bounds of from +
        // amount are not checked beyond what arraycopy enforces.
        if (amount==0) {
            return;
        }
        if (from<0 || from>=lastPosition) {
            throw new ArrayIndexOutOfBoundsException(from);
        }
        if (from==0) {
            // Removing the whole list from index 0 gives a length-zero copy, so lastPosition
            // simply becomes 0.
            System.arraycopy(data, amount, data, 0, lastPosition - amount);
        } else if (lastPosition - amount==from) {
            // Nothing to do
        } else {
            // For example, with size 6, from 1 and amount 2, elements 3..5 move to 1..3 and the
            // size becomes 4.
            System.arraycopy(data, from + amount, data, from, lastPosition - (from + amount));
        }
        lastPosition -= amount;
    }

    /**
     * Reverses the order of the elements in the specified list.
     */
    public final void reverse() {
        this.reverse(0, lastPosition);
    }

    /**
     * Reverses the order of the elements in the specified range.
     *
     * @param from the index of the first element to be reversed
     * @param to the index after the last element to be reversed
     */
    public final void reverse(int from, int to) {
        if (from==to) {
            return;
        }
        if (from>to) {
            throw new IllegalArgumentException("from cannot be greater than to");
        }
        from--; // In order to be ready for the swap
        while (++from < --to) {
            final short tmp = data[from];
            data[from] = data[to];
            data[to] = tmp;
        }
    }

    /**
     * Returns a copy of the portion between the start and end indexes.
     *
     * @param from the beginning index, inclusive.
     * @param to the ending index, exclusive.
     * @return the specified sub list.
     * @exception IndexOutOfBoundsException endIndex is > getAt(length-1) or begin is &lt; 0
     * @exception IllegalArgumentException endIndex is &lt; to beginIndex
     */
    // @resume returns an ordered sub list of the ArrayLsit
    public final ShortList subList(final int from, final int to) {
        if (to<from) {
            throw new IllegalArgumentException("end index " + to + " greater than begin index " + from);
        }
        if (from<0) {
            throw new IndexOutOfBoundsException("begin index can not be < 0");
        }
        // The end is checked against capacity rather than size, so slots past size() can be copied
        // into the result.
        if (to>data.length) {
            throw new IndexOutOfBoundsException("end index < " + data.length);
        }
        // A range of zero length gives an empty list with capacity 0.
        final ShortList newList = new ShortList(to - from);
        for (int i=from ; i<to ; i++) {
            newList.add(data[i]);
        }
        return newList;
    }

    /**
     * Returns an array containing all of the elements in this list in the
     * order.
     *
     * @return the array
     */
    public final short[] toArray() {
        final short[] temp = new short[lastPosition];
        copyTo(temp, lastPosition);
        return temp;
    }

    /**
     * Returns an array containing all of the elements in this list in the
     * order. Null element setting is already present, but should not be used.
     *
     * @return the array
     */
    public final short[] toArray(final short[] a) {
        // If a is shorter than size(), only the first a.length elements are copied and nothing
        // signals the truncation.
        int size = a.length;
        if (a.length > lastPosition) {
            size = lastPosition;
            // A single null-value marker is placed just after the copied elements, the way
            // Collection.toArray puts null there. Slots beyond it keep their old contents.
            a[size] = nullValue;
        }
        copyTo(a, size);
        return a;
    }

    /**
     * Only sourcePos is checked against size. Length and destPos are checked only by arraycopy
     * against the array bounds, not against size().
     */
    public final short[] toArray(final short[] destination, final int sourcePos, final int destPos, final int length) {
        if (length == 0) {
            return destination;
        }
        if (sourcePos<0 || sourcePos>=lastPosition) {
            throw new ArrayIndexOutOfBoundsException(sourcePos);
        }
        System.arraycopy(data, sourcePos, destination, destPos, length);
        return destination;
    }

    /**
     * Returns the elements in the form [a,b,c]
     */
    @Override
    public final String toString() {
        if (lastPosition==0) {
            return "[]";
        }
        final StringBuilder b = new StringBuilder();
        b.append('[').append(data[0]);
        for (int i=1 ; i<lastPosition ; i++) {
            b.append(',').append(data[i]);
        }
        b.append(']');
        return b.toString();
    }

    /**
     * Compares the specified Object with this list
     * for equality.  Returns true if and only if the specified Object is
     * also a ShortList, both lists have the same size, and the elements at each position are equal.
     *
     * @param o Object to be compared for equality with this list
     * @return true if the specified Object is equal to this list
     */
    @Override
    // @resume comparison ignore null settings.
    public final boolean equals(final Object o) {
        if (o==this) {
            return true;
        }
        if (o instanceof ShortList) {
            final ShortList a = (ShortList) o;
            if (a.size()!=size()) {
                return false;
            }
            // Counts down from the end. Only the first size() slots are compared, so spare
            // capacity and the null values do not affect equality, nor hashCode.
            for (int i=lastPosition ; i-- > 0;) {
                if (data[i]!=a.data[i]) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a hash code computed from the first size() elements, so equal lists have equal hash codes.
     *
     * @return the hash code for this list
     */
    @Override
    public final int hashCode() {
        int h = 1;
        for (int i=0; i<lastPosition; i++) {
            h = 31*h + data[i];
        }
        return h;
    }

    /**
     * Sorts the elements of the list into ascending order.
     */
    public final void sort() {
        // Only the filled prefix is sorted, so stale capacity slots do not mix in.
        Arrays.sort(data, 0, lastPosition);
    }

    /**
     * Sorts the specified range of the specified array into ascending order.
     * The range to be sorted extends from index
     * <tt>fromIndex</tt>, inclusive, to index <tt>toIndex</tt>, exclusive.
     * (If <tt>fromIndex==toIndex</tt>, the range to be sorted is empty.)
     *
     * @param from the index of the first element, inclusive, to be sorted.
     * @param to the index of the last element, exclusive, to be sorted.
     */
    public final void sort(final int from, final int to) {
        // The range is not checked against size(), only against capacity by Arrays.sort.
        Arrays.sort(data, from, to);
    }

    /**
     * Fills all the array with specified element. This doesn't change the last present position.
     * For a different behaviour use {@linkplain #fill(int, int, short) fill(from, to, value)}
     *
     * @param value the value to be stored in all elements of the array.
     */
    public final void fill(final short value) {
        // Unlike reset, this touches only the filled prefix.
        Arrays.fill(data, 0, lastPosition, value);
    }

    /**
     * Fills the array from the specified fromIndex, inclusive, to the specified toIndex,
     * exclusive with the specified value.
     *
     * @param from
     * @param value the value to be stored in all elements of the array.
     */
    public final void fill(final int from, final int to, final short value) {
        // Filling past the end extends the list. For example, with size 3, fill(5, 8, v) sets size
        // 8, and slots 3 and 4 keep whatever was in the array, often zeros.
        if (to>lastPosition) {
            ensureCapacity(to);
            lastPosition = to;
        }
        Arrays.fill(data, from, to, value);
    }

    /**
     * Searches the specified array for the specified object using the binary
     * search algorithm.  The array must be sorted into ascending order
     * prior to making this call.  If it is not sorted, the results are undefined.
     * If there are multiple elements with the same key, there is no guarantee which one
     * will be found.
     *
     * @param key the key to be searched for.
     * @return index of the search key, if it is contained in the list; otherwise,
     *          -(<i>insertion point</i> + 1).  The <i>insertion point</i> is defined as the
     *            point at which the key would be inserted into the list: the index of the first
     *            element greater than the key, or <tt>list.size()</tt>, if all elements in the list
     *            are less than the specified key.  Note that this guarantees that the return value
     *            will be &gt;= 0 if and only if the key is found.
     */
    public final int binarySearch(final short key) {
        int low = 0;
        int high = lastPosition - 1;
        while (low<=high) {
            // The + binds before >>>, so this is (low + high) >>> 1. The unsigned shift keeps the
            // midpoint correct even if the int sum overflows.
            final int mid = low + high >>> 1;
            final short midVal = data[mid];
            if (midVal<key) {
                low = mid + 1;
            } else if (midVal>key) {
                high = mid - 1;
            } else {
                return mid; // key found
            }
        }
        // On an empty list high is -1, the loop is skipped and the result is -1, meaning insertion
        // point 0.
        return -(low + 1); // key not found.
    }

    /**
     * Searches a range of
     * the specified array for the specified object using the binary
     * search algorithm.  The range must be sorted into ascending order
     * prior to making this call.  If it is not sorted, the results are undefined.
     * If the range contains multiple elements with the specified value, there is no guarantee which one
     * will be found.
     *
     * @param key the key to be searched for.
     * @param fromIndex the index of the first element (inclusive) to be searched.
     * @param toIndex the index of the last element (exclusive) to be searched.
     * @throws ArrayIndexOutOfBoundsException if <tt>fromIndex &lt; 0 or toIndex &gt; size()</tt>
     * @return index of the search key, if it is contained in the list within the specified range;
     *            otherwise, <tt>(-(<i>insertion point</i> + 1)</tt>.  The
     *            <i>insertion point</i> is defined as the point at which the key would be inserted
     *            into the list: the index of the first element greater than the key, or
     *            <tt>list.size()</tt>, if all elements in the range are less than the specified key.
     *            Note that this guarantees that the return value will be &gt;= 0 if
     *            and only if the key is found.
     */
    public final int binarySearch(final short key, final int fromIndex, final int toIndex) {
        // Unlike Arrays.binarySearch, fromIndex > toIndex is not rejected; the loop just runs zero
        // times.
        if (fromIndex<0) {
            throw new ArrayIndexOutOfBoundsException(fromIndex);
        }
        if (toIndex>lastPosition) {
            throw new ArrayIndexOutOfBoundsException(toIndex);
        }
        int low = fromIndex;
        int high = toIndex - 1;
        while (low<=high) {
            final int mid = low + high >>> 1;
            final short midVal = data[mid];
            if (midVal<key) {
                low = mid + 1;
            } else if (midVal>key) {
                high = mid - 1;
            } else {
                return mid; // key found
            }
        }
        return -(low + 1); // key not found.
    }

    /**
     * Returns the index in this list of the first occurrence of the specified
     * element, or -1 if the List does not contain this element.
     *
     * @param a element to search for.
     * @return the index in this list of the first occurrence of the specified
    *         element, or -1 if the list does not contain this element.
     */
    public final int indexOf(final short a) {
        return indexOf(0, a);
    }

    /**
     * Returns the index in this list of the first occurrence of the specified
     * element, or -1 if the List does not contain this element.
     *
     * @param from starts the search at this point
     * @param a element to search for.
     * @return the index in this list of the first occurrence of the specified
     *         element, or -1 if the list does not contain this element.
     */
    public final int indexOf(int from, final short a) {
        while (from<lastPosition) {
            if (data[from]==a) {
                return from;
            }
            from++;
        }
        return -1;
    }

    /**
     * Returns the index in this list of the last occurrence of the specified
     * element, or -1 if the list does not contain this element.
     *
     * @param a element to search for.
     * @return the index in this list of the last occurrence of the specified
     *         element, or -1 if the list does not contain this element.
     */
    public final int lastIndexOf(final short a) {
        // Starting at size makes the post-decrement loop look first at index size()-1.
        return lastIndexOf(lastPosition, a);
    }

    /**
     * Returns the index in this list of the last occurrence of the specified
     * element, or -1 if the list does not contain this element.
     *
     * @param from starts the search at this point
     * @param a element to search for.
     * @return the index in this list of the last occurrence of the specified
     *         element, or -1 if the list does not contain this element.
     */
    public final int lastIndexOf(int from, final short a) {
        // from is exclusive. Values above size() read stale capacity slots, and values above the
        // capacity throw.
        while (from-- > 0) {
            if (data[from]==a) {
                return from;
            }
        }
        return -1;
    }

    /**
     * Returns true if this list contains the specified element.
     *
     * @param a element whose presence in this list is to be tested.
     * @return true if this list contains the specified element.
     */
    public final boolean contains(final short a) {
        // Scans from the end, which gives the same answer as a forward scan.
        return this.lastIndexOf(a)>=0;
    }

    /**
     * Constructor for just for share data whithout copying
     * Right now used for wrapping arrays
     */
    protected ShortList(final short[] values, final short nullValue, boolean share) {
        // The flag only distinguishes this sharing constructor from the public copying one taking
        // short[]. Passing false is rejected.
        if (!share) {
            throw new IllegalStateException("Wrong call");
        }
        if (values==null) {
            throw new IllegalArgumentException("values can not be null");
        }
        this.data = values;
        // The whole wrapped array counts as filled.
        this.lastPosition = values.length;
        this.nullValue = nullValue;
    }


    private short[] copyTo(final short[] destination, final int size) {
        if (size==0) {
            return destination;
        }
        // Reached with size > 0 only from trimToSize, toArray() and toArray(short[]), all of which
        // pass a size no greater than lastPosition, so this throws only when no element exists.
        if (lastPosition<=0) {
            throw new ArrayIndexOutOfBoundsException(0);
        }
        System.arraycopy(data, 0, destination, 0, size);
        return destination;
    }


}
