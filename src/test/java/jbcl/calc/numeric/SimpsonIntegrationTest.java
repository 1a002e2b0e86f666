/*
 * Checks fixed-step Simpson integration of a function and of tabulated samples, and adaptive
 * integration to a tolerance.
 */
package jbcl.calc.numeric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.numeric.functions.Function;

public class SimpsonIntegrationTest {

	private static final Function SINE = new Function() {
		public double evaluate(double x) {
			return Math.sin(x);
		}
	};

	@Test
	public void integratesWithFixedSteps() {
		// The integral of sin over 0 to pi is 2; ten steps already come within 1e-4.
		assertEquals(2.0, SimpsonIntegration.integrate(SINE, 0, Math.PI, 10), 1e-4);
		// Simpson's rule is exact for a cubic: x^3 tabulated at 0, 0.5, ..., 2 integrates to 4
		double[] cubic = { 0, 0.125, 1, 3.375, 8 };
		// Spacing 0.5: (0.5/3)(0 + 4*0.125 + 2*1 + 4*3.375 + 8) = 24/6 = 4.
		assertEquals(4.0, SimpsonIntegration.integrate(cubic, 0.5), 1e-12);
		// Reversed bounds give 0
		assertEquals(0.0, SimpsonIntegration.integrate(SINE, Math.PI, 0, 10), 0);
	}

	@Test
	public void integratesAdaptively() {
		assertEquals(2.0, SimpsonIntegration.integrateAdaptive(SINE, 0, Math.PI), 1e-7);
		// The integral of 1/x from 1 to 10 is ln 10, here with an explicit tolerance of 1e-9.
		assertEquals(Math.log(10), SimpsonIntegration.integrateAdaptive(new Function() {
			public double evaluate(double x) {
				return 1 / x;
			}
		}, 1, 10, 1e-9), 1e-9);
	}
}
