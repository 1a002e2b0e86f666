package jbcl.algorithms.trees;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import org.junit.Test;

public class BallTreeTest {

	@Test
	public void findsPointsWithinRadius() {
		// A 5x5x5 grid of unit spacing, one array reused for every center, and a null slot
		double[] r = new double[3];
		@SuppressWarnings("unchecked")
		BallTree<Integer>[] balls = new BallTree[126];
		for (int i = 0; i < 125; i++) {
			r[0] = i % 5;
			r[1] = (i / 5) % 5;
			r[2] = i / 25;
			// The id is x + 5y + 25z, so 62 is (2, 2, 2). r is overwritten on every pass, so each
			// ball must keep its own center.
			balls[i] = new BallTree<Integer>(i, r, 0.0);
		}
		BallTree<Integer> root = new BallTree<Integer>(-1, r, 0.0).constructKD(balls);
		LinkedList<Integer> found = new LinkedList<Integer>();
		// around the grid point (2,2,2), id 62: its six neighbours lie at 1, the next ones at 1.41
		root.addIntersectingElements(new BallTree<Integer>(-1, new double[] { 2.1, 2, 2 }, 1.2), found);
		Collections.sort(found);
		assertEquals(Arrays.asList(37, 57, 61, 62, 63, 67, 87), found);
		found.clear();
		root.addIntersectingElements(new BallTree<Integer>(-1, new double[] { 10, 10, 10 }, 1.0), found);
		// A ball far outside the grid finds nothing.
		assertEquals(0, found.size());
	}
}
