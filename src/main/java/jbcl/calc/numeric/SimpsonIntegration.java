package jbcl.calc.numeric;

import jbcl.calc.numeric.functions.Function;

/**
 * <p>
 * Title: SimpsonIntegration
 * </p>
 *
 * <p>
 * Description: Provides different methods to perform one-dimensional numerical ingretation using Simpson's rule.
 * </p>
 *
 */
public class SimpsonIntegration {

  /**
   * This routine adaptively integrates the one dimensional function func from integration start
   * point x1 to integration end point x2.
   *
   * Adaptive integration sacrifices speed of execution for increased accuracy and decreased effort on the part
   * of the user. The method is to keep halving the stepsize until some convergence criterion is satisfied.
   *
   * Call the function with itself to improve the accuracy till the desired accuracy is reached.
   *
   * @param function Func that holds the function to be evaluted in the form evaluate(x)
   * @param x1 double start point
   * @param x2 double end point
   * @param eps double accuracy
   * @return double approximating integrated function of function within the range and accuracy specified.
   */

  public static double integrateAdaptive(final Function function, final double x1,
      final double x2, final double eps) {
    final double dlh = (x2 - x1);
    final double dmh = (x1 + x2) / 2;

    final double dlmh = (x1 + dmh) / 2;
    final double dmmh = (x2 + dmh) / 2;

    // This is Simpson's rule with h = dlh/2, so h/3 becomes dlh/6; s2 uses h = dlh/4, which gives
    // dlh/12.
    final double s1 = dlh / 6.0 * (function.evaluate(x1) + 4.0 * function.evaluate(dmh) +
        function.evaluate(x2)); //Crude estimate.

    final double s2 = dlh / 12.0 * (function.evaluate(x1) + 4.0 * function.evaluate(dlmh) +
        2.0 * function.evaluate(dmh) + 4.0 * function.evaluate(dmmh) +
        function.evaluate(x2)); //Refined estimate.

    if (Math.abs(s2 - s1) <= eps) {
      // Simpson error scales with h^4, so halving h cuts it by 16; adding (s2 - s1)/15 is the
      // Richardson extrapolation of that.
      return s2 + (s2 - s1) / 15.0; //Correct for truncation error
    }
    else {
      // The recursion has no depth limit. A NaN difference never satisfies the test above, so it
      // recurses until the stack overflows.
      return integrateAdaptive(function, x1, dmh, eps) + integrateAdaptive(function, dmh, x2, eps);
    }

  }

  /**
   * This routine sets the default tolerance to 1e-6 and calls the function with multiple argument.
   *
   * @param function Function to integrate
   * @param x1 double start point
   * @param x2 double end point
   * @return double integrated function
   */
  public static double integrateAdaptive(final Function function, final double x1,
      final double x2) {
    return integrateAdaptive(function, x1, x2, 1.0e-6); // call the method with the default tolerance

  }

  /**
   * This method integrates the discretized approximation to the function when the
   * function values are equally spaced.
   *
   * Simpson's rule, written with {@code h} a step size, approximates the
   * integral of a function described by a tabular of {@code n} values.
   *
   * @param values Array of [x0,x1,x2,...]
   * @param step dx
   * @return double [x0,x1,x2,...] integration
   */
  public static double integrate(final double[] values, final double step) {

    int i;
    double result;
    final int n = values.length;
    // The weights are 1,4,2,...,4,1 times step/3; five values give step/3*(v0+4v1+2v2+4v3+v4). An
    // empty array throws here.
    result = 1. / 3. * (values[0] + values[n - 1]);
    for (i = 2; i < n - 1; i += 2) {
      result += 2.0 * (1.0 / 3.0) * values[i];
    }
    for (i = 1; i < n - 1; i += 2) {
      result += 4.0 * (1.0 / 3.0) * values[i];
    }
    result *= step;

    return result;
  }

  /**
   * Simpson method to integrate a function over the interval [a, b] split
   * into {@code n} panels.
   *
   * @param f Function
   * @param a double
   * @param b double
   * @param n int
   * @return double
   *
   */
  public static double integrate(final Function f, final double a, final double b,
      final int n) {
    // Invalid input yields 0 rather than an exception, so reversed bounds do not give a negated
    // integral.
    if (b <= a || n <= 0 || f == null) {
      return 0.0;
    }
    // h is half a panel width: a=0, b=1, n=2 gives h=0.25 and panels [0,0.5] and [0.5,1].
    double h = (b - a) / n / 2.0;
    double rtn = 0;
    double x1 = a;
    double x2 = a + h;
    double x3 = x2 + h;
    for (int i = 0; i < n; i++) {
      rtn += h * (f.evaluate(x1) + 4 * f.evaluate(x2) + f.evaluate(x3)) / 3.0;
      // x1 is recomputed from a for each panel, so rounding in h does not accumulate across
      // panels.
      x1 = a + 2 * (i + 1) * h;
      x2 = x1 + h;
      x3 = x2 + h;
    }

    return rtn;

  }

}
