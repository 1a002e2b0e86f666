package jbcl.algorithms.graphs;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * An undirected graph whose edges are objects. Vertices are listed in the order they were added,
 * and the neighbours of a vertex in the order their edges were added.
 */
public class SimpleGraph<V,E> {
	/**
	 * Each edge is stored twice, once under each of its vertices, so neighbours can be found from
	 * either end.
	 */
	private final LinkedHashMap<V,LinkedHashMap<V,E>> adjacency=new LinkedHashMap<V,LinkedHashMap<V,E>>();

	public SimpleGraph() {
	}

	/**
	 * Adds a vertex; a vertex already in the graph is left as it is.
	 */
	public void addVertex(V vertex) {
		// An existing vertex keeps its map; replacing it would drop all of its edges.
		if(!adjacency.containsKey(vertex)) adjacency.put(vertex,new LinkedHashMap<V,E>());
	}

	public boolean hasVertex(V vertex) {
		return adjacency.containsKey(vertex);
	}

	/**
	 * Joins two vertices by an edge, adding the vertices if needed. An edge already joining them
	 * is replaced.
	 */
	public void addEdge(V a, V b, E edge) {
		addVertex(a);
		addVertex(b);
		adjacency.get(a).put(b,edge);
		adjacency.get(b).put(a,edge);
	}

	/**
	 * @return the edge joining a and b (in either order), or null
	 */
	public E getEdge(V a, V b) {
		LinkedHashMap<V,E> neighbours=adjacency.get(a);
		return neighbours==null?null:neighbours.get(b);
	}

	/**
	 * The vertex must be in the graph; for any other vertex adjacency.get gives null and this
	 * throws NullPointerException.
	 */
	public LinkedList<V> getVertexNeighbours(V vertex) {
		return new LinkedList<V>(adjacency.get(vertex).keySet());
	}

	public LinkedList<E> getEdges(V vertex) {
		return new LinkedList<E>(adjacency.get(vertex).values());
	}

	public LinkedList<V> getVertices() {
		return new LinkedList<V>(adjacency.keySet());
	}

	/**
	 * @return every edge once
	 */
	public LinkedList<E> getEdges() {
		LinkedList<E> edges=new LinkedList<E>();
		HashSet<V> done=new HashSet<V>();
		for(Map.Entry<V,LinkedHashMap<V,E>> entry:adjacency.entrySet()) {
			// An edge is taken from the first of its two vertices to be reached.
			for(Map.Entry<V,E> neighbour:entry.getValue().entrySet())
				if(!done.contains(neighbour.getKey())) edges.add(neighbour.getValue());
			// A vertex is marked only after its own neighbours are scanned, so a self-loop, whose
			// neighbour is the vertex itself, is still listed once.
			done.add(entry.getKey());
		}
		return edges;
	}

	public int countVertices() {
		return adjacency.size();
	}

	public int countEdges() {
		// The whole edge list is built just to count it.
		return getEdges().size();
	}

	/**
	 * @return the subgraph induced by the given vertices, holding the same vertex and edge objects
	 */
	public SimpleGraph<V,E> copySubgraph(LinkedList<V> vertices) {
		SimpleGraph<V,E> subgraph=new SimpleGraph<V,E>();
		for(V v:vertices) subgraph.addVertex(v);
		// Each edge inside the subgraph is met from both ends; the second addEdge puts the same
		// object back, so it is stored once.
		for(V v:vertices)
			for(Map.Entry<V,E> neighbour:adjacency.get(v).entrySet())
				if(subgraph.hasVertex(neighbour.getKey())) subgraph.addEdge(v,neighbour.getKey(),neighbour.getValue());
		return subgraph;
	}
}
