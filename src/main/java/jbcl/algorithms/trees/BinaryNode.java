package jbcl.algorithms.trees;

import java.io.Serializable;

/**
 * A node of a binary tree carrying an item. A leaf has no children.
 */
public class BinaryNode<E> implements TreeInterface, Serializable {
	/**
	 * The fields are final, so a tree is built bottom-up, with children made before their parent.
	 */
	private final E item;
	private final BinaryNode<E> left;
	private final BinaryNode<E> right;

	private static final long serialVersionUID = 1L;

	public BinaryNode(E item) {
		this(item,null,null);
	}

	public BinaryNode(E item, BinaryNode<E> left, BinaryNode<E> right) {
		this.item=item;
		this.left=left;
		this.right=right;
	}

	public E getItem() {
		return item;
	}

	public BinaryNode<E> getLeft() {
		return left;
	}

	public BinaryNode<E> getRight() {
		return right;
	}

	/**
	 * A node with one child counts 1, so previsitData does not treat it as a leaf.
	 */
	public int countBranches() {
		return (left==null?0:1)+(right==null?0:1);
	}
}
