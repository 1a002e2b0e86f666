package jbcl.calc.alignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import jbcl.Printed;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

/**
 * examples/query.pdb and examples/template.pdb: two helix-loop-helix backbones, chains A and B, whose
 * loops differ
 */
public class AlignStructuresTest {

	/** The lines of what main prints on standard error that match the pattern */
	private static List<String> lines(String pattern, String... args) throws Exception {
		// main writes its results to standard error, not standard out.
		return matching(pattern, Printed.stderr(() -> AlignStructures.main(args)));
	}

	private static List<String> matching(String pattern, String printed) {
		List<String> lines = new ArrayList<String>();
		// matches needs the whole line to fit the pattern, not just a part.
		for (String l : printed.split("\n"))
			if (l.matches(pattern)) lines.add(l);
		return lines;
	}

	/** Runs main; returns its lines "crmsd length tmScore" */
	private static List<String> run(String... args) throws Exception {
		// Three fields with an integer in the middle; the five-field refinement lines never match.
		return lines("[0-9.]+ [0-9]+ [0-9.]+", args);
	}

	@Test
	public void printsCrmsdAlignedLengthAndTmScoreForWholeFilesAndForChains() throws Exception {
		List<String> whole = run("examples/query.pdb", "examples/template.pdb");
		assertEquals(20, whole.size());
		String[] first = whole.get(0).split(" ");
		assertEquals(4.82, Double.parseDouble(first[0]), 0.01);
		assertEquals("27", first[1]);
		// Only a range is checked for the TM-score.
		assertTrue(whole.get(0), Double.parseDouble(first[2]) > 0.4 && Double.parseDouble(first[2]) < 0.6);
		// Naming chain A of the query and chain B of the template must give the same lines as the
		// whole files.
		assertEquals(whole, run("examples/query.pdb", "A", "examples/template.pdb", "B"));
	}

	@Test
	public void mainRefinesTheSeedsAfterTheGapOpenScan() throws Exception {
		// each refined seed prints lines "iteration tmScore length seedCrmsd crmsd", from iteration 0 on
		List<String> refined = lines("[012] [0-9.]+ [0-9]+ [0-9.E-]+ [0-9.]+", "examples/query.pdb", "A", "examples/template.pdb", "B");
		assertTrue(refined.size() > 0);
		assertTrue(refined.get(0), refined.get(0).startsWith("0 "));
	}

	@Test
	public void localDistanceAlignmentMeasuresAllFiveDistances() {
		// atoms on the x axis; with seven atoms only the middle pair (3, 3) is scored. The distances
		// (0,6), (1,5), (2,5), (2,4) are 6, 4, 3, 2 in the query and 20, 9, 10, 4 in the template,
		// so alone their differences multiply to far over 1, a score of 0; the third, (1,4), is 3
		// in both, so the product is 0 and the pair scores 1 and is aligned for every gap open
		double[] qx = { 0, 1, 2, 3, 4, 5, 6 }, tx = { -5, 0, -1, 2, 3, 9, 15 };
		Vector3D[] q = new Vector3D[7], t = new Vector3D[7];
		for (int i = 0; i < 7; i++) {
			q[i] = new Vector3D(qx[i], 0, 0);
			t[i] = new Vector3D(tx[i], 0, 0);
		}
		// The second field of each printed line is the aligned length.
		List<String> lines = matching("\\S+ [0-9]+ \\S+", Printed.stderr(() -> AlignStructures.localDistanceAlignment(q, t)));
		assertEquals(20, lines.size());
		for (String l : lines)
			assertNotEquals(l, "0", l.split(" ")[1]);
	}

	@Test
	public void usageWithOneArgument() {
		String err = Printed.stderr(() -> AlignStructures.main(new String[] { "examples/query.pdb" }));
		// With one file only, main prints usage instead of aligning.
		assertTrue(err.startsWith("USAGE: StructureAlignment file1.pdb file2.pdb"));
	}

	@Test
	public void matchesSortLowestScoreFirstAndKeepPairOrder() {
		PdbAtom[] q = new PDB("examples/query.pdb").getStructure().getCaAtomsArray();
		ScoredStructureMatch worse = new ScoredStructureMatch(q, q, 2.0), better = new ScoredStructureMatch(q, q, 0.5);
		better.setMatchingPair(5, 1);
		better.setMatchingPair(3, 2);
		ArrayList<ScoredStructureMatch> matches = new ArrayList<ScoredStructureMatch>(Arrays.asList(worse, better));
		// Lowest score first: 0.5 sorts before 2.0.
		Collections.sort(matches);
		assertSame(better, matches.get(0));
		// Pairs keep the order they were set in, (5, 1) before (3, 2), not index order.
		assertEquals(Arrays.asList(q[5], q[3]), better.getMatchesInQuery());
		assertEquals(Arrays.asList(q[1], q[2]), better.getMatchesInTemplate());
	}
}
