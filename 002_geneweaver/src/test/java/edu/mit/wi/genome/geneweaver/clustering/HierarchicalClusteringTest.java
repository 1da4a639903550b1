/*
 * Runs the HierarchicalClustering program with -e on a five-gene, four-sample table built from
 * value, then parses the tree and .cdt files it writes. tree rebuilds the leaf set under each
 * merge from the .atr or .gtr lines. cdt checks every cell of the .cdt against value, and checks
 * that the leaf order keeps odd and even items apart. The test must set dir before calling either
 * helper, since both read from it.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import static org.junit.Assert.assertEquals;

import edu.mit.wi.genome.geneweaver.Programs;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HierarchicalClusteringTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File dir;

    /** Gene g at sample s, each value distinct; odd genes are high in odd samples, even in even. */
    static float value(int g, int s) {
        // E.g. value(3, 1) = 100 + 3 + 0.1 = 103.1 and value(2, 1) = 2.1. The integer part carries
        // the gene and the tenth the sample, so no two cells are equal for the five genes and four
        // samples used here.
        return (g % 2 == s % 2 ? 100 : 0) + g + s / 10f;
    }

    static int number(String name) {
        // Drops the one-letter prefix, e.g. g12 gives 12 and s3 gives 3.
        return Integer.parseInt(name.substring(1));
    }

    /** Checks the tree's merges and returns the leaf sets under the root's two children. */
    String tree(String name, int leaves) throws Exception {
        String[] lines = Programs.read(new File(dir, name)).trim().split("\n");
        // A tree over n leaves has n - 1 merges, one per line.
        assertEquals(leaves - 1, lines.length);
        Map under = new HashMap();
        Set children = new TreeSet();
        for (int i = 0; i < lines.length; i++) {
            String[] t = lines[i].split("\t");
            Set set = new TreeSet();
            children.clear();
            for (int k = 1; k <= 2; k++) {
                // A child id not yet seen as a merge is taken as a leaf under its own name, e.g.
                // ARRY1X. Merges must therefore come after the merges they join.
                Set child = under.containsKey(t[k]) ? (Set) under.get(t[k]) : new TreeSet(Arrays.asList(new String[] {t[k]}));
                set.addAll(child);
                children.add(child.toString());
            }
            under.put(t[0], set);
            // The last merge must cover every leaf, that is, be the root. children then holds the
            // root's two leaf sets, sorted as strings.
            if (i == lines.length - 1) assertEquals(leaves, set.size());
        }
        return children.toString();
    }

    /**
     * Checks that every value of the .cdt stands under its own gene and sample names, the array
     * ids and weights under the data columns, and returns the number of genes (byRow) or samples.
     */
    int cdt(String name, boolean byRow) throws Exception {
        String[] lines = Programs.read(new File(dir, name)).split("\n");
        String[] head = lines[0].split("\t");
        // The gene name sits under CLID, its description ("d" plus the number) next, then GWEIGHT,
        // then the data columns.
        int at = Arrays.asList(head).indexOf("CLID"), first = at + 3;
        assertEquals("GWEIGHT", head[first - 1]);
        String genes = "", samples = "";
        for (int j = first; j < head.length; j++) samples += " " + head[j];
        for (int i = 1; i < lines.length; i++) {
            // The -1 limit keeps trailing empty fields, so every row, AID and EWEIGHT included,
            // must have exactly one field more than the header.
            String[] t = lines[i].split("\t", -1);
            assertEquals(lines[i], head.length + 1, t.length);
            for (int j = first; j < head.length; j++) {
                // The AID row must carry ARRY<n>X, EWEIGHT must carry 1, and every other row must
                // hold exactly value(gene, sample). The gene comes from the CLID column and the
                // sample from the header.
                if (t[0].equals("AID")) assertEquals("ARRY" + number(head[j]) + "X", t[j]);
                else if (t[0].equals("EWEIGHT")) assertEquals("1", t[j]);
                else assertEquals(value(number(t[at]), number(head[j])), Float.parseFloat(t[j]), 0);
            }
            // The EWEIGHT row leaves every label column before the data empty.
            if (t[0].equals("EWEIGHT"))
                for (int j = 1; j < first; j++) assertEquals("", t[j]);
            else if (!t[0].equals("AID")) {
                assertEquals("d" + number(t[at]), t[at + 1]);
                if (byRow) assertEquals("GENE" + number(t[at]) + "X", t[0]);
                genes += " " + t[at];
            }
        }
        // leaf order keeps the planted groups together, unlike the file order
        String[] n = (byRow ? genes : samples).trim().split(" ");
        int switches = 0;
        // Exactly one change of parity puts all odd items on one side of all even ones, e.g. g1 g3
        // g5 g2 g4. The file order g1 to g5 would give four changes.
        for (int i = 1; i < n.length; i++) if (number(n[i]) % 2 != number(n[i - 1]) % 2) switches++;
        assertEquals(genes + " /" + samples, 1, switches);
        return n.length;
    }

    @Test
    public void eisenOutput() throws Exception {
        dir = tmp.getRoot();
        StringBuffer text = new StringBuffer("#1.2\n5\t4\nName\tDescription\ts1\ts2\ts3\ts4");
        for (int g = 1; g <= 5; g++) {
            text.append("\ng" + g + "\td" + g);
            for (int s = 1; s <= 4; s++) text.append("\t" + value(g, s));
        }
        Programs.write(new File(dir, "i.gct"), text + "\n");
        String hc = "edu.mit.wi.genome.geneweaver.clustering.HierarchicalClustering";
        // Without -c the four samples are clustered and the cdt is checked by columns. -c1 then
        // clusters the five genes into f.gtr.
        Programs.Run run = Programs.run(dir, hc, "i.gct", "-r", "-e", "-o", "e");
        assertEquals(run.output, 0, run.status);
        assertEquals("[[ARRY1X, ARRY3X], [ARRY2X, ARRY4X]]", tree("e.atr", 4));
        assertEquals(4, cdt("e.cdt", false));
        run = Programs.run(dir, hc, "i.gct", "-r", "-e", "-c1", "-o", "f");
        assertEquals(run.output, 0, run.status);
        assertEquals("[[GENE1X, GENE3X, GENE5X], [GENE2X, GENE4X]]", tree("f.gtr", 5));
        assertEquals(5, cdt("f.cdt", true));
    }
}
