package jbcl.data.basic;

public class FourTuple<A, B, C, D> extends ThreeTuple<A, B, C> {
	public final D fourth;

	public FourTuple(A first, B second, C third, D fourth) {
		super(first, second, third);
		this.fourth = fourth;
	}
	
	/**
	 * Compares fields by reference. It overloads rather than overrides Object.equals, so
	 * collections and hashing do not use it.
	 */
	public boolean equals(FourTuple<A, B, C, D> another) {
		if(another.first != this.first) {
			return false;
		}
		if(another.second != this.second) {
			return false;
		}
		if(another.third != this.third) {
			return false;
		}
		if(another.fourth != this.fourth) {
			return false;
		}
		return true;
	}
	
	public String toString() {
		return (OUTPUT_PREFIX + first 
				+ OUTPUT_SEPARATOR + second 
				+ OUTPUT_SEPARATOR + third 
				+ OUTPUT_SEPARATOR + fourth 
				+ OUTPUT_SUFFIX);
	}
	
	

}
