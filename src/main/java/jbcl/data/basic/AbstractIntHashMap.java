/*
 * Stores a set of int keys in an open-addressed table with double hashing: table holds the keys,
 * and the inherited state array marks each slot free (0), full (1) or removed (2). indexOfKey and
 * indexOfInsertion start at the same slot and step by the same amount, so a lookup follows the
 * path its insertion took. Subclasses supply rehash, which ensureCapacity, removeKey and
 * trimToSize call to move entries into a table of a new capacity.
 */
package jbcl.data.basic;

import java.util.Arrays;

abstract public class AbstractIntHashMap extends PrimitiveMap {

    public AbstractIntHashMap(int initialCapacity, double minLoadFactor, double maxLoadFactor) {
        setUp(initialCapacity, minLoadFactor, maxLoadFactor);
    }

    @Override
    public void clear() {
        distinct = 0;
        freeEntries = table.length;

        Arrays.fill(state, (byte) 0);
        trimToSize();
    }

    public boolean containsKey(int key) {
        return (indexOfKey(key) >= 0);
    }

    public void ensureCapacity(int minCapacity) {
        if (table.length < minCapacity) {
            int newCapacity = nextCapacity(minCapacity);
            rehash(newCapacity);
        }
    }

    public boolean removeKey(int key) {
        int i = indexOfKey(key);
        if (i < 0) return false; // nothing to remove

        // The slot is marked removed rather than free so that probe chains passing through it
        // still reach keys stored further along.
        state[i] = 2; // removed
        distinct--;

        if (distinct < lowWaterMark) {
            int newCapacity = chooseShrinkCapacity(distinct, minLoadFactor, maxLoadFactor);
            rehash(newCapacity);
        }

        return true;
    }

    public void trimToSize() {
        int newCapacity = nextCapacity((int) (size() * 1.2 + 1));
        if (table.length > newCapacity) rehash(newCapacity);
    }

    // slot states: 0 - free, 1 - full, 2 - removed
    protected int indexOfInsertion(int key) {
        int[] tab = table;
        byte[] stat = state;
        int length = tab.length;

        int hash = key & 0x7FFFFFFF;
        int i = hash % length;
        // This is the probe step; with length 277 and key 300, the start slot is 23 and the step
        // is 25. A zero step is forced to 1 so that probing always moves.
        int decrement = hash % (length - 2); // double hashing
        if (decrement == 0) decrement = 1;

        while (stat[i] == 1 && tab[i] != key) {
            i -= decrement;
            if (i < 0) i += length;
        }

        if (stat[i] == 2) {
            int j = i;
            // Past a removed slot, the key may still sit further along the chain; if a free slot
            // ends the search, the first removed slot j is reused instead.
            while (stat[i] != 0 && (stat[i] == 2 || tab[i] != key)) {
                i -= decrement;
                if (i < 0) i += length;
            }
            if (stat[i] == 0) i = j;
        }

        if (stat[i] == 1) { // key already contained at slot i
            // A negative result, -i-1, signals a key that is already stored, so slot 0 maps to -1.
            return -i - 1;
        }

        return i;
    }

    protected int indexOfKey(int key) {
        int[] tab = table;
        byte[] stat = state;
        int length = tab.length;

        int hash = key & 0x7FFFFFFF;
        int i = hash % length;
        int decrement = hash % (length - 2); // double hashing
        if (decrement == 0) decrement = 1;

        while (stat[i] != 0 && (stat[i] == 2 || tab[i] != key)) {
            i -= decrement;
            if (i < 0) i += length;
        }

        if (stat[i] == 0) return -1; // not found

        return i;
    }

    protected abstract void rehash(int newCapacity);

    protected int[] table;

    @Override
    protected void setUp(int initialCapacity, double minLoadFactor, double maxLoadFactor) {
        super.setUp(initialCapacity, minLoadFactor, maxLoadFactor);
    }

    public int[] keys(int[] someBuffer) {
        if (someBuffer.length < distinct) {
            someBuffer = new int[distinct];
        }

        int i = state.length;
        // Slots are scanned from the end, so keys come out in reversed slot order, not sorted.
        for (int j = 0; --i >= 0;)
            if (state[i] == 1) someBuffer[j++] = table[i];
        return someBuffer;
    }

    public AbstractIntHashMap() {
        this(277, 0.2, 0.5);
    }

    public AbstractIntHashMap(int initialCapacity) {
        this(initialCapacity, 0.2, 0.5);
    }
}
