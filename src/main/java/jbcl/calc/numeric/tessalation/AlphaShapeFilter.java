package jbcl.calc.numeric.tessalation;

import java.util.LinkedList;
import java.util.logging.Logger;

/**
 * Alpha-shape filtering of a Delaunay tessellation.
 */
public class AlphaShapeFilter {

	private static Logger log = Logger.getLogger(AlphaShapeFilter.class.getCanonicalName());

	/**
	 * Keeps the tetrahedra whose circumsphere radius is not larger than alpha. The kept tetrahedra
	 * are copied, so the given tessellation is left unchanged; faces that lost their neighbour
	 * become hull faces of the result.
	 * @param dt a tessellation of a molecule
	 * @param alpha the largest circumsphere radius kept, e.g. 3.2 for atoms
	 * @return a new tessellation of the same vertices
	 */
	public static DelaunayTessellation molecularAlphaFilter(DelaunayTessellation dt, double alpha) {
		LinkedList<Tetrahedron> kept = new LinkedList<Tetrahedron>();
		// Index 3 of sphere() is the value tested against alpha. Kept tetrahedra are rebuilt from
		// their vertices, so no neighbour links of dt are carried over.
		for (Tetrahedron t : dt.tetrahedra())
			if (t.sphere()[3] <= alpha)
				kept.add(new Tetrahedron(t.vertices));
		log.fine(kept.size() + " of " + dt.tetrahedra().size() + " tetrahedra kept by the alpha filter " + alpha);
		// Only the set of tetrahedra shrinks; the vertices of dt are passed on as they are.
		return new DelaunayTessellation(dt.vertices(), kept);
	}
}
