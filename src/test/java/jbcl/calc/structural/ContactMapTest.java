package jbcl.calc.structural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.Printed;

public class ContactMapTest {

	private static String run(boolean stderr, String... args) {
		// main's printed output is returned as text for exact comparison.
		return stderr ? Printed.stderr(() -> ContactMap.main(args)) : Printed.stdout(() -> ContactMap.main(args));
	}

	/**
	 * Both models pair CA 1 (A2) with CA 8 (B4); CA 3 (A4) and CA 6 (B2) are within 5 A in the first
	 * model only, and within 6 A in both models and in the reference.
	 */
	@Test
	public void mainCountsCaContactsOverModelsAndKeepsThoseOfTheReference() {
		// Each line is two CA indices and a model count, each 4 wide; every contact appears both
		// ways.
		assertEquals("   1    8    2\n   3    6    1\n   6    3    1\n   8    1    2\n", run(false, "examples/models.pdb"));
		// Only contacts also present in the reference are kept, so 3-6 drops out at the default
		// cutoff.
		assertEquals("   1    8    2\n   8    1    2\n", run(false, "examples/models.pdb", "examples/reference.pdb"));
		// The third argument raises the cutoff to 6, so 3-6 now counts in both models.
		assertEquals("   1    8    2\n   3    6    2\n   6    3    2\n   8    1    2\n",
				run(false, "examples/models.pdb", "examples/reference.pdb", "6"));
	}

	@Test
	public void mainWithoutArgumentsPrintsUsage() {
		// Without arguments, the usage goes to stderr.
		assertTrue(run(true).startsWith("USAGE: java jbcl.calc.structural.ContactMap"));
	}

	@Test
	public void addedAndIntersectedMapsKeepTheirOwnCounters() {
		ContactMap a = new ContactMap(4), b = new ContactMap(4);
		a.add(0, 3);
		// add(ContactMap) copies the counts; later changes to b leave a at 1.
		b.add(a);
		ContactMap common = ContactMap.existingInReference(a, b);
		b.add(0, 3);
		common.add(0, 3);
		common.add(0, 3);
		// a: 1, b: 1 + 1, common: 1 + 2
		assertEquals(1, a.checkContact(0, 3));
		assertEquals(2, b.checkContact(0, 3));
		assertEquals(3, common.checkContact(0, 3));
	}

	/**
	 * 5x5 maps with contacts at least 2 apart: 12 cells outside the diagonal band of 3*5-2. A has
	 * (0,2) and (1,4), B has (0,2) and (0,3), both ways: TP=2, FP=2, FN=2, TN=12-6=6, so
	 * MCC=(2*6-2*2)/sqrt(4*4*8*8)=0.25.
	 */
	@Test
	public void mccCountsTrueNegativesOutsideTheBandAndTheContacts() {
		ContactMap a = new ContactMap(5), b = new ContactMap(5);
		int[][] inA = { { 0, 2 }, { 1, 4 } }, inB = { { 0, 2 }, { 0, 3 } };
		for (int k = 0; k < 2; k++) {
			a.add(inA[k][0], inA[k][1]);
			a.add(inA[k][1], inA[k][0]);
			b.add(inB[k][0], inB[k][1]);
			b.add(inB[k][1], inB[k][0]);
		}
		assertEquals(0.25, a.mcc(b), 1e-12);
		assertEquals(0.25, b.mcc(a), 1e-12);
	}

	/**
	 * A holds 3 contacts over 2 maps (average 1.5), B 1 contact in 1 map; the shared cell gives
	 * 1*2/(1*2)=1, so the overlap is 2*1/(1.5+1)=0.8. Their intersection keeps A's counters and
	 * A's 2 maps, so (0,3), seen in both of A's maps, has frequency 1, and (1,3), not in B, 0.
	 */
	@Test
	public void mapsOfSeveralFramesGiveFractionalOverlapAndIntersectionFrequencies() {
		ContactMap a = new ContactMap(4), b = new ContactMap(4);
		a.add(0, 3);
		a.add(0, 3);
		a.add(1, 3);
		// The count of 2 declares that A's contacts come from two maps.
		a.incrementMapCounter(2);
		b.add(0, 3);
		b.incrementMapCounter();
		assertEquals(0.8, a.contactMapOverlap(b), 1e-12);
		ContactMap common = ContactMap.existingInReference(a, b);
		double[][] f = new double[4][4];
		common.getFrequencyMatrix(f);
		// The intersection keeps A's map count, not B's.
		assertEquals(2, common.countMaps());
		assertEquals(1.0, f[0][3], 0);
		assertEquals(0.0, f[1][3], 0);
	}

	@Test
	public void flattenRefreshesTheContactSum() {
		ContactMap m = new ContactMap(4);
		// The third argument adds that many counts: (0,3) gets 3 and (3,0) gets 2.
		m.add(0, 3, 3);
		m.add(3, 0, 2);
		assertEquals(5, m.sumContacts());
		// both counters become 1
		assertEquals(2, m.flatten().sumContacts());
		// countInContacts counts cells holding a contact, not their totals.
		assertEquals(2, m.countInContacts());
	}
}
