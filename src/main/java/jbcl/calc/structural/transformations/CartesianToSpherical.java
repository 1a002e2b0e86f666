package jbcl.calc.structural.transformations;

import jbcl.data.types.Vector3D;

/**
 * Converts Cartesian coordinates into spherical ones: x becomes r = |v|, y becomes theta, the
 * angle to the z axis in [0, pi], and z becomes phi, the angle of the xy projection to the x axis
 * in (-pi, pi]. Both angles are in radians.
 */
public class CartesianToSpherical implements Transformation
{
  @Override
  public void transform(Vector3D v)
  {
    double r = Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
    // phi is taken before v is overwritten, since it needs the original x and y.
    double phi = Math.atan2(v.y, v.x);
    // The origin has no direction; both of its angles are given as 0.
    v.y = r == 0 ? 0 : Math.acos(v.z / r);
    // x and z are written only now, because theta above still reads the original v.z.
    v.x = r;
    v.z = phi;
  }

  @Override
  public Vector3D transformCopy(Vector3D v)
  {
    Vector3D res = new Vector3D(v);
    transform(res);
    return res;
  }
}
