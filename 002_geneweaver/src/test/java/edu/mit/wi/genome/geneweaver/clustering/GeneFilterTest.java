/*
 * Runs GeneFilter, which applies a file of change commands to a dataset, and ClusterSummary as
 * separate programs, then reads the written files back to check the numbers. The helper run fails
 * the test on a non-zero status. gct parses a .gct's values, and filter writes the changes file,
 * runs GeneFilter on x.gct into y.gct with any extra options and returns y's values. The tests
 * cover each change command, conversion between .gct, .odf and bare text, and the error cases.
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

public class GeneFilterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String GF = "edu.mit.wi.genome.geneweaver.clustering.GeneFilter";
    static final String CS = "edu.mit.wi.genome.geneweaver.clustering.ClusterSummary";

    File dir;

    String run(String main, String... args) throws Exception {
        Programs.Run run = Programs.run(dir, main, args);
        assertEquals(run.output, 0, run.status);
        return run.output;
    }

    /** The values of a .gct file in dir, rows by columns. */
    float[][] gct(String name) throws Exception {
        String[] lines = Programs.read(new File(dir, name)).split("\n");
        // A .gct has three lines before the data, and each data row starts with a name and a
        // description, hence the offsets of 3 and 2.
        float[][] m = new float[lines.length - 3][];
        for (int i = 0; i < m.length; i++) {
            String[] t = lines[i + 3].split("\t");
            m[i] = new float[t.length - 2];
            for (int j = 0; j < m[i].length; j++) m[i][j] = Float.parseFloat(t[j + 2]);
        }
        return m;
    }

    /** Runs GeneFilter on x.gct with the given changes and returns the written values. */
    float[][] filter(String changes, String... opts) throws Exception {
        Programs.write(new File(dir, "changes"), changes);
        String[] args = new String[] {"x.gct", "changes", "-o", "y.gct"};
        // Extra options go after the four fixed arguments: the input, the changes file, -o and the
        // output.
        String[] all = Arrays.copyOf(args, 4 + opts.length);
        System.arraycopy(opts, 0, all, 4, opts.length);
        run(GF, all);
        return gct("y.gct");
    }

    static float[] sorted(float[] a) {
        // The array is copied before sorting, so the caller's row stays in file order.
        a = (float[]) a.clone();
        Arrays.sort(a);
        return a;
    }

    @Test
    public void changes() throws Exception {
        dir = tmp.getRoot();
        // 6 genes by 4 samples.
        Programs.groups(dir, "x.gct", 6, 4);
        float[][] x = gct("x.gct");
        // in file order, skipping comments and blank lines: log(v+1), then each row to mean 0, sd 1
        float[][] y = filter("# comment\nLOG -1\n\nROWNORM\n");
        for (int i = 0; i < 6; i++) {
            double[] l = new double[4];
            double mean = 0, ss = 0;
            // The expected value is log(v+1), minus the row's mean, divided by the sample sd with
            // n-1 = 3. For example, logs 1, 2, 3, 4 have mean 2.5 and squared deviations summing
            // to 5, so sd = sqrt(5/3).
            for (int j = 0; j < 4; j++) mean += (l[j] = Math.log(x[i][j] + 1)) / 4;
            for (int j = 0; j < 4; j++) ss += (l[j] - mean) * (l[j] - mean);
            for (int j = 0; j < 4; j++) assertEquals((l[j] - mean) / Math.sqrt(ss / 3), y[i][j], 1e-5);
        }
        // COLNORM is ROWNORM on the transposed data
        float[][] c = filter("COLNORM\n");
        // With -t, the output has the 4 samples as rows, so entry (j,i) of t must match entry
        // (i,j) of the COLNORM result.
        float[][] t = filter("ROWNORM\n", "-t");
        assertEquals(4, t.length);
        for (int i = 0; i < 6; i++)
            for (int j = 0; j < 4; j++) assertEquals(c[i][j], t[j][i], 1e-6);
        // ALLNORM: column and row means vanish
        float[][] a = filter("ALLNORM\n");
        // After ALLNORM, row sums must be near 0 within 1e-3 and column sums within 1e-4.
        for (int i = 0; i < 6; i++) {
            double sum = 0;
            for (int j = 0; j < 4; j++) sum += a[i][j];
            assertEquals(0, sum, 1e-3);
        }
        for (int j = 0; j < 4; j++) {
            double sum = 0;
            for (int i = 0; i < 6; i++) sum += a[i][j];
            assertEquals(0, sum, 1e-4);
        }
        // shuffles keep each row (column) as a permutation of itself, the same for the same seed
        float[][] r = filter("ROWSHUFFLE 3\n");
        // The seed-3 shuffle must change the data, yet each row, once sorted, stays the same.
        assertFalse(Arrays.deepEquals(x, r));
        for (int i = 0; i < 6; i++) assertTrue(Arrays.equals(sorted(x[i]), sorted(r[i])));
        float[][] s = filter("COLSHUFFLE 7\n");
        assertFalse(Arrays.deepEquals(x, s));
        // Running COLSHUFFLE 7 twice must give equal output, since a fixed seed repeats.
        assertTrue(Arrays.deepEquals(s, filter("COLSHUFFLE 7\n")));
        for (int j = 0; j < 4; j++) {
            float[] xc = new float[6], sc = new float[6];
            for (int i = 0; i < 6; i++) {
                xc[i] = x[i][j];
                sc[i] = s[i][j];
            }
            assertTrue(Arrays.equals(sorted(xc), sorted(sc)));
        }
        // a constant row is only centred
        Programs.write(new File(dir, "x.gct"), "#1.2\n2\t3\nName\tDescription\ta\tb\tc\ng1\td\t2\t2\t2\ng2\td\t1\t2\t3\n");
        // Row g2 (1, 2, 3) has mean 2 and sd 1, so it becomes -1, 0, 1; row g1 has sd 0 and ends
        // as all 0.
        assertEquals("[[0.0, 0.0, 0.0], [-1.0, 0.0, 1.0]]", Arrays.deepToString(filter("ROWNORM\n")));
    }

    @Test
    public void formatsReadBack() throws Exception {
        dir = tmp.getRoot();
        String x = Programs.read(Programs.groups(dir, "x.gct", 6, 4));
        // An empty changes argument applies no change. -f 2 writes .odf and -f 3 a bare matrix.
        run(GF, "x.gct", "", "-o", "y.odf", "-f", "2");
        assertTrue(Programs.read(new File(dir, "y.odf")).startsWith("ODF 1.0\n"));
        run(GF, "y.odf", "", "-o", "y.txt", "-f", "3");
        // The bare form is a line giving the row and column counts, then each data row without its
        // name and description.
        StringBuffer bare = new StringBuffer("6 4\n");
        String[] lines = x.split("\n");
        for (int i = 3; i < lines.length; i++)
            bare.append(lines[i].replaceFirst("^[^\t]*\t[^\t]*\t", "")).append("\n");
        assertEquals(bare.toString(), Programs.read(new File(dir, "y.txt")));
        // ClusterSummary with -b writes the same bare text. Without -b it writes a .gct equal to
        // x.gct, so the .odf kept the names and descriptions.
        run(CS, "y.odf", "", "-b", "-o", "z.txt");
        assertEquals(bare.toString(), Programs.read(new File(dir, "z.txt")));
        run(CS, "y.odf", "", "-o", "z.gct");
        assertEquals(x, Programs.read(new File(dir, "z.gct")));
    }

    @Test
    public void errors() throws Exception {
        dir = tmp.getRoot();
        Programs.groups(dir, "x.gct", 6, 4);
        // An unknown command after a valid one fails the whole run with status 1, and no output
        // file is written.
        Programs.write(new File(dir, "changes"), "ROWNORM\nFOO 1\n");
        Programs.Run run = Programs.run(dir, GF, "x.gct", "changes", "-o", "y.gct");
        assertEquals(1, run.status);
        assertTrue(run.output, run.output.contains("unrecognized change command: 'FOO 1'"));
        assertFalse(new File(dir, "y.gct").exists());
        // m.gct declares 2 rows of 2 columns but holds a single value in a single row, so reading
        // it must fail and write nothing.
        Programs.write(new File(dir, "m.gct"), "#1.2\n2\t2\nName\tDescription\ta\tb\ng1\td\t1\n");
        run = Programs.run(dir, GF, "m.gct", "", "-o", "y.gct");
        assertTrue(run.status != 0);
        assertFalse(new File(dir, "y.gct").exists());
        // a bare matrix that cannot be written
        run = Programs.run(dir, GF, "x.gct", "", "-o", "no/y.txt", "-f", "3");
        // The folder no does not exist, so writing there must end with a non-zero status.
        assertTrue(run.output, run.status != 0);
    }
}
