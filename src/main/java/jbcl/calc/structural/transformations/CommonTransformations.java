package jbcl.calc.structural.transformations;

import java.util.logging.Level;
import java.util.logging.Logger;

import jbcl.calc.numeric.algebra.Matrix;
import jbcl.calc.numeric.algebra.SingularValueDecomposition;
import jbcl.calc.structural.GyrationRadiusSquare;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * Class with functions of most common usage in protein structural transformations.
 * Implemented transformations:
 * <ul> 
 *   <li> axisRotation ( Vector3D or double[3] ) - returns Rototranslation object,
 *         models a rotation around given axis on an angle 
 *   <li> alignVector ( Vector3D[4] ): Rototranslation - returns Rototranslation,
 *         calculate a rotation to align vector defined by b1 - b0, to vector
 *         a1 - a0. Translation moves b0 to the origin before rotation and the origin
 *         to a0 after it
 *   <li> localCoordinatesBySVD ( double[][] coords ): Rototranslation - returns rotation 
 *        to local coordinates where origin in center of gravity, and basis vectors are
 *        eigen vectors of given coordinate set
 *   <li> localCoordinatesOnResidue ( AAResidue ) - creates a local coordinate system 
 *        on a residue. The coordinate system is based on
 *        positions of N, CA and C atoms, with origin in CA atom.
 *   <li> superimposeNCaC ( AAResidue targetResidue, AAResidue referenceResidue ) -- 
 *         Superimpose the target residue on the reference residue basing on local
 *         coordinate systems built on their N, CA and C atoms
 * </ul>
 */
public class CommonTransformations
{
  /**
   * Calculate a rototranslation that corresponds to axis rotation, 
   * that is r = Qr, a rotation around the given axis passing through the given point.
   * @param axis 3-element vector defining an axis.
   * @param point 3-element vector of a point on the axis.
   * @param angle angle in radians.
   * @return Rototranslation object, can be used to move a vector like p = R(p-p0)+p0
   */
  final public static Rototranslation axisRotation(Vector3D axis, Vector3D point, double angle)
  {
    Rototranslation res=new Rototranslation();
    // Half angles because the rotation is built from the unit quaternion w = cos(angle/2), (i,j,k)
    // = sin(angle/2)*axis.
    double cos=Math.cos(angle/2);
    double sin=Math.sin(angle/2);
    // Normalizes the caller's axis in place, so the passed vector comes back with length 1.
    axis.normalize();
    double i=sin*axis.x;
    double j=sin*axis.y;
    double k=sin*axis.z;
    // Example: angle = pi/2 about z gives w = k = 0.7071, i = j = 0, and rows (0,-1,0), (1,0,0),
    // (0,0,1), so x goes to y.
    double ww=cos*cos;
    double ii=i*i;
    double jj=j*j;
    double kk=k*k;
    double twoWk=cos*2.0*k;
    double twoWi=cos*2.0*i;
    double twoIk=i*2.0*k;
    double twoJk=j*2.0*k;
    double twoWj=cos*2.0*j;
    double twoIj=i*2.0*j;

    // Both translations are the point, so p' = R(p - point) + point and the axis passes through
    // that point.
    res.setTranslBefore(point);
    res.setTranslAfter(point);

    // lines with rotation
    // r10
    res.setRotX(ww+ii-jj-kk
                ,twoIj-twoWk
		,twoWj+twoIk);
    //r20
    res.setRotY(twoWk+twoIj
     ,ww-ii+jj-kk
     ,twoJk-twoWi);

    //r30
    res.setRotZ(twoIk-twoWj
    ,twoWi+twoJk
    ,ww-ii-jj+kk);

    return res;
  }
  
  /**
   * Calculates a rototranslation that corresponds to an axis rotation.
   * Rotation is around given axis, and on a given angle (radians).
   * @param axis Direction of a rotation axis; normalized in place
   * @param point A point on the rotation axis
   */   
  final public static Rototranslation axisRotation(double[] axis, double[] point, double angle)
  {
    Rototranslation res=new Rototranslation();
    double cos=Math.cos(angle/2);
    double sin=Math.sin(angle/2);
    // A zero-length axis gives normalizer 0 and NaN in every matrix entry.
    double normalizer = Math.sqrt( axis[0]*axis[0] + axis[1]*axis[1]+axis[2]*axis[2]);
    // Divides the caller's array in place, so the caller sees a unit axis afterwards.
    axis[0]/= normalizer;
    axis[1]/= normalizer;
    axis[2]/= normalizer;
    
    double i=sin*axis[0];
    double j=sin*axis[1];
    double k=sin*axis[2];
    
    double ww=cos*cos;
    double ii=i*i;
    double jj=j*j;
    double kk=k*k;
    double twoWk=cos*2.0*k;
    double twoWi=cos*2.0*i;
    double twoIk=i*2.0*k;
    double twoJk=j*2.0*k;
    double twoWj=cos*2.0*j;
    double twoIj=i*2.0*j;

    res.setTranslBefore(point);
    res.setTranslAfter(point);

    // lines with rotation
    // r10
    res.setRotX(ww+ii-jj-kk
                ,twoIj-twoWk
    		,twoWj+twoIk);
    		
    //r20
    res.setRotY(twoWk+twoIj
     ,ww-ii+jj-kk
     ,twoJk-twoWi);

    //r30
    res.setRotZ(twoIk-twoWj
    ,twoWi+twoJk
    ,ww-ii-jj+kk);

		return res;
  }
  
  /**
   * Returns a transformation of rotation that aligns vector defined by atoms b0
   * and b1 to vector defined by atoms a0 and a1.
   * 
   * Beware: if vectors are parallel or antiparallel (cross product of unit vectors is zero),
   * then the rotation is identity and only the translation is set.
   */
  final public static Rototranslation alignVector( Vector3D a0,  Vector3D a1,  Vector3D b0, Vector3D b1)
  {
    double aToBx = a1.x - a0.x;
    double aToBy = a1.y - a0.y;
    double aToBz = a1.z - a0.z;
    double aToBLength=Math.sqrt(aToBz*aToBz + aToBy*aToBy + aToBx*aToBx);
    
    double uToVx = b1.x - b0.x;
    double uToVy = b1.y - b0.y;
    double uToVz = b1.z - b0.z;
    // Coincident a0 and a1, or b0 and b1, give length 0 and NaN coordinates from here on.
    double uToVLength=Math.sqrt(uToVz*uToVz + uToVy*uToVy + uToVx*uToVx);

    aToBx /= aToBLength;
    aToBy /= aToBLength;
    aToBz /= aToBLength;

    uToVx /= uToVLength;
    uToVy /= uToVLength;
    uToVz /= uToVLength;

    double [] rotAxis = new double[3];
    // The axis is a x u, the cross product of the target direction and the moving direction.
    rotAxis[0] = aToBy*uToVz-aToBz*uToVy;
    rotAxis[1] = aToBz*uToVx-aToBx*uToVz;
    rotAxis[2] = aToBx*uToVy-aToBy*uToVx;

    Rototranslation res=new Rototranslation();
    // Only an exact zero counts as parallel; nearly parallel vectors still get a tiny axis that is
    // normalized below.
    if( rotAxis[0] == 0 && rotAxis[1] == 0 && rotAxis[2] == 0 )
    {
     res.setTranslBefore(b0.x,b0.y,b0.z);
     res.setTranslAfter(a0.x,a0.y,a0.z);
     res.setRotX(1,0,0);
     res.setRotY(0,1,0);
     res.setRotZ(0,0,1);
     return res;
    }
            
    // The dot product of unit vectors gives an angle in [0, pi].
    double angle = Math.acos(aToBx*uToVx + aToBy*uToVy + aToBz*uToVz); 

    // Negative half angle because the axis is a x u; turning by -angle about it carries u onto a.
    double cos=Math.cos(-angle/2);
    double sin=Math.sin(-angle/2);
    double normalizer = Math.sqrt( rotAxis[0]*rotAxis[0] + rotAxis[1]*rotAxis[1]+rotAxis[2]*rotAxis[2]);
    rotAxis[0]/= normalizer;
    rotAxis[1]/= normalizer;
    rotAxis[2]/= normalizer;
    
    double i=sin*rotAxis[0];
    double j=sin*rotAxis[1];
    double k=sin*rotAxis[2];
    
    double ww=cos*cos;
    double ii=i*i;
    double jj=j*j;
    double kk=k*k;
    double twoWk=cos*2.0*k;
    double twoWi=cos*2.0*i;
    double twoIk=i*2.0*k;
    double twoJk=j*2.0*k;
    double twoWj=cos*2.0*j;
    double twoIj=i*2.0*j;

    // b0 goes to the origin, is rotated, then moved to a0, so b0 lands exactly on a0.
    res.setTranslBefore(b0.x,b0.y,b0.z);
    res.setTranslAfter(a0.x,a0.y,a0.z);

    // lines with rotation
    res.setRotX(ww+ii-jj-kk
                ,twoIj-twoWk
		,twoWj+twoIk);
    res.setRotY(twoWk+twoIj
     ,ww-ii+jj-kk
     ,twoJk-twoWi);
    res.setRotZ(twoIk-twoWj
    ,twoWi+twoJk
    ,ww-ii-jj+kk);
    
    return res;
  }
  
  /**
   * Aligns molecule along its eigen vectors
   */
  final public static Rototranslation localCoordinatesBySVD( double[][] coords )
  {
    
    double[][] aligned=new double[coords.length][3];
    double[] cmass=new double[3];
    // Centering on the center of mass makes the SVD give axes of spread about that center.
    GyrationRadiusSquare.centerOfMass(coords, cmass); // discover center of mass
   
    // center structure on center of mass
    for( int i=0; i<aligned.length;i++) 
    {
     aligned[i][0]=coords[i][0]-cmass[0];
     aligned[i][1]=coords[i][1]-cmass[1];
     aligned[i][2]=coords[i][2]-cmass[2];
    }
    
    // now calculate angles
    Matrix matrix = new Matrix( aligned );

    SingularValueDecomposition svd = matrix.svd(); 
    Rototranslation res= new Rototranslation();
    // Both translations are the center of mass, so the set is rotated about that center and keeps
    // its position.
    res.setTranslBefore(cmass);
    res.setTranslAfter(cmass);
    
    // Rows of V transposed are the principal axes, ordered by decreasing singular value.
    double[][] rototrans = svd.getV().transpose().getArray();
    // Swapping two rows flips the determinant sign, so a reflecting V still yields a proper
    // rotation with determinant +1.
    if( svd.getV().det() > 0.0 )
      res.setRot(rototrans[0], rototrans[1], rototrans[2]);
    else
      res.setRot(rototrans[1], rototrans[0], rototrans[2]);
        
    if( logger.isLoggable(Level.FINER) )
     logger.finer("Rototranslation from SVD:\n"+res.toString());
    
    return res;
  }
  
  /**
   * Creates a local coordinate system, where coordinates are aligned along eigenvectors of a given point set. 
   * @param coords Coordinates
   */
  final public static Rototranslation localCoordinatesBySVD( Vector3D coords[] )
  {
   // Coordinates go into a new array, so the SVD work does not touch the caller's vectors.
   double[][] coordinates = new double[coords.length][3];
   for( int i=0; i<coordinates.length; i++) coords[i].getCoordinates( coordinates[i] );   
   return localCoordinatesBySVD(coordinates);
  }
  
  /**
   * Creates a coordinate system on a residue. The coordinate system is based on
   * positions of N, CA and C atoms. Origin is in CA atom; the first axis is normal
   * to the N-CA-C plane, the third one lies in that plane.
   */
  final public static Rototranslation localCoordinatesOnResidue( Vector3D atomN, Vector3D atomCA, Vector3D atomC )
  {
   Rototranslation res=new Rototranslation();
   Vector3D nToCa = new Vector3D(atomCA);
   nToCa.sub(atomN);
   nToCa.normalize();
   Vector3D caToC = new Vector3D(atomC);
   caToC.sub(atomCA);
   caToC.normalize();
   // The difference of two unit vectors lies in the N-CA-C plane.
   Vector3D nToC = new Vector3D( nToCa );
   nToC.sub(caToC);
   nToC.normalize();
   
   // Normal to the N-CA-C plane; collinear N, CA and C give a zero product here.
   Vector3D z = Vector3D.vectorProduct( caToC, nToCa );
   z.normalize();
   
   // Both factors are unit and perpendicular, so y is already unit length.
   Vector3D y = Vector3D.vectorProduct( nToC, z );

   // CA is moved to the origin before rotating; nothing is added afterwards.
   res.setTranslBefore(atomCA);
   res.setTranslAfter(0, 0, 0);
   
   // Rows (z, y, nToC) form an orthonormal set with determinant +1.
   res.setRotX(z.x, z.y, z.z);
   res.setRotY(y.x, y.y, y.z);
   res.setRotZ(nToC.x, nToC.y, nToC.z);
   
   return res;    
  }
  
  /**
   * Creates a coordinate system on a residue. The coordinate system is based on
   * positions of N, CA and C atoms, with origin in CA atom.
   * @param res residue for which a coordinate system is set, must have atoms N, CA and C
   * @exception jbcl.util.exceptions.AtomNotFoundException if any of N, CA or C atoms are not found
   */   
  final public static Rototranslation localCoordinatesOnResidue( AAResidue res )
  {
   try
   {
    // Atom names are four characters with PDB column padding, so " CA " and "CA" differ.
    PdbAtom ca = res.findAtom(" CA ");
    return localCoordinatesOnResidue( res.findAtom(" N  "), ca, res.findAtom(" C  ") );
   }
   catch (jbcl.util.exceptions.AtomNotFoundException e)
   {
    // Logs which atom is missing, then rethrows, so callers still get the exception.
    logger.severe("Can't find an atom: "+e.getMissingAtomName()+" in a residue "+res);
    throw e;
   }
  }
  
  /**
   * Superimposes a target residue to reference residue, based on backbone geometry.
   * A backbone geometry is defined by positions of nitrogen, carbony and alpha carbon
   * atoms of a residue.
   * <p>
   * In backbone geometry, after setting up a coordinates for a backbone atoms, superimposition consists of 3 steps:
   * <ul> 
   *  <li> localCoordinatesOnResidue(target) 
   *  <li> invert
   *  <li> localCoordinatesOnResidue(reference)
   * </ul>
   */
  final public static Rototranslation superimposeNCaC(AAResidue target, AAResidue reference)
  {
    // this is reference coordinate system
    Vector3D refCA, ctrX, ctrY, ctrZ;
    // this is coordinate system in which ref is about to move
    Vector3D tgCA, tgX, tgY,tgZ;
    Rototranslation res=new Rototranslation();
    
    // first create local coordinate system on reference
    try
    {
      refCA = reference.findAtom(" CA ");
      PdbAtom refN = reference.findAtom(" N  ");
      PdbAtom refC = reference.findAtom(" C  ");
    
      ctrX = new Vector3D( refCA );    
      ctrX.sub(refN);
      ctrX.normalize();
      ctrY = new Vector3D( refC );
      ctrY.sub(refCA);
      ctrY.normalize();
      // Must be computed before ctrY is overwritten by the cross product below.
      ctrZ = new Vector3D( ctrX ); ctrZ.sub( ctrY );
      ctrZ.normalize();
      ctrY = Vector3D.vectorProduct( ctrY, ctrX );
      ctrY.normalize();
    
      // ctrZ and ctrY are orthonormal, so ctrX comes out unit length without normalizing.
      ctrX = Vector3D.vectorProduct( ctrZ, ctrY );
    }
    catch (jbcl.util.exceptions.AtomNotFoundException e)
    {
     logger.severe("Can't find an atom: "+e.getMissingAtomName()+" in a residue "+reference);
     throw e;
    }

    try
    {
      // now create local system for residue
      tgCA = target.findAtom(" CA ");
      PdbAtom tgN = target.findAtom(" N  ");
      PdbAtom tgC = target.findAtom(" C  ");
    
      // now calculate target coordinate system
      tgX = new Vector3D( tgCA );
      tgX.sub(tgN);
      tgX.normalize();
    
      tgY = new Vector3D( tgC ); 
      tgY.sub(tgCA);
      tgY.normalize();
    
      tgZ = new Vector3D( tgX ); 
      tgZ.sub(tgY);
      tgZ.normalize();
    
      tgY = Vector3D.vectorProduct( tgY, tgX );
      tgY.normalize();
    
      tgX = Vector3D.vectorProduct( tgZ, tgY );
    }
    catch (jbcl.util.exceptions.AtomNotFoundException e)
    {
     logger.severe("Can't find an atom: "+e.getMissingAtomName()+" in a residue "+target);
     throw e;
    }
    
    // now center this structure
    tgCA.getCoordinates(res.getTranslBefore());
    // now set rotation matrix
    res.setRotX( ctrY.x*tgY.x+ctrX.x*tgX.x + ctrZ.x*tgZ.x, 
                 ctrY.x*tgY.y+ctrX.x*tgX.y + ctrZ.x*tgZ.y, 
		 ctrY.x*tgY.z+ctrX.x*tgX.z + ctrZ.x*tgZ.z);
    // With the row above, R = sum over axes of ctr_k tg_k', so R maps each target axis onto the
    // matching reference axis.
    res.setRotY( ctrY.y*tgY.x+ctrX.y*tgX.x + ctrZ.y*tgZ.x, 
                 ctrY.y*tgY.y+ctrX.y*tgX.y + ctrZ.y*tgZ.y, 
		 ctrY.y*tgY.z+ctrX.y*tgX.z + ctrZ.y*tgZ.z);
    res.setRotZ( ctrY.z*tgY.x+ctrX.z*tgX.x + ctrZ.z*tgZ.x, 
                 ctrY.z*tgY.y+ctrX.z*tgX.y + ctrZ.z*tgZ.y, 
		 ctrY.z*tgY.z+ctrX.z*tgX.z + ctrZ.z*tgZ.z);
    // With target CA as the before translation, the target CA lands on the reference CA.
    refCA.getCoordinates(res.getTranslAfter());
    
    return res;
  }
  
  // working variables of localCoordinates3Ca
  private static double axisUnitX,axisUnitY,axisUnitZ,
  chordUnitX,chordUnitY,chordUnitZ,
  diffUnitX,diffUnitY,diffUnitZ,
  sumUnitX,sumUnitY,sumUnitZ,
  crossX,crossY,crossZ;
  
  /**
   * Calculates a local coordinate system from 3 consecutive CA atoms, centered
   * on the middle one, and stores it in the given rototranslation.
   */
  final public static synchronized Rototranslation localCoordinates3Ca(Vector3D prev,
                                 Vector3D center, Vector3D next, Rototranslation res)
  {
  
      /*
       * axis unit
       */
      axisUnitX=(center.x-prev.x);
      axisUnitY=(center.y-prev.y);
      axisUnitZ=(center.z-prev.z);

      // Coincident prev and center give length 0 and NaN everywhere.
      double length=Math.sqrt(axisUnitX*axisUnitX+axisUnitY*axisUnitY+axisUnitZ*axisUnitZ);
      axisUnitX/=length;
      axisUnitY/=length;
      axisUnitZ/=length;


      /*
       * chord unit
       */
      chordUnitX=(center.x-next.x);

      chordUnitY=(center.y-next.y);

      chordUnitZ=(center.z-next.z);

      length=Math.sqrt(chordUnitX*chordUnitX+chordUnitY*chordUnitY+chordUnitZ*chordUnitZ);
      chordUnitX/=length;
      chordUnitY/=length;
      chordUnitZ/=length;


      /*
       * diff unit
       */
      diffUnitX=(axisUnitX-chordUnitX);

      diffUnitY=(axisUnitY-chordUnitY);

      diffUnitZ=(axisUnitZ-chordUnitZ);

      length=Math.sqrt(diffUnitX*diffUnitX+diffUnitY*diffUnitY+diffUnitZ*diffUnitZ);
      diffUnitX/=length;
      diffUnitY/=length;
      diffUnitZ/=length;

      /*
       * sum unit
       */
      sumUnitX=(axisUnitX+chordUnitX);

      sumUnitY=(axisUnitY+chordUnitY);

      sumUnitZ=(axisUnitZ+chordUnitZ);

      // When prev, center and next lie on a straight line, sum is zero and this gives NaN.
      length=Math.sqrt(sumUnitX*sumUnitX+sumUnitY*sumUnitY+sumUnitZ*sumUnitZ);
      sumUnitX/=length;
      sumUnitY/=length;
      sumUnitZ/=length;



      // Cross product of two perpendicular unit vectors, so already unit length.
      crossX=diffUnitY*sumUnitZ-diffUnitZ*sumUnitY;
      crossY=diffUnitZ*sumUnitX-diffUnitX*sumUnitZ;
      crossZ=diffUnitX*sumUnitY-diffUnitY*sumUnitX;

        /* now center this structure */
        res.setTranslBefore(center);
        res.setTranslAfter(0,0,0);
        // Example: prev (-1,0,0), center origin, next (0,1,0) give rows (1,1,0)/1.414,
        // (1,-1,0)/1.414, (0,0,-1).
        res.setRotX(diffUnitX, diffUnitY, diffUnitZ);
        res.setRotY(sumUnitX, sumUnitY, sumUnitZ);
        res.setRotZ(crossX, crossY, crossZ);
        return res;
  }

  /**
   * Creates a rototranslation object for local coordinate system on atom
   * center(prev,center,next)         
   */
  final public static Rototranslation localCoordinates3Ca(Vector3D prev,
                                  Vector3D center, Vector3D next)
  {
   // Allocates a new object on every call; the other overload fills and returns the one given.
   return localCoordinates3Ca(prev, center, next, new Rototranslation() );
  }
  
/**
 * Creates a rototranslation corresponding to a rotation defined by three Euler angles.
 * @param alpha first Euler angle
 * @param beta second Euler angle
 * @param gamma third Euler angle
 */ 
 final public static Rototranslation fromEulerAngles( double alpha, double beta, double gamma )
 {
 double sinGamma=Math.sin(gamma);
 double sinBeta=Math.sin(beta);
 double sinAlpha=Math.sin(alpha);
 
 double cosGamma=Math.cos(gamma);
 double cosBeta=Math.cos(beta);
 double cosAlpha=Math.cos(alpha);

 Rototranslation res=new Rototranslation();
 // The rows equal Rz(gamma) Rx(beta) Rz(alpha), where Rz(t) = [[cos t, sin t, 0], [-sin t, cos t,
 // 0], [0, 0, 1]].
 double r00=cosGamma*cosAlpha-cosBeta*sinAlpha*sinGamma;
 double r01=cosGamma*sinAlpha+cosBeta*cosAlpha*sinGamma;
 double r02=+sinGamma*sinBeta;

 double r10=-sinGamma*cosAlpha-cosBeta*sinAlpha*cosGamma;
 double r11=-sinGamma*sinAlpha+cosBeta*cosAlpha*cosGamma;
 double r12=+cosGamma*sinBeta;

 double r20=+sinBeta*sinAlpha;
 double r21=-sinBeta*cosAlpha;
 // r22 is simply cos(beta)
 res.setRotX(r00, r01, r02);
 res.setRotY(r10, r11, r12);
 res.setRotZ(r20, r21, cosBeta);

 return res;

 } 

 /**
  * Creates a transformation of orthogonal projection on a vector 
  * in the direction of given vector.
  * <pre>Transformation = x x' / (x'x)</pre>
  * where x is given vector, x' is transposed x.
  * @param vector Vector to create orthogonal projection basis on.
  */
  final public static Transformation orthogonalProjection( double[] vector )
  {
   Rototranslation result = new Rototranslation();
   // Holds the reciprocal 1/(x'x); a zero vector gives infinity and NaN entries.
   double inverseModulusSquare = 1 / Vector3D.dotProduct(vector, vector);
   // Example: x = (3,4,0) gives x'x = 25 and the first row (0.36, 0.48, 0).
   result.setRotX( vector[0]*vector[0]*inverseModulusSquare, vector[0]*vector[1]*inverseModulusSquare,vector[0]*vector[2]*inverseModulusSquare);
   result.setRotY( vector[1]*vector[0]*inverseModulusSquare, vector[1]*vector[1]*inverseModulusSquare,vector[1]*vector[2]*inverseModulusSquare);
   result.setRotZ( vector[2]*vector[0]*inverseModulusSquare, vector[2]*vector[1]*inverseModulusSquare,vector[2]*vector[2]*inverseModulusSquare);
   
   return result;
  }
  
  private static final Logger logger= Logger.getLogger(CommonTransformations.class.getCanonicalName());
}
