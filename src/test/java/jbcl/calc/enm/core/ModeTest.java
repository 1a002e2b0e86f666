package jbcl.calc.enm.core;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ModeTest {

	@Test
	public void collectivityOfGnmStyleModeWithZeroNodes() {
		// GNM layout: each value copied to x, y and z; +-0.707 on two of eight nodes gives shares
		// 1/2, 1/2 and six zeros, so the collectivity is exp(ln 2) / 8 = 0.25
		double[][] v = new double[8][3];
		// Each filled node has squared length 3 * 0.5 = 1.5 of the total 3, hence the share 1/2.
		Arrays.fill(v[2], Math.sqrt(0.5));
		Arrays.fill(v[5], -Math.sqrt(0.5));
		assertEquals(0.25, new Mode(v).getModeCollectivity(), 1e-12);
	}
}
