/*
 * Tests the command-line options in BioinformaticOptions. Each test binds argument strings to
 * option objects with OptionTreeLeaf.parse and then calls execute() or readValue() to get the
 * parsed value or the data read from files. The tests share static state: the InOptions leaves are
 * static fields, and the PDB reading flags are static fields that the options change. The @After
 * method resets those flags between tests. Sample inputs are read from the relative examples/
 * directory, so the tests must run with the project root as the working directory, and generated
 * files go into a JUnit temporary folder.
 */
package jbcl.util.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.data.formats.PDB;
import jbcl.data.types.Chain;
import jbcl.data.types.Structure;
import jbcl.util.exceptions.NoDataAcquiredException;
import jbcl.util.options.BioinformaticOptions.*;

public class BioinformaticOptionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parsed options write the static PDB flags, as the READ_HYDROGENS check below shows, so each
     * flag is put back to these values after every test to keep one test's settings out of the
     * next.
     */
    @After
    public void restorePdbSettings() {
        PDB.PROCESS_ALL_MODELS = true;
        PDB.READ_HYDROGENS = false;
        PDB.PARSE_HEADER = true;
    }

    @Test
    public void leavesTakeValuesFlagsAndDefaults() {
        // "-pdbpathx=other" must not be taken for -pdbpath, so pdbSearchPath keeps "db".
        // traScaleFactor is absent from the arguments and falls back to its default of 1.0.
        OptionTreeLeaf.parse(new String[] { "-pdbpath=db", "-online", "-pdbpathx=other" },
                InOptions.pdbSearchPath, InOptions.onlinePdb, InOptions.traScaleFactor);
        assertEquals("db", InOptions.pdbSearchPath.readValue());
        assertTrue(InOptions.onlinePdb.hasShownUp());
        // A flag given without "=value" counts as present and reads as an empty string, not null.
        assertEquals("", InOptions.onlinePdb.readValue());
        assertFalse(InOptions.traScaleFactor.hasShownUp());
        assertEquals(1.0, InOptions.traScaleFactor.execute(), 0);
        // dropDummies is not passed to this parse at all, so execute() returns its default of
        // true.
        assertTrue(InOptions.dropDummies.execute());
        // A later command line without the option leaves it absent
        OptionTreeLeaf.parse(new String[0], InOptions.pdbSearchPath);
        assertFalse(InOptions.pdbSearchPath.hasShownUp());
        // An absent option reads as null, unlike the empty string of a bare flag, so the earlier
        // "db" must not carry over between parses.
        assertNull(InOptions.pdbSearchPath.readValue());
    }

    @Test
    public void sequenceAndProfileOptionsReadTheirFiles() throws Exception {
        File seq = tmp.newFile("gb1.seq");
        Files.write(seq.toPath(), "MTYKLILNG\n".getBytes());
        // The constructor arguments are the option name, a value label, a description and a
        // format. File readers take a fifth argument, a default path, where null means no default.
        SequenceFromString fromString = new SequenceFromString("s", "sequence", "a protein sequence", "%s");
        ReadFasta fasta = new ReadFasta("fasta", "file", "FASTA file", "%s", null);
        ReadPIR pir = new ReadPIR("pir", "file", "PIR file", "%s", null);
        ReadSEQ seqFile = new ReadSEQ("seq", "file", "SEQ file", "%s", seq.getPath());
        ReadBlastCheckpoint checkpoint = new ReadBlastCheckpoint("chk", "file", "BLAST checkpoint", "%s", null);
        ReadBlastProfile pssm = new ReadBlastProfile("pssm", "file", "BLAST ASCII PSSM", "%s", null);
        ReadPsiPredSS2 ss2 = new ReadPsiPredSS2("ss2", "file", "PsiPred SS2 file", "%s", null);
        // Each value follows "-name=" and the expected counts come from the example files.
        OptionTreeLeaf.parse(new String[] { "-s=MKV", "-fasta=examples/proteins.fasta", "-pir=examples/entries.pir",
                "-chk=examples/profile.chk", "-pssm=examples/profile.pssm", "-ss2=examples/prediction.ss2" },
                fromString, fasta, pir, seqFile, checkpoint, pssm, ss2);

        assertEquals("MKV", fromString.execute().toString());
        assertEquals(5, fasta.execute().length);
        assertEquals(2, pir.execute().length);
        // Not on the command line: the default file is read
        assertEquals("MTYKLILNG", seqFile.execute().toString());
        // Both the checkpoint and the ASCII PSSM give back the same query sequence.
        assertEquals("MKSIRWKESQG", checkpoint.execute().toString());
        assertEquals("MKSIRWKESQG", pssm.execute().toString());
        assertEquals(6, ss2.execute().length);
    }

    @Test
    public void structureOptionsReadPdbFilesWithTheirSubOptions() throws Exception {
        File db = tmp.newFolder("db");
        Files.copy(Paths.get("examples/models.pdb"), new File(db, "1mod.pdb").toPath());
        Files.copy(Paths.get("examples/reference.pdb"), new File(db, "1ref.pdb").toPath());
        File codes = tmp.newFile("chains.list");
        // The chain list mixes upper and lower case with spaces and newlines. The codes are looked
        // up in the db folder through -pdbpath.
        Files.write(codes.toPath(), "1modA\n 1REFb 1ref\n".getBytes());
        File list = tmp.newFile("files.list");
        // The two tab-separated paths give the two structures expected below.
        Files.write(list.toPath(), "examples/models.pdb\texamples/helix.pdb\n".getBytes());
        File out = new File(tmp.getRoot(), "out.pdb");

        ReadPDB pdb = new ReadPDB("ip", "pdb code", "PDB files or codes", "%s");
        ReadPDBDirectory dir = new ReadPDBDirectory("dir", "directory", "directory of PDB files", "%s");
        ReadPDBFileList files = new ReadPDBFileList("list", "file", "list of PDB files", "%s");
        ReadPDBChains chains = new ReadPDBChains("chains", "file", "list of PDB chains", "%s");
        PDBOutputStream pdbOut = new PDBOutputStream("pdbo", "PDB output", "%s");
        OptionTreeLeaf.parse(new String[] { "-ip=examples/models.pdb,examples/reference.pdb", "-comma", "-allmodels",
                "-hydrogens", "-dir=" + db, "-mask=1m.*", "-list=" + list, "-chains=" + codes, "-pdbpath=" + db,
                "-pdbo=" + out }, pdb, dir, files, chains, pdbOut);

        // Two models and one
        assertEquals(3, pdb.execute().length);
        assertTrue(PDB.READ_HYDROGENS);
        Structure[] masked = dir.execute();
        assertEquals(2, masked.length);
        assertEquals(2, files.execute().length);
        Chain[] c = chains.execute();
        assertEquals(3, c.length);
        assertEquals('B', c[2].chainId);
        PrintWriter w = pdbOut.execute();
        w.println(masked[0]);
        // close() flushes the writer, so the output file has content before its length is checked.
        w.close();
        assertTrue(out.length() > 0);

        // Without -allmodels only the first model is read
        OptionTreeLeaf.parse(new String[] { "-ip=examples/models.pdb" }, pdb);
        // The PDB flags are static, so the re-parse without -allmodels must undo what the first
        // parse set, or two models would come back.
        assertEquals(1, pdb.execute().length);
    }

    @Test
    public void biologicalUnitsComeFromEveryCode() {
        ReadPDB pdb = new ReadPDB("ip", "pdb code", "PDB files or codes", "%s");
        OptionTreeLeaf.parse(new String[] { "-ip=examples/models.pdb,examples/helix.pdb", "-comma", "-allmodels",
                "-bioUnit" }, pdb);
        // models.pdb: two models without BIOMT records, each its own unit; helix.pdb: two BIOMT copies
        assertEquals(4, pdb.execute().length);
    }

    @Test(expected = NoDataAcquiredException.class)
    public void directoryOptionRefusesAPlainFile() {
        ReadPDBDirectory dir = new ReadPDBDirectory("dir", "directory", "directory of PDB files", "%s");
        OptionTreeLeaf.parse(new String[] { "-dir=examples/helix.pdb" }, dir);
        // The path names a regular file, so execute() is expected to throw
        // NoDataAcquiredException.
        dir.execute();
    }
}
