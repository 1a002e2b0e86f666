/*
 * Finds matching backbone fragments between two atom sets by comparing distances inside each
 * fragment, so no superposition is needed for the search. getMachingPeptides and
 * getMachingPentapeptides return windows whose distance patterns agree within a cutoff.
 * localDistanceAlignment builds a matrix from five local distances around each residue and prints
 * local alignments for a sweep of gap-open penalties. main loads CA atoms from PDB files and finds
 * 7-residue seeds. It then refines each seed through up to three rounds of superposition, TM-score
 * matrix alignment and refitting.
 */
package jbcl.calc.alignment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import jbcl.calc.structural.Crmsd;
import jbcl.calc.structural.TMScore;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.basic.TwoTuple;
import jbcl.data.formats.PDB;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Structure;
import jbcl.data.types.Vector3D;

public class AlignStructures {

   /**
    * Compares every query window of peptideLength atoms with every template window by summing the
    * squared differences of all distances between atoms at least two apart. For length 7 that is
    * 15 pairs, since 21 pairs minus 6 adjacent ones leaves 15.
    */
   public static final ArrayList<ScoredStructureMatch> getMachingPeptides(Vector3D[] queryAtoms, Vector3D[] templateAtoms, int peptideLength, double maxRmsd) {
      ArrayList<ScoredStructureMatch> matches = new ArrayList<ScoredStructureMatch>();

      double maxRmsdSquared = maxRmsd*maxRmsd;

      // Element [i][j] holds the distance from atom i to atom i+j; columns 0 and 1 stay zero, as
      // do rows too close to the end for i+j to exist.
      double[][] queryDistances = new double[queryAtoms.length][peptideLength];
      double[][] templateDistances = new double[templateAtoms.length][peptideLength];

      for(int j = 2; j < peptideLength; j++) {
         for(int i = 0; i < queryAtoms.length-j; i++) {
            queryDistances[i][j] = queryAtoms[i].distance(queryAtoms[i+j]);
         }
      }

      for(int j = 2; j < peptideLength; j++) {
         for(int i = 0; i < templateAtoms.length-j; i++) {
            templateDistances[i][j] = templateAtoms[i].distance(templateAtoms[i+j]);
         }
      }

      // Window starts run from 0 up to length minus peptideLength minus 1 in both arrays; the
      // highest atom read is start plus peptideLength minus 1.
      for(int s = 0; s < templateAtoms.length-peptideLength; s++) {
         for(int k = 0; k < queryAtoms.length-peptideLength; k++) {
            double rmsd = 0;
            for(int i = 0; i < peptideLength-2; i++) {
               for(int j = 2; j < peptideLength-i; j++) {
                  double distanceQuery = queryDistances[k+i][j];
                  double distanceTemplate = templateDistances[s+i][j];
                  double difference = distanceQuery-distanceTemplate;
                  rmsd += difference*difference;
               }
            }

            // The sum is never divided or rooted, so it is tested against the squared cutoff; for
            // maxRmsd 5.5 the threshold is 30.25, and the stored score is the raw sum.
            if(rmsd < maxRmsdSquared) {
               ScoredStructureMatch match = new ScoredStructureMatch(queryAtoms, templateAtoms, rmsd);

               // Every position of the window is paired with its counterpart at the same offset.
               for(int i = 0; i < peptideLength; i++) {
                  match.setMatchingPair(k+i, s+i);
               }

               matches.add(match);
            }
         }
      }

      return matches;
   }

   /**
    * Prints RMSD, aligned length and TM-score for each gap-open value to standard error.
    */
   public static final void localDistanceAlignment(Vector3D[] qAtoms, Vector3D[] tAtoms) {
      // For residue i these hold distances i-3 to i+3, i-2 to i+2, i-2 to i+1, i-1 to i+2 and i-1
      // to i+1. Entries within three residues of either end stay zero.
      double[] qv5 = new double[qAtoms.length];
      double[] qv4 = new double[qAtoms.length];
      double[] qv3 = new double[qAtoms.length];
      double[] qs2 = new double[qAtoms.length];
      double[] qs1 = new double[qAtoms.length];

      double[] tv5 = new double[tAtoms.length];
      double[] tv4 = new double[tAtoms.length];
      double[] tv3 = new double[tAtoms.length];
      double[] ts2 = new double[tAtoms.length];
      double[] ts1 = new double[tAtoms.length];


      for(int i = 3; i < qAtoms.length-3; i++) {
         qv5[i] = qAtoms[i-3].distance(qAtoms[i+3]);
         qv4[i] = qAtoms[i-2].distance(qAtoms[i+2]);
         qv3[i] = qAtoms[i-2].distance(qAtoms[i+1]);
         qs2[i] = qAtoms[i-1].distance(qAtoms[i+2]);
         qs1[i] = qAtoms[i-1].distance(qAtoms[i+1]);
      }

      for(int i = 3; i < tAtoms.length-3; i++) {
         tv5[i] = tAtoms[i-3].distance(tAtoms[i+3]);
         tv4[i] = tAtoms[i-2].distance(tAtoms[i+2]);
         tv3[i] = tAtoms[i-2].distance(tAtoms[i+1]);
         ts2[i] = tAtoms[i-1].distance(tAtoms[i+2]);
         ts1[i] = tAtoms[i-1].distance(tAtoms[i+1]);
      }

      // Rows and columns within three residues of either end keep score 0.
      double[][] scores = new double[qAtoms.length][tAtoms.length];

      for(int i = 3; i < qAtoms.length-3; i++) {
         for(int j = 3; j < tAtoms.length-3; j++) {
            double diff = 0;

            // sqrt(diff*diff) is the absolute difference, and the score is 1 minus the product of
            // the five absolute differences, clamped at 0. For differences 1, 0.5, 0.5, 2 and 1
            // the product is 0.5, so the score is 0.5. Any exactly equal distance gives 1, and a
            // product of 1 or more gives 0.
            diff = qv3[i] - tv3[j];
            scores[i][j] = 1;
            scores[i][j] *= Math.sqrt(diff*diff);

            diff = qs2[i] - ts2[j];
            scores[i][j] *= Math.sqrt(diff*diff);

            diff = qs1[i] - ts1[j];
            scores[i][j] *= Math.sqrt(diff*diff);

            diff = qv4[i] - tv4[j];
            scores[i][j] *= Math.sqrt(diff*diff);

            diff = qv5[i] - tv5[j];
            scores[i][j] *= Math.sqrt(diff*diff);

            scores[i][j] = 1 - scores[i][j];
            scores[i][j] = scores[i][j] < 0 ? 0 : scores[i][j];
         }
      }

      // Gap open steps from -0.20 toward 0 by 0.01, while gap extend stays at -0.001; a fresh
      // Align is made for each value.
      for(double gapOpen = -0.20; gapOpen <= 0; gapOpen += 0.01) {
         Align align = null;

         try{
            align = new Align(Align.AlignmentMode.LOCAL, gapOpen, -0.001);
            align.align(scores);

            Alignment backtrace = align.backtrace();
            // Query atoms go through retrieveTarget and template atoms through retrieveTemplate,
            // matching the row and column order of scores.
            Vector3D[] qAligned = backtrace.retrieveTarget(qAtoms);
            Vector3D[] tAligned = backtrace.retrieveTemplate(tAtoms);

            // The TM-score is normalised by the full query length, not the aligned length.
            double tmScore = TMScore.tmScore(qAligned, tAligned, qAtoms.length);


            TwoTuple<Double, Rototranslation> rmsd = Crmsd.optimalCrmsdTransformation(qAligned, tAligned);

            // Each line holds the superposition CRMSD, the aligned length and the TM-score.
            System.err.println(rmsd.first +" "+tAligned.length+" "+tmScore);
         }
         catch(Exception ex) {
            // a failed alignment for this gap penalty is skipped
         }
      }
   }

   /**
    * Compares 5-residue windows centred on query residue k and template residue s. It sums the
    * absolute differences of the six non-adjacent distances inside the window and keeps pairs
    * whose sum is below maxRmsd, with no squaring.
    */
   public static final ArrayList<ScoredStructureMatch> getMachingPentapeptides(Vector3D[] queryAtoms, Vector3D[] templateAtoms, double maxRmsd) {
      ArrayList<ScoredStructureMatch> matches = new ArrayList<ScoredStructureMatch>();

      double[] queryDistancesV2 = new double[queryAtoms.length];
      double[] templateDistancesV2 = new double[templateAtoms.length];

      double[] queryDistancesV3 = new double[queryAtoms.length];
      double[] templateDistancesV3 = new double[templateAtoms.length];

      double[] queryDistancesV4 = new double[queryAtoms.length];
      double[] templateDistancesV4 = new double[templateAtoms.length];

      // Arrays are indexed by window centre c: V4[c] spans c-2 to c+2, V2[c] spans c-1 to c+1,
      // V3[c] spans c-1 to c+2.
      for(int i = 0; i < queryAtoms.length-4; i++) {
         queryDistancesV4[i+2] = queryAtoms[i].distance(queryAtoms[i+4]);
      }

      for(int i = 0; i < queryAtoms.length-2; i++) {
         queryDistancesV2[i+1] = queryAtoms[i].distance(queryAtoms[i+2]);
      }

      for(int i = 0; i < templateAtoms.length-4; i++) {
         templateDistancesV4[i+2] = templateAtoms[i].distance(templateAtoms[i+4]);
      }

      for(int i = 0; i < templateAtoms.length-2; i++) {
         templateDistancesV2[i+1] = templateAtoms[i].distance(templateAtoms[i+2]);
      }

      for(int i = 0; i < queryAtoms.length-3; i++) {
         queryDistancesV3[i+1] = queryAtoms[i].distance(queryAtoms[i+3]);
      }

      for(int i = 0; i < templateAtoms.length-3; i++) {
         templateDistancesV3[i+1] = templateAtoms[i].distance(templateAtoms[i+3]);
      }


      // Centres run from 2 to length minus 3, so all five residues k-2..k+2 and s-2..s+2 exist.
      for(int s = 2; s < templateAtoms.length-2; s++) {
         for(int k = 2; k < queryAtoms.length-2; k++) {
            double rmsd;

            // These six terms cover the pairs (k-2,k+2), (k-2,k), (k-1,k+1), (k,k+2), (k-2,k+1)
            // and (k-1,k+2).
            rmsd = Math.abs(templateDistancesV4[s]-queryDistancesV4[k]);
            rmsd += Math.abs(templateDistancesV2[s-1]-queryDistancesV2[k-1]);
            rmsd += Math.abs(templateDistancesV2[s]-queryDistancesV2[k]);
            rmsd += Math.abs(templateDistancesV2[s+1]-queryDistancesV2[k+1]);
            rmsd += Math.abs(templateDistancesV3[s-1]-queryDistancesV3[k-1]);
            rmsd += Math.abs(templateDistancesV3[s]-queryDistancesV3[k]);

            if(rmsd < maxRmsd) {
               ScoredStructureMatch match = new ScoredStructureMatch(queryAtoms, templateAtoms, rmsd);

               match.setMatchingPair(k-2, s-2);
               match.setMatchingPair(k-1, s-1);
               match.setMatchingPair(k, s);
               match.setMatchingPair(k+1, s+1);
               match.setMatchingPair(k+2, s+2);

               matches.add(match);
            }
         }
      }

      return matches;
   }



   public static void main(String[] args) {
      // Any argument count outside 2 to 5 only prints the usage lines.
      if(args.length <2 || args.length > 5) {
         System.err.println("USAGE: StructureAlignment file1.pdb file2.pdb [distance cutoff]");
         System.err.println("USAGE: StructureAlignment file1.pdb chain1 file2.pdb chain2 [distance cutoff]");
      }
      else {
         PdbAtom[] qAtoms = null;
         PdbAtom[] tAtoms = null;

         String qs = "";
         String ts = "";

         String qaa = "";
         String taa = "";

         // With two or three arguments, args[0] and args[1] are PDB files and all CA atoms of each
         // structure are used.
         if(args.length < 4) {
            Structure queryStructure = new PDB(args[0]).getStructure();
            Structure templateStructure = new PDB(args[1]).getStructure();

            qAtoms = queryStructure.getCaAtomsArray();
            tAtoms = templateStructure.getCaAtomsArray();

            for(int i = 0; i < qAtoms.length; i++) {
               // Each CA atom's owner is cast to AAResidue, so an owner of another type throws
               // ClassCastException.
               qs += ((AAResidue) qAtoms[i].getOwner()).ssLetter;
               qaa += ((AAResidue) qAtoms[i].getOwner()).residueType.oneLetterCode;
            }


            for(int i = 0; i < tAtoms.length; i++) {
               ts += ((AAResidue) tAtoms[i].getOwner()).ssLetter;
               taa += ((AAResidue) tAtoms[i].getOwner()).residueType.oneLetterCode;
            }
         }

         // With four or five arguments, chains are chosen by the first character of args[1] and
         // args[3].
         if(args.length >= 4) {
            Structure queryStructure = new PDB(args[0]).getStructure();
            Structure templateStructure = new PDB(args[2]).getStructure();

            qAtoms = ((ProteinChain) queryStructure.getChain(args[1].charAt(0))).getCaAtomsArray();
            tAtoms = ((ProteinChain) templateStructure.getChain(args[3].charAt(0))).getCaAtomsArray();

            ((ProteinChain) queryStructure.getChain(args[1].charAt(0))).getAtomsArray();
            ((ProteinChain) templateStructure.getChain(args[3].charAt(0))).getAtomsArray();

            for(int i = 0; i < qAtoms.length; i++) {
               qs += ((AAResidue) qAtoms[i].getOwner()).ssLetter;
               qaa += ((AAResidue) qAtoms[i].getOwner()).residueType.oneLetterCode;
            }

            for(int i = 0; i < tAtoms.length; i++) {
               ts += ((AAResidue) tAtoms[i].getOwner()).ssLetter;
               taa += ((AAResidue) tAtoms[i].getOwner()).residueType.oneLetterCode;
            }
         }


         logger.warning("Found "+qAtoms.length+" CA atoms in the query structure");
         logger.warning("Found "+tAtoms.length+" CA atoms in the template structure");

         ArrayList<ScoredStructureMatch> matches;

         // Seeds are 7-residue windows whose summed squared distance differences stay below 5.5
         // squared, i.e. 30.25.
         matches = AlignStructures.getMachingPeptides(qAtoms, tAtoms, 7, 5.5);

         logger.warning("Found "+matches.size()+" seed matches for cutoff 1.0");



         // Seeds are ordered by ScoredStructureMatch's natural ordering before refinement.
         Collections.sort(matches);

         // The gap-open sweep is printed once, before any seed is refined.
         localDistanceAlignment(qAtoms, tAtoms);

         // One Align with gap open -0.6 and extend -0.001 is reused for every seed and round.
         Align align = new Align(Align.AlignmentMode.LOCAL, -0.6, -0.001);

         for(ScoredStructureMatch m : matches) {
            ArrayList<PdbAtom> qMatches = m.getMatchesInQuery();
            ArrayList<PdbAtom> tMatches = m.getMatchesInTemplate();

            PdbAtom[] q = qMatches.toArray(new PdbAtom[0]);
            PdbAtom[] t = tMatches.toArray(new PdbAtom[0]);

            // The template fragment is passed first here and in the loop below.
            TwoTuple<Double, Rototranslation> ct = Crmsd.optimalCrmsdTransformation(t, q);

            // The superposition fitted to the seed fragment starts the refinement.
            Rototranslation seed = ct.second;

            // Each round builds a TM-score matrix under the current transform, aligns it locally,
            // and refits the transform on the aligned pairs.
            for(int iter = 0; iter < 3; iter++) {
               double[][] tmscores = TMScore.tmScoresArray(tAtoms, qAtoms, 80, seed);
               align.align(tmscores);
               Alignment backtrace = align.backtrace();
               // Here the template atoms are the alignment's target and the query atoms its
               // template, the reverse of localDistanceAlignment.
               Vector3D[] alignedTemplate = backtrace.retrieveTarget(tAtoms);
               Vector3D[] alignedQuery = backtrace.retrieveTemplate(qAtoms);


               double tmScore = TMScore.tmScore(alignedTemplate, alignedQuery, qAtoms.length);
               // Refinement stops once fewer than 7 pairs align, which is the seed length, or once
               // the TM-score drops below 0.001.
               if(alignedTemplate.length < 7) {
                  break;
               }
               if(tmScore < 0.001) {
                  break;
               }
               // The refit transform becomes the seed for the next round.
               TwoTuple<Double, Rototranslation> iterationFit = Crmsd.optimalCrmsdTransformation(alignedTemplate, alignedQuery);
               seed = iterationFit.second;

               // Prints the round, TM-score, aligned length, seed CRMSD and this round's refit
               // CRMSD.
               System.err.println(iter+" "+TMScore.tmScore(alignedTemplate, alignedQuery, qAtoms.length)+" "+alignedQuery.length+" "+ct.first+" "+iterationFit.first);
            }
         }
      }
   }

   /**
    * Instance of internal logger
    */
   private static final Logger logger = Logger.getLogger(AlignStructures.class.getCanonicalName());
}
