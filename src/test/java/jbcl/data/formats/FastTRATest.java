package jbcl.data.formats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.Printed;

public class FastTRATest {

	@Test
	public void mainPrintsMeanOfRealPointsPerFrame() throws Exception {
		String out = Printed.stdout(() -> FastTRA.main(new String[] { "examples/trajectory.tra" }));
		// Each frame has six points; the first and the last are dummies
		assertEquals("    1 :  5.00  5.00  0.00\n    2 :  7.00  9.00  6.00\n    3 :  5.50  6.50  7.50\n", out);
	}
}
