package jbcl.calc.structural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.Printed;

public class ContactMapTest {

	private static String run(boolean stderr, String... args) {
		return stderr ? Printed.stderr(() -> ContactMap.main(args)) : Printed.stdout(() -> ContactMap.main(args));
	}

	/**
	 * Both models pair CA 1 (A2) with CA 8 (B4); CA 3 (A4) and CA 6 (B2) are within 5 A in the first
	 * model only, and within 6 A in both models and in the reference.
	 */
	@Test
	public void mainCountsCaContactsOverModelsAndKeepsThoseOfTheReference() {
		assertEquals("   1    8    2\n   3    6    1\n   6    3    1\n   8    1    2\n", run(false, "examples/models.pdb"));
		assertEquals("   1    8    2\n   8    1    2\n", run(false, "examples/models.pdb", "examples/reference.pdb"));
		assertEquals("   1    8    2\n   3    6    2\n   6    3    2\n   8    1    2\n",
				run(false, "examples/models.pdb", "examples/reference.pdb", "6"));
	}

	@Test
	public void mainWithoutArgumentsPrintsUsage() {
		assertTrue(run(true).startsWith("USAGE: java jbcl.calc.structural.ContactMap"));
	}

	@Test
	public void addedAndIntersectedMapsKeepTheirOwnCounters() {
		ContactMap a = new ContactMap(4), b = new ContactMap(4);
		a.add(0, 3);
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
}
