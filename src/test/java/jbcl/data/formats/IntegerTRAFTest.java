/*
 * Tests reading a trajectory chosen by command-line options: the options are parsed into the
 * reader, applied by parseCommandLine, and the frames are then scanned one at a time.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import jbcl.util.options.InOptions;
import jbcl.util.options.OptionTreeLeaf;

public class IntegerTRAFTest {

	@Test
	public void readsTrajectoryNamedOnCommandLine() throws Exception {
		IntegerTRAF tra = new IntegerTRAF();
		OptionTreeLeaf.parse(new String[] { "-itra=examples/trajectory.tra", "-trascale=0.5", "-dummies=false" },
				InOptions.openTraInputI, tra);
		// Called after the options are parsed and before the first scan.
		tra.parseCommandLine();

		assertTrue(tra.scanNextFrame());
		assertEquals(1, tra.getFrameId());
		// Without dropping dummies all six points are kept
		assertEquals(18, tra.frameSize());
		assertArrayEquals(new double[] { -50, -50, -50, 0, 0, 0 }, Arrays.copyOf(tra.scaledCoordinates(), 6), 0);
		assertTrue(tra.scanNextFrame());
		assertTrue(tra.scanNextFrame());
		// The file holds three frames, so a fourth scan returns false.
		assertFalse(tra.scanNextFrame());
	}
}
