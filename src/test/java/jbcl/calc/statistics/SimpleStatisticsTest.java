package jbcl.calc.statistics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimpleStatisticsTest {

	@Test
	public void varianceOfLargeInts() {
		// mean 0, so the sample variance is (50000^2 + 50000^2) / 1 = 5e9
		assertEquals(5e9, SimpleStatistics.variance(new int[] { 50000, -50000 }), 1e-3);
	}

	@Test
	public void productsOfLargeInts() {
		// means 0, so the covariance is (50000*60000 + 50000*60000) / 1 = 6e9
		assertEquals(6e9, SimpleStatistics.covariance(new int[] { 50000, -50000 }, new int[] { 60000, -60000 }), 1e-3);
		// 100000 weighted by 100000, over the weight sum 100000
		assertEquals(100000, SimpleStatistics.average(new int[] { 100000 }, new int[] { 100000 }), 1e-9);
	}
}
