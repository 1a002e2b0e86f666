/*
 * Clusters five labelled points with single linkage over a fixed distance table. It checks the
 * merge heights, the element order of the root, the text tree, cuts at two cutoffs, the cophenetic
 * matrix and table, and parts of the Graphviz dot output.
 */
package jbcl.calc.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

import jbcl.algorithms.trees.BinaryNode;

public class HierarchicalAgglomerativeClusteringTest {

	private static final String[] LABELS = { "A", "B", "C", "D", "E" };
	// A and B are close, C and D are close, E is far from all
	private static final float[][] DISTANCES = {
			{ 0, 1, 6, 7, 9 },
			{ 1, 0, 5, 6, 9 },
			{ 6, 5, 0, 2, 8 },
			{ 7, 6, 2, 0, 9 },
			{ 9, 9, 8, 9, 0 } };

	/** Single linkage over the leaves, measured in the table above by label */
	private static final ClusterDistance<String> SINGLE_LINKAGE = new ClusterDistance<String>() {
		// The distance between two clusters is the smallest table distance between any leaf of one
		// and any leaf of the other.
		public double evaluate(LinkedList<HierarchicalCluster<String>> left,
				LinkedList<HierarchicalCluster<String>> right) {
			double min = Double.MAX_VALUE;
			for (HierarchicalCluster<String> l : left)
				for (HierarchicalCluster<String> r : right)
					min = Math.min(min, DISTANCES[index(l.getItem())][index(r.getItem())]);
			return min;
		}
	};

	private static int index(String label) {
		return Arrays.asList(LABELS).indexOf(label);
	}

	@Test
	public void clustersLabelledDistanceMatrix() {
		HierarchicalAgglomerativeClustering<String> hac = new HierarchicalAgglomerativeClustering<String>(DISTANCES, LABELS);
		HierarchicalCluster<String> root = hac.clustering(SINGLE_LINKAGE);
		// A-B merge at 1 and C-D at 2; the two pairs then join at min(6, 5, 7, 6) = 5, and E joins
		// last at min(9, 9, 8, 9) = 8.
		assertArrayEquals(new double[] { 1, 2, 5, 8 }, hac.getMergingCurve(), 0);
		assertEquals(Arrays.asList("A", "B", "C", "D", "E"), root.getElements());

		StringWriter tree = new StringWriter();
		hac.writeClusteringTree(new PrintWriter(tree));
		// Leaves are numbered 0 to 4 at height 0, and merges are numbered from 5 upward, each line
		// giving its two children and its height.
		assertEquals("    0   0.000 : A\n"
				+ "    1   0.000 : B\n"
				+ "    2   0.000 : C\n"
				+ "    3   0.000 : D\n"
				+ "    4   0.000 : E\n"
				+ "    5     0     1   1.000\n"
				+ "    6     2     3   2.000\n"
				+ "    7     5     6   5.000\n"
				+ "    8     7     4   8.000\n", tree.toString());

		// Cutoff 3 keeps the merges at heights 1 and 2 but cuts above them; at 1.5, C and D,
		// joined at 2, come apart as well.
		assertEquals("[[E], [A, B], [C, D]]", elements(hac.rootsByCutoff(3, root)));
		assertEquals("[[E], [A, B], [C], [D]]", elements(hac.rootsByCutoff(1.5, root)));

		// A cophenetic entry is the height of the merge that first joins the two points: A to C is
		// 5, A to E is 8 and D to C is 2.
		float[][] cophenetic = hac.getCopheneticMatrix(new float[5][5]);
		assertArrayEquals(new float[] { 0, 1, 5, 5, 8 }, cophenetic[0], 0);
		assertArrayEquals(new float[] { 5, 5, 2, 0, 8 }, cophenetic[3], 0);
		StringWriter table = new StringWriter();
		hac.writeCopheneticTable(new PrintWriter(table));
		String[] lines = table.toString().split("\n");
		assertEquals(25, lines.length);
		assertEquals("1 2 5.0", lines[7]);

		StringWriter dot = new StringWriter();
		root.writeDot(new PrintWriter(dot));
		String[] dotLines = dot.toString().split("\n");
		// The root merge n8 is drawn as an unlabelled point.
		assertEquals("n8 [label=\"root\",shape=point];", dotLines[1]);
		assertEquals("n5 -- n0;", dotLines[12]);
		assertEquals("{ rank=same; \"n5\";\"n6\";}", dotLines[20]);
		assertEquals("{ rank=sink; \"n0\";\"n1\";\"n2\";\"n3\";\"n4\";}", dotLines[21]);
	}

	private static String elements(LinkedList<BinaryNode<String>> roots) {
		LinkedList<LinkedList<String>> r = new LinkedList<LinkedList<String>>();
		for (BinaryNode<String> n : roots) r.add(((HierarchicalCluster<String>) n).getElements());
		return r.toString();
	}
}
