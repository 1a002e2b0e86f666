package jbcl.calc.clustering;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.algorithms.patterns.MakeListVisitor;
import jbcl.algorithms.patterns.Visitor;
import jbcl.algorithms.trees.BinaryNode;
import jbcl.algorithms.trees.DepthFirst;
import jbcl.data.basic.IntList;
import jbcl.data.basic.ThreeTuple;

/**
 * Builds a binary merge tree over the objects, one merge per step, and records each merge distance
 * in mergingCurve. clustering(ClusterDistance) recomputes distances from the leaf lists, while
 * clustering(RecursiveClusterDistance, ...) leaves the search and the update to the distance
 * object.
 */
public class HierarchicalAgglomerativeClustering<E> {
	private HierarchicalCluster<E> root = null;
	private E[] objects;
	private int leafCount = 0;
	
	// temp values for faster distance calculations
	private final float [] rowDistances;
	
	// a value returning function between pairs
	// of objects
	private final ObjectDistance<E> distanceFunction;
	
	// ids of subtrees to be merged
	private final IntList activeIds;
	
	/**
	 * One entry per merge, in merge order, so n objects give n-1 entries. Entries not reached
	 * because of an early stop stay 0.
	 */
	private double [] mergingCurve;
	
	private static final Logger logger=Logger.getLogger(HierarchicalAgglomerativeClustering.class.getCanonicalName());
	
	/* ************************** *
	 * Private classes for sorting, cutoff search and getting Cophenetic Matrix
	 *                              */
	
	final class ClusterComparator implements Comparator {
	    /**
	     * Orders by clusterId first and then by merge distance, through
	     * HierarchicalCluster.compareTo.
	     */
	    public final int compare(Object a,Object b) {
	         HierarchicalCluster<E> ca,cb;
	         ca=(HierarchicalCluster<E>)a;
	         cb=(HierarchicalCluster<E>)b;
	         return ca.compareTo(cb);
	    }
	}

	/**
	 * This class implements Cophenetic Matrix generation based on already
	 * prepared distance matrix. 
	 * */
	final class CopheneticVisitor implements Visitor {
	     private final float [][]     matrix;
	     /**
	      * Keyed by clusterId, this holds leaf lists only for subtrees whose parent has not been
	      * visited yet.
	      */
	     private final HashMap<Integer,LinkedList<Integer>> clusterLeaves=new HashMap<Integer,LinkedList<Integer>>();
	     public CopheneticVisitor(float [][] matrix){
	         this.matrix=matrix;
	     }
		/*
		 * Postvisit for Cophenetic - combining distances of the two subclusters of a cluster node.
		 */
	     
	     public final boolean visit( Object o ) {
	        // Needs a post-order walk, so that both children's leaf lists already exist when the
	        // parent is visited. Every left leaf paired with every right leaf gets this node's
	        // merge height, the level at which they first join. For example, left {1,2} and right
	        // {3} at 0.7 set [1][3], [3][1], [2][3] and [3][2] to 0.7.
	        HierarchicalCluster<E> node,leftc,rightc;
	        node=(HierarchicalCluster<E>)o;
	        int nodeId=node.clusterId;
	        if(node.countBranches()==0) {
	           LinkedList<Integer> cleaves=new LinkedList<Integer>();
	           cleaves.add(nodeId);
	           clusterLeaves.put(nodeId,cleaves);
	           return true;
	        }
	        leftc=(HierarchicalCluster<E>)node.getLeft();
	        rightc=(HierarchicalCluster<E>)node.getRight();
	        int leftId=leftc.clusterId;
	        int rightId=rightc.clusterId;
	        LinkedList<Integer> newLeaves=new LinkedList<Integer>();
	     	clusterLeaves.put(nodeId,newLeaves);
	        LinkedList<Integer> cLeft=clusterLeaves.get(leftId);
	        LinkedList<Integer> cRight=clusterLeaves.get(rightId);
	        for(int i:cLeft) {
	            for(int j:cRight) {
	                // Leaf clusterIds are used directly as matrix indices. The diagonal is never
	                // written.
	                matrix[i][j]=matrix[j][i]=(float)node.distance;
	            }
	        }
	        //merging leaf lists
	        newLeaves.addAll(clusterLeaves.get(leftId));
	        newLeaves.addAll(clusterLeaves.get(rightId));
	        // Child lists are dropped once merged, so the map shrinks as the walk climbs.
	        clusterLeaves.remove(leftId);
	        clusterLeaves.remove(rightId);
	        return true;
	    }
	}
	
	/**
	 * This visitor class collects nodes which are the highest in the tree,
	 * given a cut off distance
	 *  i.e. trees elements with distances lower than the cutoff, whose 
	 *    parents are not below the cutoff 
	 * */
	final class CutoffVisitor extends MakeListVisitor<HierarchicalCluster<E>> {
	     private double cutoff=0;
	     public CutoffVisitor(double cutoff, LinkedList<HierarchicalCluster<E>> output) {
	         super(output);
	         this.cutoff=cutoff;
	     }
	     /**
	      * Collects the highest children below the cutoff: a child is taken when its parent merged
	      * at or above the cutoff and the child itself merged below it. Leaves carry distance 0,
	      * so for a positive cutoff a leaf under such a parent becomes its own cluster.
	      */
	     public final boolean visit( Object o ) {
	         HierarchicalCluster<E> lt,rt,ta;
	         ta=(HierarchicalCluster<E>)o;
	         lt=(HierarchicalCluster<E>)ta.getLeft();
	         rt=(HierarchicalCluster<E>)ta.getRight();
	         if(ta.distance>=cutoff){
	             if(lt.distance<cutoff)list.add(lt);
	             if(rt.distance<cutoff)list.add(rt);
	         }
	         return true;
	     }
	}	
	
	/* ************************** *
    * Constructors and methods
    *                               */
	public HierarchicalAgglomerativeClustering(E[] data) {
		// At least one object is required; zero objects make the mergingCurve size -1 and the
		// constructor throws NegativeArraySizeException.
		leafCount=data.length;
		activeIds=new IntList(leafCount);
	    distanceFunction=null;
	    objects=data;
	    rowDistances=new float[leafCount];
	    mergingCurve=new double[data.length-1];
	}
		
	public HierarchicalAgglomerativeClustering(float[][] distanceMatrix, E []dataObjects) {
		leafCount=dataObjects.length;
		rowDistances=new float[leafCount];
		activeIds=new IntList(leafCount);
	    objects=dataObjects;
	    //If a function is not specified, it is considered that 
	    //a distance matrix is specified
	    distanceFunction=new DistanceByValues<E>(distanceMatrix);
	    mergingCurve=new double[dataObjects.length-1];
	}
	
	public HierarchicalAgglomerativeClustering(double[][] distanceMatrix, E []dataObjects) {
		leafCount=dataObjects.length;
		rowDistances=new float[leafCount];
		activeIds=new IntList(leafCount);
	    objects=dataObjects;
	    distanceFunction=new DistanceByValues<E>(distanceMatrix);
	    mergingCurve=new double[dataObjects.length-1];
	}
	
	public HierarchicalAgglomerativeClustering(ObjectDistance<E> function,E []dataObjects) {
		leafCount=dataObjects.length;
		activeIds=new IntList(leafCount);
	    distanceFunction=function;
	    objects=dataObjects;
	    rowDistances=new float[leafCount];
	    mergingCurve=new double[dataObjects.length-1];
	}
	
	private int mergeLeft=-1;
	private int mergeRight=-1;
	private double minDistance=10000000;
	
	/**
	 * Finds the closest pair of active clusters and their distance.
	 * */
	private final void findClosestPair() {
		// Reset on every call. Ties keep the first pair found, since only a strictly smaller
		// distance replaces it.
		minDistance=Double.MAX_VALUE;
		mergeLeft=-1;mergeRight=-1;
		int activeCount=activeIds.size();
		int [] active=activeIds.expose();
		
		// With a matrix, the minimum is read over the whole matrix, so clustering() must keep the
		// entries of inactive rows and columns at Float.MAX_VALUE.
		if(distanceFunction instanceof DistanceByValues) {
			DistanceByValues<E> function=(DistanceByValues<E>)distanceFunction;
		    ThreeTuple<Integer,Integer,Float> tmin=function.getMatrix().minElement();
		    mergeLeft=tmin.first;
		    mergeRight=tmin.second;
		    minDistance=tmin.third;
		    return;
		}
		// Each unordered active pair is evaluated once (j < i), and mergeLeft is the later entry
		// in activeIds.
		for(int i=1;i<activeCount;i++) {
			int left=active[i];
			for(int j=0;j<i;j++) {
				double distance;
			    int right=active[j];
			    //hunting
			    distance=distanceFunction.evaluate(objects[left],objects[right]);
			    if(distance<minDistance) {
			    	minDistance=distance;
			        mergeLeft=left;
			        mergeRight=right;
			    }
			}
		}
	}
		
	/**
	 * This is the simplest variant of clustering where all the recursive 
	 * information is stored in a big distance matrix, recalculated on every step.
	 **/ 
	public HierarchicalCluster<E> clustering(ClusterDistance<E> clusterDistance) {
		// Leaves get ids 0..n-1 here and merged nodes get n onward. The slot index in
		// thisSideSubtrees is the object index, not the id.
		int treeId=0;
		ArrayList<HierarchicalCluster<E>> thisSideSubtrees;
		thisSideSubtrees=new ArrayList<HierarchicalCluster<E>>();
		//initialization stage
		activeIds.clear();
		activeIds.addRangeInclusive(0,(leafCount-1));
		for(int i=0;i<leafCount;i++) {
			HierarchicalCluster<E> newCluster=new HierarchicalCluster<E>(treeId,objects[i]);
			thisSideSubtrees.add(newCluster);
			treeId++;
		}
		// With a single object the loop never runs, and this leaf is returned.
		root=thisSideSubtrees.get(0);
		MakeListVisitor<HierarchicalCluster<E>> visitor;
		MakeListVisitor<HierarchicalCluster<E>> rightVisitor;
		// two auxiliary lists for calculating distances between clusters
		LinkedList<HierarchicalCluster<E>> left=new LinkedList<HierarchicalCluster<E>>();
		LinkedList<HierarchicalCluster<E>> right=new LinkedList<HierarchicalCluster<E>>();
		visitor=new MakeListVisitor<HierarchicalCluster<E>>(left);
		rightVisitor=new MakeListVisitor<HierarchicalCluster<E>>(right);
		
		int nsteps=0;
		//actual clustering
		while(activeIds.size()>1){
			long t0=System.currentTimeMillis();
		    findClosestPair();
		    // The loop runs n-1 times and fills mergingCurve exactly.
		    mergingCurve[nsteps]=minDistance;
		    HierarchicalCluster<E> subtreeLeft=thisSideSubtrees.get(mergeLeft);
		    HierarchicalCluster<E> subtreeRight=thisSideSubtrees.get(mergeRight);
		    HierarchicalCluster<E> mergedSubtree=new HierarchicalCluster<E>(treeId,subtreeLeft, subtreeRight, minDistance);
		    treeId++;
		    nsteps++;
		    root=mergedSubtree;
			// Both are removed before the distance pass, so the new cluster is never measured
			// against itself or its own parts. mergeLeft is re-added afterwards as the slot of the
			// merged cluster.
			activeIds.remove(mergeLeft);
		    activeIds.remove(mergeRight);
		    logger.info("Merging "+mergeLeft+ " with "+mergeRight + " with distance "+minDistance+", left "+activeIds.size());		    
		    //immediate distance calculation - counts all elements in subtree each time
		    DepthFirst<HierarchicalCluster<E>> df=new DepthFirst<HierarchicalCluster<E>>(mergedSubtree);
		    //re-fresh clusters for calculating distance between elements of the new cluster and other clusters
		    left.clear();
		    df.previsitData(visitor);
		    int rem=activeIds.size();
		    int [] ids=activeIds.expose();
		    if(distanceFunction instanceof DistanceByValues) {
			    DistanceByValues<E> function=(DistanceByValues<E>)distanceFunction;
			    // Slots not filled below, meaning inactive ids and mergeLeft itself, keep
			    // Float.MAX_VALUE. The matrix minimum therefore never picks them, including the
			    // new diagonal entry.
			    Arrays.fill(rowDistances, Float.MAX_VALUE);
			    for(int i=0;i<rem;i++) {
			    	int id=ids[i];
			    	right.clear();
				    df=new DepthFirst<HierarchicalCluster<E>>(thisSideSubtrees.get(id));
				    df.previsitData(rightVisitor);
				    double distance=clusterDistance.evaluate(left, right);
				    rowDistances[id]=(float)distance;
			    }
			    //remap distance matrix: clear the merged column/row
			    function.clearRow(mergeRight);
			    function.clearColumn(mergeRight);
			    int i=leafCount;
			    // Rewrites the whole row and column of mergeLeft, replacing every old distance
			    // there.
			    while(--i>=0) {
			    	function.set(mergeLeft, i, rowDistances[i]);
				    function.set(i, mergeLeft, rowDistances[i]);
			    }
			}
		    activeIds.add(mergeLeft);
		    // The merged tree takes over slot mergeLeft. Slot mergeRight keeps its old subtree but
		    // is no longer active.
		    thisSideSubtrees.set(mergeLeft,root);
		    long t1=System.currentTimeMillis();
		    logger.info(
		    		String.format(Locale.ENGLISH, "Done step %5d step after %7.3f [s]",nsteps, (double)(t1-t0)/1000));
		}
		return root;
	}
	
	/**
	 * Closest clusters search without and opposite to
	 * calculating distance matrix on every step.
	 * Instead, core cluster engine is used for both merging and
	 * finding closes clusters.
	 * @param clusterDistance - Clustering method and distance matrix calculator
	 * @param clusterIds - filled with clusters by their ids
	 * @return the root of the clustering tree
	 */
	public HierarchicalCluster<E> clustering(RecursiveClusterDistance<E> clusterDistance, HashMap<Integer, HierarchicalCluster<E>> clusterIds) {
		// Leaves get ids 0..n-1 and merged nodes get n onward. Because subtrees receives one entry
		// per id, in order, the list index equals clusterId, and the pair returned by
		// clusterDistance is used as an index directly.
		int treeId=0;
		ArrayList<HierarchicalCluster<E>> subtrees=new ArrayList<HierarchicalCluster<E>>();
		//initialization stage
		for(int i=0;i<leafCount;i++) {
			HierarchicalCluster<E> newNode=new HierarchicalCluster<E>(treeId,objects[i]);
			subtrees.add(newNode);
			clusterIds.put(treeId, subtrees.get(treeId));
			treeId++;
		}
		root=subtrees.get(0);
		int nsteps=0;
		//actual clustering - differs from clustering without
		// engine
		while(!clusterDistance.finished()) {
			long t0=System.currentTimeMillis();
			ThreeTuple<Integer,Integer,Float> tclosest=clusterDistance.findClosestClustersPair();
			// No finite distance remains, so the tree is left unfinished. root is the last merge,
			// and the rest of mergingCurve stays 0.
			if(tclosest.third==Float.MAX_VALUE) {
				logger.warning("Clustering stopped because distance reached Float.MAX_VALUE; "+clusterDistance.stepsLeft() + " objects left");
				break;
			}
			mergingCurve[nsteps]=tclosest.third;
		    HierarchicalCluster<E> subtreeLeft=subtrees.get(tclosest.first);
		    HierarchicalCluster<E> subtreeRight=subtrees.get(tclosest.second);
		    HierarchicalCluster<E> mergedSubtree=new HierarchicalCluster<E>(treeId,subtreeLeft, subtreeRight, tclosest.third);
		    clusterIds.put(treeId, mergedSubtree);
		    treeId++;
		    nsteps++;
		    root=mergedSubtree;
		    logger.info("Merging "+tclosest.first+ " with "+tclosest.second
		    		+ " with distance "+tclosest.third
		    		+ ", left "+clusterDistance.stepsLeft());		    
		    clusterDistance.recalculateMerged(mergedSubtree);
		    // This must follow every id assignment with no gap, or list index and clusterId drift
		    // apart.
		    subtrees.add(mergedSubtree);
		    long t1=System.currentTimeMillis();
		    logger.info(String.format(Locale.ENGLISH, "Done step %5d step after %7.3f [s]",nsteps, (double)(t1-t0)/1000));
		}
		return root;
	}

	/**
	 * Writes the reordered distance table, one pair per line,
	 * taking row/column order from the hierarchical
	 * tree order.
	 * */
	public void writeReorderedDistanceTable(float[][] distanceMatrix, PrintWriter output) {
		// Rows follow the leaf order of the tree walk, and leaf clusterIds index the matrix
		// directly. Nothing is written unless the instance was built from a distance matrix. Each
		// line holds position i, position j, distance, and the two original indices.
		IntList leavesList=new IntList(leafCount);
		root.getLeavesIds(leavesList);
		int [] leaves=leavesList.expose();
		if(distanceFunction instanceof DistanceByValues) {
			for(int i=0;i<leaves.length;i++) {
				for(int j=0;j<leaves.length;j++) {
				    output.println(i+" "+j+" "+distanceMatrix[leaves[i]][leaves[j]]+" "+leaves[i]+" "+leaves[j]);
				}
			}
		}
	}
		
	/**
	 * Writes entire reordered distance table to a file
	 */
	public void writeReorderedDistanceTable(float[][] distanceMatrix, String filename) {
		try {
		    PrintWriter output;
		    // If the file cannot be opened, the failure is only logged and no exception reaches
		    // the caller.
		    output = new PrintWriter(new FileOutputStream(filename));
			writeReorderedDistanceTable(distanceMatrix,output);
			output.close();
		} catch(FileNotFoundException fnfe) {
			logger.severe("File "+filename+" cannot be created");
		}
	}
	
	/**
	 * Writes the distance matrix with rows and columns
	 * reordered by the leaf order of the tree
	 */
	public void writeReorderedDistanceMatrix(float[][] distanceMatrix, PrintWriter output) {
		// Same order and same condition as the table, with one matrix row per line, space
		// separated.
		IntList leavesList=new IntList(leafCount);
		root.getLeavesIds(leavesList);
		int [] leaves=leavesList.expose();
		if(distanceFunction instanceof DistanceByValues) {
			for(int i:leaves) {
				for(int j:leaves) {
				    output.print(distanceMatrix[i][j]+" ");
				}
				output.println();
			}
		}
	}
	
	public void writeReorderedDistanceMatrix(float[][] distanceMatrix, String filename) {
		try {
		    PrintWriter output;
		    output = new PrintWriter(new FileOutputStream(filename));
			writeReorderedDistanceMatrix(distanceMatrix,output);
			output.close();
		} catch(FileNotFoundException fnfe) {
			logger.severe("File "+filename+" cannot be created");
		}
	}
	
	public void writeClusteringTree(PrintWriter output) {
		LinkedList<HierarchicalCluster<E>> thisSideSubtrees=new LinkedList<HierarchicalCluster<E>>();
		MakeListVisitor<HierarchicalCluster<E>> visitor=new MakeListVisitor<HierarchicalCluster<E>>(thisSideSubtrees);
		DepthFirst<HierarchicalCluster<E>> df;
		df=new DepthFirst<HierarchicalCluster<E>>(root);
		// Sorting by clusterId lists nodes in creation order, so each merge line follows both of
		// its children. Leaf lines hold id, distance and item; merge lines hold id, left id, right
		// id and distance. Locale.ENGLISH keeps a dot as the decimal separator.
		df.postvisitNodes(visitor);
		Collections.sort(thisSideSubtrees,this.new ClusterComparator());
		for(HierarchicalCluster<E> cluster:thisSideSubtrees) {
			if(cluster.getLeft()==null && cluster.getRight()==null)
				output.printf(Locale.ENGLISH, "%5d %7.3f : %s\n",cluster.clusterId, cluster.distance, cluster.getItem().toString());
			else output.printf(Locale.ENGLISH, "%5d %5d %5d %7.3f\n",cluster.clusterId,((HierarchicalCluster<E>)cluster.getLeft()).clusterId,((HierarchicalCluster<E>)cluster.getRight()).clusterId,cluster.distance);
		}
		output.flush();
	}
	
	public void writeClusteringTree() {
		// An autoflush wrapper around System.out. It is not closed, so standard output stays open.
		this.writeClusteringTree(new PrintWriter(System.out,true));
	}
	
	public void writeClusteringTree(String filename) {
		try {
		   PrintWriter output;
		   output=new PrintWriter(new FileOutputStream(filename));
		   this.writeClusteringTree(output);
		   output.close();
		} catch(FileNotFoundException fnfe) {
			logger.severe("File "+filename+" cannot be created");
		}
	}
	

	/* ************************** *
    * Roots - several ways to find subsets of elements
    *                                */
	
	/**
	 * Find a cut with given distance cutoff.
	 * Returns a list of roots of selected elements 
	 * @param cutoff cutoff value
	 * @param clusters a clustering result
	 * @return a list of elements being roots of leaves separated by the cutoff
	 */
	public LinkedList<BinaryNode<E>> rootsByCutoff(double cutoff,HierarchicalCluster<E> clusters) {
	    LinkedList<HierarchicalCluster<E>> before=new LinkedList<HierarchicalCluster<E>>();
	    CutoffVisitor visitor=new CutoffVisitor(cutoff,before);
	    new DepthFirst<HierarchicalCluster<E>>(clusters).previsitNodes(visitor);
	    // When no node qualifies, the whole tree is returned as a single cluster.
	    if(before.size()==0)before.add(clusters);
	    logger.fine("Retrieving clusters for distance cutoff: "+cutoff+". "+before.size()+" clusters found.");
	    LinkedList<BinaryNode<E>> after=new LinkedList<BinaryNode<E>>();
	    for(HierarchicalCluster<E> t:before) {
	    	after.add(t);
	    }
	    return after;
	}
	
	/**
	 * Find a cut with given distance cutoff.
	 * Returns a list of roots of selected elements 
	 * @param ratio cutoff given as a fraction of the merging steps
	 * @param clusters a clustering result
	 * @return a list of elements being roots of leaves separated by the cutoff
	 */
	public LinkedList<BinaryNode<E>> rootsByRatio(double ratio,HierarchicalCluster<E> clusters) {
        // ratio must lie in [0,1), since the index is floor(length*ratio). With 9 merges, ratio
        // 0.5 gives index 4, the fifth merge distance, while ratio 1 runs past the end.
        double cutoffFound=mergingCurve[(int)(mergingCurve.length*ratio)];
        logger.fine("Retrieving clusters for ratio: "+ratio+". Cutoff distance will be: "+cutoffFound);
	    return this.rootsByCutoff(cutoffFound,clusters);
	}
	
	/**
	 * Merging distance curve, needed for selecting distance threshold
	 * for a list of leaves (without using reordered trees).
	 * @return contains threshold distances for successive merging stages
	 */
	public double [] getMergingCurve(){
		// Returns the internal array itself, so changes made by the caller affect the ratio and
		// cluster-count lookups.
		return mergingCurve;
	}
		
	/**
     * Merging distance at a given fraction of the merging steps,
     * needed for selecting distance threshold and separating clusters.
     * @param ratio fraction of the merging steps
     * @return merging distance at that step
     */
	public double mergingDistanceForRatio(double ratio) {
		return mergingCurve[(int)(mergingCurve.length*ratio)];
	}
	
	/**
     * Merging distance for a particular number of clusters found.
     * @param nclusters number of clusters
     * @return merging distance for that number of clusters
     */
	public double mergingDistanceForNClusters(int nclusters) {
		// Valid for nclusters from 1 to n-1. With 10 objects (9 merges) and nclusters 3, index 6
		// is the seventh merge, after which 3 clusters remain.
		return mergingCurve[mergingCurve.length-nclusters];
	}
	

	/* ************************** *
    * Cophenetic matrix
    *                               */
	/**
	 * Fills the given matrix with cophenetic distances and returns it
	 */
	public float [][] getCopheneticMatrix(float[][]distanceMatrix) {
		// Writes into the given matrix and returns the same array. Pair entries are overwritten,
		// and the diagonal keeps whatever it held.
		CopheneticVisitor visitor=new CopheneticVisitor(distanceMatrix);
		DepthFirst<HierarchicalCluster<E>> df;
		df=new DepthFirst<HierarchicalCluster<E>>(root);
		df.postvisitNodes(visitor);
		return distanceMatrix;
	}
		
	public void writeCopheneticTable(PrintWriter output) {
	     // A fresh array, so the diagonal is 0.
	     float[][] cophenetic = new float[leafCount][leafCount];
	     getCopheneticMatrix(cophenetic);
		 for(int i=0;i<cophenetic.length;i++) {
		    for(int j=0;j<cophenetic.length;j++) {
			    output.println(i+" "+j+" "+cophenetic[i][j]);
		    }
		 }
	}
	
	public void writeCopheneticTable(String filename) {
		try {
		    PrintWriter output;
			output= new PrintWriter(new FileOutputStream(filename));
		    this.writeCopheneticTable(output);
		    output.close();
		} catch(FileNotFoundException fnfe) {
			logger.severe("File "+filename+" cannot be created");
		}
	}
}
