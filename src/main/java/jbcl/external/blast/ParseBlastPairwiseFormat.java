package jbcl.external.blast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.data.basic.SixTuple;
import jbcl.data.basic.Tuple;

/**  This class reads blast output and returns a hierarchical structure with HSP, hits and their HSPs
 */
public class ParseBlastPairwiseFormat {

    /** Parses psiformat output from blast and creates a list of hit objects, one list part per blast round
     * @param fname name of file
     * @return list of all HSPs for each hit found in Blast output
     * @throws CharacterCodingException
     * @throws IOException
     */
public static LinkedList<HSP> getAllHSP(String fname) throws CharacterCodingException, IOException{
    // Rounds are found by their "Results from round" headers. A file without such headers yields
    // an empty list here, while getHSP(String) parses it as one block. Each HSP gets a 1-based
    // blastRound.
    LinkedList<HSP> rst = new LinkedList<HSP>();
    LinkedList<HSP> oneRound;
    File f1 = new File(fname);
    FileInputStream fis = new FileInputStream(f1);
    FileChannel fc = fis.getChannel();
    
    Charset charset = Charset.forName("8859_1");
    CharsetDecoder d = charset.newDecoder();
    CharBuffer chb;

    
    logger.info("Parsing BLAST output: " + fname);
    
    // ISO-8859-1 decodes each byte to exactly one char, so offsets in the buffer equal offsets in
    // the file.
    chb = d.decode( fc.map( FileChannel.MapMode.READ_ONLY, 0, (int)(fc.size()) ) );
    if (chb.length() == 0){
        logger.severe("The following file is empty: " + fname );
        return rst;
    }

    Matcher roundMatcher = roundPattern.matcher(chb);
    Matcher hitList, hspStart;
    ArrayList<int[]> roundStarts = new ArrayList<int[]>(); // A list of buffer segment dividers when a log from each blast round starts

    while(roundMatcher.find()){
        // Group 1 of hitList runs from the hit list to the '>' that opens the first alignment record of
        // this round. If no hit list follows a round header, scanning of all later rounds stops.
        if (! (hitList = hitListPattern.matcher(chb)).find(roundMatcher.end(1) - 4) ){
            logger.severe("Can\'t find any more hits!");
            break;
        }
        // Starting 4 characters before that '>' lets the MULTILINE ^ match at the start of the
        // same record's line. The match stops before "Searching" or "Lambda K", so it covers only
        // this round's alignments.
        if (! (hspStart = hspStartPattern.matcher(chb)).find(hitList.end(1) - 4) ){
            logger.severe("Can\'t find any more HSPs!");
            break;
        }
       // Only elements 2 and 3 are read below. Element 2 steps back 4 from just after ">", so
       // the segment starts on the lines before the first record.
       roundStarts.add(new int[]{hitList.start(1), hitList.end(1), hspStart.start(1)-4, hspStart.end(1)});
       
       if (logger.isLoggable(Level.FINE) )
           logger.fine("Buffer ranges for round: " + roundMatcher.group(1) +
                   " hitlist: " + hitList.start(1) + " - " + hitList.end(1) +
                   " hsp: " + hspStart.start(1) + "- " + hspStart.end(1)
           );
    }

    int round = 1;
    for (int[] segm: roundStarts){

        logger.info("Processing hits from round: " + round + " in a buffer: " + segm[2] + " - " + segm[3]);
        oneRound = getHSP( ( chb.subSequence(segm[2], segm[3] ) ) );
        logger.info("............................" + oneRound.size() + " found");
        for (HSP hit: oneRound)
            hit.blastRound = round;
        rst.addAll(oneRound);
        round++;
    }
    return rst;
} //getAllHSP(String fname)


    
    /** parses psiformat output from blast
     * @param tx text of the PsiBlast output
     * @return list of hits found in the text, each with its HSPs
     * @throws CharacterCodingException
     * @throws IOException
     */
    public static LinkedList<HSP> getHSP(CharSequence tx) throws CharacterCodingException, IOException{
       LinkedList<HSP> rst = new LinkedList<HSP>();
       Matcher m = recordSplitPattern.matcher(tx);
       Matcher me;
       String str;
       String hspQ;
       int p0;
       double hscore;
       double e;
       int pos = 0;
       LinkedList<SixTuple<Integer,String,Integer,Integer,String,Integer>> hspfrags;
       
       // Each match spans one ">" record (">gi|..." in legacy output, ">name" in BLAST+ output)
       // plus the opening ">" of the next one, which closes the record's last HSP; the last record
       // of a segment ends at the segment's end.
       // Backing up 6 from the end puts the next search before that ">" line, so it can open the
       // next match.
       while(m.find(pos)){
           str = m.group();
           pos = m.end() - 6;
           me = giLengthPattern.matcher(str);
           String sname = "NOT FOUND";
           int slen = -1;
           // Without a Length line the hit keeps the name "NOT FOUND" and length -1. Line breaks
           // in the name are flattened to spaces below.
           if (me.find()){
               sname = me.group(1);
               slen = Integer.parseInt( me.group(2) );
           }
           HSP hit = new HSP("qname", "qseq", sname.replace('\n', ' ').trim(), slen);
           me = hspSplitPattern.matcher(str);
           p0 = 0;  // segment of the string to be searched

           while(me.find(p0)){
               String hspdescr = me.group(1);
               // Only group 1 is consumed, so the delimiting "Score" stays available to start the
               // next HSP.
               p0 = me.end(1);
              Matcher mm = scorePattern.matcher(hspdescr);
              hscore = 0.0;
              // When the score line is missing, the HSP keeps score 0.0 and E-value
              // Double.MAX_VALUE.
              e = Double.MAX_VALUE;
              if (mm.find()){
                  hscore = Double.parseDouble(mm.group(1).trim());
                  String ehelp = mm.group(2).trim();
                  // An E-value can appear without a mantissa, e.g. "e-105"; prefixing "1" gives
                  // "1e-105", which parseDouble accepts.
                  if (ehelp.charAt(0) == 'e' || ehelp.charAt(0) == 'E')
                      ehelp = "1" + ehelp;
                  e = Double.parseDouble(ehelp);
              }else{
                 logger.warning("Can\'t find a score value for a HSP from the following record:\n" +
                   hspdescr);
              }
               
              Matcher esmatcher;
              esmatcher = identitiesPattern.matcher(hspdescr);
              int hsimilars = 0;
              int hidents = 0;
              if (esmatcher.find()){
                  // Group 2 is the Positives count, stored as similars. Both counts stay 0 when
                  // there is no Identities line.
                  hsimilars = Integer.parseInt(esmatcher.group(2));
                  hidents = Integer.parseInt( esmatcher.group(1));
              }

              int gaps = 0;
              esmatcher = gapsPattern.matcher(hspdescr);
              // An absent Gaps line counts as 0 gaps.
              if (esmatcher.find())
                  gaps = Integer.parseInt(esmatcher.group(1));

              Matcher hspm = alignmentPattern.matcher(hspdescr);
             hspfrags = new LinkedList<SixTuple<Integer,String,Integer,Integer,String,Integer>>();
               
              // Each match is one Query/Sbjct line pair: start, residues and end for the query,
              // then the same for the subject.
              while(hspm.find()){
                 hspfrags.add(
                         Tuple.tuple(
                         Integer.parseInt( hspm.group(1)),
                         hspm.group(2),
                         Integer.parseInt(hspm.group(3)),
                         Integer.parseInt(hspm.group(4)),
                         hspm.group(5),
                         Integer.parseInt(hspm.group(6))
                 )
                         );
              }

              // An HSP without alignment lines is dropped rather than added with empty sequences.
              if (hspfrags.size() == 0){
                  logger.warning("Can\'t find a HSP within a BLAST record of size" + hspdescr.length() +
                          "that supposedly should contain it:\n" +
                          hspdescr);
                  continue;
              }

              String hspS = "";
              hspQ = "";
              for (SixTuple<Integer,String,Integer,Integer,String,Integer> pr: hspfrags){
                  hspS += pr.fifth;
                  hspQ += pr.second;
              }
              // Fragments are joined in order, and the range runs from the first start to the last
              // end. Example: "Query: 1 ABC 3" then "Query: 4 DEF 6" give "ABCDEF" from 1 to 6.
              hit.addHit(hspQ, hspfrags.getFirst().first, hspfrags.getLast().third,
                      hspS, hspfrags.getFirst().fourth, hspfrags.getLast().sixth,
                      hscore, e,
                      hidents, hsimilars, gaps
              );
          } // while (HSP)

          // A hit with no parsed HSP is left out of the result.
          if (hit.countHits() == 0){
              logger.warning("No hits found within the block:\n" + str);
              continue;
          }
          rst.add(hit);
       } // while (hit)

       if (rst.size() == 0){
           logger.info("Can\'t find any hits within a given BLAST results segment of size " +
                   tx.length() );
       }
       
      return rst;
      
    } // getHSP

    /**
     * @param fname name of file
     * @return list of hits found in the file, each with its HSPs
     * @throws CharacterCodingException
     * @throws IOException
     */
    public static LinkedList<HSP> getHSP(String fname) throws CharacterCodingException, IOException{
        File f1 = new File(fname);
        FileInputStream fis = new FileInputStream(f1);
        FileChannel fc = fis.getChannel();
        Charset charset = Charset.forName("8859_1");
        CharsetDecoder d = charset.newDecoder();

        // The whole file is parsed as one block with no round detection, so blastRound is not
        // assigned here.
        return getHSP( d.decode( fc.map( FileChannel.MapMode.READ_ONLY,0,(int)(fc.size()) )  ));
    }


  public static void main(String[] args) throws CharacterCodingException, IOException {

    LinkedList<HSP> list = new LinkedList<HSP>();
    for (String fname: args){
        list.addAll(ParseBlastPairwiseFormat.getAllHSP(fname));
    }

    for (HSP hit: list){
        System.out.println(hit);
    }
  }

  private final static Pattern recordSplitPattern =
        Pattern.compile("^>.+?(^>|\\z)", Pattern.DOTALL + Pattern.MULTILINE );
    private final static Pattern giLengthPattern =
        Pattern.compile(">(.+?)Length.+?(\\d+)", Pattern.DOTALL + Pattern.MULTILINE );
    private final static Pattern hspSplitPattern =
            Pattern.compile("(Score.+?)(Score|>|\\z)",  Pattern.DOTALL + Pattern.MULTILINE );
    private final static Pattern scorePattern =
            Pattern.compile("Score = (.+?) bits.+?Expect = (.+?)," );
    private final static Pattern identitiesPattern =
        Pattern.compile("Identities = (\\d+?)/.+?, Positives = (\\d+?)/");
    private final static Pattern gapsPattern =
            Pattern.compile("Gaps = (\\d+?)/");
    private final static Pattern alignmentPattern =
    Pattern.compile("Query:?\\s+(\\d+)?\\s+?([a-zA-Z\\-]+?) +(\\d+?)$.+?Sbjct:?\\s+(\\d+?)\\s+?([a-zA-Z\\-]+?) +(\\d+?)$", Pattern.DOTALL + Pattern.MULTILINE);
    private final static Pattern roundPattern =
            Pattern.compile("Results from round (\\d*)");
    private final static Pattern hitListPattern =
            Pattern.compile("Sequences (.+?^>)", Pattern.DOTALL+Pattern.MULTILINE);
    private final static Pattern hspStartPattern =
             Pattern.compile("^>(.+?)(Searching|Lambda\\s+K)", Pattern.DOTALL+Pattern.MULTILINE);

    private final static Logger logger = Logger.getLogger(ParseBlastPairwiseFormat.class.getCanonicalName());

}
