package jbcl.calc.numeric.functions;

/**
 * A real function of one real variable.
 */
public interface Function {

	/**
	 * @param x the argument
	 * @return f(x)
	 */
	public double evaluate(double x);
}
