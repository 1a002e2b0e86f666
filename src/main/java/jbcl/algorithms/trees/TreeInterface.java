package jbcl.algorithms.trees;

/**
 * A node of a binary tree.
 */
public interface TreeInterface {
	/**
	 * @return the left child, or null
	 */
	public TreeInterface getLeft();

	/**
	 * @return the right child, or null
	 */
	public TreeInterface getRight();

	/**
	 * @return the number of children that are not null; 0 for a leaf
	 */
	public int countBranches();
}
