package jbcl.calc.statistics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimpleStatisticsTest {

	@Test
	public void varianceOfLargeInts() {
		// mean 0, so the sample variance is (50000^2 + 50000^2) / 1 = 5e9
		assertEquals(5e9, SimpleStatistics.variance(new int[] { 50000, -50000 }), 1e-3);
	}
}
