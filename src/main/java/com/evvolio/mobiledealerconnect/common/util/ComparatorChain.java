package com.evvolio.mobiledealerconnect.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A ComparatorChain is a Comparator that wraps one or
 * more Comparators in sequence.  The ComparatorChain
 * calls each Comparator in sequence until either 1)
 * any single Comparator returns a non-zero result
 * (and that result is then returned), or 2) the
 * ComparatorChain is exhausted (and zero is
 * returned).  This type of sorting is very similar
 * to multi-column sorting in SQL, and this class
 * allows Java classes to emulate that kind of
 * behaviour when sorting a List.
 * <p>
 * To further facilitate SQL-like sorting, the
 * order of any single Comparator in the list
 * can be reversed.
 * <p>
 * Calling code is responsible for creating the
 * ComparatorChain and adding Comparators.
 * Once the first comparison has been performed,
 * the ComparatorChain can no longer be modified.
 *
 */
public class ComparatorChain<E> implements Serializable, Comparator<E>{

	/**
	 * Shared with the list passed to the constructor, so outside changes to that list bypass the
	 * lock.
	 */
	private final List<Comparator<E>> comparators;
	/** Order - false = asc, true = desc */
	private BitSet reversed;
	/** Whether the chain has been "locked" */
	private boolean locked; 

	/**
	 * Constructs a ComparatorChain with an initial list
	 * of ordered Comparators.
	 * 
	 * @param list 
	 * 		comparator list
	 * @param bits
	 * 		comparator flags
	 */
	public ComparatorChain(List<Comparator<E>> list, BitSet bits) {
		// This null is overwritten three lines below.
		reversed = null;
		locked = false;
		comparators = list;
		reversed = bits;
	}

	/**
	 * Constructs an empty ComparatorChain.
	 */
	public ComparatorChain() {
		this(new ArrayList<Comparator<E>>(), new BitSet());
	}

	/**
	 * Add a Comparator to the end of the chain
	 * 
	 * @param comparator 
	 * 		comparator
	 */
	public void addComparator(Comparator<E> comparator) {
		addComparator(comparator, false);
	}

	/**
	 * Add a Comparator to the end of the chain
	 * with the specified ordering.
	 * 
	 * @param comparator 
	 * 		comparator
	 * @param reverse 
	 * 		reverse
	 */
	public void addComparator(Comparator<E> comparator, boolean reverse) {
		// Adding after the first compare throws. The chain is frozen from then on.
		checkNotLocked();
		comparators.add(comparator);

		if (reverse == true) {
			// The bit index is the position of the comparator just appended, matching index i in
			// compare.
			reversed.set(comparators.size()-1);
		}
	}

	// Methods that do actual work:
	//------------------------------------------------------------------------

	/**
	 * Check whether the list has been locked
	 */
	private void checkNotLocked() {
		if (locked == true) {
			// too late for that, chief...
			throw new UnsupportedOperationException("Comparator ordering cannot be changed after the first comparison is performed");
		}
	}

	/**
	 * Check whether comparators have been added
	 */
	private void checkNotEmpty() {
		if(comparators.size() == 0) {
			throw new UnsupportedOperationException("ComparatorChains must contain at least one Comparator");
		}
	}

	/**
	 * Perform comparison on all the comparitors
	 * 
	 * @return the first non-zero comparator result (-1 or 1 if reversed), or 0
	 */
	@Override
	public int compare(E o1, E o2) throws UnsupportedOperationException {
		// if we're not locked and if we need initialization, do it now:
		if (locked == false) {
			// An empty chain throws on the first comparison rather than treating everything as
			// equal.
			checkNotEmpty();
			locked = true;
		}

		// loop through and compare
		Iterator<Comparator<E>> comparitors = comparators.iterator();
		for (int i = 0; comparitors.hasNext(); i++) {
			int result = comparitors.next().compare(o1, o2);
			// Only the first non-zero result counts. A result is flipped only when non-zero, so
			// ties stay ties.
			if (result != 0) {
				// Invert?
				if (reversed.get(i) == true) {
					// negative becomes postive
					// positive becomes negative
					// flip line of zero-ness
					result = (result > 0 ? -1 : 1);
				}
				return result;
			}
		}

		return 0;
	}

	// Standard implementations of equals() and hashCode():
	//------------------------------------------------------------------------

	@Override
	public int hashCode() {
		int hash = 0;

		if (comparators != null) {
			// XOR of the list and bitset hashes, consistent with equals, which compares both.
			hash ^= comparators.hashCode();
		}
		if (reversed != null) {
			hash ^= reversed.hashCode();
		}
		return hash;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}

		// Exact class match, so a subclass instance never equals a base chain.
		if (o.getClass().equals(this.getClass())) {
			ComparatorChain<?> other = (ComparatorChain<?>)o;

			boolean rhs = (this.reversed == null ? 
					other.reversed == null : this.reversed.equals(other.reversed));

			boolean lhs = (this.comparators == null ? 
					other.comparators == null : this.comparators.equals(other.comparators));
			return lhs && rhs;
		}
		return false;
	}
}
