package jbcl.calc.structural.transformations;

import java.util.Locale;

import jbcl.data.types.Vector3D;

/**
 * A rotation (or any linear map given by a 3x3 matrix) between two translations:
 * <pre>p' = R(p - translBefore) + translAfter</pre>
 * A new object is the identity: R is the unit matrix and both translations are zero.
 */
public class Rototranslation implements Transformation
{
  private final double[] translBefore = new double[3];

  private final double[] translAfter = new double[3];

  /**
   * Starts as the unit matrix, so setting only some rows leaves identity rows in the others.
   */
  private final double[][] rot = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };

  public void setTranslBefore(Vector3D v)
  {
    setTranslBefore(v.x, v.y, v.z);
  }

  public void setTranslBefore(double[] v)
  {
    setTranslBefore(v[0], v[1], v[2]);
  }

  public void setTranslBefore(double x, double y, double z)
  {
    translBefore[0] = x;
    translBefore[1] = y;
    translBefore[2] = z;
  }

  public void setTranslAfter(Vector3D v)
  {
    setTranslAfter(v.x, v.y, v.z);
  }

  public void setTranslAfter(double[] v)
  {
    setTranslAfter(v[0], v[1], v[2]);
  }

  public void setTranslAfter(double x, double y, double z)
  {
    translAfter[0] = x;
    translAfter[1] = y;
    translAfter[2] = z;
  }

  /**
   * @return the translation applied before the rotation; the array itself, so writing into it changes this object
   */
  public double[] getTranslBefore()
  {
    return translBefore;
  }

  /**
   * @return the translation applied after the rotation; the array itself, so writing into it changes this object
   */
  public double[] getTranslAfter()
  {
    return translAfter;
  }

  /**
   * Sets the first row of the matrix.
   */
  public void setRotX(double r0, double r1, double r2)
  {
    // X, Y and Z name the output coordinate each row produces, not a rotation axis.
    setRow(0, r0, r1, r2);
  }

  /**
   * Sets the second row of the matrix.
   */
  public void setRotY(double r0, double r1, double r2)
  {
    setRow(1, r0, r1, r2);
  }

  /**
   * Sets the third row of the matrix.
   */
  public void setRotZ(double r0, double r1, double r2)
  {
    setRow(2, r0, r1, r2);
  }

  /**
   * Sets the three rows of the matrix.
   */
  public void setRot(double[] row0, double[] row1, double[] row2)
  {
    // The values are copied, so the given arrays may be changed or reused afterwards.
    setRotX(row0[0], row0[1], row0[2]);
    setRotY(row1[0], row1[1], row1[2]);
    setRotZ(row2[0], row2[1], row2[2]);
  }

  private void setRow(int i, double r0, double r1, double r2)
  {
    rot[i][0] = r0;
    rot[i][1] = r1;
    rot[i][2] = r2;
  }

  @Override
  public void transform(Vector3D v)
  {
    // The shifted coordinates are kept in locals because v.x is overwritten before v.y and v.z are
    // computed.
    double x = v.x - translBefore[0];
    double y = v.y - translBefore[1];
    double z = v.z - translBefore[2];
    v.x = rot[0][0] * x + rot[0][1] * y + rot[0][2] * z + translAfter[0];
    v.y = rot[1][0] * x + rot[1][1] * y + rot[1][2] * z + translAfter[1];
    v.z = rot[2][0] * x + rot[2][1] * y + rot[2][2] * z + translAfter[2];
  }

  @Override
  public Vector3D transformCopy(Vector3D v)
  {
    // The argument is copied before transforming, so the caller's vector is left as it was.
    Vector3D res = new Vector3D(v);
    transform(res);
    return res;
  }

  /**
   * @return the three rows of the matrix, then the translations before and after, one a line
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (double[] row : rot)
      sb.append(String.format(Locale.ENGLISH, "%10.6f %10.6f %10.6f\n", row[0], row[1], row[2]));
    sb.append(String.format(Locale.ENGLISH, "before: %10.4f %10.4f %10.4f\n", translBefore[0], translBefore[1], translBefore[2]));
    sb.append(String.format(Locale.ENGLISH, "after:  %10.4f %10.4f %10.4f", translAfter[0], translAfter[1], translAfter[2]));
    return sb.toString();
  }
}
