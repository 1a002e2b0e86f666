package jbcl.calc.numeric.tessalation;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.logging.Logger;

import jbcl.calc.MathUtils;
import jbcl.data.basic.ThreeTuple;
import jbcl.data.basic.Tuple;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

/*	
 *  DelaunayTessellation can be constructed from:
 *  1) n*d array of double coordinates
 *  2) Vector3D[] object order serves as IDs and coordinates
 *  3) Already made tetrahedra - assume the atoms order and topography is correctly defined in the tetrahedra.
 */

public class DelaunayTessellation {
		
	private static Logger log = Logger.getLogger(DelaunayTessellation.class.getCanonicalName());

	/** Array of 3-D coordinates. Also NOTE: Last 'dimension+1'
	* elements are NOT the vertices of the some particular tetrahedra
	* but vertices of a distant big tetrahedra used for the algorithm
	* initialization. So, indices of the vertices of that initial simplex
	* are (pointCount, .... pointCount+dimension);
	*/ 
	private final double[][] coords;
	 
	/** Number of points */
	private final int pointCount; 

	/** Dimensionality */
	private final int dimension;

	/* Simplex size may differ from dimensionality, for example a tetrahedron has 4 vertices in 3D space */
	private final int simplexSize;
	
	private final Vector3D[] atoms;
	
	private int simplexCount;
		
	private int[][] simplices; 
	
	private double[][] circumcenters = null;  
   
    /** List of tetrahedra. */
    private final LinkedList<Tetrahedron> tetrahedronList; 
    
    /** Incidence table - VERTICES VS. TETRAHEDRA! */
    private Tetrahedron[][] incidence = null;

	/**
	 * Builds the tessellation from an n-by-d coordinate array. Rows beyond the third column are
	 * never copied into coords, so only the first three coordinates of each point are used.
	 */
	public DelaunayTessellation(double[][] c) {
		
		this.dimension = c[0].length;
		this.simplexSize = this.dimension + 1;  
		this.pointCount = c.length;

		// Keeps simplexSize extra rows after the data points to hold the vertices of the
		// artificial enclosing simplex set up in triangulate().
		this.coords = new double[this.pointCount + this.simplexSize][this.dimension];

		for(int v = 0; v < this.pointCount; v++)
			System.arraycopy(c[v], 0, coords[v], 0, 3);
		
		this.atoms = new Vector3D[this.pointCount];

		for(int i = 0; i < this.pointCount; i++)
			this.atoms[i] = new Vector3D(i, c[i]);
		
		this.tetrahedronList = new LinkedList<Tetrahedron>();
		
		// Order matters: triangulate fills simplices and simplexCount, buildTetrahedra reads both,
		// buildIncidence needs the finished list, and linkNeighbors reads the incidence table.
		simplices = this.triangulate();

		this.buildTetrahedra();
		this.buildIncidence();
		this.linkNeighbors();
} 
	
	public DelaunayTessellation(Vector3D[] a) {

		this.dimension = 3;
		this.simplexSize = this.dimension + 1;  
		this.pointCount = a.length;

		this.coords = new double[this.pointCount + this.simplexSize][this.dimension];
		this.atoms = a;
		
		for (int i = 0; i < a.length; i++) {
			a[i].getCoordinates(this.coords[i]);
			// Ids are overwritten with array positions because buildIncidence and edges() use
			// getId() as an index into per-point arrays.
			a[i].setId(i);  
		}

		simplices = this.triangulate();
						
		this.tetrahedronList = new LinkedList<Tetrahedron>();
		
		this.buildTetrahedra();
		this.buildIncidence();
		this.linkNeighbors();
	} 
	
	/**
	 * Uses the given tetrahedra as they are. coords stays null, so no triangulation is run, and
	 * every vertex id must lie in 0..a.length-1 or buildIncidence goes out of bounds.
	 */
	public DelaunayTessellation(Vector3D[] a, LinkedList<Tetrahedron> list) {
		
		this.dimension = 3;
		this.simplexSize = this.dimension + 1;  
		this.pointCount = a.length;

		this.coords = null;
		this.atoms = a;
		
		this.tetrahedronList = list; 

		this.buildIncidence();
		this.linkNeighbors();
	}
		
    /**
     * Shifts the points in place so their centroid is at the origin. The same array is returned.
     * An empty array divides by zero and gives NaN centroids, but there are no points to move.
     */
    public final static double[][] centerPoints(double[][] v) {
		
		double x = 0.0;
		double y = 0.0;
		double z = 0.0;

		double num = v.length;
		 
		for(double[] cs : v) {
			x += cs[0]; y += cs[1]; z += cs[2];
		}
		
		x /= num; y /= num; z /= num;
		
		for(double[] cs : v) {
			cs[0] -= x; cs[1] -= y; cs[2] -= z;
		}
		
		return v;
	}

    public final static Vector3D[] centerPoints(Vector3D[] v) {

    	double x = 0.0; double y = 0.0; double z = 0.0;
		double num = v.length;
		 
		for(Vector3D cs : v) {
			x += cs.x; y += cs.y; z += cs.z;
		}
		
		x /= num; y /= num; z /= num;
		
		for(Vector3D cs : v) {
			cs.x -= x; cs.y -= y; cs.z -= z;
		}
		
		return v;
	}

    public final Vector3D[] vertices() {
    	return atoms; 
    }
    
    /**
     * Each undirected edge is packed as (smallerId<<16)+largerId so that duplicates shared between
     * tetrahedra collapse in the set. For example, ids 3 and 7 give 3*65536+7 = 196615. Ids must
     * stay below 65536 for the packing to be unique.
     */
    public final Vector3D[][] edges() {
		
		HashSet<Integer> edges = new HashSet<Integer>(); 
 
    	for(Tetrahedron t : tetrahedronList) {

    		final int id1 = t.vertices[0].getId(); final int id2 = t.vertices[1].getId();
    		final int id3 = t.vertices[2].getId(); final int id4 = t.vertices[3].getId();
    		
			edges.add((id1 < id2) ? (id1<<16) + id2 : (id2<<16) + id1); 
			edges.add((id1 < id3) ? (id1<<16) + id3 : (id3<<16) + id1); 
			edges.add((id1 < id4) ? (id1<<16) + id4 : (id4<<16) + id1); 
			edges.add((id2 < id3) ? (id2<<16) + id3 : (id3<<16) + id2);
			edges.add((id2 < id4) ? (id2<<16) + id4 : (id4<<16) + id2);  
			edges.add((id3 < id4) ? (id3<<16) + id4 : (id4<<16) + id3 ); 
    	}

    	Vector3D[][] e = new Vector3D[edges.size()][2]; 
    	
    	int i=0;
    	for(Integer id : edges) {
    		// The low 16 bits hold the larger id and the high bits the smaller one, so e[i][0] is
    		// the higher-numbered end.
    		e[i][0] = atoms[id&0xFFFF];
    		e[i++][1] = atoms[id>>16];
    	}
    	
    	return e; 
    }
    
    /**
     * A face is on the hull when it has no neighbour across it. The face opposite vertex l is made
     * from the other three vertices.
     */
    public final LinkedList<ThreeTuple<Vector3D, Vector3D, Vector3D>> hullFacets() {
    	
    	LinkedList<ThreeTuple<Vector3D, Vector3D, Vector3D>> hv = 
    		                       new LinkedList<ThreeTuple<Vector3D, Vector3D, Vector3D>>();

    	for(Tetrahedron t : tetrahedronList) {
    		
    		if(t.neighbors[0] == null)
    			hv.add(Tuple.tuple(t.vertices[1], t.vertices[2], t.vertices[3]));
    		if(t.neighbors[1] == null)
    			hv.add(Tuple.tuple(t.vertices[0], t.vertices[2], t.vertices[3]));
    		if(t.neighbors[2] == null)
    			hv.add(Tuple.tuple(t.vertices[1], t.vertices[0], t.vertices[3]));
    		if(t.neighbors[3] == null)
    			hv.add(Tuple.tuple(t.vertices[1], t.vertices[2], t.vertices[0]));
    	}

    	return hv; 
    }

    public final LinkedList<Tetrahedron> tetrahedra() {
    	return this.tetrahedronList;
    }
    
    /**
     * Computes the area of the Voronoi cell in Delaunay tessellation.
     * @param i - index of the point vertex in Delaunay tessellation
     * @return - the area of the Voronoi cell. 
     */
    public final double voronoiArea(int i) {
	
    	double v = 0.0;
    	
    	final Vector3D vertex = atoms[i];
   
		// Each incident tetrahedron adds the value of area(l) for the face opposite this vertex,
		// and the total is scaled by 1/4.
		loop: for(Tetrahedron t : incidence[i]) {

		    for(int l = 0; l < 4; l++)
		    	
		        if(t.vertices[l] == vertex) {
		            v += t.area(l);	
		            continue loop; 
		        } 
		    
		    assert false : "Incorrect  vertices - to - tetrahedra hashing!";
		} 
	
		return v*0.25;  
    }    

    /** 
     * Computes the volume of the Voronoi cell in Delaunay tessellation.
     * @param i - index of the point vertex in Delaunay tessellation
     * @return - the volume of the Voronoi cell. 
     */
    public final double voronoiVolume(int i) {
		
    	double a = 0.0;
    	
		// Sums the volumes of the incident tetrahedra and scales the total by 1/8.
		for(Tetrahedron t : incidence[i])
		    a += t.volume();
	
		return a*0.125;  
    }
    
    /**
     * Sums the solid angles at this vertex over all incident tetrahedra. 0.0795774715... is
     * 1/(4π), so a full surrounding sphere of 4π gives 1.0.
     */
    public double buriedAareaFraction(int i) {
	
    	double a = 0.0;
    	
    	final Vector3D vertex = atoms[i];
   
		for(Tetrahedron t : incidence[i]) {

		    if(t.vertices[0] == vertex)
		    	a += MathUtils.solidAngle(t.vertices[1], t.vertices[2], t.vertices[3], t.vertices[0]);
		    else if(t.vertices[1] == vertex)
		    	a += MathUtils.solidAngle(t.vertices[0], t.vertices[2], t.vertices[3], t.vertices[1]);
		    else if(t.vertices[2] == vertex)
		    	a += MathUtils.solidAngle(t.vertices[1], t.vertices[0], t.vertices[3], t.vertices[2]);
		    else if(t.vertices[3] == vertex)
		    	a += MathUtils.solidAngle(t.vertices[1], t.vertices[2], t.vertices[0], t.vertices[3]);
		} 
	
		return a*0.07957747154594767;  
    }

    public final void writeTetrahedra(String output) throws IOException {

    	writeTetrahedra(new PrintWriter(new BufferedWriter(new FileWriter(output))));
    }

    public final void writeTetrahedra(PrintWriter out) throws IOException {

    	for(final Tetrahedron t: tetrahedronList) {
    		out.print(t);
    		out.println();
    	}

    	// Closes the writer it was given, so the caller cannot write to it again afterwards.
    	out.close();	
    }
    
    public static void main(String[] args) throws IOException {

		PdbAtom[] a = (PdbAtom[]) centerPoints(new PDB(args[0]).getStructure().getAtomsArray()); 

		DelaunayTessellation dt = AlphaShapeFilter.molecularAlphaFilter(new DelaunayTessellation(a), 3.2); 
				
		dt.writeTetrahedra("tetrahedra");

		PrintWriter out = new PrintWriter("vertices");

		for(Tetrahedron t : dt.tetrahedronList) {
    		
    		if(t.neighbors[0] == null)
    			out.write(TessellationUtils.simplexToString(t.vertices[1], t.vertices[2], t.vertices[3]));
    		if(t.neighbors[1] == null) 
    			out.write(TessellationUtils.simplexToString(t.vertices[0], t.vertices[2], t.vertices[3]));
    		if(t.neighbors[2] == null)
    			out.write(TessellationUtils.simplexToString(t.vertices[0], t.vertices[1], t.vertices[3]));
    		if(t.neighbors[3] == null)
    			out.write(TessellationUtils.simplexToString(t.vertices[1], t.vertices[2], t.vertices[0]));
    	}

		out.close();
		
		for(int i = 0; i < dt.atoms.length; i++) {

			if(dt.atoms[i] instanceof PdbAtom) {
				PdbAtom p = (PdbAtom) dt.atoms[i]; 
				// buriedAareaFraction already divides by 4π, so the B-factor is the buried percentage.
				p.temperatureFactor = dt.buriedAareaFraction(i)*100;  
				System.err.println(PDB.createPdbLine(p)); 
			}
		}
    } 
    
    /**
     * Two passes. The first counts the tetrahedra at each vertex to size the rows exactly. The
     * second resets the counters and uses them as fill positions.
     */
    private void buildIncidence() {
		
		int[] vdc = new int[pointCount];
		
		for(Tetrahedron t: tetrahedronList) {
			vdc[t.vertices[0].getId()]++; vdc[t.vertices[1].getId()]++; 
			vdc[t.vertices[2].getId()]++; vdc[t.vertices[3].getId()]++;
		}
		
		incidence = new Tetrahedron[pointCount][];
		for(int i = 0; i < pointCount; i++) {
			incidence[i] = new Tetrahedron[vdc[i]]; 
			vdc[i] = 0;
		}
		
		for(Tetrahedron t : tetrahedronList) {

			for(int i = 0; i < 4; i++) {
				final int index = t.vertices[i].getId();
				incidence[index][vdc[index]] = t;
				vdc[index]++;
			}
		}
	}
	
	/**
	 * Two tetrahedra are neighbours across faces j and k when those faces share exactly three
	 * vertices. Both sides are linked at once, so a link set earlier from the other tetrahedron
	 * stays in place. Only tetrahedra that share a vertex are compared.
	 */
	private void linkNeighbors() {

		for(Tetrahedron currTetr : tetrahedronList) {

			final Vector3D[] tetrVertices = currTetr.vertices;
 
			// Clears the links before rebuilding, so running this again does not keep stale
			// neighbours.
			Arrays.fill(currTetr.neighbors, null);

			for(int i = 0; i < 4; i++) {
				
				for(Tetrahedron t : incidence[tetrVertices[i].getId()]) { 
				
					if(currTetr != t) {

						final Vector3D[] prevTetrVertices = t.vertices;
			
						for(int j = 0; j < 4; j++)
							
							if(currTetr.neighbors[j] == null)
								for(int k = 0; k < 4; k++) {
									
									if(TessellationUtils.nSharedVertices(tetrVertices, j, prevTetrVertices, k) == 3) {
										currTetr.neighbors[j] = t;
										t.neighbors[k] = currTetr;
										break; 
									} 
								}
					}
				}
			} 
		}
    }

    /* Build tetrahedra from the simplices, checking their orientation
		and skipping the degenerate ones
	*/
    private void buildTetrahedra() {
		
		final double[][] m = new double[this.dimension][this.simplexSize];
		int k = -1;
		
		// Deleted simplices keep their slot with entry [0] set to -1. Those slots are skipped so
		// that exactly simplexCount live simplices are visited.
		for(int n = 0; n < simplexCount; n++) {
			
			k++;
		
			while(simplices[k][0] < 0) 
				k++;
		
			int[] tsv = simplices[k];

			// In a live simplex, the data-point ids occupy the first positions and the new point
			// is last, so a first entry of pointCount or more means the simplex touches the
			// artificial enclosing simplex and is dropped.
			if(tsv[0] < pointCount) { // only for simplices around the data:
						// remove the fake simplices having indices >= pointCount
			
				// check orientation
				for(int i = 0; i < dimension; i++) 
					for(int j = 0; j < dimension; j++)
						m[i][j] = coords[tsv[i]][j] - coords[tsv[dimension]][j]; 

				// Calculate determinant
				
				if(Math.abs(m[0][0] * (m[1][1]*m[2][2] - m[2][1]*m[1][2]) - 
					   m[0][1] * (m[1][0]*m[2][2] - m[2][0]*m[1][2]) + 
					   m[0][2] * (m[1][0]*m[2][1] - m[2][0]*m[1][1])) > 1e-6) {
						
					Tetrahedron t = null;
					
					// A negative determinant means the vertex order is reversed. Swapping the last
					// two vertices gives every stored tetrahedron the same orientation.
					if(m[0][0] * (m[1][1]*m[2][2] - m[2][1]*m[1][2]) - 
					   m[0][1] * (m[1][0]*m[2][2] - m[2][0]*m[1][2]) + 
					   m[0][2] * (m[1][0]*m[2][1] - m[2][0]*m[1][1]) < 0.0)
						t = new Tetrahedron(atoms, tsv[0], tsv[1], tsv[3], tsv[2]);
					else 
						t = new Tetrahedron(atoms, tsv[0], tsv[1], tsv[2], tsv[3]);
					
					tetrahedronList.add(t);
				}
			}
		}
	}

    /**
     * Builds the triangulation by adding one point at a time, Bowyer–Watson style. Each row of
     * circumcenters holds the centre coordinates and then the squared radius.
     */
    private int[][] triangulate() {

    	int maxEdgesPerPt = 75;
		final int maxSimplDegree = 50;
		
		int[] tv = new int[3];

		/* The last dimension + 1 rows of coords hold the vertices
		of an artificial big simplex.
		*/
		final double[][] m = new double[dimension][simplexSize]; 
		
		double maxDiff = 0.0;
		final double[][] bb = new double[2][this.dimension];
		for(int i = 0; i < dimension; i++) { 
		    // Starts the max in bb[0] very low and the min in bb[1] very high, so the first point
		    // sets both.
		    bb[0][i] = -10e36; 
		    bb[1][i] =  10e36; 
		}
		
		for(int i = 0; i < dimension; i++) 
		    for(int j = 0; j < simplexSize; j++) 
		    	m[i][j] = -10.0; 
		
		for(int i = 0; i < dimension; i++)
			m[i][i] = 10.0*(3*dimension-1);

		for(int i = 0; i < pointCount; i++) 
		    for(int j = 0; j < dimension; j++) {
		    	if(bb[0][j] < coords[i][j]) bb[0][j] = coords[i][j];
		    	if(bb[1][j] > coords[i][j]) bb[1][j] = coords[i][j];
		    } 
	
		for(int i = 0; i < dimension; i++) { 
		    bb[0][i] -= bb[1][i];
		    if (maxDiff < bb[0][i]) maxDiff = bb[0][i];
		}

		// add small random perturbations

		double SOS_threshold = maxDiff*1e-6;

		// A fixed seed makes the jitter, and therefore the triangulation, reproducible between
		// runs. The jitter is applied to coords in place.
		Random r = new Random(367);
		
		for(int i = 0; i < pointCount; i++) 
		    for(int j = 0; j < dimension; j++)  
		    	coords[i][j] += SOS_threshold*(0.5-r.nextDouble()); 

		for(int i = 0; i < simplexSize; i++)
		    for(int j = 0; j < dimension; j++) 
		    	coords[pointCount+i][j] = bb[1][j]+m[j][i]*bb[0][j]; 

		int fpe = 1;	// dimension!
		for(int i = 2; i < simplexSize; i++) 
		    fpe *= i;

		// create adjacency list
		
		int[][] FAdj = new int[fpe*maxEdgesPerPt+1][dimension];

		// Sets the simplex table size once. It is never grown, so a run that needs more slots goes
		// out of bounds.
		int simplexCapacity = fpe*(pointCount+fpe*maxSimplDegree);
		if(dimension == 3)
			simplexCapacity *= 10;

		int[] Simplex_IDs = new int[simplexCapacity];
		for(int i = 0; i < Simplex_IDs.length; i++)
			Simplex_IDs[i] = i;
		
		simplices = new int[Simplex_IDs.length][simplexSize]; 
				
		circumcenters = new double[Simplex_IDs.length][simplexSize];
		
		// put the artificial simplex around the data points

		// Initialize the search structure (only one simplex on start)

		simplices[0][0] = pointCount;
		for(int j = 1; j < simplexSize; j++) 
		    simplices[0][j] = simplices[0][j-1]+1;
		
		// The first simplex gets a huge radius centred at the origin, so the first point is always
		// inside it without computing its circumsphere.
		circumcenters[0][dimension] = 10e36;
		for(int j = 0; j < dimension; j++) 
		    circumcenters[0][j] = 0.0;	// guarantees that any query point lies inside -- faster than circumcnter calculation
		
		// Simplex_IDs works as a stack of slot ids. Slots at s and above are free. A removed
		// simplex pushes its slot back at s-1 so the new faces can reuse it.
		int s = 1;		// ids Simplex_IDs[s..] are free, the ones below are in use
		simplexCount = 1;						// number of actual simplices
		int fpe_1 = dimension-1;
		for(int i = 0; i < pointCount; i++) { 

		    /* Remove every simplex whose circumsphere contains the point and collect
			 the faces of the resulting cavity in FAdj (a face shared by two removed
			 simplices cancels out) */

		    int candidateCount = -1;
		    int cnt = -1;
		    
		    int added = 0;	// change in the number of actual simplices

		    double distance;
		    double dif;
		    int ks = 0;
		    for(int n = 0; n < simplexCount; n++) { 
		
			cnt++;
		
			while(simplices[cnt][0] < 0) 
				cnt++;

		
			distance = circumcenters[cnt][dimension];
		
			boolean inside = true;
			for(int j = 0; j < dimension; j++) {
			    
				dif = coords[i][j] - circumcenters[cnt][j]; 
			    
				// Subtracts the squared distance one coordinate at a time and stops as soon as the
				// remainder goes negative, which means the point lies outside the circumsphere.
				if ((distance -= dif*dif) < 0.0) {
					inside = false;
					break;
				}
			}
			
			if(!inside)
				continue;
				
			// performance critical !!!!!!!!
	
			s--;	// Delete this simplex from the structure 
			added--;
			Simplex_IDs[s] = cnt;
			
			/* Add the faces of the simplex to the list of faces which must be connected to query point
			(find candidates by elimination of one single node from the simplices)
			*/
			for(int j2 = 0; j2 < simplexSize; j2++) {
			    
			    // first, make the existing vertices list					    
				tv[0] = 0;
			    
				if(tv[0] == j2) 
					tv[0]++;
			    
				for(int j1 = 1; j1 < dimension; j1++) {
						tv[j1] = tv[j1-1]+1;
						if(tv[j1] == j2) 
							tv[j1]++;
					}
			    // second, check for availability of the formed candidates in facets table
			    
			    if(candidateCount > fpe_1)
				for(int j1 = 0, j3; j1 <= candidateCount; j1++) {

			    	for(j3 = 0; j3 < dimension; j3++)
			    		if(simplices[cnt][tv[j3]] != FAdj[j1][j3]) break;
			    	
			    	// A face that is already listed is shared by two removed simplices, so it is
			    	// interior to the cavity. It is removed by moving the last candidate into its
			    	// place.
			    	if(j3 == dimension) {
						// delete two candidates (existing + new because of repetition)
						for(int j3_2 = 0; j3_2 < dimension; j3_2++)
								FAdj[j1][j3_2] = FAdj[candidateCount][j3_2];
						candidateCount--;
						ks = 1;
						break;
					}
			    }
				
			    if(ks == 1) { 
				ks = 0; 
				continue; 
			    }
			    // and add to the list if no repetitions found
			    
			    if(++candidateCount > fpe*maxEdgesPerPt) { 
				int[][] FAdj2 = new int[2*fpe*maxEdgesPerPt+1][dimension];
				System.arraycopy(FAdj, 0, FAdj2, 0, fpe*maxEdgesPerPt+1);
				FAdj = FAdj2;
				maxEdgesPerPt *= 2;
			    }
			    
			    for(int j3 = 0; j3 < dimension; j3++)
					FAdj[candidateCount][j3] = simplices[cnt][tv[j3]];
			}
			
			simplices[cnt][0] = -1; // Mark this element to be deleted 
		    } 
	    
		    // loop over all new faces
		    
		    for(int j = 0; j <= candidateCount; j++) {
			
				for(int j1 = 0; j1 < dimension; j1++) { 
				    
					m[j1][dimension] = 0.0;
				
					for(int j2 = 0; j2 < dimension; j2++) { 
					    // Each row is the perpendicular-bisector plane between a face vertex and
					    // the new point. Solving the system with Cramer's rule gives the
					    // circumcenter.
					    m[j1][j2] = coords[FAdj[j][j1]][j2] - coords[i][j2];
					    m[j1][dimension] += m[j1][j2]*(coords[FAdj[j][j1]][j2] + coords[i][j2])/2.0;
					} 
				} 

				if (dimension < 3) {
			
					// performance critical !!!!!!!!! 
			
					dif = m[0][0]*m[1][1] - m[1][0]*m[0][1];
					circumcenters[Simplex_IDs[s]][0] = (m[0][2]*m[1][1] - m[1][2]*m[0][1])/dif;
					circumcenters[Simplex_IDs[s]][1] = (m[0][0]*m[1][2] - m[1][0]*m[0][2])/dif;
			    
				} else {
			
					dif = m[0][0]*(m[1][1]*m[2][2] - m[2][1]*m[1][2]) - 
					      m[0][1]*(m[1][0]*m[2][2] - m[2][0]*m[1][2]) + 
					      m[0][2]*(m[1][0]*m[2][1] - m[2][0]*m[1][1]);
			
					// performance critical !!!!!!!!! 
			
					circumcenters[Simplex_IDs[s]][0] = (m[0][3]*(m[1][1]*m[2][2] - m[2][1]*m[1][2]) - 
									    m[0][1]*(m[1][3]*m[2][2] - m[2][3]*m[1][2]) + 
									    m[0][2]*(m[1][3]*m[2][1] - m[2][3]*m[1][1]))/dif;

					circumcenters[Simplex_IDs[s]][1] = (m[0][0]*(m[1][3]*m[2][2] - m[2][3]*m[1][2]) - 
									    m[0][3]*(m[1][0]*m[2][2] - m[2][0]*m[1][2]) + 
									    m[0][2]*(m[1][0]*m[2][3] - m[2][0]*m[1][3]))/dif;

					circumcenters[Simplex_IDs[s]][2] = (m[0][0]*(m[1][1]*m[2][3] - m[2][1]*m[1][3]) - 
									    m[0][1]*(m[1][0]*m[2][3] - m[2][0]*m[1][3]) + 
									    m[0][3]*(m[1][0]*m[2][1] - m[2][0]*m[1][1]))/dif;
				} 
			
				// Store the squared circumradius
				circumcenters[Simplex_IDs[s]][dimension] = 0.0;
				
				for(int j1 = 0; j1 < dimension; j1++) { 
					
					circumcenters[Simplex_IDs[s]][dimension] += (coords[i][j1] - circumcenters[Simplex_IDs[s]][j1]) *
																(coords[i][j1] - circumcenters[Simplex_IDs[s]][j1]);
					
				    simplices[Simplex_IDs[s]][j1] = FAdj[j][j1];
				}
			
				// The new point is always stored last, after the d face vertices taken from the
				// cavity boundary.
				simplices[Simplex_IDs[s]][dimension] = i; 

				// performance critical !!!!!!!!! 
			
				s++; 	// Increase the number of simplices 
				added++; 
		    } 
			
		    simplexCount += added;
		} 

		return simplices;
	}
}
