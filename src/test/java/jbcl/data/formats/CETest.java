package jbcl.data.formats;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CETest {

	@Test
	public void mainPrintsOneLinePerReadableFile() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf));
		try {
			CE.main(new String[] { "examples/result.ce", "examples/table.txt" });
		} finally {
			System.setOut(old);
		}
		assertEquals("examples/result.ce /data/1abc.pdb /data/2xyz.pdb 2.13 5.4 23.1 108 6\n", buf.toString());
	}

}
