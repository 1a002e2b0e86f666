package jbcl.algorithms.patterns;

/**
 * An operation applied to each object a traversal reaches.
 */
public interface Visitor {
	/**
	 * @param o the object reached
	 * @return a flag for the visitor's own use; traversals do not read it
	 */
	public boolean visit(Object o);
}
