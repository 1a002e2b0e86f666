package jbcl.data.basic;

import java.util.Arrays;

/**
 * Growable char buffer: data holds the elements and lastPosition is their count. Slots at or
 * beyond lastPosition are spare capacity, not content.
 */
public class CharList{

    public static final int DEFAULT_CAPACITY = 100;
    
    /**
     * the array buffer into which the elements are stored
     */
    protected char[] data;

    /**
     * the number of elements contained in the ArrayList.
     */
    protected int lastPosition;
    private char fillValue;

    /**
     * create an empty ArrayList with the default capacity
     */
    public CharList() {
        this(DEFAULT_CAPACITY, ' ');
    }

    /**
     * create an empty ArrayList with the specified capacity
     *
     * @param capacity the initial capacity of the internal array.
     */
    public CharList(int capacity) {
        this(capacity, ' ');
    }

    public CharList(String text, char fillValue) {
        // The size equals the string length and the array is exactly full, so the first add grows
        // it.
        this.lastPosition = text.length();
        this.data = text.toCharArray();
        this.fillValue = fillValue;
    }

    /**
     * create an empty ArrayList with the specified capacity
     *
     * @param capacity the initial capacity of the internal array.
     */
    public CharList(int capacity, char fillValue) {
        data = new char[capacity];
        this.lastPosition = 0;
        this.fillValue = fillValue;
    }

    /**
     * create an ArrayList that contains the elements of initial values
     *
     * @param initialVals the content for the ArrayList
     */
    public CharList(CharList initialVals) {
        // The capacity equals the source's size, and only its first size() chars are copied.
        this(initialVals.size());
        this.add(initialVals);
    }

    /**
     * create an ArrayList that contains the elements of initial values
     *
     * @param initialVals the content for the ArrayList
     */
    public CharList(char[] initialVals) {
        this(initialVals.length);
        this.add(initialVals);
    }

    /**
     * create an ArrayList that forms a facade around the specified array
     * the array is used internally; changes to the list
     * will change the array
     *
     * @param values the array to be wrapped
     * @return the array wrapped with a list
     */
    public static CharList wrap(char[] values) {
        return wrap(values, ' ');
    }

    public static CharList wrap(char[] values, char fillValue) {
        // The list shares values: set and insert write into the caller's array, and the size
        // starts at values.length.
        return new CharList(values, fillValue, true) {

            /**
             * can not increase capacity
             */
            @Override
            public final void ensureCapacity(int minCapacity) {
                // Growing would replace data and break the sharing, so a wrapped list cannot grow
                // past the external array.
                if (minCapacity > data.length) {
                    throw new IllegalStateException("Can not grow ArrayList wrapped external array");
                }
            }
        };
    }

    /**
     * Returns the fill value widened to int.
     */
    public final int nullValue() {
        return this.fillValue;
    }

    /**
     * check to make sure that the array can hold at least the number of elements specified
     * by the minCapacity argument.  If not, the array is replaced with
     * a new, larger array.
     *
     * @param minCapacity the desired minimum capacity
     */
    public void ensureCapacity(int minCapacity) {
        // Grows to the larger of twice the length and minCapacity; e.g. length 100 needing 101
        // becomes 200. A zero-length array goes straight to minCapacity.
        if (minCapacity > data.length) {
            char[] newdata = new char[Math.max(
                    data.length << 1,  // grow by factor 2
                    minCapacity)];
            System.arraycopy(data, 0, newdata, 0, data.length);
            data = newdata;
        }
    }

    /**
     * size returns the number of elements in this list.
     *
     * @return int the number of elements in the list.
     */
    public final int size() {
        return this.lastPosition;
    }

    public final boolean isEmpty() {
        if (this.lastPosition == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * trims the array so that its capacity is equal to its size.
     * Applications can use this operation to minimize the storage of an ArrayList instance.
     */
    public void trimToSize() {
        // An empty list ends with a zero-length array, so the next add grows it to exactly the
        // needed size.
        if (data.length > size()) {
            char[] newdata;
            newdata = new char[size()];
            this.copyInto(newdata, newdata.length);
            data = newdata;
        }
    }

    /**
     * adds the given value to the end of this list
     *
     * @param value the value to be added
     */
    public final void add(char value) {
        ensureCapacity(lastPosition + 1);
        data[lastPosition++] = value;
    }

    /**
     * adds the given value to the end of this list
     *
     * @param values the value to be added
     */
    public final void add(char... values) {
        this.add(values, 0, values.length);
    }
    
    public final void addRangeInclusive(char start, char end) {
        // e.g. 'a' to 'c' appends a, b and c. If start is above end, nothing is appended.
        ensureCapacity(lastPosition + end - start + 1);
        
        for (int c = start; c <= end; c++) {
            data[lastPosition++] = (char) c;
        }
    }
    


    /**
     * adds the given value to the end of this list
     *
     * @param values the value to be added
     */
    public final void add(CharList values) {
        this.add(values.data, 0, values.lastPosition);
    }

    /**
     * appends the values in the specified array to the end of this list
     *
     * @param values the values to add to this list.
     * @param start  first value in values to add
     * @param length number of values from the values array to add
     */
    public final void add(char[] values, int start, int length) {
        ensureCapacity(lastPosition + length);
        System.arraycopy(values, start, data, lastPosition, length);
        lastPosition += length;
    }

    /**
     * insert the given value into this list at the given offset.
     *
     * @param offset the offset at which to insert the element
     * @param value  the value to insert
     */
    public final void insert(int offset, char value) {
        // Inserting at the end goes through add; otherwise the tail shifts right by one to open
        // the slot.
        if (offset == lastPosition) {
            add(value);
        } else {
            ensureCapacity(lastPosition + 1);
            System.arraycopy(data, offset, data, offset + 1, lastPosition - offset);
            data[offset] = value;
            lastPosition++;
        }
    }


    /**
     * insert an entire array of values into this list at the given offset.
     *
     * @param offset the offset at which to insert the elements
     * @param values the value to insert
     */
    public final void insert(int offset, char[] values) {
        insert(offset, values, 0, values.length);
    }


    /**
     * insert an entire array of values into this list at the given offset.
     *
     * @param offset the offset at which to insert the elements
     * @param values the value to insert
     * @param start  first value in values array to add
     * @param length number of values from the array to insert
     */
    public final void insert(int offset, char[] values, int start, int length) {
        if (offset == lastPosition) {
            add(values, start, length);
        } else {
            ensureCapacity(lastPosition + length);
            System.arraycopy(data, offset, data, offset + length, lastPosition - offset);
            System.arraycopy(values, start, data, offset, length);
            lastPosition += length;
        }
    }


    /**
     * fetch the value at the specified offset, would also
     * check if the offset is out of bounds
     *
     * @param offset the offset of the element to retrieve
     * @return the value at offset
     */
    public final int getSafe(int offset) {
        // Checks only against the size; a negative offset still fails at the array access.
        if (offset >= lastPosition) {
            throw new ArrayIndexOutOfBoundsException(offset);
        }
        return data[offset];
    }

    /**
     * fetch the value at the specified offset; this method does not
     * perform boundary checking
     *
     * @param offset the offset of the element to retrieve
     * @return the value at offset
     */
    public final int get(int offset) {
        // There is no check against size, so offsets between size and capacity return spare slots.
        return data[offset];
    }

    /**
     * fetch the underlying array for this list
     *
     * @return a <code>char[]</code> value
     */
    public final char[] expose() {
        // Returns the live array, which may be longer than size(). Later growth replaces it, so a
        // kept reference stops tracking the list.
        return data;
    }


    /**
     * set the value at the specified offset and return the old value.
     *
     * @param offset the offset of the value to be set
     * @param value  the new value to replace the old value at offset
     * @return the old value
     */
    public final int setSafe(int offset, char value) {
        if (offset >= lastPosition) {
            throw new ArrayIndexOutOfBoundsException(offset);
        }

        int old_value = data[offset];
        data[offset] = value;
        return old_value;
    }

    /**
     * set the value at the specified offset; does not return the old value
     * and does not perform boundary/range checking on the specified offset
     *
     * @param offset the offset of the value to be set
     * @param value  the new value to replace the old value at offset
     */
    public final void set(int offset, char value) {
        data[offset] = value;
    }

    /**
     * clear the ArrayList of all elements.
     */
    public void clear() {
        // Always allocates a new DEFAULT_CAPACITY array, so a wrapped list no longer shares the
        // caller's array after this.
        clear(DEFAULT_CAPACITY);
    }

    /**
     * clear the ArrayList of all elements and resize the array to the specified capacity
     *
     * @param new_capacity the new capacity for the List
     */
    public final void clear(int new_capacity) {
        data = new char[new_capacity];
        lastPosition = 0;
    }

    /**
     * reset the ArrayList of all elements.
     */
    public final void reset() {
        this.lastPosition = 0;
        // Keeps the capacity and overwrites every slot, spare ones included, with the fill value.
        // resetQuick only drops the count and leaves the old chars.
        Arrays.fill(this.data, this.fillValue);
    }


    /**
     * clear the ArrayList of all elements and set the number of
     * saved elements to zero. ie reset without clearing.
     */
    public final void resetQuick() {
        this.lastPosition = 0;
    }

    /**
     * remove the specified element from the list
     *
     * @param value the value to be removed
     */
    public final boolean remove(char value) {
        // Returns true if at least one matching element was removed.
        boolean removed = false;
        for (int i = 0; i < lastPosition; i++) {
            if (value == data[i]) {
                remove(i, 1);
                removed = true;
                i--;
            }
        }
        return removed;
    }
    
    /**
     * remove the specified elements from the list
     *
     * @param values the values to be removed
     */
    public final boolean remove(char[] values) {
        boolean removed = false;
        for (char v : values) {
            for (int i = 0; i < lastPosition; i++) {
                if (v == data[i]) {
                    remove(i, 1);
                    removed = true;
                    i--;
                }
            }
        }
        return removed;
    }
    
    public final boolean remove(CharList toBeRemoved) {
        boolean removed = false;
        for (int i = 0; i < toBeRemoved.size(); i++) {
            for (int j = 0; j < lastPosition; j++) {
                if (toBeRemoved.data[i] == data[j]) {
                    remove(j, 1);
                    removed = true;
                    j--;
                }
            }
        }
        return removed;
    }

    /**
     * remove the element at the specified index from the list
     *
     * @param offset the offset of element to be removed
     * @return the removed value
     */
    public final int removeAt(int offset) {
        // Returns the removed char widened to int.
        int old = get(offset);
        remove(offset, 1);
        return old;
    }

    /**
     * remove a range of elements from the list
     *
     * @param offset the offset of the first element to remove
     * @param length the number of elements to remove, must be a positive integer value
     */
    public final void remove(int offset, int length) {
        // A zero length is a no-op, even for an out-of-range offset. e.g. for size 5, remove(1, 2)
        // moves elements 3 and 4 down to 1 and 2, leaving size 3.
        if (length == 0) {
            return;
        }
        if (offset < 0 || offset >= lastPosition) {
            throw new ArrayIndexOutOfBoundsException(offset);
        }
        if (offset == 0) {
            // re-org the data in the array
            System.arraycopy(data, length,
                    data, 0, lastPosition - length);
        } else {
            // first copy the tail segment to the hole being left
            if (lastPosition - length != offset) { // skip if we're removing from the end
                System.arraycopy(data, offset + length,
                        data, offset, lastPosition - (offset + length));
            }
        }
        lastPosition -= length;
    }

    /**
     * Reverse the array
     */
    public final void reverse() {
        reverse(0, lastPosition);
    }

    /**
     * Reverse the array in the range from <tt>from</tt> to <tt>to - 1</tt> inclusive.
     *
     * @param from the index to start reversing at
     * @param to   one after the index to stop reversing at
     */
    public final void reverse(final int from, final int to) {

        // in range exclusive
        if (from == to) {
            return;
        }

        if (from > to) {
            throw new IllegalArgumentException("from cannot be greater than to");
        }

        // Swaps pairs moving inward; index to itself is never touched.
        for (int i = from, j = to - 1; i < j; i++, j--) {
            // swap
            char tmp = data[i];
            data[i] = data[j];
            data[j] = tmp;
        }
    }

    /**
     * Returns a sublist of this list as a new CharList
     *
     * @param from start index in this list
     * @param to   end index in this list
     * @return a new list containing all elements of this list between index <tt>from</tt>,
     *         inclusive and <tt>to</tt> exclusive or an empty list if <tt>from == to</tt>.
     */
    public final CharList subList(final int from, final int to) {

        if (to < from) {
            throw new IllegalArgumentException("end index " + to + " greater than begin index " + from);
        }
        if (from < 0) {
            throw new IndexOutOfBoundsException("begin index can not be < 0");
        }
        if (to > data.length) {
            throw new IndexOutOfBoundsException("end index < " + data.length);
        }

        // The sublist uses the default fill value, not this list's.
        CharList sublist = new CharList(to - from);
        for (int i = from; i < to; i++) {
            sublist.add(data[i]);
        }

        return sublist;
    }

    /**
     * copy the contents of the ArrayList into a native array.
     *
     * @return a <code>char[]</code> value containing
     *         the elements in the ArrayList
     */
    public final char[] toArray() {
        char[] rv = new char[this.lastPosition];
        this.copyInto(rv, this.lastPosition);
        return rv;
    }

    /**
     * copy the contents of the ArrayList into a native array.
     *
     * @param dest the array to copy into.
     * @return a <code>char[]</code> value containing
     *         the elements in the ArrayList
     */
    public final char[] toArray(char[] dest) {
        int len = dest.length;

        // A longer destination gets the fill value right after the copied chars; e.g. size 3 into
        // length 5 sets dest[3] and leaves dest[4] unchanged.
        if (dest.length > lastPosition) {
            len = lastPosition;
            dest[len] = this.fillValue;
        }

        this.copyInto(dest, len);

        return dest;
    }

    /**
     * copy a section of the contents of the ArrayList into
     * a native array.
     *
     * @param dest     the array to copy into.
     * @param source   the index of the first element in this ArrayList to be copied
     * @param dest_off the index into the dest array where the data should go
     * @param len      the total number of elements to copy.
     * @return <code>char[]</code> the array passed into the method, now filled with data
     */
    public final char[] toArray(char[] dest,
                                int source,
                                int dest_off,
                                int len) {
        // A len of zero returns dest unchanged, before any bounds check.
        if (len == 0) {
            return dest;
        }
        if (source < 0 || source >= lastPosition) {
            throw new ArrayIndexOutOfBoundsException(source);
        }
        System.arraycopy(data, source, dest, dest_off, len);

        return dest;
    }

    /**
     * Compares the specified object with this list for equality. Returns
     * <tt>true</tt> if and only if the specified object is also an {@see CharList},
     * both Lists have the same size, and all corresponding pairs of elements in
     * the two Lists are equal. In other words, two Lists
     * are defined to be equal if they contain the same elements in the same order.
     *
     * @param o the Object to be compared for equality with this List
     * @return <tt>true</tt> if the specified Object is equal to this List
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof CharList) {
            CharList that = (CharList) o;

            if (that.size() != this.size()) {
                return false;
            } else {
                // Compares only the first size() chars; spare capacity is ignored.
                for (int i = this.lastPosition; i-- > 0;) {
                    if (this.data[i] != that.data[i]) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a hash code computed from the first size() chars, so equal lists have equal hash codes.
     *
     * @return the hash code for this list
     */
    @Override
    public final int hashCode() {
        int h = 1;
        for (int i = 0; i < lastPosition; i++) {
            h = 31 * h + data[i];
        }
        return h;
    }

    /**
     * Sorts the array in ascending numerical order.
     */
    public final void sort() {
        // Sorts only the content, not the spare slots.
        Arrays.sort(data, 0, lastPosition);
    }

    /**
     * Sorts a range of the array in ascending order
     *
     * @param begin the first element to sort.
     * @param end   the index after the last element to sort
     */
    public final void sort(int begin, int end) {
        Arrays.sort(data, begin, end);
    }

    /**
     * Fills all slots of the list with the specified value.
     *
     * @param val the value used to fill the list.
     */
    public final void fill(char val) {
        Arrays.fill(data, 0, this.lastPosition, val);
    }

    /**
     * Fills the list with the specified value.
     *
     * @param fromIndex the offset of the first value to fill
     * @param toIndex   the offset after the last value to fill
     * @param val       the value used to fill the list.
     */
    public final void fill(int fromIndex, int toIndex, char val) {
        if (toIndex > lastPosition) {
            // Filling past the end grows the list, so toIndex becomes the new size.
            ensureCapacity(toIndex);
            lastPosition = toIndex;
        }
        Arrays.fill(data, fromIndex, toIndex, val);
    }

    /**
     * Performs a binary search for value in the entire list. Note that
     * the list must be sorted for this method to be effective.
     *
     * @param value the value to search for
     * @return the absolute offset in the list of the value, or its
     *         negative insertion point into the sorted list.
     */
    public final int binarySearch(char value) {
        return binarySearch(value, 0, lastPosition);
    }


    /**
     * Performs a binary search for value in the specified range.  Note
     * that the list must be sorted for this method to be
     * effective.
     *
     * @param value the value to search for
     * @param begin the first offset in the range
     * @param end   the offset after the last one in the range
     * @return the absolute offset in the list of the value, or its
     *         negative insertion point into the sorted list.
     */
    public final int binarySearch(char value, int begin, int end) {
        if (begin < 0) {
            throw new ArrayIndexOutOfBoundsException(begin);
        }
        if (end > lastPosition) {
            throw new ArrayIndexOutOfBoundsException(end);
        }
        int low = begin;
        int hi = end - 1;

        while (low <= hi) {
            int mid = (low + hi) >>> 1;
            int midVal = data[mid];
            if (midVal < value) {
                low = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid; // value found
            }
        }
        // A missing value returns -(insertion point + 1); e.g. searching 'b' in "ace" ends with
        // low at 1 and returns -2.
        return -(low + 1);  // value not found.
    }

    /**
     * Searches the list for the specified value using a linear search.
     *
     * @param value the value to be searched for
     * @return the absolute offset into the list where the value is
     *         stored, or -1 if the value wasn't found.
     */
    public final int indexOf(char value) {
        return indexOf(0, value);
    }

    /**
     * Searches the list for the specified value starting at the 'offset'
     * using a linear search.
     *
     * @param offset the offset to start searching at.
     * @param value  the value to be searched for
     * @return the absolute offset into the list where the value is
     *         stored, or -1 if the value wasn't found.
     */
    public final int indexOf(int offset, char value) {
        for (int i = offset; i < lastPosition; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches for the specified value in the list using a linear search. The
     * search is performed starting from the last element and continuing
     * to the first.
     *
     * @param value the value to be searched for
     * @return the absolute offset into the array where the value is
     *         stored, or -1 if the value wasn't found.
     */
    public final int lastIndexOf(char value) {
        return lastIndexOf(lastPosition, value);
    }

    /**
     * Searches for the specified value in the list using a linear search. The
     * search starts just before the element specified by 'offset' and
     * continues in the direction of the first element.
     *
     * @param offset the offset to start searching at
     * @param value  the value to be searched for
     * @return the absolute offset into the list where the value is
     *         stored, or -1 if the value wasn't found.
     */
    public final int lastIndexOf(int offset, char value) {
        // Starts at offset - 1, so passing lastPosition scans the whole list backward.
        for (int i = offset; i-- > 0;) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * checks whether the given value appears in the list.
     *
     * @param v a value.
     * @return true if the value is in the list
     */
    public final boolean contains(char v) {
        return lastIndexOf(v) >= 0;
    }

    @Override
    public final String toString() {
        // Only the first size() chars go into the string.
        return new String(data, 0, this.lastPosition);
    }

    /**
     * This method is invoked by {@link #wrap(char[], char)} to create a
     * pseudowrapper for the external array
     *
     * @param store                 the external array used as the internal storage
     * @param fillValue             the value used to fill empty slots
     * @param share                 must be true, otherwise the call is rejected
     */
    protected CharList(char[] store, char fillValue, boolean share) {
        // The flag must be true or the call fails. The list starts full, with its size equal to
        // the array length.
        if (share) {
            if (store == null) {
                throw new IllegalArgumentException("values can not be null");
            }
            this.data = store;
            this.lastPosition = store.length;
            this.fillValue = fillValue;
        } else {
            throw new IllegalStateException("Wrong call");
        }
    }


    /**
     * copy a section of the contents of the ArrayList into
     * a native array.
     */
    private char[] copyInto(char[] dest, int len) {
        // Copies from index 0. An empty list with a nonzero len throws instead of copying.
        if (len == 0) {
            return dest;
        }
        if (lastPosition <= 0) {
            throw new ArrayIndexOutOfBoundsException(0);
        }

        System.arraycopy(this.data, 0, dest, 0, len);
        return dest;
    }
}
