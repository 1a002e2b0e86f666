package jbcl.data.formats.alignments;

import java.util.Iterator;

import jbcl.data.basic.FiveTuple;

/**
 * Reads pairwise sequence alignments frame by frame. Each frame is given as (header line, query
 * name, aligned query sequence, template name, aligned template sequence).
 */
public interface SequenceAlignmentReader extends Iterator<FiveTuple<String, String, String, String, String>>,
		Iterable<FiveTuple<String, String, String, String, String>> {
}
