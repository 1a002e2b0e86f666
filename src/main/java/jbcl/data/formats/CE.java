package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An object that containg results of CE (combinatorial extension) algorithm.
 *
 */
public class CE {
	
	/**
	 * Tries to read a CE file from the specified path and returns a CE object. 
	 * @param ceFile input CE file path
	 * @return the CE object, containing the information from CE file
	 */
	public static final CE createCE( String ceFile ) {
		
		CE ce = new CE();
		try {
			BufferedReader br = new BufferedReader( new FileReader( new File( ceFile ) ) );
			
			// The first five lines are skipped. The sixth is the query chain line and the seventh
			// the target line. A file that ends before a line that is parsed gives null.
			for( int i = 0; i < 5; ++i ) br.readLine();
			
			String line = br.readLine();
			
			Matcher ma;
			// The groups hold the chain number, the structure name, a single word character as
			// chain id, and Size.
			if( line == null || !( ma = chainLinePattern.matcher(line) ).matches() ) {
				logger.severe("Cannot obtain query protein data from a line:\n\t" + line + "\n\tChect your CE file");
				br.close();
				return null;
			}
			
			ce.nameQuery = ma.group(2);
			ce.chainQuery = ma.group(3).charAt(0);
			ce.lengthQuery = Integer.parseInt( ma.group(4) );
			
			line = br.readLine();		
			if( line == null || !( ma = chainLinePattern.matcher(line) ).matches() ) {
				logger.severe("Cannot obtain target protein data from a line:\n\t" + line + "\n\tChect your CE file");
				br.close();
				return null;
			}
			
			ce.nameTarget = ma.group(2);
			ce.chainTarget = ma.group(3).charAt(0);
			ce.lengthTarget = Integer.parseInt( ma.group(4) );
			
			// One line sits between the target line and the statistics line.
			br.readLine();
			
			line = br.readLine();

			// No further lines are needed, so the reader is closed before the statistics are
			// parsed.
			br.close();
			
			// The numeric groups allow only digits and dots, so a signed value fails to match and
			// null is returned.
			if( line == null || !( ma = alignmentStatsPattern.matcher(line) ).matches() ) {
				logger.severe("Cannot obtain alignment statistics from a line:\n\t" + line + "\n\tChect your CE file");
				return null;
			}
			
			ce.alignLength = Integer.parseInt( ma.group(1) );
			ce.crmsd = Double.parseDouble( ma.group(2) );
			ce.zScore = Double.parseDouble( ma.group(3) );
			ce.nGaps = Integer.parseInt( ma.group(4) );
			ce.seqId = Double.parseDouble( ma.group(5) );
			
		} catch (IOException e) {
			logger.severe("Can't find file " + ceFile + "\n\tNull value returned");
			return null;
		}
		
		return ce;
	}
	
	/**
	 * Prints one summary line per argument file. Files for which createCE returns null are
	 * skipped.
	 */
	public static void main(String[] args) {
		CE ce;
		
		for( String fle : args ) if( (ce = createCE( fle )) != null )		
			System.out.println(fle + " " + ce.nameQuery + " " + ce.nameTarget + " " + ce.crmsd + " " + ce.zScore + " " + ce.seqId + " " + ce.alignLength + " " + ce.nGaps);
	}
	
	/**
	 * Identifier of query protein domain of a structure.
	 */
	public String nameQuery;
	/**
	 * Chain identifier of a query protein domain of a structure.
	 */
	public char chainQuery;
	/**
	 * An identifier of the target protein domain of structure.
	 */
	public String nameTarget;
	/**
	 * A chain identifier of the target protein domain of structure.
	 */
	public char chainTarget;
	/**
	 * Length of a query protein.
	 */
	public int lengthQuery;
	/**
	 * Length of a target domain.
	 */
	public int lengthTarget;
	/**
	 * Length of a pairwise alignment. 
	 */
	public int alignLength;
	/**
	 * Root Mean Squared deviation between residues atoms 
	 * in two domains after a structural superposition by CE.
	 */
	public double crmsd;
	/**
	 * Z-score of a structural pairwise alignment. 
	 */
	public double zScore;
	/**
	 * Sequence identity of a structure alignment.
	 */
	public double seqId;
	/**
	 * Number of gaps in a structure pairwise alignment
	 */
	public int nGaps;
	
	/**
	 * Logger main object.
	 */
	private final static Logger logger = Logger.getLogger( CE.class.getCanonicalName() );
	
	/**
	 * A regex pattern for chain data lines.
	 */
	private final static Pattern chainLinePattern = Pattern.compile("Chain (\\d): (\\S+):(\\w).+Size=(\\d+).+");
	
	/**
	 * A regex pattern for structural alignment statistics.
	 */
	private final static Pattern alignmentStatsPattern = Pattern.compile("Alignment length = (\\d+) Rmsd = ([\\d\\.]+)A Z-Score = ([\\d\\.]+) Gaps = (\\d+).+Sequence identities = ([\\d\\.]+).+");
}
