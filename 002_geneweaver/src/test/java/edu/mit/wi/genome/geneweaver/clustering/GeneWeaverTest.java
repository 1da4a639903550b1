/*
 * Runs the GeneWeaver clustering program as its own process in a JUnit temporary folder, then
 * checks the files and console text it leaves there. Most cases first have Programs.groups write
 * x.gct with the counts 8 and 6. They expect the samples to split as s1 to s3 against s4 to s6
 * and, with -c, the genes as g1 to g4 against g5 to g8. clusters reduces a result file to a sorted
 * string of name groups, so no check depends on the order in which the program lists groups or
 * items.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.mit.wi.genome.geneweaver.Programs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneWeaverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String SAMPLES = "s1,s2,s3 s4,s5,s6", GENES = "g1,g2,g3,g4 g5,g6,g7,g8";

    Programs.Run run(String... args) throws Exception {
        return Programs.run(tmp.getRoot(), "edu.mit.wi.genome.geneweaver.clustering.GeneWeaver", args);
    }

    /** The item names of each part of a result file cut at sep, sorted, e.g. "s1,s2 s3,s4". */
    String clusters(String file, String sep) throws Exception {
        // A TreeSet both sorts the groups and merges chunks that name the same items, so a group
        // listed twice counts once.
        Set parts = new TreeSet();
        String[] chunks = Programs.read(new File(tmp.getRoot(), file)).split(sep);
        for (int i = 0; i < chunks.length; i++) {
            Set names = new TreeSet();
            // Only whole words made of s or g and digits count. Sorting is by string, so s10 would
            // come before s2.
            Matcher m = Pattern.compile("\\b[sg]\\d+\\b").matcher(chunks[i]);
            while (m.find()) names.add(m.group());
            // Chunks with no name are dropped. A group prints as "[s1, s2]" and becomes "s1,s2".
            if (!names.isEmpty()) parts.add(names.toString().replaceAll("[\\[\\] ]", ""));
        }
        // Trace: the parts print as [s1,s2,s3, s4,s5,s6]; the brackets go and ", " becomes a
        // space, giving "s1,s2,s3 s4,s5,s6".
        return parts.toString().replaceAll("[\\[\\]]", "").replace(", ", " ");
    }

    @Test
    public void rawDataClustersPlantedGroupsIntoAllFourFiles() throws Exception {
        Programs.groups(tmp.getRoot(), "x.gct", 8, 6);
        String[] dist = {"EUCLIDEAN", "PEARSON"};
        for (int d = 0; d < 2; d++) {
            for (int c = 0; c < 2; c++) {
                // The output stems are r00, r01, r10 and r11: the first digit picks the distance,
                // the second whether the genes (-c) are clustered.
                String out = "r" + d + c, expected = c == 1 ? GENES : SAMPLES;
                Programs.Run r = c == 1 ? run("x.gct", "-r", "-K", "2", "-D", dist[d], "-c", "-o", out)
                    : run("x.gct", "-r", "-K", "2", "-D", dist[d], "-o", out);
                // The program's output is the failure message, so a non-zero status shows why it
                // stopped.
                assertEquals(r.output, 0, r.status);
                assertEquals(expected, clusters(out + ".clu", "\n\n"));
                assertEquals(expected, clusters(out + ".odr", "\n"));
                assertEquals(expected, clusters(out + ".gwt", "\n"));
                // DChip tree: one line per leaf and per merge, distance -score or 1 - correlation
                String[] xls = Programs.read(new File(tmp.getRoot(), out + ".xls")).split("\n");
                int items = c == 1 ? 8 : 6;
                assertEquals("TREE_FILE\t" + items + "\t1", xls[0]);
                assertEquals(2 + items + items - 2, xls.length);
                for (int i = 2 + items; i < xls.length; i++) {
                    String[] t = xls[i].split("\t");
                    assertEquals("SUPER_GENE", t[0]);
                    // The seventh field must lie strictly between 0 and 1 for both metrics.
                    float distance = Float.parseFloat(t[6]);
                    assertTrue(xls[i], distance > 0 && distance < 1);
                }
            }
        }
    }

    @Test
    public void gapStatisticPicksPlantedNumberOfGroups() throws Exception {
        Programs.groups(tmp.getRoot(), "x.gct", 8, 6);
        // The gap table is read as gap.gap, beside the gap.clu named by -o.
        Programs.Run r = run("x.gct", "-G", "4", "5", "-@5", "-v1", "-o", "gap.clu");
        assertEquals(r.output, 0, r.status);
        assertTrue(r.output, r.output.contains("Best K: 2"));
        // trim drops the trailing newline, so the count is of table rows only.
        assertEquals(4, Programs.read(new File(tmp.getRoot(), "gap.gap")).trim().split("\n").length);
        assertEquals(SAMPLES, clusters("gap.clu", "\n\n"));
    }

    @Test
    public void bayesCriterionKeepsPlantedGroupsApart() throws Exception {
        Programs.groups(tmp.getRoot(), "x.gct", 8, 6);
        // the default -K is 1: the criterion rejects every join across the groups and stops at 2
        Programs.Run r = run("x.gct", "-r", "-b", "-l4", "-o", "b.clu");
        assertEquals(r.output, 0, r.status);
        // The console must show the criterion's trace, with at least one ml12: entry and one
        // rejected join.
        assertTrue(r.output, r.output.contains("ml12:") && r.output.contains("(rejected)"));
        assertEquals(SAMPLES, clusters("b.clu", "\n\n"));
    }

    /**
     * Standardizing the genes (-n), or the samples then the genes (-N 1), each gives another
     * clustering than the raw data.
     */
    @Test
    public void normalizationChangesTheClustering() throws Exception {
        Programs.write(new File(tmp.getRoot(), "n.gct"), "#1.2\n3\t4\nName\tDescription\ts1\ts2\ts3\ts4\n"
            + "g1\t-\t3\t7\t1\t4\ng2\t-\t1\t9\t3\t9\ng3\t-\t9\t5\t4\t6\n");
        // Each case holds its expected clusters first and its extra options after. Across g1 to g3
        // the data gives s1 = (3, 1, 9), s2 = (7, 9, 5), s3 = (1, 3, 4) and s4 = (4, 9, 6).
        String[][] cases = {{"s1,s3 s2,s4"}, {"s1 s2,s3,s4", "-n"}, {"s1,s3,s4 s2", "-N", "1"}};
        for (int i = 0; i < cases.length; i++) {
            // The list is rebuilt on each pass, so one case's options never reach the next. Each
            // run overwrites n.clu before it is read.
            List args = new ArrayList(Arrays.asList(new String[] {"n.gct", "-r", "-K", "2", "-o", "n.clu"}));
            args.addAll(Arrays.asList(cases[i]).subList(1, cases[i].length));
            Programs.Run r = run((String[]) args.toArray(new String[0]));
            assertEquals(r.output, 0, r.status);
            assertEquals(cases[i][0], clusters("n.clu", "\n\n"));
        }
    }

    @Test
    public void optimalSortingOrdersEachClusterOnItsOwn() throws Exception {
        Programs.groups(tmp.getRoot(), "x.gct", 8, 6);
        Programs.Run r = run("x.gct", "-r", "-K", "2", "-s", "-o", "s");
        assertEquals(r.output, 0, r.status);
        assertEquals(SAMPLES, clusters("s.clu", "\n\n"));
        assertEquals(SAMPLES, clusters("s.odr", "\n"));
        // the order with the least summed distance between neighbours
        Programs.write(new File(tmp.getRoot(), "o.gct"), "#1.2\n3\t7\nName\tDescription\ts1\ts2\ts3\ts4\ts5\ts6\ts7\n"
            + "g1\td\t6\t6\t1\t1\t5\t7\t5\ng2\td\t0\t9\t2\t9\t5\t5\t4\ng3\td\t5\t9\t4\t7\t9\t6\t3\n");
        // This run has no -K, and o.odr must end with the order of all seven samples.
        r = run("o.gct", "-r", "-s", "-o", "o.odr");
        assertEquals(r.output, 0, r.status);
        assertTrue(Programs.read(new File(tmp.getRoot(), "o.odr")).endsWith("[s3, s1, s7, s6, s5, s2, s4]\n"));
    }

    @Test
    public void optionsThatNeedRawDataAreRefusedWithoutIt() throws Exception {
        Programs.groups(tmp.getRoot(), "x.gct", 8, 6);
        // Both -b and -n need -r; each refusal exits with status 1 and a message naming the
        // option.
        Programs.Run r = run("x.gct", "-b", "-K", "2");
        assertEquals(1, r.status);
        assertTrue(r.output, r.output.contains("Need raw data to use Bayes Criterion"));
        r = run("x.gct", "-n");
        assertEquals(1, r.status);
        assertTrue(r.output, r.output.contains("Cannot row normalize ('-n') w/o '-r' option"));
    }
}
