/*
 * Formats simplex vertices as fixed-width text and tests the face adjacency that links tetrahedra
 * as neighbors. Both validators do the same check, one over varargs and one over a list.
 */
package jbcl.calc.numeric.tessalation;

import java.util.List;
import java.util.Locale;

import jbcl.data.types.Vector3D;

public class TessellationUtils {

	public final static String simplexToString(Vector3D... v) {
		
		StringBuilder s = new StringBuilder(v.length*29);
		
		for(Vector3D c : v)
			s.append(String.format(Locale.ENGLISH, "%8.3f %8.3f %8.3f  ", c.x, c.y, c.z));

		s.append('\n');
		return s.toString();
	}

	/**
	 * Counts vertices shared, by reference identity, between the face of TV1 opposite vertex i and
	 * the face of TV2 opposite vertex j. A result of 3 means the faces coincide.
	 */
	public final static int nSharedVertices(Vector3D[] TV1, int i, Vector3D[] TV2, int j) {
		
		int n = 0;
		
		for(int i1 = 0; i1 < 4; i1++) {
				
			if (i1 != i)
				for(int j1 = 0; j1 < 4; j1++)
					if (j1 != j && TV1[i1] == TV2[j1])
						n++;
		}
		
		return n;
	}

	/**
	 * Each back-link j must name a face sharing three vertices; a neighbor without a back-link is
	 * not checked.
	 */
	public static final boolean validateNeighbors(Tetrahedron... t) {

		for(Tetrahedron tetr : t)
			for(int i = 0; i < 4; i++)
				if(tetr.neighbors[i] != null)
					for(int j = 0; j < 4; j++)
						if(tetr.neighbors[i].neighbors[j] == tetr)
							if(nSharedVertices(tetr.vertices, i, tetr.neighbors[i].vertices, j) != 3)
								return false; 

		return true;
	}
	
	public static final boolean validateNeighbors(List<Tetrahedron> tl) {

		for(Tetrahedron tetr : tl)
			for(int i = 0; i < 4; i++)
				if(tetr.neighbors[i] != null) 
					for(int j = 0; j < 4; j++)
						if(tetr.neighbors[i].neighbors[j] == tetr)
							if(nSharedVertices(tetr.vertices, i, tetr.neighbors[i].vertices, j) != 3)
								return false; 

		return true;
	}
}
