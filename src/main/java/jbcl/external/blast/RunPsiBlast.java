package jbcl.external.blast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import jbcl.data.types.Sequence;

/** Runs a Blast (or PsiBlast) process in a series of threads, each task producing a separate query-hits file, using the given Blast configuration. The results can be then parsed by {@link ParseBlastPairwiseFormat} class
 */
public class RunPsiBlast {


    /**
     * Shared by all BlastThreads of this instance to start the external process.
     */
    private Runtime runtime = Runtime.getRuntime();

    /**
     * When true, the thread will finish without running the external process, which is useful to test
     * the main program flow
     */
    public static boolean dryRunFlag = false;
    /**
     * When true, legacy single-letter options from createLegacyBlastCommand are used; otherwise
     * the named options from createBlastCommand. Both flags are static, so they apply to every
     * instance and every running thread.
     */
    public static boolean ifLegacyBlastVersion = true;

    /**
     * Starts a number of new threads not to exceed specified max number. The task contains several seqs, for each of which same blast output is required - provided as a list of Sequence's
     *
     * @param threadMax
     * @param seqs
     * @param bcfg
     */
    public void runInThreads(int threadMax, List<Sequence> seqs, BlastConfig bcfg) {
        // Every sequence runs with the same config. Each entry is {description, sequence}.
        String[][] seqDescriptors = new String[seqs.size()][2];
        int p = 0;
        for (Iterator<Sequence> iterator = seqs.iterator(); iterator.hasNext();) {
            Sequence sequence = iterator.next();
            seqDescriptors[p][0] = sequence.getDescription();
            seqDescriptors[p][1] = sequence.toString();
            p++;
        }
        runInThreads(threadMax, seqDescriptors, bcfg);
    }
    /**
     * each sequence is allowed to have its own configuration setup file, for example to supply an individual outfile prefixes or whatever else
     * @param threadMax
     * @param seqs
     * @param bcfg
     */
    public void runInThreads(int threadMax, List<Sequence>  seqs, List<BlastConfig> bcfg) {
        // The i-th sequence runs with the i-th config. The assert is checked only with -ea;
        // without it, a shorter config list fails in get with IndexOutOfBoundsException.
        assert seqs.size() == bcfg.size(): "The number of input sequences must match the number of configuration set-ups";
        String[][] seqDescriptors = new String[seqs.size()][2];
        BlastConfig[] cfgs = new BlastConfig[seqs.size()];
        int p = 0;
        for (Iterator<Sequence> iterator = seqs.iterator(); iterator.hasNext();) {
            Sequence sequence = iterator.next();
            seqDescriptors[p][0] = sequence.getDescription();
            seqDescriptors[p][1] = sequence.toString();
            cfgs[p] = bcfg.get(p);
            p++;
        }
        runInThreads(threadMax, seqDescriptors, cfgs);
    }

     public void runInThreads(int threadMax, Sequence[] seqs, BlastConfig bcfg) {
        String[][] seqDescriptors = new String[seqs.length][2];
        for (int k = 0;k<seqs.length;k++){
            seqDescriptors[k][0] = seqs[k].getDescription();
            seqDescriptors[k][1] = seqs[k].toString();
        }
        runInThreads(threadMax, seqDescriptors, bcfg);
    }

    /**
     * the sequence is run once for each configuration setup, for example to supply an individual outfile prefixes or whatever else
     * @param threadMax
     * @param seqs
     * @param bcfg
     */
    public void runInThreads(int threadMax, Sequence seqs, BlastConfig[] bcfg) {
        // The single sequence is run once for each config in bcfg.
        runInThreads(threadMax, new String[] {seqs.getDescription(), seqs.toString()}, bcfg);
    }


    /**
     * the sequence is run once for each configuration setup, for example to supply an individual outfile prefixes or whatever else
     * @param threadMax
     * @param seqs     a fasta header (id) as the first element, and a seq as the second element
     * @param bcfg
     */
    public void runInThreads(int threadMax, String[] seqs, BlastConfig[] bcfg) {
        // threadMax must be at least 1. Zero starts nothing and the loop below then waits forever;
        // a negative value throws NegativeArraySizeException.
        BlastThread[] threads = new BlastThread[threadMax]; // at most threadMax threads run at once; a new one starts when any of them is done
        int p = 0;
        int k = 0;
        for (k = 0; k < threadMax && k < bcfg.length; k++) {
            threads[k] = new BlastThread(seqs, bcfg[p], k);
            threads[k].start();
            p++;
        }

        // Here p counts configs, not sequences.
        while (p < bcfg.length) { // all threads are forked off, keep submitting them on free threads
            int threadId = -1;
            try {
                // The scan and wait() share the monitor that BlastThread takes (owner is this
                // instance) to set finished and notify. A thread that ends between scan and wait
                // therefore cannot lose its notify.
                synchronized (this) {
                    while (threadId == -1) {
                        // The bound on bcfg.length keeps the scan off slots that were never
                        // filled.
                        for (int k1 = 0; k1 < threadMax && k1 < bcfg.length; k1++) {
                            if (threads[k1].finished) {
                                threadId = k1;
                                logger.fine("Done thread: " + threads);
                                break;
                            }
                        }
                        if (threadId == -1) {// if no threads are done, wait
                            logger.fine("Waiting(loop).........." + p);
                            wait();
                        }
                    }
                }
            } catch (InterruptedException ex) {
                logger.severe("Interrupted wait in searchblast");
                ex.printStackTrace();
            }

            // The finished thread is replaced by a fresh one whose finished is false, so the slot
            // is not picked again until the new run ends. The method returns once the last task
            // starts, without joining; up to threadMax runs may still be active.
            threads[threadId] = new BlastThread(seqs, bcfg[p],p);
            threads[threadId].start();
            p++;
        }
    }


 /** The same as {@link #runInThreads(int, java.util.List, jbcl.external.blast.BlastConfig) } but the input is an array of sequences, each sequence being a vector of size 2, with 0th element being an name and the first element being the actual sequence string
  *
  * @param threadMax
  * @param seqs
  * @param bcfg
  */
    public void runInThreads(int threadMax, String[][] seqs, BlastConfig bcfg) {
        // The task index p, not the slot, is part of each run's file names, so tasks that share
        // the config and reuse a slot still write separate files.
        BlastThread[] threads = new BlastThread[threadMax]; // at most threadMax threads run at once; a new one starts when any of them is done
        int p = 0;
        int k = 0;
        for (k = 0; k < threadMax  && k < seqs.length; k++) {
            threads[k] = new BlastThread(seqs[p], bcfg, k);
            threads[k].start();
            p++;
        }
        
        while (p < seqs.length) { // all threads are forked off, keep submitting them on free threads
            int threadId = -1;
            try {
                synchronized (this) {
                    while (threadId == -1) {
                        for (int k1 = 0; k1 < threadMax && k1 < seqs.length; k1++) {
                            if (threads[k1].finished) {
                                threadId = k1;
                                break;
                            }
                        }
                        if (threadId == -1) {// if no threads are done, wait
                            logger.fine("Waiting .........." + p);
                            wait();
                        }
                    }
                }
            } catch (InterruptedException ex) {
                logger.severe("Interrupted wait in RunPsiBlast.runInThreads");
                ex.printStackTrace();
            }
            threads[threadId] = new BlastThread(seqs[p], bcfg, p);
           
            threads[threadId].start();
            p++;
        }
    }

 /** The same as {@link #runInThreads(int, java.util.List, jbcl.external.blast.BlastConfig) } but the input is an array of sequences, each sequence being a vector of size 2, with 0th element being an name and the first element being the actual sequence string
  *
  * @param threadMax
  * @param seqs
  * @param bcfg
  */
    public void runInThreads(int threadMax, String[][] seqs, BlastConfig[] bcfg) {
        // seqs[i] runs with bcfg[i]. The assert is active only with -ea.
        assert seqs.length == bcfg.length: "The number of input sequences must match the number of configuration set-ups";

        BlastThread[] threads = new BlastThread[threadMax];
        int k1, p = 0;
        for (int k = 0; k < threadMax && k < seqs.length; k++) {
            threads[k] = new BlastThread(seqs[p],bcfg[p],k);
            threads[k].start();
            p++;
        }

        while (p < seqs.length) {
            int iThread = -1;
            try {
                synchronized (this) { // synchronized with run() method in inner class Thread, synchronizes the iThread value
                    while (iThread == -1) {
                        for (k1 = 0; k1 < threadMax  &&  k1 < seqs.length; k1++) {
                            if (threads[k1].finished) {
                                iThread = k1;
                                break;
                            }
                        }
                        if (iThread == -1) {
                        logger.fine("Waiting .........." + p);
                        wait();
                        }
                    }
                }
            } catch (InterruptedException ex) {
                logger.severe("Interrupted wait in RunPsiBlast.runInThreads");
                ex.printStackTrace();
            }
            threads[iThread] = new BlastThread(seqs[p], bcfg[p], p);

            threads[iThread].start();
            p++;
        }
    }


    /** Generate a blast or psiblast command string
     *
     * @param cmdPrefix either nice or the usual path
     * @param blastwOptions the blast executable with its options
     * @param database
     * @param matrixName
     * @param qryFileName
     * @param alignFileName
     * @param pssmFileName
     * @param chckptFileName
     * @param nDescriptions number of descriptions to be reported in the BLAST results
     * @param eValue the expect value
     * @param profileIncludeThreshold
     * @param gapOpen
     * @param gapExtend
     * @param maxIterations
     * @return the command string
     */
    public static String createBlastCommand(String cmdPrefix, String blastwOptions,
            String database, String matrixName,
            String qryFileName, String alignFileName, String pssmFileName, String chckptFileName,
            int nDescriptions, double eValue, double profileIncludeThreshold,
            int gapOpen, int gapExtend, int maxIterations
            ) {
       // Both description and alignment counts use nDescriptions. The checkpoint goes to -out_pssm
       // and the ASCII PSSM to -out_ascii_pssm, as -C and -Q in the legacy command. Example:
       // eValue 1e-5 appears as "-evalue 1.0E-5", as Double.toString prints it.
       String rst = cmdPrefix.concat(" ").concat(blastwOptions);
       
       rst = rst.concat(" -db ").concat(database)
               .concat(" -evalue ").concat(Double.toString(eValue))
               .concat(" -gapopen ").concat(Integer.toString(gapOpen))
               .concat(" -gapextend ").concat(Integer.toString(gapExtend))
               .concat(" -num_descriptions ").concat(Integer.toString(nDescriptions))
               .concat(" -num_alignments ").concat(Integer.toString(nDescriptions))
               .concat(" -matrix ").concat(matrixName)
               .concat(" -query ").concat(qryFileName)
               .concat(" -inclusion_ethresh ").concat(Double.toString(profileIncludeThreshold))
               .concat(" -num_iterations ").concat(Integer.toString(maxIterations))
               .concat(" -out ").concat(alignFileName)
               .concat(" -out_pssm ").concat(chckptFileName)
               .concat(" -out_ascii_pssm ").concat(pssmFileName);

       return rst;
    }

    /** Generate a blast or psiblast command string according to the legacy options
     *
     * @param cmdPrefix either nice or the usual path
     * @param blastwOptions the blast executable with its options
     * @param database
     * @param matrixName
     * @param qryFileName
     * @param alignFileName
     * @param pssmFileName
     * @param chckptFileName
     * @param nDescriptions
     * @param eValue
     * @param profileIncludeThreshold
     * @param gapOpen
     * @param gapExtend
     * @param maxIterations
     * @return the command string
     */
    public static String createLegacyBlastCommand(String cmdPrefix, String blastwOptions,
            String database, String matrixName,
            String qryFileName, String alignFileName, String pssmFileName, String chckptFileName,
            int nDescriptions, double eValue, double profileIncludeThreshold,
            double gapOpen, double gapExtend, int maxIterations
            ) {
       String rst = cmdPrefix.concat(" ").concat(blastwOptions);

       // gapOpen and gapExtend are doubles here, so 11 prints as "-G 11.0". -I is always appended;
       // ParseBlastPairwiseFormat finds records by ">gi" lines and names this option in its error
       // message.
       rst = rst.concat(" -d ").concat(database)
               .concat(" -e ").concat(Double.toString(eValue))
               .concat(" -G ").concat(Double.toString(gapOpen))
               .concat(" -E ").concat(Double.toString(gapExtend))
               .concat(" -v ").concat(Integer.toString(nDescriptions))
               .concat(" -b ").concat(Integer.toString(nDescriptions))

               .concat(" -M ").concat(matrixName)
               .concat(" -i ").concat(qryFileName)
               .concat(" -h ").concat(Double.toString(profileIncludeThreshold))

               .concat(" -j ").concat(Integer.toString(maxIterations))
               .concat(" -o ").concat(alignFileName)

               .concat(" -C ").concat(chckptFileName)
               .concat(" -Q ").concat(pssmFileName)
               .concat(" -I ")
               ;
       return rst;
    }


    /**external program effectively doing the blast */    
    final class BlastThread extends Thread {

        /**
         * finished is written only inside synchronized(owner), the same monitor under which the
         * scheduler reads it.
         */
        private boolean finished = false;
        private boolean failed =  false;
        private final int threadIndex;
        private String[] sequence;
        private final BlastConfig config;
        private RunPsiBlast owner;

        /**
         * iThread is the index of the task (from 0, in submission order) and appears in the output
         * file names.
         */
        public BlastThread(String[] seq, BlastConfig config0, int iThread){
            super();
                sequence = seq;
                finished = false;
                threadIndex = iThread;
                config = config0;
                owner = RunPsiBlast.this;
                logger.info("New blast thread created at CPU: " + iThread);                
        }

        @Override
        public final void run(){
            String checkpointfname, queryfname, pssmfname, alignfname, blastcmd;

            // A dry run writes the query file and prints the command but starts no process. Its
            // default root is "tmp" plus the task index, with no dot between them.
            if (dryRunFlag){
                finished = false;
                failed = false;
                // name files
                String froot = config.outFileNameRoot;
                if (froot == null) {
                    froot = "tmp" + threadIndex;
                }
                queryfname = froot + ".query";
                checkpointfname = froot + ".chkpnt";
                pssmfname = froot + ".pssm";
                alignfname = froot + ".outfile";

                logger.info("Blast-ing in the dry-run mode:\n" + sequence[1]);

                try {
                    PrintWriter record = new PrintWriter(new BufferedWriter(new FileWriter(queryfname)));
                    record.println(">" + sequence[0]);
                    // Gap characters are removed, e.g. "AC-GT" is written as "ACGT".
                    record.println(sequence[1].replaceAll("-", "" ));
                    record.close();     //If present, is gaps-free for blast
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

               if (ifLegacyBlastVersion)
                blastcmd = createLegacyBlastCommand(config.cmdPrefix, config.blastWithPath, config.blastDB,
                        config.matrixName, queryfname, alignfname, pssmfname, checkpointfname, config.maxResults,
                       config.eValue, config.eValueProf,
                        (int)config.gapOpen, (int)config.gapExtend,
                        config.nIterations);
               else
                blastcmd = createBlastCommand(config.cmdPrefix, config.blastWithPath, config.blastDB,
                        config.matrixName, queryfname, alignfname, pssmfname, checkpointfname, config.maxResults,
                       config.eValue, config.eValueProf,
                        (int)config.gapOpen, (int)config.gapExtend,
                        config.nIterations);
                logger.fine("Blast command is:\n" + blastcmd);
                System.out.println(blastcmd);
                logger.fine("stopped thread " + sequence[0]);
                
                // Every exit path must set finished and notify under owner; otherwise a scheduler
                // waiting for a free slot never wakes.
                synchronized (owner) {
                    finished = true;
                    logger.info("Thread " + threadIndex + " has finished");
                    // this will invoke a search if the private wait is active
                    owner.notify();
                }

                return;
            }

            finished = false; // redundant, all defaults are false
            failed = false;
            // name files
            String froot = config.outFileNameRoot;
            // A null or empty root falls back to "tmp", giving names such as tmp.0.query for task 0.
            if (froot == null || froot.length() == 0) {
                froot = "tmp";
            }
            queryfname = froot + "." + threadIndex + ".query";
            checkpointfname = froot + "." + threadIndex + ".chkpnt";
            pssmfname = froot + "." + threadIndex + ".pssm";
            alignfname = froot +  "." + threadIndex + ".outfile";

            if (ifLegacyBlastVersion)
            blastcmd = createLegacyBlastCommand(config.cmdPrefix, config.blastWithPath, config.blastDB,
                        config.matrixName, queryfname, alignfname, pssmfname, checkpointfname, config.maxResults,
                       config.eValue, config.eValueProf,
                        (int)config.gapOpen, (int)config.gapExtend,
                        config.nIterations);
             else
            blastcmd = createBlastCommand(config.cmdPrefix, config.blastWithPath, config.blastDB,
                        config.matrixName, queryfname, alignfname, pssmfname, checkpointfname, config.maxResults,
                       config.eValue, config.eValueProf,
                        (int)config.gapOpen, (int)config.gapExtend,
                        config.nIterations);


            logger.info("Blast-ing the sequence:\n" + sequence[1]);
            logger.fine("Blast command is:\n" + blastcmd);

            try {
                // This is where the actual file is written
                PrintWriter record = new PrintWriter(new BufferedWriter(new FileWriter(queryfname)));
                record.println(">" + sequence[0]);
                record.println(sequence[1].replaceAll("-", "" ));
                record.close();     //If present, is gaps-free for blast

                // Runtime.exec(String) splits the command at whitespace, so no path or name in it
                // can contain a space.
                Process theBlast = owner.runtime.exec(blastcmd);

                StringBuffer errLog, outLog;
                errLog = new StringBuffer();
                outLog = new StringBuffer();
                // Both output streams are drained on their own threads, so the process cannot
                // stall on a full pipe while waitFor blocks.
                BufferedReader errReader = new BufferedReader(new InputStreamReader(theBlast.getErrorStream()));
                BufferedReader outReader = new BufferedReader(new InputStreamReader(theBlast.getInputStream()));
                StreamReaderThread errThread = new StreamReaderThread(errReader, errLog);
                StreamReaderThread outThread = new StreamReaderThread(outReader, outLog);
                try {
                    errThread.start();
                    outThread.start();
                    theBlast.waitFor();
                    // A nonzero exit is only logged; it does not set failed.
                    if (theBlast.exitValue() != 0) {
                        logger.severe("non-perfect exit from blast for " + sequence[0] + ", exit code: " + theBlast.exitValue());
                        logger.severe("Error log:\n" + errLog.toString());
                    }
                    // Only the stdout reader outThread is awaited, polling every 10 ms until its done
                    // flag is set.
                    synchronized (outLog) {
                        while (!outThread.done) {
                            try {
                                outLog.wait(10);
                            } catch (InterruptedException e) {
                                logger.severe("interrupted sleep in blastthread");
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    logger.severe("Interrupted process for:" + sequence[0] + "; command=" + blastcmd);
                    failed = true;
                }
            } catch (IOException ex) {
                logger.severe("IOERROR for " + sequence[0] + " command:");
                failed = true;
            }

            // A failed run still sets finished, so its slot is reused. Nothing about the failure
            // reaches the caller.
            if (failed){
                logger.fine("stopped thread " + sequence[0]);
               synchronized (owner) {
                finished = true;
                owner.notify();
               }

                return;
            }

          logger.fine("stopped thread " + sequence[0]);

          synchronized (owner) {
                finished = true;

                // this will invoke a search if the private wait is active
                owner.notify();
            }

        }
    }


    final private static Logger  logger = Logger.getLogger(RunPsiBlast.class.getCanonicalName());

    public static void main(String[] args) {

        // Dry run with two slots: a query file is written and the command printed, but nothing is
        // executed.
        String[][] seqs = {{"seq", "MTYKLILNGKTLKGETTTEAVDAATAEKVFKQYANDNGVDGEWTYDDATKTFTVTE"}};
        RunPsiBlast rpb = new RunPsiBlast();       
        dryRunFlag = true;
        rpb.runInThreads(2, seqs, new BlastConfig());
    }
}
