package jbcl.algorithms.patterns;

import java.util.LinkedList;

/**
 * Appends every visited object to a list, in the order of visiting.
 */
public class MakeListVisitor<T> implements Visitor {
	protected final LinkedList<T> list;

	public MakeListVisitor(LinkedList<T> output) {
		this.list=output;
	}

	/**
	 * The cast is unchecked, so an object of another type is added without error and fails only
	 * where the list is read as T.
	 */
	@SuppressWarnings("unchecked")
	public boolean visit(Object o) {
		list.add((T)o);
		return true;
	}
}
