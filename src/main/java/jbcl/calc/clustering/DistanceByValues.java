package jbcl.calc.clustering;

import java.util.Arrays;

import jbcl.data.basic.ThreeTuple;

/**
 * Distances given as a matrix of values, one row and one column per object. The matrix is copied,
 * with Float.MAX_VALUE on the diagonal so that no object is closest to itself; clustering then
 * edits the copy as clusters merge.
 */
public class DistanceByValues<E> implements ObjectDistance<E> {
	private final float[][] matrix;

	public DistanceByValues(float[][] distances) {
		matrix=new float[distances.length][];
		for(int i=0;i<distances.length;i++) {
			// The rows are copied, so the caller's array is never edited.
			matrix[i]=distances[i].clone();
			// With Float.MAX_VALUE on the diagonal, minElement never returns an object paired with
			// itself.
			matrix[i][i]=Float.MAX_VALUE;
		}
	}

	public DistanceByValues(double[][] distances) {
		// The input must be square; only the first distances.length entries of each row are read.
		matrix=new float[distances.length][distances.length];
		for(int i=0;i<distances.length;i++) {
			for(int j=0;j<distances.length;j++) matrix[i][j]=(float)distances[i][j];
			matrix[i][i]=Float.MAX_VALUE;
		}
	}

	/**
	 * Objects are not measured here: the values are read from the matrix by their indices.
	 */
	public double evaluate(E a, E b) {
		throw new UnsupportedOperationException("Distances by values are read from the matrix by index");
	}

	public DistanceByValues<E> getMatrix() {
		return this;
	}

	/**
	 * @return row, column and value of the smallest element, the first one in row order on ties
	 */
	public ThreeTuple<Integer,Integer,Float> minElement() {
		int row=-1,column=-1;
		// Only values strictly below Float.MAX_VALUE are taken, so a fully cleared matrix gives
		// row and column -1 with Float.MAX_VALUE.
		float min=Float.MAX_VALUE;
		for(int i=0;i<matrix.length;i++)
			for(int j=0;j<matrix[i].length;j++)
				if(matrix[i][j]<min) {
					min=matrix[i][j];
					row=i;
					column=j;
				}
		return new ThreeTuple<Integer,Integer,Float>(row,column,min);
	}

	/**
	 * A cleared row or column is left out of every later minimum search.
	 */
	public void clearRow(int row) {
		Arrays.fill(matrix[row],Float.MAX_VALUE);
	}

	public void clearColumn(int column) {
		for(float[] r:matrix) r[column]=Float.MAX_VALUE;
	}

	public void set(int row, int column, float value) {
		matrix[row][column]=value;
	}
}
