package jbcl.calc.clustering;

import java.util.LinkedList;

/**
 * A distance between two clusters, each given by its leaves (e.g. single, complete or average
 * linkage).
 */
public interface ClusterDistance<E> {
	/**
	 * Called with the leaves of each cluster, not the clusters themselves.
	 */
	public double evaluate(LinkedList<HierarchicalCluster<E>> left, LinkedList<HierarchicalCluster<E>> right);
}
