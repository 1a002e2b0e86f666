package jbcl.calc.alignment;

import java.util.ArrayList;

import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

/**
 * Pairs of matching atoms of a query and a template structure, with a score of the match. Matches
 * sort by ascending score: the lower the better.
 */
public class ScoredStructureMatch implements Comparable<ScoredStructureMatch> {

	/**
	 * The arrays are kept as given, and their elements must be PdbAtoms, since setMatchingPair
	 * casts them.
	 */
	private final Vector3D[] query;
	private final Vector3D[] template;
	private final double score;
	private final ArrayList<PdbAtom> queryMatches = new ArrayList<PdbAtom>();
	private final ArrayList<PdbAtom> templateMatches = new ArrayList<PdbAtom>();

	/**
	 * @param query atoms of the query (PdbAtoms)
	 * @param template atoms of the template (PdbAtoms)
	 * @param score score of the match
	 */
	public ScoredStructureMatch(Vector3D[] query, Vector3D[] template, double score) {
		this.query = query;
		this.template = template;
		this.score = score;
	}

	/**
	 * Adds a pair: the atom of the given index in the query matches that of the given index in the template.
	 */
	public void setMatchingPair(int queryIndex, int templateIndex) {
		// A Vector3D that is not a PdbAtom throws ClassCastException here. Both lists grow
		// together, so index k of each forms one pair.
		queryMatches.add((PdbAtom) query[queryIndex]);
		templateMatches.add((PdbAtom) template[templateIndex]);
	}

	/**
	 * @return the matched query atoms, in the order the pairs were set
	 */
	public ArrayList<PdbAtom> getMatchesInQuery() {
		// The list itself is returned; changes to it change this match.
		return queryMatches;
	}

	/**
	 * @return the matched template atoms, in the order the pairs were set
	 */
	public ArrayList<PdbAtom> getMatchesInTemplate() {
		return templateMatches;
	}

	@Override
	public int compareTo(ScoredStructureMatch other) {
		// Ascending order puts the best match first.
		return Double.compare(score, other.score);
	}
}
