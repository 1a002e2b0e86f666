/*
 * Holds one node of a binary clustering tree: a leaf wraps one item with distance zero and size
 * one, while an inner node joins two subtrees at a merge distance and sums their sizes. Leaves,
 * their items or their leaf ids are gathered by running a visitor over a depth-first walk from
 * this node; each collector treats only childless nodes as leaves and skips inner ones. writeDot
 * first walks the tree to give every node a depth rank, then emits nodes and edges breadth-first,
 * and ends with rank groups for Graphviz layout.
 */
package jbcl.calc.clustering;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.algorithms.patterns.Visitor;
import jbcl.algorithms.trees.BinaryNode;
import jbcl.algorithms.trees.DepthFirst;
import jbcl.algorithms.trees.TreeInterface;
import jbcl.data.basic.IntList;

public class HierarchicalCluster<E> extends BinaryNode<E> implements Comparable<HierarchicalCluster<E>>{
	/**
	 * The distance at which the nodes got linked; 
	 * zero for a leaf.
	 * */
	public final double  distance;
	/**
	 * Used as the node's identity: it orders nodes in compareTo, names nodes "n<id>" in dot
	 * output, and bounds the id scans in writeDot, which cover only ids 0 up to this node's own
	 * id.
	 */
	public final int clusterId;
	/**
	 * Number of leaves below this node: 1 for a leaf, and the children's sum for a merge, so
	 * joining clusters of sizes 2 and 3 gives 5.
	 */
	public final int clusterSize;
	
	private static final long serialVersionUID = 10001L;

	/* ************************** *
    * Visitors definitions.
    * Needed for tree search
    * and separating roots of subtrees to into lists
    *                               */
	final class ElementCollector implements Visitor {
		public LinkedList<E> elements;
		public ElementCollector() {
			this(new LinkedList<E>());
		}
		private ElementCollector(LinkedList<E> elements) {
			this.elements=elements;
		}
		/**
		 * Appends a leaf's item in the order the walk reaches leaves; inner nodes add nothing and
		 * return false.
		 */
		public final boolean visit(Object o) {
	        boolean result=false;
	        TreeInterface ti=(TreeInterface)o ;
	        HierarchicalCluster<E> node;
	        if(ti.getLeft()==null && ti.getRight()==null) {
	             node=(HierarchicalCluster<E>)ti;
	             elements.add(node.getItem());
	             result=true;
	        }
	        return result;
		}
	}
	
	final class LeafIdCollector implements Visitor {
		 public IntList leafIds;
	     public LeafIdCollector(IntList leafIds) {
	         this.leafIds=leafIds;
	     }
	     public final boolean visit( Object o ) {
	         boolean result=false;
	         TreeInterface ti=(TreeInterface)o ;
	         HierarchicalCluster<E> node;
	         if(ti.getLeft()==null && ti.getRight()==null) {
	             node=(HierarchicalCluster<E>)ti;
	             leafIds.add(node.clusterId);
	             result=true;
	         }
	         return result;
	     }
	}
	
	final class LeafCollector implements Visitor {
		 public LinkedList<HierarchicalCluster<E>> leaves;
	     public LeafCollector() {
	        this(new LinkedList<HierarchicalCluster<E>>());
	     }
	     private LeafCollector(LinkedList<HierarchicalCluster<E>> leaves) {
	         this.leaves=leaves;
	     }
	     public final boolean visit(Object o) {
	         boolean result=false;
	         TreeInterface ti=(TreeInterface)o ;
	         HierarchicalCluster<E> node;
	         if(ti.getLeft()==null && ti.getRight()==null) {
	             node=(HierarchicalCluster<E>)ti;
	             leaves.add(node);
	             result=true;
	         }
	         return result;
	     }
	}
		
	/* ************************** *
	 * Comparisons of clusters:
	 * by cluster id first, then by merging distance.
	 *                               */
	public int compareTo(HierarchicalCluster<E> other) {
	    // Orders by id first; distance only breaks ties between nodes with equal ids.
	    if(clusterId<other.clusterId)return -1;
	    if(clusterId>other.clusterId)return 1;
	    if(distance<other.distance)return -1;
	    if(distance>other.distance)return 1;
	  return 0;
	}
	
	/* ************************** *
    * Constructors
    *                               */
	public HierarchicalCluster(int clusterId, E item){
	    super(item);
		this.clusterId=clusterId;
		distance=0;
		clusterSize=1;
	}
	
	public HierarchicalCluster(int clusterId, HierarchicalCluster<E> left, HierarchicalCluster<E> right, double distance){
	    super(null,left,right);
	    this.clusterId=clusterId;
	    this.distance=distance;
	    // Both children must be non-null, or reading their sizes throws NullPointerException.
	    clusterSize=left.clusterSize+right.clusterSize;
	}
	
	public final int size() {
		return clusterSize;
	}

	/* ************************** *
    * Extracting data and context information
    *                               */
	
	public LinkedList<HierarchicalCluster<E>> getLeaves(){
		DepthFirst<HierarchicalCluster<E>> df=new DepthFirst<HierarchicalCluster<E>>(this);
		LeafCollector collector=new LeafCollector();
		df.previsitNodes(collector);
		return collector.leaves;
	}
	
	public LinkedList<E> getElements(){
		DepthFirst<HierarchicalCluster<E>> df=new DepthFirst<HierarchicalCluster<E>>(this);
		ElementCollector collector=new ElementCollector();
		df.previsitNodes(collector);
		return collector.elements;
	}
	
	/**
	 * Adds to the caller's list without clearing it first, and returns that same list, so repeated
	 * calls keep piling up ids.
	 */
	public IntList getLeavesIds(IntList output){
		DepthFirst<HierarchicalCluster<E> > df=new DepthFirst<HierarchicalCluster<E> >(this);
		LeafIdCollector collector=new LeafIdCollector(output);
		df.previsitNodes(collector);
		return collector.leafIds;
	}
		
	/* ************************** *    
    * I/O : writing visualization of the entire tree
    *                               */
	  
	/**
	 * Rank container helper for visualizing clustering results in dot format.
	 * Particularly, for Graphviz software
	 * */
	final class RankVisitor implements Visitor {
		 /**
		  * Maps a clusterId to its depth: the root gets 0, each child gets its parent's rank plus
		  * one, and leaves end up at -1.
		  */
		 private HashMap<Integer,Integer>ranks=new HashMap<Integer,Integer>();
		 private int rank;
		 private int maxRank=-1;
		 public final int rankOf(Integer node) {
			// Ids never ranked yield Integer.MAX_VALUE, so they fall into no rank group in
			// writeDot.
			return ranks.containsKey(node)?ranks.get(node):Integer.MAX_VALUE; 
		 }
		
	     public final boolean visit( Object o ) {
	        HierarchicalCluster<E> node;
	        node=(HierarchicalCluster<E>)o;
	        // A node counts as a leaf when its left child is null; its rank becomes -1, replacing
	        // the depth its parent gave it.
	        if(node.getLeft()==null) {
	        	//leaves are marked with rank -1
	        	ranks.put(node.clusterId,-1);
	        	return false;
	        }
	        // Expects each parent to be visited before its children, so its rank is already
	        // stored; only a node with no stored rank (the walk's start) defaults to 0.
	        if(!ranks.containsKey(node.clusterId)) ranks.put(node.clusterId,0);
	        this.rank=ranks.get(node.clusterId)+1;
	        // maxRank also counts children that are leaves, even though their rank is later set to
	        // -1.
	        if(rank>maxRank)this.maxRank=rank;
	        ranks.put(((HierarchicalCluster<E>)node.getLeft()).clusterId, rank);
	        ranks.put(((HierarchicalCluster<E>)node.getRight()).clusterId, rank);
	        return true ;
	     }
	}
			
	/**
	 * Writes the tree in dot format for visually
	 * presenting it
	 * @param writer
	 */
	public void writeDot(PrintWriter writer) {
		DepthFirst<HierarchicalCluster<E>> df=new DepthFirst<HierarchicalCluster<E>>(this);
		RankVisitor rankVisitor=new RankVisitor();
		df.previsitNodes(rankVisitor);	    
		try {
			writer.println("graph Clustering_Results {");
			LinkedList<HierarchicalCluster<E>> xnodes=new LinkedList<HierarchicalCluster<E>>();
			xnodes.add(this);
			// The start node is always drawn as an unlabeled point named after its own id.
			writer.printf(Locale.ENGLISH, "n%d [label=\"root\",shape=point];\n",clusterId);
			// Breadth-first queue: each inner node declares both children, draws the two edges and
			// enqueues them; leaves add nothing, so the queue empties.
			while(!xnodes.isEmpty()) {
				HierarchicalCluster<E> node=xnodes.removeFirst();
				HierarchicalCluster<E> left=(HierarchicalCluster<E>)node.getLeft();
				HierarchicalCluster<E> right=(HierarchicalCluster<E>)node.getRight();
				if(left!=null && right!=null) {
					// A child with a null item is drawn as a point, otherwise as a box labelled
					// with the item's string.
					if(left.getItem()==null)
					    writer.printf(Locale.ENGLISH, "n%d [shape=point];\n",left.clusterId);
					else
					    writer.printf(Locale.ENGLISH, "n%d [label=\"%s\",shape=box];\n",left.clusterId,left.getItem());
					
					if(right.getItem()==null)
					    writer.printf(Locale.ENGLISH, "n%d [shape=point];\n",right.clusterId);
					else
					    writer.printf(Locale.ENGLISH, "n%d [label=\"%s\",shape=box];\n",right.clusterId,right.getItem());
					
					writer.printf(Locale.ENGLISH, "n%d -- n%d;\n",node.clusterId,left.clusterId);
					writer.printf(Locale.ENGLISH, "n%d -- n%d;\n",node.clusterId,right.clusterId);
					xnodes.addLast(left);
					xnodes.addLast(right);
			    }
		    }
			// Puts the start node at the top, each depth from 1 to maxRank on its own line when it
			// has members, and all leaves at the bottom.
			writer.println("{ rank=source; "+"\"n"+clusterId+"\";"+"}");
			for(int r=1;r<=rankVisitor.maxRank;r++) {
			    String line="{ rank=same; ";
			    int c=0;
			    // Ranks are looked up by id, so only nodes whose ids are not above this node's id
			    // are placed in a rank group.
			    for(int nodeId=0;nodeId<=clusterId;nodeId++)
			        if(rankVisitor.rankOf(nodeId)==r) {
			        	line+="\"n"+nodeId+"\";";
			        	c++;
			        }
			    if(c>0)writer.println(line+"}");
			}
			String line="{ rank=sink; ";
			for(int nodeId=0;nodeId<=clusterId;nodeId++)
		        if(rankVisitor.rankOf(nodeId)==-1)line+="\"n"+nodeId+"\";";
		    writer.println(line+"}");				
			
			writer.println("}");
	    } catch(Exception e) {
		    logger.severe("Error while writing an output file for a tree\n"+e);
		    e.printStackTrace();
	    }
	}
	private static final Logger logger=Logger.getLogger(HierarchicalCluster.class.getCanonicalName());
}
