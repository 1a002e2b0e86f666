/*
 * Overloaded static factories build two-, three-, five-, six- and seven-element tuples, with the
 * element types inferred from the arguments. Each overload only forwards to the matching
 * constructor.
 */
package jbcl.data.basic;

/**
 * Static factories of tuples; the element types are inferred from the arguments.
 */
public class Tuple {

	public static <A, B> TwoTuple<A, B> tuple(final A a, final B b) {
		return new TwoTuple<A, B>(a, b);
	}

	public static <A, B, C> ThreeTuple<A, B, C> tuple(final A a, final B b, final C c) {
		return new ThreeTuple<A, B, C>(a, b, c);
	}

	public static <A, B, C, D, E> FiveTuple<A, B, C, D, E> tuple(final A a, final B b, final C c, final D d,
			final E e) {
		return new FiveTuple<A, B, C, D, E>(a, b, c, d, e);
	}

	public static <A, B, C, D, E, F> SixTuple<A, B, C, D, E, F> tuple(final A a, final B b, final C c,
			final D d, final E e, final F f) {
		return new SixTuple<A, B, C, D, E, F>(a, b, c, d, e, f);
	}

	/**
	 * The result also serves where a SixTuple is expected, since SevenTuple extends it, but its
	 * equals also compares the seventh element.
	 */
	public static <A, B, C, D, E, F, G> SevenTuple<A, B, C, D, E, F, G> tuple(final A a, final B b,
			final C c, final D d, final E e, final F f, final G g) {
		return new SevenTuple<A, B, C, D, E, F, G>(a, b, c, d, e, f, g);
	}
}
