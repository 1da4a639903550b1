/*
 * Checks the programs that run R: TestR, which runs Rscript.R from its working directory, and
 * ConsensusDistributionR, which reads the consensus matrices GeneWeaver writes and writes a Lorenz
 * plot and a Gini value per k. Each test works in a fresh temporary folder. It judges the programs
 * by their exit status, their printed output and the files they leave.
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

public class ConsensusDistributionRTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void testRFailsWhenRFails() throws Exception {
        File dir = tmp.getRoot();
        // A script that succeeds must leave its file and exit 0; a script that calls stop must
        // make TestR exit 1 with the message.
        Programs.write(new File(dir, "Rscript.R"), "write('ran', 'out.txt')\n");
        Programs.Run run = Programs.run(dir, "edu.mit.wi.genome.geneweaver.clustering.TestR");
        assertEquals(run.output, 0, run.status);
        assertEquals("ran\n", Programs.read(new File(dir, "out.txt")));
        Programs.write(new File(dir, "Rscript.R"), "stop('no')\n");
        run = Programs.run(dir, "edu.mit.wi.genome.geneweaver.clustering.TestR");
        assertEquals(run.output, 1, run.status);
        assertTrue(run.output, run.output.contains("R script failed"));
    }

    @Test
    public void lorenzAndGiniPerConsensusFile() throws Exception {
        File dir = tmp.getRoot();
        Programs.groups(dir, "x.gct", 6, 8);
        Programs.Run run = Programs.run(dir, ConsensusClusteringTest.GW, "x.gct", "-C", "2", "5", "-o", "run", "-@1");
        assertEquals(run.output, 0, run.status);
        run = Programs.run(dir, "edu.mit.wi.genome.geneweaver.clustering.ConsensusDistributionR", "run.sub6", "3", "8");
        assertEquals(run.output, 0, run.status);
        assertFalse(run.output, run.output.contains("WARNING"));
        // The pdf only needs to exist and be non-empty.
        assertTrue(new File(dir, "run.sub6.2.lorenz.pdf").length() > 0);
        // 2 groups of 4 of 8 samples: 16 of the 28 off-diagonal entries are 0, the rest 1
        assertEquals(16 / 28.0, Double.parseDouble(Programs.read(new File(dir, "run.sub6.2.Gini"))), 1e-6);
        // no k=3 consensus file, so nothing for k=3; the scripts written to run R are gone
        assertEquals("[run.sub6.2.Gini, run.sub6.2.gct, run.sub6.2.lorenz.pdf, run.sub6.clsdist, run.sub6.stdev, x.gct]",
                     sorted(dir));
        // R failing on a matrix it cannot read is reported
        Programs.write(new File(dir, "bad.2.gct"), "#1.2\n1\t1\nName\tDescription\ts1\ns1\ts1\tx\n");
        // The bad matrix has a non-numeric entry. The run only has to warn, so its status is not
        // checked, but no .Gini file may appear.
        run = Programs.run(dir, "edu.mit.wi.genome.geneweaver.clustering.ConsensusDistributionR", "bad", "2", "1");
        assertTrue(run.output, run.output.contains("WARNING: R failed"));
        assertFalse(new File(dir, "bad.2.Gini").exists());
    }

    /**
     * Sorting the names makes the comparison independent of the order dir.list returns them in.
     */
    static String sorted(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.asList(names).toString();
    }
}
