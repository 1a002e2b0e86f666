package jbcl.data.formats;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.calc.alignment.scoring.AAPseudocounts;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.SequenceProfile;
import jbcl.util.DirUtils;
import jbcl.util.exceptions.NoDataAcquiredException;

/**
 * 	Some methods for read/write files of the BLAST program.
 */
public class BlastProfile {
	
	/**
	 * Gives back profile of protein read from a file.
	 * @param fileName the file to read
	 * @return sequence profile
	 * @throws IOException if some file operations went wrong
	 * @throws NoDataAcquiredException if no correct data was read from a file, exception is thrown
	 */
	public static SequenceProfile readBlastCheckpoint(String fileName) throws IOException, NoDataAcquiredException {
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
		
		// Checkpoint read failures are rethrown with the file name attached. The description is
		// the file's base name.
		SequenceProfile prof = null;
		try {
			prof = readBlastCheckpoint(dis);
			prof.setDescription(DirUtils.basename(fileName));
			dis.close();
		} catch (NoDataAcquiredException nde) {
			logger.warning("Cant't read data from " + fileName);
			throw new NoDataAcquiredException( nde.getLocalizedMessage() , fileName);
		}
		
		return prof;
	}
	
	/**
	 * Gives back profile of protein read from a file.
	 * @param file the file to read
	 * @return sequence profile
	 * @throws IOException if some file operations went wrong
	 * @throws NoDataAcquiredException if no correct data was read from a file, exception is thrown
	 */
	public static SequenceProfile readBlastCheckpoint(File file) throws IOException, NoDataAcquiredException {
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		
		SequenceProfile prof = null;
		try {
			prof = readBlastCheckpoint(dis);
			prof.setDescription(DirUtils.basename(file.getName()));
			dis.close();
		} catch (NoDataAcquiredException nde) {
			logger.warning("Cant't read data from " + file.getCanonicalPath());
			throw new NoDataAcquiredException( nde.getLocalizedMessage() , file.getAbsolutePath());
		}	
		return prof;	
	}
	
	/**
	 * Gives back profile of protein read from an input stream.
	 * @param is the input stream to read
	 * @return sequence profile
	 * @throws IOException if some file operations went wrong
	 * @throws NoDataAcquiredException if no correct data was read from a file, exception is thrown
	 */
	public static SequenceProfile readBlastCheckpoint(InputStream is) throws IOException, NoDataAcquiredException {
		DataInputStream dis = new DataInputStream(is);
		
		// The residue count is four bytes, low byte first. Only the low byte is corrected for
		// Java's signed bytes. For example, bytes -112, 1, 0, 0 give 256 - 112 + 256 = 400.
		byte b = dis.readByte();
		int s2 = dis.readByte() << 8;
		int s3 = dis.readByte() << 16;
		int s4 = dis.readByte() << 24;
		int n = b < 0 ? 256 + b + s2 + s3 + s4 : b + s2 + s3 +s4;
		
		Monomer monomers[] = new Monomer[n];
		for (int i=0; i < n; i++) {
			// Each residue is one byte, read as a character code and mapped to a monomer.
			monomers[i] = MonomersFactory.get((char) dis.readByte());
		}
		
		// Probability columns follow the aaOrderByNCBI order, so the 20 values per residue are
		// taken in that order.
		SequenceProfile prof = new SequenceProfile( monomers, SequenceProfile.aaOrderByNCBI );
		
		// After the residue bytes come 20 doubles per residue, each 8 bytes little-endian,
		// matching what writeBlastCheckpoint emits.
		byte[] v = new byte[8];
		double probs[] = new double[20];
		for (int i=0; i < n; i++) {
			for (int j=0; j < 20; j++) {
				// This reads straight from is rather than dis. DataInputStream keeps no buffer of
				// its own, so both share one read position.
				is.read(v);
				
				ByteBuffer bb = ByteBuffer.wrap(v);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				probs[j] = bb.getDouble();
			}
			prof.setProbabilities(i, probs);
		}
		
		return prof;
	}
	
	/**
	 * Reads profile from BLAST output.
	 * 
	 * @param reader the reader for a file to read
	 * @return the profile
	 * @throws IOException if some file operations went wrong
	 */
	public static SequenceProfile readBlastProfile( BufferedReader reader ) throws IOException {
		LinkedList<String> rows = new LinkedList<String>();
		
		String line;
		// Residue rows start with their position; the title and column header lines do not.
		while ((line = reader.readLine()) != null ) if (line.trim().length() >= 150 && Character.isDigit(line.trim().charAt(0))) rows.add(line);
		
		Monomer monomers[] = new Monomer[rows.size()];
		int i=0;
		for( String row : rows) {
			// The residue letter sits at character index 6 of each row.
			monomers[i++] = MonomersFactory.get(row.charAt(6));
		}
		
		SequenceProfile prof = new SequenceProfile( monomers, SequenceProfile.aaOrderByNCBI  );
		
		i=0;
		for( String row : rows) {
			// The values after index 70 are split on whitespace. The 20 percentages are the ones
			// before the last two (information and weight); wider score columns reach past 70.
			String [] s = (row.substring(70).trim()).split("\\s+");
			s = Arrays.copyOfRange(s, s.length - 22, s.length);
			
			prof.setProbabilities( i, new double [] {
					Double.parseDouble(s[0]),
					Double.parseDouble(s[1]),
					Double.parseDouble(s[2]),
					Double.parseDouble(s[3]),
					Double.parseDouble(s[4]),
					Double.parseDouble(s[5]),
					Double.parseDouble(s[6]),
					Double.parseDouble(s[7]),
					Double.parseDouble(s[8]),
					Double.parseDouble(s[9]),
					Double.parseDouble(s[10]),
					Double.parseDouble(s[11]),
					Double.parseDouble(s[12]),
					Double.parseDouble(s[13]),
					Double.parseDouble(s[14]),
					Double.parseDouble(s[15]),
					Double.parseDouble(s[16]),
					Double.parseDouble(s[17]),
					Double.parseDouble(s[18]),
					Double.parseDouble(s[19])
					} );
			++i;
		}
		
		// Each row is scaled to sum to 1. For example, a row with 1 and 3 and zeros elsewhere
		// becomes 0.25 and 0.75. A row of zeros (nothing aligned there) stays as it is.
		for( i=0; i < prof.length; ++i ) {
			double sum = 0.;		
			double [] prs = prof.getProbabilities(i);		
			for( int u = 0; u < prs.length; ++u ) sum+= prs[u];			
			if( sum != 0. ) for( int u = 0; u < prs.length; ++u ) prs[u] /= sum;
		}
			
		return prof;
	}
	
	/**
	 * Reads profile from BLAST output.
	 * 
	 * @param reader the reader for a file to read
	 * @param psct pseudocounts weight for sequence profile
	 * @return the profile
	 * @throws IOException if some file operations went wrong
	 */
	public static SequenceProfile readBlastProfile( BufferedReader reader, double psct ) throws IOException {
		LinkedList<String> rows = new LinkedList<String>();
		
		String line;
		while ((line = reader.readLine()) != null ) if (line.trim().length() >= 150 && Character.isDigit(line.trim().charAt(0))) rows.add(line);
		
		Monomer monomers[] = new Monomer[rows.size()];
		int i=0;
		for( String row : rows) {
			monomers[i++] = MonomersFactory.get(row.charAt(6));
		}
		
		SequenceProfile prof = new SequenceProfile( monomers, SequenceProfile.aaOrderByNCBI  );
		
		i=0;
		for( String row : rows) {
			String [] s = (row.substring(70).trim()).split("\\s+");
			s = Arrays.copyOfRange(s, s.length - 22, s.length);
			
			prof.setProbabilities( i, new double [] {
					Double.parseDouble(s[0]),
					Double.parseDouble(s[1]),
					Double.parseDouble(s[2]),
					Double.parseDouble(s[3]),
					Double.parseDouble(s[4]),
					Double.parseDouble(s[5]),
					Double.parseDouble(s[6]),
					Double.parseDouble(s[7]),
					Double.parseDouble(s[8]),
					Double.parseDouble(s[9]),
					Double.parseDouble(s[10]),
					Double.parseDouble(s[11]),
					Double.parseDouble(s[12]),
					Double.parseDouble(s[13]),
					Double.parseDouble(s[14]),
					Double.parseDouble(s[15]),
					Double.parseDouble(s[16]),
					Double.parseDouble(s[17]),
					Double.parseDouble(s[18]),
					Double.parseDouble(s[19])
					} );
			++i;
		}
		
		for( i=0; i < prof.length; ++i ) {
			double sum = 0.;		
			double [] prs = prof.getProbabilities(i);		
			for( int u = 0; u < prs.length; ++u ) sum+= prs[u];			
			if( sum != 0. ) for( int u = 0; u < prs.length; ++u ) prs[u] /= sum;
		}
			
		// Pseudocounts are added after normalisation, so the weight applies to frequencies that
		// already sum to 1.
		AAPseudocounts.addPseudocounts(prof, psct);
		
		return prof;
	}
	
	/**
	 * Reads profile from BLAST output.
	 * 
	 * @param fileName file for input
	 * @return profile
	 * @throws IOException if some problems happen with file operations
	 */
	public static SequenceProfile readBlastProfile( String fileName ) throws IOException {
		SequenceProfile prof = readBlastProfile(new BufferedReader(new FileReader(fileName)));
		// Here the description is the file name as passed, not its base name.
		prof.setDescription(fileName);
		return prof;
	}
	
	/**
	 * Reads profile from BLAST output.
	 * 
	 * @param fileName file for input
	 * @param psct pseudocounts weight for profile
	 * @return profile
	 * @throws IOException if some problems happen with file operations
	 */
	public static SequenceProfile readBlastProfile( String fileName, double psct ) throws IOException {
		SequenceProfile prof = readBlastProfile(new BufferedReader(new FileReader(fileName)), psct);
		prof.setDescription(fileName);
		return prof;
	}
	
	/**
	 * Gives back profile of protein read from a file.
	 * @param fileName the file to read
	 * @param psct pseudocounts weight for sequence profile
	 * @return sequence profile
	 * @throws IOException if some file operations went wrong
	 * @throws NoDataAcquiredException if no correct data was read from a file, exception is thrown
	 */
	public static SequenceProfile readBlastCheckpoint(String fileName, double psct) throws IOException, NoDataAcquiredException {
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
		
		SequenceProfile prof = null;
		try {
			prof = readBlastCheckpoint(dis, psct);
			// Unlike the one-argument variant, the description keeps the full path as given.
			prof.setDescription(fileName);
			dis.close();
		} catch (NoDataAcquiredException nde) {
			logger.warning("Cant't read data from " + fileName);
			throw new NoDataAcquiredException( nde.getLocalizedMessage() , fileName);
		}
		
		return prof;
	}
	
	/**
	 * Gives back profile of protein read from a file.
	 * @param file the file to read
	 * @param psct pseudocounts weight for sequence profile
	 * @return sequence profile
	 * @throws IOException if some file operations went wrong
	 * @throws NoDataAcquiredException if no correct data was read from a file, exception is thrown
	 */
	public static SequenceProfile readBlastCheckpoint(File file, double psct) throws IOException, NoDataAcquiredException {
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		
		SequenceProfile prof = null;
		try {
			prof = readBlastCheckpoint(dis, psct);
			prof.setDescription(file.getName());
			dis.close();
		} catch (NoDataAcquiredException nde) {
			logger.warning("Cant't read data from " + file.getCanonicalPath());
			throw new NoDataAcquiredException( nde.getLocalizedMessage() , file.getAbsolutePath());
		}	
		return prof;	
	}
	
	/**
	 * Gives back profile of protein read from an input stream.
	 * @param is the input stream to read
	 * @param psct pseudocounts weight for sequence profile
	 * @return sequence profile
	 * @throws IOException if some file operations went wrong
	 * @throws NoDataAcquiredException if no correct data was read from a file, exception is thrown
	 */
	public static SequenceProfile readBlastCheckpoint(InputStream is, double psct) throws IOException, NoDataAcquiredException {
		DataInputStream dis = new DataInputStream(is);
		
		byte b = dis.readByte();
		int s2 = dis.readByte() << 8;
		int s3 = dis.readByte() << 16;
		int s4 = dis.readByte() << 24;
		// Same little-endian count as the single-argument reader, with only the low byte corrected
		// for sign.
		int n = b < 0 ? 256 + b + s2 + s3 + s4 : b + s2 + s3 +s4;
		
		Monomer monomers[] = new Monomer[n];
		for (int i=0; i < n; i++) {
			monomers[i] = MonomersFactory.get((char) dis.readByte());
		}
		
		SequenceProfile prof = new SequenceProfile( monomers, SequenceProfile.aaOrderByNCBI );
		
		byte[] v = new byte[8];
		double probs[] = new double[20];
		for (int i=0; i < n; i++) {
			for (int j=0; j < 20; j++) {
				is.read(v);
				
				ByteBuffer bb = ByteBuffer.wrap(v);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				probs[j] = bb.getDouble();
			}
			prof.setProbabilities(i, probs);
		}
		
		// On the checkpoint path the stored probabilities are not renormalised before pseudocounts
		// are added.
		AAPseudocounts.addPseudocounts(prof, psct);
		return prof;
	}
	
	/**
	 * Writes a BLAST profile to a specified file.
	 * 
	 * @param prof the profile to write
	 * @param fileName the file for output
	 * @throws IOException
	 * @throws NoDataAcquiredException
	 */
	public static void writeBlastCheckpoint( SequenceProfile prof, String fileName ) throws IOException, NoDataAcquiredException {
		writeBlastCheckpoint(prof, new FileOutputStream( fileName ));
	}
	
	/**
	 * Writes a BLAST profile to a specified output stream.
	 * 
	 * @param prof the profile to write
	 * @param os the output stream for writing
	 * @throws IOException
	 * @throws NoDataAcquiredException
	 */
	public static void writeBlastCheckpoint( SequenceProfile prof, OutputStream os ) throws IOException, NoDataAcquiredException {
		// The header is the profile's string form in the platform default charset. Its byte count
		// is what the reader will take as the residue count.
		byte[] bb = prof.toString().getBytes();
		byte[] l = new byte[4];
		
		// length written as four little-endian bytes
		l[0] = (byte) (0x000000ff & bb.length );
		l[1] = (byte) ((0x0000ff00 & bb.length ) >> 8);
		l[2] = (byte) ((0x00ff0000 & bb.length ) >> 16);		
		// The mask gives a negative int, so >>> is used to bring the top byte down without sign
		// fill.
		l[3] = (byte) ((0xff000000 & bb.length ) >>> 24);
		os.write(l);
		os.write(bb);
		// One 8-byte buffer is reused; each double is written out before the next overwrites it.
		final byte[] bp = new byte[8];
		
		// Rows are written in residue order and columns 0 to 19 in profile order, which is the
		// layout readBlastCheckpoint expects.
		for (int i=0; i < prof.length; ++i) {
			for (int j=0; j < 20; ++j) {
				ByteBuffer buf = ByteBuffer.wrap(bp);
				buf.order(ByteOrder.LITTLE_ENDIAN);
				buf.putDouble(prof.getProbability(i, j));
				os.write(bp);
			}
		}
	}
	
	/**
	 * Logger main object.
	 */
	private final static Logger logger = Logger.getLogger( BlastProfile.class.getCanonicalName() );
}
