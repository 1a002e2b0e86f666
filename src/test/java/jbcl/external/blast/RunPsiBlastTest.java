/*
 * Checks the PSI-BLAST runner. With no arguments, main prints the legacy command line. Tasks
 * sharing one slot write separate query files. Where the BLAST+ tools are installed, a real run
 * against a small database yields a readable profile. The runner uses static flags and files in
 * the working directory, so an @After method resets the flags and deletes those files after every
 * test, and each test joins the worker threads before checking results.
 */
package jbcl.external.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.Printed;
import jbcl.data.formats.BlastProfile;
import jbcl.data.types.Sequence;
import jbcl.data.types.SequenceProfile;

public class RunPsiBlastTest {

    /**
     * The profile read back must have exactly this sequence.
     */
    private static final String GB1 = "MTYKLILNGKTLKGETTTEAVDAATAEKVFKQYANDNGVDGEWTYDDATKTFTVTE";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** runInThreads returns without joining its threads */
    private static void joinBlastThreads() throws InterruptedException {
        // Every live thread is scanned and each BlastThread is joined, so all output is printed
        // before it is compared.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof RunPsiBlast.BlastThread)
                t.join();
    }

    /** Both runs write their files in the working directory */
    @After
    public void removeRunFiles() {
        // The flags are static and would otherwise carry into the next test; this restores dry run
        // off and the legacy command on.
        RunPsiBlast.dryRunFlag = false;
        RunPsiBlast.ifLegacyBlastVersion = true;
        // File names from both naming schemes: tmp0 and tmp1 from the numbered runs, tmp.0 from
        // the real run.
        for (String name : new String[] { "tmp0.query", "tmp1.query", "tmp.0.query", "tmp.0.outfile", "tmp.0.pssm", "tmp.0.chkpnt" })
            new File(name).delete();
    }

    @Test
    public void dryRunPrintsLegacyCommand() throws Exception {
        String out = Printed.stdout(() -> {
            // The expected output is only the legacy command built from the default settings,
            // reading its query from tmp0.query.
            RunPsiBlast.main(new String[0]);
            joinBlastThreads();
        });
        assertEquals("nice blastpgp -d nr -e 10.0 -G 11.0 -E 1.0 -v 500 -b 500 -M BLOSUM62 -i tmp0.query -h 0.001 -j 3"
                + " -o tmp0.outfile -C tmp0.chkpnt -Q tmp0.pssm -I \n", out);
    }

    @Test
    public void tasksSharingOneSlotAndConfigWriteSeparateFiles() throws Exception {
        RunPsiBlast.dryRunFlag = true;
        String out = Printed.stdout(() -> {
            // One slot runs both tasks, yet each task gets its own numbered query file, so the
            // second does not overwrite the first.
            new RunPsiBlast().runInThreads(1, new String[][] { { "a", "MKV" }, { "b", "MTY" } }, new BlastConfig());
            joinBlastThreads();
        });
        assertTrue(out.contains(" -i tmp0.query ") && out.contains(" -i tmp1.query "));
        assertEquals(Arrays.asList(">a", "MKV"), Files.readAllLines(Paths.get("tmp0.query")));
        assertEquals(Arrays.asList(">b", "MTY"), Files.readAllLines(Paths.get("tmp1.query")));
    }

    @Test
    public void psiblastRunWritesProfile() throws Exception {
        String db = tmp.getRoot() + "/proteins";
        try {
            // assumeTrue skips the test rather than failing it when the database cannot be built
            // or makeblastdb cannot be started (start throws IOException).
            assumeTrue(new ProcessBuilder("makeblastdb", "-in", "examples/proteins.fasta", "-dbtype", "prot", "-out", db)
                    .start().waitFor() == 0);
        } catch (IOException e) {
            assumeTrue("PSI-BLAST (Debian's ncbi-blast+) is not installed", false);
        }
        // With the legacy flag off, the command is built for psiblast instead of blastpgp.
        RunPsiBlast.ifLegacyBlastVersion = false;
        BlastConfig cfg = new BlastConfig();
        cfg.blastWithPath = "psiblast";
        cfg.blastDB = db;
        new RunPsiBlast().runInThreads(1, new Sequence[] { new Sequence(GB1) }, cfg);
        joinBlastThreads();

        // The real run names its files tmp.0.*, unlike the tmp0 of the numbered runs.
        SequenceProfile profile = BlastProfile.readBlastProfile("tmp.0.pssm");
        assertEquals(GB1, profile.toString());
        // Only protein G domains align at position 1, all with M
        assertEquals(1.0, profile.getProbability(0, profile.getEntity(0)), 1e-9);
    }
}
