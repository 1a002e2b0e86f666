package jbcl.data.basic;

import java.util.Objects;

public class FourTuple<A, B, C, D> extends ThreeTuple<A, B, C> {
	public final D fourth;

	public FourTuple(A first, B second, C third, D fourth) {
		super(first, second, third);
		this.fourth = fourth;
	}
	
	/**
	 * Compares fields with equals (or both null); tuples of different classes are not equal.
	 * It overrides Object.equals, so collections and hashing use it.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || o.getClass() != this.getClass()) {
			return false;
		}
		final FourTuple<?, ?, ?, ?> another = (FourTuple<?, ?, ?, ?>) o;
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
		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second, third, fourth);
	}
	
	public String toString() {
		return (OUTPUT_PREFIX + first 
				+ OUTPUT_SEPARATOR + second 
				+ OUTPUT_SEPARATOR + third 
				+ OUTPUT_SEPARATOR + fourth 
				+ OUTPUT_SUFFIX);
	}
	
	

}
