package jbcl.calc.numeric.functions;

/**
 * A real function of several real variables.
 */
public interface MultidimensionalFunction {

	/**
	 * @param x the arguments; the array may be reused by the caller after the call
	 * @return f(x)
	 */
	public double evaluate(double[] x);
}
