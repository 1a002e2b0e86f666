/*
 * Extends FourTuple with a fifth value and redefines equality, hashing and text output over all
 * five fields, so a FiveTuple works as a map key or set element.
 */
package jbcl.data.basic;

import java.util.Objects;

public class FiveTuple<A, B, C, D, E> extends FourTuple<A, B, C, D> {
	
	public final E fifth;

	public FiveTuple(A first, B second, C third, D fourth, E fifth) {
		super(first, second, third, fourth);
		this.fifth = fifth;
	}
	
	/**
	 * Fields are compared with equals() (or both null); tuples of different classes are not
	 * equal. This overrides Object.equals, so collections call it.
	 */
	@Override
	public boolean equals(Object o) {
		// Comparing exact classes rather than using instanceof means a FiveTuple never equals a
		// FourTuple sharing its first four fields.
		if(o == null || o.getClass() != this.getClass()) {
			return false;
		}
		final FiveTuple<?, ?, ?, ?, ?> another = (FiveTuple<?, ?, ?, ?, ?>) o;
		if(!Objects.equals(another.first, this.first)) {
			return false;
		}
		if(!Objects.equals(another.second, this.second)) {
			return false;
		}
		if(!Objects.equals(another.third, this.third)) {
			return false;
		}
		if(!Objects.equals(another.fourth, this.fourth)) {
			return false;
		}
		if(!Objects.equals(another.fifth, this.fifth)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, so equal tuples get equal hash codes, null
		// fields included.
		return Objects.hash(first, second, third, fourth, fifth);
	}
	
	public String toString() {
		return (OUTPUT_PREFIX + first 
					+ OUTPUT_SEPARATOR + second 
					+ OUTPUT_SEPARATOR + third 
					+ OUTPUT_SEPARATOR + fourth
					+ OUTPUT_SEPARATOR + fifth
					+ OUTPUT_SUFFIX);
	}

}
