/*
 * Tests the FastTRA trajectory format: main prints the mean of the real points in each frame. It
 * also checks that write starts each frame with a header line and ends its coordinate lines, so
 * consecutive frames stay on separate lines.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

import jbcl.Printed;
import jbcl.data.types.Vector3D;

public class FastTRATest {

	@Test
	public void mainPrintsMeanOfRealPointsPerFrame() throws Exception {
		String out = Printed.stdout(() -> FastTRA.main(new String[] { "examples/trajectory.tra" }));
		// Each frame has six points; the first and the last are dummies
		assertEquals("    1 :  5.00  5.00  0.00\n    2 :  7.00  9.00  6.00\n    3 :  5.50  6.50  7.50\n", out);
	}

	@Test
	public void partlyFilledLastLineIsClosedBeforeTheNextFrame() {
		StringWriter out = new StringWriter();
		PrintWriter fo = new PrintWriter(out);
		Vector3D[] one = { new Vector3D(1, 2, 3) };
		FastTRA.write(1, 1, 0.5, 0, 0, one, fo);
		FastTRA.write(2, 1, 0.5, 0, 0, one, fo);
		fo.flush();
		// One point fills only part of a coordinate line, and the newline written after it keeps
		// the next frame's header on a line of its own.
		String frame = "    1     0.500     0.000     0.000\n    1.000    2.000    3.000\n";
		assertEquals("    1 " + frame + "    2 " + frame, out.toString());
	}
}
