/*
 * Runs GeneWeaver's consensus clustering as a separate program on planted two-group data and
 * checks the files it writes. Each test writes x.gct with Programs.groups into a fresh temporary
 * folder and starts the program there with Programs.run. It then reads the written consensus
 * matrices back through at, which finds each entry by its row and column name, so the check does
 * not depend on the order in the file. The first test covers subsampling with hierarchical
 * clustering; the second covers SOM with feature sampling and with no sampling, and the refusal of
 * no sampling without -t SOM.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.mit.wi.genome.geneweaver.Programs;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConsensusClusteringTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String GW = "edu.mit.wi.genome.geneweaver.clustering.GeneWeaver";

    /** The entry at row s<i>, column s<j> of a written .gct matrix, found by name. */
    static float at(File f, int i, int j) throws Exception {
        // In a .gct, the third line is the header with the column names and data rows follow it.
        // The column is therefore found by its header position and the row by its first field.
        String[] lines = Programs.read(f).split("\n");
        int col = Arrays.asList(lines[2].split("\t")).indexOf("s" + j);
        for (int r = 3; r < lines.length; r++) {
            String[] row = lines[r].split("\t");
            if (row[0].equals("s" + i)) return Float.parseFloat(row[col]);
        }
        // Reaching here means the matrix has no row of that name, which fails the test instead of
        // returning a value.
        throw new AssertionError("no row s" + i + " in " + f);
    }

    @Test
    public void subsamplingHierarchical() throws Exception {
        File dir = tmp.getRoot();
        // The consensus matrices are indexed by the samples s1..s10, which form two planted
        // groups: s1-s5 and s6-s10.
        Programs.groups(dir, "x.gct", 6, 10);
        Programs.Run run = Programs.run(dir, GW, "x.gct", "-C", "3", "20", "-o", "run.clu", "-@3", "-s");
        // The program's printed output is the assertion message, so a failed run shows what it
        // printed.
        assertEquals(run.output, 0, run.status);
        // 8 of 10 samples per draw; the stub drops ".clu"
        boolean partial = false;
        for (int i = 1; i <= 10; i++) {
            for (int j = 1; j <= 10; j++) {
                // same is true when both samples lie in one planted group; at k=2 the entry must
                // be exactly 1 or 0.
                boolean same = (i <= 5) == (j <= 5);
                assertEquals(same ? 1 : 0, at(new File(dir, "run.sub8.2.gct"), i, j), 0);
                float c3 = at(new File(dir, "run.sub8.3.gct"), i, j);
                if (!same) assertEquals(0, c3, 0);
                // partial records whether any k=3 entry lies strictly between 0 and 1.
                partial |= c3 > 0 && c3 < 1;
                // The sorted (.srt.) matrices must hold the same value for each named pair; only
                // the order of their rows and columns may differ.
                for (int k = 2; k <= 3; k++) {
                    assertEquals(at(new File(dir, "run.sub8." + k + ".gct"), i, j),
                                 at(new File(dir, "run.sub8.srt." + k + ".gct"), i, j), 0);
                }
            }
        }
        // a third cluster splits a group, differently from draw to draw
        assertTrue(partial);
        // Fields 0 and 1 of this header are Name and Description, so fields 2 to 6 are the first
        // five samples in sorted order. Each of fields 3 to 6 must be in the same planted group as
        // field 2.
        String[] sorted = Programs.read(new File(dir, "run.sub8.srt.2.gct")).split("\n")[2].split("\t");
        for (int c = 3; c < 7; c++) {
            assertEquals(sorted[2] + " " + sorted[c], Integer.parseInt(sorted[2].substring(1)) <= 5,
                         Integer.parseInt(sorted[c].substring(1)) <= 5);
        }
        // One line per k, each with a count of 20.
        assertEquals("2\t20\n3\t20\n", Programs.read(new File(dir, "run.sub8.clsdist")));
        String[] stdev = Programs.read(new File(dir, "run.sub8.stdev")).split("\n");
        assertEquals("nc\tmean\tsd", stdev[0]);
        // At k=2 both the mean and sd columns are 0; at k=3 the mean must be above 0.
        assertEquals("2\t0.0\t0.0", stdev[1]);
        assertTrue(stdev[2], stdev[2].startsWith("3\t") && Float.parseFloat(stdev[2].split("\t")[1]) > 0);
    }

    @Test
    public void somWithFeaturesAndNoSampling() throws Exception {
        File dir = tmp.getRoot();
        // With 6 genes by 8 samples, the planted sample groups are s1-s4 and s5-s8.
        Programs.groups(dir, "x.gct", 6, 8);
        // Each case pairs the -S word with the expected file stub. -o receives only the stub's
        // first letter, and the program appends the rest.
        String[][] cases = { { "features4", "f.genes4" }, { "nosampling", "n.noboot" } };
        for (int r = 0; r < cases.length; r++) {
            String stub = cases[r][1];
            Programs.Run run = Programs.run(dir, GW, "x.gct", "-C", "3", "10", "-S", cases[r][0],
                                            "-t", "SOM", "-o", stub.substring(0, 1), "-@7");
            assertEquals(run.output, 0, run.status);
            // no sampling: every sample holds every item
            if (r == 1) assertTrue(run.output, run.output.matches("(?s).*No sampling\nsize: +8\n(\\d\t10\n){8}.*"));
            // Both runs must split the samples at k=2 exactly by planted group.
            for (int i = 1; i <= 8; i++) {
                for (int j = 1; j <= 8; j++) {
                    assertEquals((i <= 4) == (j <= 4) ? 1 : 0, at(new File(dir, stub + ".2.gct"), i, j), 0);
                }
            }
        }
        // Without -t SOM, no sampling is refused with status 1 and the message, and no .clsdist is
        // written.
        Programs.Run run = Programs.run(dir, GW, "x.gct", "-C", "2", "5", "-S", "nosampling", "-o", "h");
        assertEquals(1, run.status);
        assertTrue(run.output, run.output.contains("Nosampling works only with SOM clustering"));
        assertFalse(new File(dir, "h.noboot.clsdist").exists());
    }
}
