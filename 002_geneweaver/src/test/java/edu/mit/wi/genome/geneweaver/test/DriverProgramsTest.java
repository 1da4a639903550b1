/*
 * Runs a set of GeneWeaver driver programs, each as its own process in a temporary folder, after
 * Programs.groups has written the input files they read there. It checks the tail or key pieces of
 * their console output. run requires status 0 from each program, and names builds the expected
 * runs of row or column labels.
 */
package edu.mit.wi.genome.geneweaver.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.mit.wi.genome.geneweaver.Programs;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DriverProgramsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs edu.mit.wi.genome.geneweaver.<main>, which must end with status 0, and returns its output. */
    String run(String main) throws Exception {
        Programs.Run r = Programs.run(tmp.getRoot(), "edu.mit.wi.genome.geneweaver." + main);
        assertEquals(main + ": " + r.output, 0, r.status);
        return r.output;
    }

    static String names(String prefix, int n) {
        String s = "";
        // E.g. names("s", 3) gives s1, s2 and s3, each followed by a newline.
        for (int i = 1; i <= n; i++) s += prefix + i + "\n";
        return s;
    }

    @Test
    public void driverProgramsRunToTheirEnd() throws Exception {
        File dir = tmp.getRoot();
        // Writes six Bayes criterion inputs, TestBayesCriterion50.gct to
        // TestBayesCriterion500.gct, each with the counts 4 and 6.
        for (int n = 0; n < 6; n++) Programs.groups(dir, "TestBayesCriterion" + new int[] {50, 100, 200, 300, 400, 500}[n] + ".gct", 4, 6);
        String[] files = {"TestClusterMembership.gct", "TestGapStatistic.big.gct", "TestHierarchicalClustering.gct",
            "TestSimilarityData.gct", "TestSomClustering.gct", "edu/mit/wi/genome/geneweaver/test/TestConsensusClustering.gct"};
        // The consensus input lives under a package path, so its directories are made before it is
        // written.
        new File(dir, "edu/mit/wi/genome/geneweaver/test").mkdirs();
        for (int i = 0; i < files.length; i++) Programs.groups(dir, files[i], 8, 12);

        // g1,g2 and g3,g4 are planted together, g1,g4 and g2,g3 apart
        Matcher m = Pattern.compile("better \\? (\\w+)").matcher(run("test.TestBayesCriterion"));
        String verdicts = "";
        while (m.find()) verdicts += m.group(1) + " ";
        // Four verdicts per input over six inputs give 24 words.
        assertEquals("yes yes no no yes yes no no yes yes no no yes yes no no yes yes no no yes yes no no ", verdicts);
        assertTrue(run("test.TestClusterMembership").endsWith("Best K: 2\n"));
        assertTrue(run("test.TestGapStatistic").endsWith("Best K: 2\n"));
        String out = run("test.TestConsensusClustering");
        // The consensus row of s1 must read 1.0 for six samples and 0.0 for the other six.
        assertTrue(out.contains("s1\t1.0\t1.0\t1.0\t1.0\t1.0\t1.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\n"));
        // The matrix for k=4 must be 12 by 12, one row and one column per sample.
        assertTrue(out.contains("Consensus matrix for k=4:\n12\t12\n"));
        assertTrue(run("test.TestHierarchicalClustering").contains("\n10 classes:\n"));
        // After transposing, the input written with 8 and 12 must print as 12 by 8, with s1 to s12
        // as row names.
        assertTrue(run("test.TestSimilarityData").contains("Transposed data:\n12\t8\n" + names("s", 12)));
        assertTrue(run("test.TestSomClustering").endsWith("\ndone.\n "));
        assertTrue(run("clustering.ArraysTest").endsWith("\n10 9 8 7 6 5 4 3 2 1 \n"));
        assertTrue(run("data.TestVarUniverse").endsWith("\nvar10\tcontinuous\n"));
    }

    /**
     * Subsampling draws 9 of the 12 samples, each with all 8 genes; feature sampling keeps the 12
     * samples with 5 of the genes. The summary counts how often each sample or gene was drawn.
     */
    @Test
    public void samplesKeepTheRightRowsAndColumns() throws Exception {
        Programs.groups(tmp.getRoot(), "TestSubsampling.gct", 8, 12);
        Programs.groups(tmp.getRoot(), "TestFeatureSampling.gct", 8, 12);
        String[] mains = {"TestSubsampling", "TestFeatureSampling"};
        // For subsampling, the pattern also captures the list after "Items sampled:" and wants a 9
        // by 8 block labelled item1 to item9. For feature sampling, it wants 12 by 5 labelled s1
        // to s12.
        String[] samples = {"Items sampled: +\\[(.*)\\]\\n9\\t8\\n" + names("item", 9), "12\\t5\\n" + names("s", 12)};
        for (int p = 0; p < 2; p++) {
            String out = run("test." + mains[p]);
            Matcher m = Pattern.compile("subsample indeces: ([\\d ]+)\\n" + samples[p]).matcher(out);
            // Keeps one counter per sample for subsampling and one per gene for feature sampling,
            // indexed by the zero-based indices printed.
            int[] counts = new int[p == 0 ? 12 : 8];
            int draws = 0;
            for (; m.find(); draws++) {
                String[] index = m.group(1).trim().split(" ");
                String items = "";
                for (int i = 0; i < index.length; i++) {
                    int k = Integer.parseInt(index[i]);
                    counts[k]++;
                    // Index k must appear in the captured list as s(k+1)[k], e.g. 0 as s1[0].
                    items += (i > 0 ? ", " : "") + "s" + (k + 1) + "[" + k + "]";
                }
                assertEquals(p == 0 ? 9 : 5, index.length);
                if (p == 0) assertEquals(items, m.group(2));
            }
            // Subsampling must draw three times, feature sampling five times.
            assertEquals(p == 0 ? 3 : 5, draws);
            String summary = "";
            // The summary lists every count followed by one space, then a newline.
            for (int i = 0; i < counts.length; i++) summary += counts[i] + " ";
            assertTrue(out, out.endsWith("Summary statistics:\n" + summary + "\n"));
        }
    }
}
