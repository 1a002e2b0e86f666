package jbcl.calc.structural;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.algorithms.trees.BallTree;
import jbcl.calc.structural.properties.MinDistance;
import jbcl.data.basic.MutableInteger;
import jbcl.data.basic.SparseMatrix;
import jbcl.data.basic.ThreeTuple;
import jbcl.data.formats.PDB;
import jbcl.data.types.Structure;
import jbcl.data.types.Vector3D;

/**
 * Handles calculations involving 2D contact maps. Many methods handle symmetric by default
 * square matrices, currently there is no support for asymmetric arrangements i.e. if the [i][j] element contract exists,
 * the [j][i] must have been added by the user.
 * Some methods only scan the lower triangle of a square matrix and then add each contact at both [i][j] and [j][i].
 */
public class ContactMap implements Iterable<ThreeTuple<Integer,Integer,MutableInteger>> {

	/**
	 * Instantiate a new square contact map.
	 * @param size The number of rows/columns
	 */
	public ContactMap(final int size) {
		contactMatrix=new SparseMatrix<MutableInteger>(size,size, new MutableInteger());
		rowCount=size;
		colCount=size;
	}
	
	/** 
	 * Instantiate a new non-square contact map.
	 * @param rows The number of rows
	 * @param cols The number of columns
	 */
	public ContactMap(final int rows, final int cols) {
		contactMatrix=new SparseMatrix<MutableInteger>(rows,cols, new MutableInteger());
		rowCount=rows;
		colCount=cols;
	}

	/**
	 * @return int
	 */
	public final int size1() {
		return rowCount;
	}

	/**
	 * @return int
	 */
	public final int size2() {
		return colCount;
	}

	/**
	 * Adds a contact to the map by increasing the counter at position [x][y].
	 * @param x int
	 * @param y int
	 */
	public final void add(final int x, final int y) {
		add(x,y,1);
		countsValid=false;
	}

	/**
	 * Adds a contact to the map by increasing the counter at position [x][y] by the given value.
	 * @param x int
	 * @param y int
	 * @param value int
	 */
	public final void add(final int x, final int y, final int value) {
		countsValid=false;
		// A fresh object is created for each new cell, so no two cells start out sharing a
		// counter.
		if (contactMatrix.isEmpty(x, y)) contactMatrix.insert(x,y,new MutableInteger(value));
		else contactMatrix.get(x,y).add(value);
	}

	/**
	 * Adds the value of a MutableInteger object to the contact map at position [x][y].
	 * A copy of the object is inserted if the position is empty.
	 * Otherwise, the existing value is increased.
	 * @param x int
	 * @param y int
	 * @param value MutableInteger
	 */
	public final void add(final int x, final int y, final MutableInteger value) {
		countsValid=false;
		// A copy of the given object is inserted, as in the int overload, so no two maps share a
		// counter.
		if (contactMatrix.isEmpty(x, y)) contactMatrix.insert(x,y,new MutableInteger(value.getValue()));
		else contactMatrix.get(x,y).add(value);
	}
	
	/**
	 * Removes a contact by decrementing its counter, if the position is not empty.
	 * @param x int
	 * @param y int
	 */
	public final void sub(final int x, final int y) {
		countsValid=false;
		// A counter decremented to zero or below is not removed here, so sumContacts still counts
		// its cell as non-empty.
		if (!contactMatrix.isEmpty(x, y)) contactMatrix.get(x,y).dec();
	}
	
	/**
	 * Remove the contact at position [x][y] entirely.
	 * @param x int
	 * @param y int
	 * @return int
	 */
	public final int remove(final int x, final int y) {
		countsValid=false;
		return contactMatrix.remove(x,y).getValue();
	}
	
	/**
	 * Remove all contacts.
	 */
	public final void removeAll() {
		countsValid=false;
		contactMatrix.removeAll();
	}

	/**
	 * Add a another map to this one.
	 * @param anotherMap ContactMap
	 * @throws RuntimeException 
	 */
	public final void add(final ContactMap anotherMap) throws RuntimeException {
		//Checking input / Validation
		countsValid=false;
		if(anotherMap.rowCount!=rowCount || anotherMap.colCount!=colCount) {
			final String errorMsg="The size of anotherMap must agree with the size of this map";
			logger.severe(errorMsg);
			throw new RuntimeException(errorMsg);
		}

		for(ThreeTuple<Integer,Integer,MutableInteger> active:anotherMap.contactMatrix.getElementsAsTuples()) add(active.first,active.second,active.third);
		// Map counts add up so that normalized frequencies still divide by the total number of
		// frames.
		mapCount+=anotherMap.mapCount;
	}
	
	/**
	 * Add contacts from array of Atoms.
	 * @param atoms Vector3D[]
	 * @param contactCutoff double
	 * @param offSet int
	 * @throws RuntimeException 
	 */
	public final void add(final Vector3D[] atoms, final double contactCutoff, final int offSet) throws RuntimeException {
		//Checking input / Validation
		if(atoms.length!=rowCount || atoms.length!=colCount) {
			final String errorMsg="The size of array with atoms must agree with the size of this map";
			logger.severe(errorMsg);
			throw new RuntimeException(errorMsg);
		}
		countsValid=false;
		
		/* Creating BallTree(s) */
		final double[] R=new double[3];
		final BallTree<Integer> emptyTree=new BallTree<Integer>(-1,R,0.0);
		final Class<BallTree<Integer>> ballTreeClass=(Class<BallTree<Integer>>) emptyTree.getClass();
		// This builds an array of rowCount tree nodes. emptyTree supplies only the runtime class
		// here and later the constructKD call.
		final BallTree<Integer>[] dynamicTreeNodes=(BallTree<Integer>[])Array.newInstance(ballTreeClass,rowCount);
		for (int i = 0; i < rowCount; i++) {
			atoms[i].getCoordinates(R);
			// Each node is labelled with its atom index, so the labels returned by the search are
			// used directly as j.
			dynamicTreeNodes[i]=new BallTree<Integer>(i,R,0.1);
		}
		
		/* single KDTree construction */
		BallTree<Integer> root=emptyTree.constructKD(dynamicTreeNodes);

		/* Identify contacts */

		final LinkedList<Integer> current=new LinkedList<Integer>();
		// Rows below offSet cannot have any j with i-j>=offSet and j>=0.
		for (int i = offSet; i < rowCount; i++) {
			/* Search for neighbors within contactCutoff distance */
			current.clear();
			atoms[i].getCoordinates(R);
			// The query ball has radius contactCutoff around atom i. Its label -1 cannot be
			// confused with an atom index.
			BallTree<Integer>centered=new BallTree<Integer>(-1,R,contactCutoff);
			root.addIntersectingElements(centered,current);

			for (int j: current) { //j is never negative
				// Only pairs at least offSet apart are kept, and each pair is met once from its
				// larger index, so both [i][j] and [j][i] are written here. With offSet 2 and i=5,
				// j runs up to 3.
				if (i - j >= offSet) {
					// The exact distance test keeps only pairs within contactCutoff, whatever
					// candidates the tree search returned.
					if(atoms[i].distance(atoms[j]) <=contactCutoff)
						if (contactMatrix.isEmpty(i, j)) {
							contactMatrix.insert(i, j, new MutableInteger(1));
							contactMatrix.insert(j, i, new MutableInteger(1));
						}
						else {
							contactMatrix.get(i, j).inc();
							contactMatrix.get(j, i).inc();
						}
				}
			}
		}
		// One call adds one frame, so counts divided by mapCount give per-frame frequencies.
		mapCount++;
	}
	
	/**
	 * Add contacts from double[][] matrix
	 * @param anotherMap double[][]
	 * @param cutoff double
	 * @param offSet int
	 */
	public final void add(final double[][] anotherMap, final double cutoff, final int offSet) throws RuntimeException {
		//Checking input / Validation
		if(anotherMap.length!=rowCount || colCount!=anotherMap[0].length) {
			logger.severe("The size of distanceMap must agree with the size of this map");
			throw new RuntimeException("The size of anotherMap must agree with the size of this map");
		}
		countsValid=false;

		//Identify contacts
		for(int i=offSet;i<anotherMap.length;i++) {
			// The lower triangle is scanned with separation offSet and a strict < cutoff, unlike
			// the <= used for atoms.
			for(int j=0;j<=i-offSet;j++)
				if(anotherMap[i][j]<cutoff) {
					// With offSet 0, j reaches i, so the diagonal cell receives both adds.
					add(i,j);
					add(j,i);
				}
		}
		mapCount++;
	}

	/**
	 * Add contacts from distance matrix where each element may be function of distances (e.g, a Vector3D, or distance functional)
	 * @param distanceMap MinDistance[][]
	 * @param cutoff double
	 * @param offSet int
	 */
	public final void add(final MinDistance[][] distanceMap, final double cutoff, final int offSet) throws RuntimeException {
		//Checking input / Validation
		if(distanceMap.length!=rowCount || colCount!=distanceMap[0].length) {
			logger.severe("The size of distanceMap must agree with the size of this map");
			throw new RuntimeException("The size of anotherMap must agree with the size of this map");
		}
		countsValid=false;

		//Identify contacts
		for(int i=0;i<distanceMap.length;i++) {
			// Both triangles are scanned and only [i][j] is added, so symmetry comes from the
			// input matrix. With offSet 0, the diagonal is visited by both loops.
			for(int j=0;j<=i-offSet;j++) //Lower triangle
				if(distanceMap[i][j].evaluate()<cutoff) add(i,j);
			for(int j=i+offSet;j<distanceMap[i].length;j++) //Upper triangle
				if(distanceMap[i][j].evaluate()<cutoff) add(i,j);
		}
		mapCount++;
	}
	

	/**
	 * Increase the number of maps by one this sums up to now give the number of maps e.g., trajectories for which contacts were logged so far.
	 */
	public final void incrementMapCounter() {
		countsValid=false;
		mapCount++;
	}
	
	/**
	 * Increase the number of maps by each time by i this sums up to now give the number of maps e.g., trajectories for which contacts were logged so far
	 * @param i int
	 */
	public final void incrementMapCounter(final int i) {
	countsValid=false;
		mapCount+=i;
	}

	/**
	 * @return int
	 */
	public final int countMaps() {
		return mapCount;
	}

	/**
	 * @return int
	 */
	public final int countInContacts() {
		// The cached value stays in use until a mutating call clears countsValid.
		if(countsValid) return nonzeroCount;
		sumContacts();
		return nonzeroCount;
	}
	
	/**
	 * Reduces all existing positive contact counters to one at any given matrix element
	 * and resets the map counter to one.
	 * @return ContactMap
	 */
	public final ContactMap flatten() {
		countsValid=false;
		for(int i=0;i<contactMatrix.nRows();i++)
			for(MutableInteger k:contactMatrix.getElements(i)) { //TODO It is numeric but not necessarily positive
				if(k.getValue()>0) k.setValue(1);
			}
		// With mapCount 1, normalized frequencies become 0 or 1 presence values.
		mapCount=1;
		return this;
	}


	/**
	 * Sums up the values of the contact map thus returning the "num" part of the frequencies.
	 * @return int
	 */
	public final int sumContacts() {
		// This also refreshes nonzeroCount, which is why countInContacts calls it.
		if(countsValid) return totalContacts;
		totalContacts=0;
		nonzeroCount=0;
		for(int i=0;i<contactMatrix.nRows();i++) {
			Collection<MutableInteger> r=contactMatrix.getElements(i);
			for(MutableInteger k:r) totalContacts+=k.getValue(); //TODO It is numeric but not necessarily positive
			// Every stored cell is counted here, whatever its value.
			nonzeroCount+=r.size();
		}
		countsValid=true;
		return totalContacts;
	}

	/**
	 * Returns the value of this map at the given coordinates. 
	 * @param i int
	 * @param j int
	 * @return int
	 */
	public final int checkContact(final int i, final int j) {
		return contactMatrix.get(i, j).getValue();
	}
	
	/**
	 * Returns a ThreeTuple[] with all contacts found in the map.
	 * @return ThreeTuple<Integer,Integer,MutableInteger>[]
	 */
	public final ThreeTuple<Integer,Integer,MutableInteger>[] getContacts() {
		return contactMatrix.getElementsAsTuples();
	}

	/**
	 * Returns a ThreeTuple[] with all contacts found in the given row of the map.
	 * @param rowX int
	 * @return ThreeTuple<Integer,Integer,MutableInteger>[]
	 */
	public final ThreeTuple<Integer,Integer,MutableInteger>[] getContacts(final int rowX) {
		return contactMatrix.getElementsAsTuples(rowX);
	}
	
	/**
	 * Iterating over the ContactMap returns contacts as ThreeTuple.
	 * @return Iterator<ThreeTuple<Integer,Integer,MutableInteger>>
	 */
	@Override
	public final Iterator<ThreeTuple<Integer,Integer,MutableInteger>> iterator() {
		return contactMatrix.iterator();
	}

	/**
	 * Interprets the counts of the contact map object as a frequency count matrix and returns integer values.
	 * @return int[][]
	 */
	public final int[][] getFrequencyMatrix() {
		// Cells that hold no contact stay 0.
		int[][] freqs=new int[rowCount][colCount];
		for(ThreeTuple<Integer,Integer,MutableInteger> r:this) freqs[r.first][r.second]=r.third.getValue();
		return freqs;
	}

	/**
	 * Interprets the counts of the contactMap object as a frequency count matrix and copies values in r.
	 * @param r int[][]
	 */
	public final void getFrequencyMatrix(final int[][] r) {
		for(ThreeTuple<Integer,Integer,MutableInteger> v:this) r[v.first][v.second]=v.third.getValue();
	}

	/**
	 * Interprets the counts of the contactMap object as a normalized frequency count and copies values in r.
	 * @param r double[][]
	 */
	public final void getFrequencyMatrix(final double[][] r) {
		// mapCount must be positive. With 0 the factor is infinite. With mapCount 4 and a counter
		// of 3, the value is 0.75.
		final double norm=1.0/mapCount;
		for(ThreeTuple<Integer,Integer,MutableInteger> v:this) r[v.first][v.second]=norm*v.third.getValue();
	}

	/**
	 * Interprets the counts of the contactMap object as a normalized frequency count and copies values in r.
	 * @param r float[][]
	 */
	public final void getFrequencyMatrix(final float[][] r) {
		final double norm=1.0/mapCount;
		for(ThreeTuple<Integer,Integer,MutableInteger> v:this) r[v.first][v.second]=(float)(norm*v.third.getValue());
	}

	/**
	 * Interprets the counts of the contact map object as a frequency count matrix and copies values in r.
	 * @param r byte[][]
	 */
	public final void getFrequencyMatrix(final byte[][] r) {
		// The cast wraps counts above 127, so 200 becomes -56.
		for(ThreeTuple<Integer,Integer,MutableInteger> v:this) r[v.first][v.second]=(byte)v.third.getValue();
	}

	/**
	 * The overlap between two contact maps may be given by the following formula:
	 * Overlap=2*Sum[X_i_j*Y_i_j]/(Sum[X_i_j]+Sum[Y_i_j]) for i,j in a non-empty contact.In case of "dense"
	 * representation of the contact maps matrix,this means that i,j &lt; cutoff distance.
	 * Instead,this implementation uses the sparse information from this object to get
	 * the above sums.The usual definition of similarity between two sets can be applied as well:
	 * Jaccard Coefficient=Overlap_a_b/(|a|+|b|-Overlap_a_b)
	 * @param anotherMap ContactMap
	 * @return double
	 */
	public final double contactMapOverlap(final ContactMap anotherMap) {
		double commonContacts=0; //=X.i.j*Y.i.j
		for(int i=0;i<contactMatrix.nRows();i++) {
			final HashMap<Integer,MutableInteger> row=contactMatrix.getElementsMap(i);
			for(int j:row.keySet()) {
				//At this point X.i.j is non-zero
				int otherCount=anotherMap.checkContact(i,j);
				// Only positive counters in the other map count as shared.
				if(otherCount>0) commonContacts+=otherCount*row.get(j).getValue();
			}
		}
		//Normalizing
		commonContacts/=anotherMap.mapCount*mapCount;
		final double mapBAvgSize=(double)anotherMap.sumContacts()/anotherMap.mapCount;
		// With one map each, sums 10 and 8, and a shared product sum of 6, this gives 2*6/18,
		// about 0.667.
		return (2*commonContacts)/(((double)sumContacts()/mapCount)+mapBAvgSize);
	}

	/**
	 * Returns the overall percentage of common unique contacts;this is a nxm work per trajectory.
	 * The y is independent of time and trajectory as it is Sum[X_i_j*Y_i_j]/(Sum[X_i_j]+Sum[Y_i_j]-Overlap_a_b),
	 * given independent mapCount and trajectories.
	 * @param anotherMap ContactMap
	 * @return double
	 */
	public final double jaccardCoefficient(final ContactMap anotherMap) {
		double yi=0; //=X.i.j*Y.i.j
		double sharedInThis=0;
		double sharedInOther=0;
		for(int i=0;i<contactMatrix.nRows();i++) {
			final HashMap<Integer,MutableInteger> row=contactMatrix.getElementsMap(i);
			for(int j:row.keySet()) {
				//At this point X.i.j is non-zero
				int otherCount=anotherMap.checkContact(i,j);
				if(otherCount>0) {
					yi+=otherCount*row.get(j).getValue();
					// sharedInThis sums this map's counters and sharedInOther sums
					// the other map's, over cells present in both. Subtracting them below leaves
					// each map's counts outside the shared cells.
					sharedInThis+=row.get(j).getValue();
					sharedInOther+=otherCount;
				}
			}
		}
		//Normalizing
		yi/=anotherMap.mapCount*mapCount;
		final double mapBUnique=(anotherMap.sumContacts()-sharedInOther)/anotherMap.mapCount;
		final double mapAUnique=(sumContacts()-sharedInThis)/mapCount;
		// With single maps, A total 10, B total 8, and 5 shared cells of count 1 in each: yi=5,
		// mapAUnique=5, mapBUnique=3, giving 5/13, about 0.385.
		return yi/(mapAUnique+mapBUnique+yi);
	}
	
	/**
	 * If y is X and Y as before,Sensitivity=X.i.j==1 && Y.i.j==1 and Specificity=X.i.j==0 && Y.i.j==0.
	 * Yet,the i and j are unknown a priori but it is known that dense matrix={NxNxT_1xT_2... | for entire dataset}
	 * and N is only now&gt;M that means Negatives=NxN(T_1+T_2+...)-Overlap
	 * @param anotherMap ContactMap
	 * @return double
	 */
	public final double mcc(final ContactMap anotherMap) {
		double TP=0;
		for(int i=0;i<contactMatrix.nRows();i++) {
			HashMap<Integer,MutableInteger> r=contactMatrix.getElementsMap(i);
			// TP counts shared cells regardless of their counters, while FN and FP below come from
			// counter sums. They agree only when counters are 1, as after flatten.
			for(int j:r.keySet())
				if(anotherMap.checkContact(i,j)>0) TP++;
		}
		double FN=anotherMap.sumContacts()-TP;
		double FP=this.sumContacts()-TP;
		double TN=rowCount*colCount-TP-FP-FN;
		//Number of applicable true negatives. The following is only applicable to the main diagonal (parallel to)
		if(rowCount==colCount) TN-=3*rowCount-2;
		// If any factor under the root is zero, the result is NaN or infinite. For example, TP=0
		// with FP=0 gives 0/0.
		return ((TP*TN)-(FN*FP))/Math.sqrt((TP+FP)*(TP+FN)*(TN+FP)*(TN+FN));
	}
	
	/**
	 * Keeps contacts common to two maps.
	 * In case of dynamic contact maps,this removes e.g., phantom contacts or contacts merely present in just a fraction of the total frames.
	 * @param A ContactMap
	 * @param B ContactMap
	 * @return ContactMap
	 */
	public static final ContactMap existingInReference(final ContactMap A, final ContactMap B) {
		//Validation
		if(B.rowCount!=A.rowCount || B.colCount!=A.colCount) {
			final String errorMsg="The two contact maps subjected to intersection must have the same size";
			logger.severe(errorMsg);
			throw new RuntimeException(errorMsg);
		}		
		ContactMap result=new ContactMap(A.rowCount,A.colCount);
		result.mapCount=A.mapCount;
		final ThreeTuple<Integer,Integer,MutableInteger> []activeElements=A.contactMatrix.getElementsAsTuples();
		for(ThreeTuple<Integer,Integer,MutableInteger> a:activeElements)
			if(B.checkContact(a.first,a.second)>0) result.add(a.first,a.second,a.third);
		return result;
	}

	/**
	 * Write the square matrix of the contact map in a space delimited fashion
	 * @param outputFilename String
	 * @throws java.io.IOException 
	 */
	public void writeSquareMatrix(final String outputFilename) throws IOException {
		// Try-with-resources closes the file even if writing throws.
		try (PrintWriter out=new PrintWriter(new BufferedWriter(new FileWriter(outputFilename)))) {
			writeSquareMatrix(out);
		}
	}

	/**
	 * Write the square matrix of the contact map in a space delimited fashion
	 * @param out PrintWriter
	 * @throws java.io.IOException 
	 */
	public void writeSquareMatrix(final PrintWriter out) throws IOException {
		for(int a=0;a<rowCount;a++) {
			for(int b=0;b<colCount;b++) {
				out.printf("%4d ", contactMatrix.get(a, b).getValue());
			}
			out.println();
		}
	}
	
	/**
	 * 
	 * @param argv String[]
	 */
	public static void main(String[] argv) {
		if(argv.length==0) System.err.println("USAGE: java jbcl.calc.structural.ContactMap multiframe.pdb [reference.pdb [cutoff]]");
		else {
			Structure []multiModel=new PDB(argv[0]).getStructuresArray();

			//Trajectory analysis
			ContactMap trajectory=new ContactMap(multiModel[0].getAAResidues().size());
			double cutoff=5;
			// The cutoff is read only when all three arguments are given. Otherwise it defaults to
			// 5.
			if(argv.length==3) cutoff=Double.parseDouble(argv[2]);
			// Every frame must have as many CA atoms as the first model has residues, or add
			// throws. offSet 2 skips pairs fewer than two positions apart.
			for(Structure f:multiModel) trajectory.add(f.getCaAtomsArray(),cutoff,2);

			//Existing Contacts Filter
			if(argv.length>=2) {
				Structure reference=new PDB(argv[1]).getStructure();
				ContactMap oneFrame=new ContactMap(reference.getAAResidues().size());
				oneFrame.add(reference.getCaAtomsArray(),cutoff,2);
				// The reference must match the trajectory size, or the intersection throws.
				trajectory=ContactMap.existingInReference(trajectory,oneFrame);
			}
			for(ThreeTuple<Integer,Integer,MutableInteger> contact:trajectory.getContacts()) System.out.printf(Locale.ENGLISH,"%4d %4d %4d\n", contact.first, contact.second, contact.third.getValue());
		}
	}

	private int mapCount = 0;
	/**
	 * Starting as true is consistent with an empty map, since both cached counts default to 0.
	 */
	private boolean countsValid = true; //whether nonzeroCount and totalContacts are up to date
	private int nonzeroCount; //number of non-empty elements on the matrix
	private int totalContacts; //sum of all contact counters of the map
	private final int rowCount;
	private final int colCount;

	private final SparseMatrix<MutableInteger> contactMatrix;
	private static final Logger logger=Logger.getLogger(ContactMap.class.getCanonicalName());
}
