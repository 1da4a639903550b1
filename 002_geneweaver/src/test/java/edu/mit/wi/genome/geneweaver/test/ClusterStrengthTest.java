/*
 * Runs the TestClusterStrength program on a table written to TestClusterStrength.dat in a
 * temporary folder, then checks the table printed after the "done, printing result:" line. Lines
 * starting with # are dropped, while the header and rows come back unchanged. Feeding that printed
 * table back in reproduces it. A malformed row must make the program exit with status 1 and name
 * its line.
 */
package edu.mit.wi.genome.geneweaver.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.mit.wi.genome.geneweaver.Programs;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClusterStrengthTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String MAIN = "edu.mit.wi.genome.geneweaver.test.TestClusterStrength";
    static final String DONE = "done, printing result:\n";

    Programs.Run read(String table) throws Exception {
        Programs.write(new File(tmp.getRoot(), "TestClusterStrength.dat"), table);
        return Programs.run(tmp.getRoot(), MAIN);
    }

    @Test
    public void printsWhatItReadsAndReadsWhatItPrints() throws Exception {
        Programs.Run run = read("k\tc\ts\n# comment\n2\t1\t0.5\n2\t2\t0.75\n#\n3\t1\t1.0E-4\n");
        assertEquals(run.output, 0, run.status);
        String table = run.output.substring(run.output.indexOf(DONE) + DONE.length());
        assertEquals("k\tc\ts\n2\t1\t0.5\n2\t2\t0.75\n3\t1\t1.0E-4\n", table);
        run = read(table);
        assertEquals(run.output, 0, run.status);
        assertTrue(run.output, run.output.endsWith(DONE + table));
    }

    @Test
    public void refusesMalformedLine() throws Exception {
        // A non-numeric field and a row of two fields each become the third line, after the header
        // and one good row.
        String[] bad = { "2\tx\t0.5", "2\t1" };
        for (int i = 0; i < bad.length; i++) {
            Programs.Run run = read("k\tc\ts\n2\t1\t0.5\n" + bad[i] + "\n");
            assertEquals(run.output, 1, run.status);
            assertTrue(run.output, run.output.contains("line 3"));
        }
    }
}
