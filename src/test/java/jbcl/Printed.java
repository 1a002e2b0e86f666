package jbcl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What a program prints: runs a call, e.g. of a program's main, with System.out or System.err caught.
 */
public class Printed {

	/** A call that prints; E is what it may throw */
	public interface Call<E extends Exception> {
		void run() throws E;
	}

	/** @return what the call printed on System.out */
	public static <E extends Exception> String stdout(Call<E> call) throws E {
		// E is inferred from the lambda, so a call that throws no checked exception needs no try.
		return printed(false, call);
	}

	/** @return what the call printed on System.err */
	public static <E extends Exception> String stderr(Call<E> call) throws E {
		return printed(true, call);
	}

	private static <E extends Exception> String printed(boolean stderr, Call<E> call) throws E {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The old stream is kept so the finally can restore it even when the call throws, and
		// later tests print normally.
		PrintStream old = stderr ? System.err : System.out;
		if (stderr) System.setErr(new PrintStream(buf)); else System.setOut(new PrintStream(buf));
		try {
			call.run();
		} finally {
			if (stderr) System.setErr(old); else System.setOut(old);
		}
		// Decoded with the platform's default charset.
		return buf.toString();
	}
}
