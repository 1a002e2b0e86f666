package jbcl.calc.numeric.functions;

/**
 * A real function of one real variable that also gives its derivative.
 */
public interface FunctionWithDerivative extends Function {

	/**
	 * @param x the argument
	 * @param df receives f'(x) in df[0]
	 * @return f(x)
	 */
	public double evaluate(double x, double[] df);
}
