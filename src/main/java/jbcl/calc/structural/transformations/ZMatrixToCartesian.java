package jbcl.calc.structural.transformations;

import jbcl.calc.structural.properties.PlanarAngle;
import jbcl.calc.structural.properties.TorsionalAngle;
import jbcl.data.types.Vector3D;

/**
 * Converts internal coordinates (bond length, planar angle, torsion angle) into
 * Cartesian coordinates.
 */
public class ZMatrixToCartesian
{

  /**
   * Given 3 points in space function finds desired position of the 4th point
   * satisfying the internal coordinates: bond length (between the 3rd and the 4th point), planar angle and torsion angle.
   */
  public final static Vector3D transform(Vector3D a, Vector3D b, Vector3D c, double bond, double planar, double torsion)
  {
    // The new point d is built in a local frame at c: d2y runs along the b->c axis, while d2x and
    // d2z run across it. cos(PI - planar) equals -cos(planar). So planar = PI (a straight chain)
    // gives d2y = bond and d continues straight past c, and planar = PI/2 gives d2y = 0.
    double cosFi = Math.cos(Math.PI - planar);

    double d2y = bond * cosFi;
    // The part across the axis has length bond*sin(planar). Torsion only turns it around the axis,
    // so torsion 0 gives d2z = 0.
    double d2x = bond * Math.cos(torsion) * Math.sin(planar);
    double d2z = bond * Math.sin(torsion) * Math.sin(planar);

    // Unit vector from b to c. If b and c coincide, d is zero and every coordinate of the result
    // becomes NaN.
    double e3x = c.getX() - b.getX();
    double e3y = c.getY() - b.getY();
    double e3z = c.getZ() - b.getZ();
    double d = Math.sqrt(e3x * e3x + e3y * e3y + e3z * e3z);
    e3x /= d;
    e3y /= d;
    e3z /= d;

    double e1x = b.getX() - a.getX();
    double e1y = b.getY() - a.getY();
    double e1z = b.getZ() - a.getZ();
    // Normal to the a-b-c plane. Only its direction is used after normalizing, so e1 need not be a
    // unit vector here; the other overloads normalize it first and get the same result. If a, b
    // and c lie on one line the normal is zero and the result is NaN.
    double rx = (e1y * e3z - e1z * e3y);
    double ry = (e1z * e3x - e1x * e3z);
    double rz = (e1x * e3y - e1y * e3x);
    d = Math.sqrt(rx * rx + ry * ry + rz * rz);

    double e2x = rx / d;
    double e2y = ry / d;
    double e2z = rz / d;

    // Unit vector in the a-b-c plane, at right angle to b->c and pointing toward the side of a, so
    // torsion 0 places d cis to a.
    double e1x2 = (e2y * e3z - e2z * e3y);
    double e1y2 = (e2z * e3x - e2x * e3z);
    double e1z2 = (e2x * e3y - e2y * e3x);

    Vector3D d1 = new Vector3D();
    d1.x = d2y * e3x + d2x * e1x2 + d2z * e2x + c.x;
    d1.y = d2y * e3y + d2x * e1y2 + d2z * e2y + c.y;
    d1.z = d2y * e3z + d2x * e1z2 + d2z * e2z + c.z;

    // These checks run only with assertions enabled (-ea), and then each call pays for extra angle
    // evaluations.
    assert Math.abs(PlanarAngle.calculateValue(b, c, d1) - planar) < 1e-4 : String
        .format("Resulting planar is: %6.3f while should be %6.3f", PlanarAngle.calculateValue(b, c, d1), planar);

    assert Math.abs(TorsionalAngle.convertToStartFromZero(TorsionalAngle.calculateValue(a, b, c, d1))//
    - TorsionalAngle.convertToStartFromZero(torsion)) < 1e-4//
        || Math.abs(TorsionalAngle.convertToStartFromZero(TorsionalAngle.calculateValue(a, b, c, d1))//
    - TorsionalAngle.convertToStartFromZero(torsion)) > 6.2830853071795865 : // we had some wrapping
    String.format("Resulting torsion is: %7.3f while should be %7.3f", TorsionalAngle.calculateValue(a, b, c, d1),
        torsion);

    return d1;
  }

  /**
   * Given 3 points in space function finds desired position of the 4th point
   * satisfying the internal coordinates: bond length (between the 3rd and the 4th point),
   * planar angle and torsion angle. The result is stored in the given vector.
   */
  public final static void transform(Vector3D a, Vector3D b, Vector3D c, double bond, double planar, double torsion, Vector3D d)
  {
    double cosFi = Math.cos(Math.PI - planar);

    double d2y = bond * cosFi;
    double d2x = bond * Math.cos(torsion) * Math.sin(planar);
    double d2z = bond * Math.sin(torsion) * Math.sin(planar);

    double e3x = c.getX() - b.getX();
    double e3y = c.getY() - b.getY();
    double e3z = c.getZ() - b.getZ();
    double norm = Math.sqrt(e3x * e3x + e3y * e3y + e3z * e3z);
    e3x /= norm;
    e3y /= norm;
    e3z /= norm;

    double e1x = b.getX() - a.getX();
    double e1y = b.getY() - a.getY();
    double e1z = b.getZ() - a.getZ();
    double e1Norm = Math.sqrt(e1x * e1x + e1y * e1y + e1z * e1z);
    e1x /= e1Norm;
    e1y /= e1Norm;
    e1z /= e1Norm;

    double rx = (e1y * e3z - e1z * e3y);
    double ry = (e1z * e3x - e1x * e3z);
    double rz = (e1x * e3y - e1y * e3x);
    norm = Math.sqrt(rx * rx + ry * ry + rz * rz);

    double e2x = rx / norm;
    double e2y = ry / norm;
    double e2z = rz / norm;

    double e1x2 = (e2y * e3z - e2z * e3y);
    double e1y2 = (e2z * e3x - e2x * e3z);
    double e1z2 = (e2x * e3y - e2y * e3x);

    // Same result as the first overload, written into the caller's vector so no new Vector3D is
    // created.
    d.x = d2y * e3x + d2x * e1x2 + d2z * e2x + c.x;
    d.y = d2y * e3y + d2x * e1y2 + d2z * e2y + c.y;
    d.z = d2y * e3z + d2x * e1z2 + d2z * e2z + c.z;

    assert Math.abs(PlanarAngle.calculateValue(b, c, d) - planar) < 1e-4 : String
        .format("Resulting planar is: %6.3f while should be %6.3f", PlanarAngle.calculateValue(b, c, d), planar);

    assert Math.abs(TorsionalAngle.convertToStartFromZero(TorsionalAngle.calculateValue(a, b, c, d))//
    - TorsionalAngle.convertToStartFromZero(torsion)) < 1e-4//
        || Math.abs(TorsionalAngle.convertToStartFromZero(TorsionalAngle.calculateValue(a, b, c, d))//
    - TorsionalAngle.convertToStartFromZero(torsion)) > 6.2830853071795865 : // we had some wrapping
    String.format("Resulting torsion is: %7.3f while should be %7.3f", //
        TorsionalAngle.convertToStartFromZero(TorsionalAngle.calculateValue(a, b, c, d)),//
        torsion);

  }

  /**
   * Given 3 points in space function finds desired position of the 4th point
   * satisfying the internal coordinates: bond length (between the 3rd and the 4th point),
   * planar angle and torsion angle. The result is stored in the given array.
   */
  public final static void transform(double[] a, double[] b, double[] c, double bond, double planar, double torsion, double[] d)
  {
    double cosFi = Math.cos(Math.PI - planar);

    double d2y = bond * cosFi;
    double d2x = bond * Math.cos(torsion) * Math.sin(planar);
    double d2z = bond * Math.sin(torsion) * Math.sin(planar);

    // Array variant: a, b, c and d need at least three elements, with x, y, z at indices 0 to 2.
    // No check against the target angles is made here.
    double e3x = c[0] - b[0];
    double e3y = c[1] - b[1];
    double e3z = c[2] - b[2];
    double norm = Math.sqrt(e3x * e3x + e3y * e3y + e3z * e3z);
    e3x /= norm;
    e3y /= norm;
    e3z /= norm;

    double e1x = b[0] - a[0];
    double e1y = b[1] - a[1];
    double e1z = b[2] - a[2];
    double e1Norm = Math.sqrt(e1x * e1x + e1y * e1y + e1z * e1z);
    e1x /= e1Norm;
    e1y /= e1Norm;
    e1z /= e1Norm;

    double rx = (e1y * e3z - e1z * e3y);
    double ry = (e1z * e3x - e1x * e3z);
    double rz = (e1x * e3y - e1y * e3x);
    norm = Math.sqrt(rx * rx + ry * ry + rz * rz);

    double e2x = rx / norm;
    double e2y = ry / norm;
    double e2z = rz / norm;

    double e1x2 = (e2y * e3z - e2z * e3y);
    double e1y2 = (e2z * e3x - e2x * e3z);
    double e1z2 = (e2x * e3y - e2y * e3x);

    d[0] = d2y * e3x + d2x * e1x2 + d2z * e2x + c[0];
    d[1] = d2y * e3y + d2x * e1y2 + d2z * e2y + c[1];
    d[2] = d2y * e3z + d2x * e1z2 + d2z * e2z + c[2];
  }
}
