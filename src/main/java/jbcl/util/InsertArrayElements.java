/*
 * Adds each element of an array, in order, to a collection.
 */
package jbcl.util;

import java.util.Collection;

public class InsertArrayElements<E>
{
	
	public final void insertArrayToCollection(final E[] array, final Collection<E> coll)
	{
		for(E el : array)
		{
			coll.add(el);
		}
	}

}
