package jbcl.calc.structural.transformations;

import jbcl.data.types.Vector3D;

/**
 * A transformation of points in 3D space.
 */
public interface Transformation
{
  /**
   * Transforms the given vector in place.
   */
  public void transform(Vector3D v);

  /**
   * @return a new vector: the transformed copy of the given one, which is not changed
   */
  public Vector3D transformCopy(Vector3D v);
}
