package jbcl.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.Printed;

public class GnuplotUtilsTest {

	@Test
	public void mainWritesGridAsGnuplotBlocks() throws Exception {
		assertEquals("0.0 0.0 1.5\n0.0 1.0 2.5\n\n0.5 0.0 1.5\n0.5 1.0 2.5\n\n"
				+ "0.5 0.0 3.5\n0.5 1.0 4.5\n\n1.0 0.0 3.5\n1.0 1.0 4.5\n\n",
				Printed.stdout(() -> GnuplotUtils.main(new String[] { "examples/grid.txt" })));
	}
}
