package jbcl.calc.clustering;

import jbcl.data.basic.ThreeTuple;

/**
 * A clustering engine that keeps the distances between the current clusters itself: it finds the
 * closest pair and updates its distances after each merge. Clusters are known by their clusterId:
 * leaves 0..n-1, and merged clusters n, n+1, ... in merge order.
 */
public interface RecursiveClusterDistance<E> {
	/**
	 * @return true when no more merges are to be done
	 */
	public boolean finished();

	/**
	 * @return the ids of the two closest clusters and their distance; a distance of
	 *         Float.MAX_VALUE means that no pair can be merged
	 */
	public ThreeTuple<Integer,Integer,Float> findClosestClustersPair();

	/**
	 * @return the number of clusters left
	 */
	public int stepsLeft();

	/**
	 * Takes in a merged cluster: its two children are gone and it joins under its own clusterId.
	 */
	public void recalculateMerged(HierarchicalCluster<E> merged);
}
