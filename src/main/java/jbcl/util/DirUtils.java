package jbcl.util;

import java.io.File;

/**
 * Helpers for file paths.
 */
public class DirUtils {

	/**
	 * @param path a file path
	 * @return the file's name: the path without its directories
	 */
	public static String basename(String path) {
		// For example, "/data/pdb/1abc.pdb" gives "1abc.pdb"; the file system is not accessed.
		return new File(path).getName();
	}
}
