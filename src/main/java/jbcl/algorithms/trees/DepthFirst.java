package jbcl.algorithms.trees;

import java.util.ArrayDeque;

import jbcl.algorithms.patterns.Visitor;

/**
 * Depth-first walks over a binary tree, left child before right child. The walks keep their own
 * stack, so a deep tree does not exhaust the call stack. The values returned by the visitor are
 * not read.
 */
public class DepthFirst<T extends TreeInterface> {
	/**
	 * ArrayDeque refuses null, so a null root makes every walk throw NullPointerException.
	 */
	private final T root;

	public DepthFirst(T root) {
		this.root=root;
	}

	/**
	 * Visits every node, each one before its children.
	 */
	public void previsitNodes(Visitor visitor) {
		previsit(visitor,false);
	}

	/**
	 * Visits the leaves only, from left to right.
	 */
	public void previsitData(Visitor visitor) {
		previsit(visitor,true);
	}

	/**
	 * Visits every node, each one after its children.
	 */
	public void postvisitNodes(Visitor visitor) {
		ArrayDeque<TreeInterface> stack=new ArrayDeque<TreeInterface>();
		ArrayDeque<TreeInterface> reversed=new ArrayDeque<TreeInterface>();
		stack.push(root);
		// Nodes are taken as node, right, left and then replayed backwards: left, right, node.
		while(!stack.isEmpty()) {
			TreeInterface node=stack.pop();
			reversed.push(node);
			if(node.getLeft()!=null) stack.push(node.getLeft());
			// Right is pushed last, so it is popped first; replaying backwards then puts left
			// before right.
			if(node.getRight()!=null) stack.push(node.getRight());
		}
		while(!reversed.isEmpty()) visitor.visit(reversed.pop());
	}

	private void previsit(Visitor visitor, boolean leavesOnly) {
		ArrayDeque<TreeInterface> stack=new ArrayDeque<TreeInterface>();
		stack.push(root);
		while(!stack.isEmpty()) {
			TreeInterface node=stack.pop();
			// Nodes with one child are left out of the leaf-only walk but their children are still
			// pushed.
			if(!leavesOnly || node.countBranches()==0) visitor.visit(node);
			// Right goes on the stack before left, so left is popped and visited first.
			if(node.getRight()!=null) stack.push(node.getRight());
			if(node.getLeft()!=null) stack.push(node.getLeft());
		}
	}
}
