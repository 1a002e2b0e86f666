package jbcl.data.basic;

public class FiveTuple<A, B, C, D, E> extends FourTuple<A, B, C, D> {
	
	public final E fifth;

	public FiveTuple(A first, B second, C third, D fourth, E fifth) {
		super(first, second, third, fourth);
		this.fifth = fifth;
	}
	
	/**
	 * Fields are compared with !=, by reference rather than equals(). This overloads Object.equals
	 * instead of overriding it, so collections never call it.
	 */
	public boolean equals(FiveTuple<A, B, C, D, E> another) {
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
		if(another.fifth != this.fifth) {
			return false;
		}
		return true;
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
