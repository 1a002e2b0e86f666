package jbcl.calc.numeric;

import java.util.logging.Logger;

import jbcl.calc.numeric.functions.Function;
import jbcl.calc.numeric.functions.FunctionWithDerivative;

/**
 * <p>
 * Title: RootFinder
 * </p>
 * <p>
 * Description: Provides bisection and Newton-Raphson methods for approximating
 * the roots of a function.
 * </p>
 */
public class RootFinder {

  /** Logging class **/
  private final static Logger logger = Logger.getLogger(RootFinder.class.getCanonicalName());
  
  /**
   * Maximum number of allowed iterations.
   */
  public static int MAX_ITER = 40;

  /**
   * Value returned if an error happened.
   */
  public static double ERR_VAL = -Double.MAX_VALUE;

  /**
   * Accuracy of the method by comparison with the actual root.
   */
  public static double X_ACCURACY = 1.0e-6;

  /**
   * Checks whether the function changes sign between the two brackets,
   * i.e. whether a root is bracketed.
   *
   * @param function Function
   * @param x1 double bracket on the left
   * @param x2 double bracket on the right
   * @return boolean if true then roots are bracketed.
   */
  public static boolean ifBracketsMinimumFunction(final Function function,
      final double x1, final double x2) {

    // A product of zero also fails this test, so an endpoint that is itself an exact root is
    // reported as not bracketed.
    if (function.evaluate(x1) * function.evaluate(x2) >=
        0) { //Roots are not bracketed
      return false;
    }
    return true;

  }

  /**
   * Given a function func on the interval from x1 to x2, the routine divides
   * the interval in two, and incorporates the half interval that contains the
   * root. The process is repeated until the interval is reduced down to a
   * desired tolerance.
   *
   * @param func Function that holds the function
   * @param x1 double initial interval
   * @param x2 double end interval
   * @return double the root, or ERR_VAL on failure
   */
  public static final double bisection(Function func, double x1, double x2) {
    double root;
    double dx, f, fmid, xmid;

    int j;

    f = func.evaluate(x1);
    fmid = func.evaluate(x2);

    // This is the same test as ifBracketsMinimumFunction. ERR_VAL is an ordinary double, so
    // callers must compare against it to detect failure.
    if (f * fmid >= 0.0) {
      logger.severe("Root must be bracketed for bisection");
      return ERR_VAL;
    }
    // Orient the search so that the function is negative at root
    if (f < 0.0) {
      // The root starts at the endpoint where f is negative, and dx points toward the positive
      // endpoint, so f(root) stays non-positive throughout.
      dx = x2 - x1;
      root = x1;
    } else {
      dx = x1 - x2;
      root = x2;
    }

    // Halving from width W stops once W/2^j < X_ACCURACY. Width 1 needs 20 passes (1/2^20 is about
    // 9.5e-7); widths above about 1.1e6 use up all 40 passes.
    for (j = 0; j < MAX_ITER; j++) {
      dx *= 0.5;
      xmid = root + dx;
      if ( (fmid = func.evaluate(xmid)) <= 0.0) {
        root = xmid;
      }
      if (Math.abs(dx) < X_ACCURACY || fmid == 0.0) {
        return root;
      }
    }
    logger.severe("Too many bisections");
    return ERR_VAL;
  }

  /**
   * Given a function func with its derivative and an initial guess x1, find
   * the root of the function using the Newton-Raphson method.
   * @param func FunctionWithDerivative
   * @param x1 double
   * @return double the root, or ERR_VAL on failure
   */
  public static double newton(FunctionWithDerivative func, double x1) {
    int j = 0;
    double dxold;
    double rtn;
    do {
      double[] df = new double[1];
      // The divisor is read from df[0] after the call. A zero there makes rtn infinite or NaN, and
      // a NaN step never passes the tolerance test below.
      rtn = x1 - func.evaluate(x1, df) / df[0]; //newton formula evaluated
      dxold = Math.abs(rtn - x1);
      if (dxold <= X_ACCURACY) {
        return rtn;
      }
      x1 = rtn;
      j++;
    } while (j < MAX_ITER);
    logger.severe("Too many iterations");
    return ERR_VAL; //error value

  }

}
