/*
 * Checks bisection and Newton root finding on x^2 - 2, whose roots are plus and minus sqrt 2. It
 * also checks the error value returned when an interval brackets no root.
 */
package jbcl.calc.numeric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.numeric.functions.Function;
import jbcl.calc.numeric.functions.FunctionWithDerivative;

public class RootFinderTest {

	private static final FunctionWithDerivative SQUARE_MINUS_TWO = new FunctionWithDerivative() {
		public double evaluate(double x) {
			return x * x - 2;
		}

		// The derivative is passed back through df[0].
		public double evaluate(double x, double[] df) {
			df[0] = 2 * x;
			return x * x - 2;
		}
	};

	@Test
	public void findsRootByBisectionAndNewton() {
		assertEquals(Math.sqrt(2), RootFinder.bisection(SQUARE_MINUS_TWO, 0, 2), 1e-5);
		// Brackets given the other way round, positive end first
		assertEquals(-Math.sqrt(2), RootFinder.bisection(SQUARE_MINUS_TWO, -1, -3), 1e-5);
		// Newton from 1 goes 1, 1.5, 1.4167 and on to sqrt 2 within 1e-9.
		assertEquals(Math.sqrt(2), RootFinder.newton(SQUARE_MINUS_TWO, 1), 1e-9);
	}

	@Test
	public void intervalWithoutRootGivesErrorValue() {
		Function f = SQUARE_MINUS_TWO;
		// f(2) = 2 and f(3) = 7 share a sign, so nothing is bracketed and bisection returns
		// ERR_VAL.
		assertEquals(RootFinder.ERR_VAL, RootFinder.bisection(f, 2, 3), 0);
		assertEquals(false, RootFinder.ifBracketsMinimumFunction(f, 2, 3));
	}
}
