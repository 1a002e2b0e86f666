package jbcl.algorithms.trees;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A tree of balls for neighbour search. A leaf is a labelled ball; an inner node holds two
 * children and a ball enclosing both of them.
 */
public class BallTree<T> {
	private final T label;
	private final double[] center;
	private final double radius;
	private final BallTree<T> left;
	private final BallTree<T> right;

	/**
	 * A leaf ball. The center is copied, so the caller may reuse its array.
	 */
	public BallTree(T label, double[] center, double radius) {
		this.label=label;
		this.center=center.clone();
		this.radius=radius;
		this.left=null;
		this.right=null;
	}

	/**
	 * The center is the midpoint of the children's centers and the radius the farthest reach of
	 * either child from it, so the ball encloses both.
	 */
	private BallTree(BallTree<T> left, BallTree<T> right) {
		this.label=null;
		this.left=left;
		this.right=right;
		center=new double[left.center.length];
		for(int d=0;d<center.length;d++) center[d]=(left.center[d]+right.center[d])/2.0;
		radius=Math.max(distance(left)+left.radius,distance(right)+right.radius);
	}

	/**
	 * Builds a tree over the given leaves, splitting them at the median of the widest coordinate.
	 * Null slots are skipped; with no leaf at all this ball itself is returned.
	 * @return the root of the tree
	 */
	public BallTree<T> constructKD(BallTree<T>[] elements) {
		ArrayList<BallTree<T>> leaves=new ArrayList<BallTree<T>>();
		for(BallTree<T> e:elements) if(e!=null) leaves.add(e);
		if(leaves.isEmpty()) return this;
		return build(leaves);
	}

	private BallTree<T> build(List<BallTree<T>> leaves) {
		// Recursion ends at a single leaf, which is returned as it is and not copied.
		if(leaves.size()==1) return leaves.get(0);
		int widest=0;
		// Starting below any real span means the first coordinate is taken when all spans are
		// zero.
		double widestSpan=-1;
		// The number of coordinates is taken from this ball, so every leaf needs at least as many.
		for(int d=0;d<center.length;d++) {
			double min=Double.MAX_VALUE,max=-Double.MAX_VALUE;
			for(BallTree<T> b:leaves) {
				min=Math.min(min,b.center[d]);
				max=Math.max(max,b.center[d]);
			}
			if(max-min>widestSpan) {
				widestSpan=max-min;
				widest=d;
			}
		}
		final int dim=widest;
		// Sorting reorders the list in place; the sublists below only reorder their own ranges.
		leaves.sort(new Comparator<BallTree<T>>() {
			public int compare(BallTree<T> a, BallTree<T> b) {
				return Double.compare(a.center[dim],b.center[dim]);
			}
		});
		// Example: 5 leaves split into 2 on the low side and 3 on the high side, so both halves
		// are non-empty whenever there are 2 or more.
		int half=leaves.size()/2;
		return new BallTree<T>(build(leaves.subList(0,half)),build(leaves.subList(half,leaves.size())));
	}

	/**
	 * Appends the labels of all leaves whose balls intersect the query ball.
	 */
	public void addIntersectingElements(BallTree<T> query, LinkedList<T> output) {
		// Skips a whole subtree whose ball lies apart from the query; balls that just touch count
		// as intersecting.
		if(distance(query)>radius+query.radius) return;
		if(left==null) {
			output.add(label);
			return;
		}
		left.addIntersectingElements(query,output);
		right.addIntersectingElements(query,output);
	}

	private double distance(BallTree<T> other) {
		double s=0;
		for(int d=0;d<center.length;d++) s+=(center[d]-other.center[d])*(center[d]-other.center[d]);
		return Math.sqrt(s);
	}
}
