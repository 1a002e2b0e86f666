package jbcl.algorithms.graphs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * The connected components of a graph, found when the object is built. Components are numbered
 * from 0 in the order of their first vertex in the graph, and each lists that vertex first.
 */
public class ConnectedComponents<V,E> {
	private final ArrayList<LinkedList<V>> components=new ArrayList<LinkedList<V>>();

	public ConnectedComponents(SimpleGraph<V,E> graph) {
		HashSet<V> reached=new HashSet<V>();
		for(V start:graph.getVertices()) {
			if(reached.contains(start)) continue;
			// Breadth-first search
			LinkedList<V> component=new LinkedList<V>();
			ArrayDeque<V> queue=new ArrayDeque<V>();
			queue.add(start);
			// Marking the start before the loop keeps it from being queued again when it turns up
			// as a neighbour of its own neighbours.
			reached.add(start);
			while(!queue.isEmpty()) {
				V v=queue.poll();
				component.add(v);
				// reached.add is false for a vertex already seen, so each vertex is queued once
				// and lands in exactly one component.
				for(V n:graph.getVertexNeighbours(v))
					if(reached.add(n)) queue.add(n);
			}
			components.add(component);
		}
	}

	public int countComponents() {
		return components.size();
	}

	/**
	 * compId runs from 0 to countComponents()-1.
	 */
	public LinkedList<V> getComponentVertices(int compId) {
		return components.get(compId);
	}
}
