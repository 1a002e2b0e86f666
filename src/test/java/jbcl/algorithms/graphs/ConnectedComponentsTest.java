/*
 * Builds a seven-vertex graph with a triangle 1-5-3, a path 2-4-6 and an isolated vertex 7. It
 * checks the vertex and edge counts and the edge lookup, then that ConnectedComponents finds three
 * components with the vertex lists shown. Finally, copySubgraph on one component keeps only that
 * component's vertices and the edges among them.
 */
package jbcl.algorithms.graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class ConnectedComponentsTest {

	@Test
	public void findsComponentsOfGraph() {
		SimpleGraph<Integer, String> g = new SimpleGraph<Integer, String>();
		for (int i = 1; i <= 7; i++) g.addVertex(i);
		g.addEdge(1, 5, "1-5");
		g.addEdge(5, 3, "5-3");
		g.addEdge(3, 1, "3-1");
		g.addEdge(2, 4, "2-4");
		g.addEdge(6, 4, "6-4");
		assertEquals(7, g.countVertices());
		assertEquals(5, g.countEdges());
		// The edge was added as (3, 1) but is found from (1, 3), so lookup ignores the order of
		// the two ends.
		assertEquals("3-1", g.getEdge(1, 3));
		assertNull(g.getEdge(1, 2));
		ConnectedComponents<Integer, String> c = new ConnectedComponents<Integer, String>(g);
		assertEquals(3, c.countComponents());
		assertEquals(Arrays.asList(1, 5, 3), c.getComponentVertices(0));
		assertEquals(Arrays.asList(2, 4, 6), c.getComponentVertices(1));
		// Vertex 7 has no edges, yet it still forms a component of its own.
		assertEquals(Arrays.asList(7), c.getComponentVertices(2));
		SimpleGraph<Integer, String> part = g.copySubgraph(c.getComponentVertices(1));
		assertEquals(Arrays.asList(2, 4, 6), part.getVertices());
		// Only edges whose two ends both lie in the chosen vertices are copied.
		assertEquals(Arrays.asList("2-4", "6-4"), part.getEdges());
	}
}
