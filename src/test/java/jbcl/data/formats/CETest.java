package jbcl.data.formats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.Printed;

public class CETest {

	@Test
	public void mainPrintsOneLinePerReadableFile() {
		assertEquals("examples/result.ce /data/1abc.pdb /data/2xyz.pdb 2.13 5.4 23.1 108 6\n",
				Printed.stdout(() -> CE.main(new String[] { "examples/result.ce", "examples/table.txt" })));
	}

	@Test
	public void mainSkipsAbsentFile() {
		assertEquals("", Printed.stdout(() -> CE.main(new String[] { "absent.ce" })));
	}

}
