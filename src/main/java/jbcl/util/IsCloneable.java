package jbcl.util;

/**
 * Cloneable interface that exposes a public clone() method.
 */
public interface IsCloneable extends Cloneable
{
	/**
	 * Redeclares the protected Object.clone as public, so implementors must override it publicly.
	 */
	Object clone();
}
