/*
 * Checks residue selectors that choose residues by name, by number or by position in a chain, and
 * then keep them, remove them or return them. They run on two five-residue chains read from a PDB
 * example. Every case reloads the structure because keeping and removing change it in place.
 * Selection strings give an optional chain list, a dot, then numbers as comma lists and colon
 * ranges.
 */
package jbcl.data.types.selectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import jbcl.data.basic.TwoTuple;
import jbcl.data.formats.PDB;
import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

public class ResidueSelectorsTest {

	/** Two chains: A is THR CYS VAL SER LEU (1-5), B is SER VAL THR ALA LEU (1-5) */
	private static Structure structure() {
		return new PDB("examples/models.pdb").getStructure();
	}

	/** The labels of the residues left, e.g. "A:VAL3 B:SER1" */
	private static String left(Structure s) {
		StringBuilder b = new StringBuilder();
		for (Chain c : s.getChainsArray())
			for (Residue r : c.getResiduesArray())
				b.append(b.length() == 0 ? "" : " ").append(r.getResidueLabel());
		return b.toString();
	}

	@Test
	public void byCodeKeepsAndRemovesResiduesOfTheGivenNames() {
		Structure s = structure();
		new ResidueSelectorByCode(new String[] { "SER", "VAL" }).keepSelected(s);
		assertEquals("A:VAL3 A:SER4 B:SER1 B:VAL2", left(s));
		s = structure();
		new ResidueSelectorByCode(new String[] { "LEU", "THR" }).removeSelected(s);
		assertEquals("A:CYS2 A:VAL3 A:SER4 B:SER1 B:VAL2 B:ALA4", left(s));
	}

	@Test
	public void byIdKeepsAndRemovesResiduesOfTheGivenNumbersInTheGivenChains() {
		Structure s = structure();
		// Only chain A is selected, so keeping residues 2 and 3 also removes all of chain B.
		new ResidueSelectorById("A", "2,3").keepSelected(s);
		assertEquals("A:CYS2 A:VAL3", left(s));
		s = structure();
		// The empty chain part before the dot applies 1:4 to every chain, leaving residue 5 of
		// each.
		new ResidueSelectorById(".1:4").removeSelected(s);
		assertEquals("A:LEU5 B:LEU5", left(s));
		s = structure();
		// With B named, only B loses residues 1 and 5, and chain A is untouched.
		new ResidueSelectorById("B.1,5").removeSelected(s);
		assertEquals("A:THR1 A:CYS2 A:VAL3 A:SER4 A:LEU5 B:VAL2 B:THR3 B:ALA4", left(s));
		s = structure();
		// Chains and numbers combine in every pairing, not position by position, so 2 and 4 are
		// kept in both chains.
		new ResidueSelectorById(new char[] { 'B', 'A' }, new int[] { 4, 2 }).keepSelected(s);
		assertEquals("A:CYS2 A:SER4 B:VAL2 B:ALA4", left(s));
	}

	@Test
	public void byIndexKeepsAndRemovesResiduesAtTheGivenPositions() {
		Structure s = structure();
		// Indices count from 0, so 0 and 4 are the first and last residues of B, numbered 1 and 5.
		new ResidueSelectorByIndex("B.0,4").keepSelected(s);
		assertEquals("B:SER1 B:LEU5", left(s));
		s = structure();
		// An empty chain array means every chain, so index 1 removes the second residue of both A
		// and B.
		new ResidueSelectorByIndex(new char[0], new int[] { 1 }).removeSelected(s);
		assertEquals("A:THR1 A:VAL3 A:SER4 A:LEU5 B:SER1 B:THR3 B:ALA4 B:LEU5", left(s));
	}

	/** The labels of the given residues, e.g. "A:VAL3 B:SER1" */
	private static String labels(List<Residue> residues) {
		return residues.stream().map(Residue::getResidueLabel).collect(Collectors.joining(" "));
	}

	@Test
	public void byIndexReturnsResiduesAtTheGivenPositionsOfTheGivenChains() {
		assertEquals("B:SER1 B:LEU5", labels(new ResidueSelectorByIndex("B.0,4").returnSelected(structure())));
		// ".1" takes index 1 of each chain: CYS2 in A and VAL2 in B.
		assertEquals("A:CYS2 B:VAL2", labels(new ResidueSelectorByIndex(".1").returnSelected(structure())));
	}

	@Test
	public void residueRangesJoinConsecutiveIdsAndAreEmptyWithNoIds() {
		// Ids are sorted before joining: 1, 2 and 3 form 1-3, and 7 and 8 form 7-8.
		LinkedList<TwoTuple<Integer, Integer>> ranges = new ResidueSelectorById("A.8,1,2,3,7").returnSelectedResidueRanges();
		assertEquals(2, ranges.size());
		assertEquals(Arrays.asList(1, 3, 7, 8), Arrays.asList(ranges.get(0).first, ranges.get(0).second, ranges.get(1).first, ranges.get(1).second));
		// A chain given with no numbers yields no ranges.
		assertTrue(new ResidueSelectorById("A").returnSelectedResidueRanges().isEmpty());
	}

	@Test
	public void chainSelectionKeepsOrRemovesWholeChains() {
		Structure s = structure();
		// keepChains uses only the chain list, so the index array can be null.
		new ResidueSelectorByIndex(new char[] { 'B' }, null).keepChains(s);
		assertArrayEquals(new char[] { 'B' }, s.getChainIds());
		s = structure();
		// A chain with no numbers selects the whole chain, so removing it drops A.
		new ResidueSelectorById("A").removeSelected(s);
		assertArrayEquals(new char[] { 'B' }, s.getChainIds());
	}
}
