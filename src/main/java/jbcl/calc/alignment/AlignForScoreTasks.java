/*
 * Scores one fixed query position against every template position, as a Callable that returns one
 * score per template column. addScore fills four parallel lists (query, template, scoring, weight)
 * and must run at least once before call, which reads element 0 of each. For each column, call
 * takes the matrix from the first scoring as returned, without its weight. Every further scoring
 * adds its weighted contribution into that same matrix, and Align.alignForScore then reduces the
 * matrix to one number.
 */
package jbcl.calc.alignment;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import jbcl.calc.alignment.scoring.PairwiseScoring;

public class AlignForScoreTasks<T> implements Callable<double[]> {
	private final ArrayList<T[]> queries = new ArrayList<T[]>();
	private final ArrayList<T[]> templates = new ArrayList<T[]>();
	private final ArrayList<Double> weights = new ArrayList<Double>();
	private final ArrayList<PairwiseScoring<T>> scorings = new ArrayList<PairwiseScoring<T>>();
		
	private final Align.AlignmentMode alignmentMode;
	private final double gapOpen;
	private final double gapExtend;
	
	private final int residueIndex;
	
	private final Logger logger = Logger.getLogger(AlignForScoreTasks.class.getCanonicalName());
		
	public AlignForScoreTasks(int residue, Align.AlignmentMode alignmentMode, double gapOpen, double gapExtend) {
		super();
		residueIndex = residue;
		this.alignmentMode = alignmentMode;
		this.gapOpen = gapOpen;
		this.gapExtend = gapExtend;
	}
	
	public AlignForScoreTasks(int residue, String alignmentMode, double gapOpen, double gapExtend) {
		super();
		residueIndex = residue;
		this.alignmentMode = Align.AlignmentMode.mode(alignmentMode);
		this.gapOpen = gapOpen;
		this.gapExtend = gapExtend;
	}
		
	public void addScore(T[] query, T[] template, PairwiseScoring<T> scoring, double weight) {
		weights.add(weight);
		templates.add(template);
		queries.add(query);
		scorings.add(scoring);
	}

	@Override
	public double[] call() throws Exception {
		// The column count comes from the first template only, so any other template shorter than
		// it throws for the missing columns and those columns fall into the catch below.
		double[] scores = new double[templates.get(0).length];
		Align align = new Align(alignmentMode, gapOpen, gapExtend);
		for(int j = 0; j < scores.length; j++) {
			try {
				T msa1residue = queries.get(0)[residueIndex];
				T msa2residue = templates.get(0)[j];
				double[][] matrix = scorings.get(0).score(msa1residue, msa2residue);
				for(int i = 1; i < scorings.size(); i++) {
					T queryResidue = queries.get(i)[residueIndex];
					T templateResidue = templates.get(i)[j];
					scorings.get(i).score(queryResidue, templateResidue, weights.get(i), matrix);
				}
				scores[j] = align.alignForScore(matrix);
			}
			catch(Exception ex) {
				// A failure scores only its own column as negative infinity, so the loop still
				// scores the remaining template columns.
				logger.severe("An exception thrown while aligning "+residueIndex+" query with "+j+" template, the score will be set to -inf!");
				scores[j] = Double.NEGATIVE_INFINITY;
			}
		}
		return scores;
	}
}
