package jbcl.calc.numeric.tessalation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import jbcl.data.types.Vector3D;

public class DelaunayTessellationTest {

	/**
	 * main writes its files into the working directory, so it runs in a process of its own in a
	 * temporary one.
	 */
	@Test
	public void mainWritesTetrahedraHullFacetsAndBuriedPercentages() throws Exception {
		File dir = Files.createTempDirectory("delaunay").toFile();
		File err = new File(dir, "stderr");
		// The child JVM is given the same class location that this test was loaded from.
		String classes = new File(DelaunayTessellation.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes,
				DelaunayTessellation.class.getName(), new File("examples/models.pdb").getAbsolutePath())
				.directory(dir).redirectError(err).start();
		assertEquals(0, p.waitFor());
		List<String> tetrahedra = Files.readAllLines(new File(dir, "tetrahedra").toPath());
		List<String> vertices = Files.readAllLines(new File(dir, "vertices").toPath());
		List<String> atoms = Files.readAllLines(err.toPath());
		// Clean up before asserting, so a failure leaves no files behind.
		for (File f : dir.listFiles()) f.delete();
		dir.delete();

		assertTrue(tetrahedra.size() > 100);
		// Each tetrahedron is four vertex indices in parentheses.
		for (String t : tetrahedra) assertTrue(t, t.matches("\\(\\d+ \\d+ \\d+ \\d+\\)"));
		assertTrue(vertices.size() > 50);
		for (String v : vertices) assertEquals(9, v.trim().split("\\s+").length);
		// one line per atom of the first model, the buried percentage as the B-factor
		assertEquals(67, atoms.size());
		double max = 0;
		for (String a : atoms) {
			// Columns 61-66 of a PDB atom line hold the temperature factor.
			double b = Double.parseDouble(a.substring(60, 66));
			// The slack above 100 allows for rounding to two decimals.
			assertTrue(a, b > 0 && b <= 100.005);
			max = Math.max(max, b);
		}
		// At least one atom of the model is fully buried.
		assertEquals(100, max, 0.005);
	}

	/** Points of a 3 x 3 x 3 grid: cospherical in every cell, a test of the tie breaking */
	@Test
	public void gridTessellationFillsTheCubeAndBuriesItsCentre() {
		List<Vector3D> grid = new ArrayList<Vector3D>();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 3; k++) grid.add(new Vector3D(i, j, k));
		// Index i*9 + j*3 + k: point 13 is the centre (1,1,1), and point 0 is the corner (0,0,0).
		DelaunayTessellation dt = new DelaunayTessellation(grid.toArray(new Vector3D[27]));
		double volume = 0;
		for (Tetrahedron t : dt.tetrahedra()) volume += t.volume();
		// The tetrahedra must fill the 2x2x2 cube exactly, with no gaps or overlaps.
		assertEquals(8, volume, 1e-9);
		assertTrue(TessellationUtils.validateNeighbors(dt.tetrahedra()));
		assertEquals(1, dt.buriedAareaFraction(13), 1e-9);
		// A corner point is surrounded for only one octant, 1/8.
		assertEquals(0.125, dt.buriedAareaFraction(0), 1e-9);
		// a radius below the circumradius of the cells (sqrt(3)/2) leaves no tetrahedron
		assertEquals(0, AlphaShapeFilter.molecularAlphaFilter(dt, 0.8).tetrahedra().size());
	}

	@Test
	public void voronoiVolumeAndAreaScaleAsVolumeAndArea() {
		// The fixed seed keeps the point set the same on every run.
		Random r = new Random(1);
		Vector3D[] p = new Vector3D[30], q = new Vector3D[30];
		for (int i = 0; i < p.length; i++) {
			p[i] = new Vector3D(r.nextDouble(), r.nextDouble(), r.nextDouble());
			// q is p scaled by 2, so volumes grow by 2^3 = 8 and areas by 2^2 = 4.
			q[i] = new Vector3D(2 * p[i].x, 2 * p[i].y, 2 * p[i].z);
		}
		DelaunayTessellation dp = new DelaunayTessellation(p), dq = new DelaunayTessellation(q);
		for (int i = 0; i < p.length; i++) {
			assertEquals(8 * dp.voronoiVolume(i), dq.voronoiVolume(i), 1e-9);
			assertEquals(4 * dp.voronoiArea(i), dq.voronoiArea(i), 1e-9);
		}
	}
}
