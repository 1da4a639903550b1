/*
 * Runs GeneWeaver and a heat-map test program in separate JVMs on small data and checks the
 * formats they read and write. The tests cover similarity matrices written and read back as .odf
 * and bare text, an .odf matrix reordered by -sort, SOM clusters, and the pixels of a rendered
 * heat map. The clusters helper reduces a written .clu to a set of sorted name lists, so neither
 * cluster numbering nor member order affects a comparison.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import static org.junit.Assert.assertEquals;

import edu.mit.wi.genome.geneweaver.Programs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFormatsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String GW = "edu.mit.wi.genome.geneweaver.clustering.GeneWeaver";
    /**
     * The two planted sample groups that Programs.groups writes for six samples.
     */
    static final String PLANTED = "[[s1, s2, s3], [s4, s5, s6]]";

    File dir;

    /** Runs GeneWeaver and returns the sorted clusters of the .clu it writes. */
    String clusters(String clu, String... args) throws Exception {
        // -o and the .clu name are appended after the caller's arguments.
        String[] all = Arrays.copyOf(args, args.length + 2);
        all[args.length] = "-o";
        all[args.length + 1] = clu;
        Programs.Run run = Programs.run(dir, GW, all);
        assertEquals(run.output, 0, run.status);
        Set set = new TreeSet();
        // Splitting at each number followed by a colon leaves one block of member names per
        // cluster. An empty block from the text before the first label is skipped.
        String[] blocks = Programs.read(new File(dir, clu)).trim().split("\\s*\\d+:\\s*");
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i].length() == 0) continue;
            String[] names = blocks[i].split("\\s+");
            Arrays.sort(names);
            set.add(Arrays.asList(names).toString());
        }
        return set.toString();
    }

    @Test
    public void similarityMatrixFormats() throws Exception {
        dir = tmp.getRoot();
        Programs.groups(dir, "x.gct", 8, 6);
        // The -m3 and -m1 runs leave s.odf and s.txt, which the -h3 and -h1 runs read back.
        // Clustering either file must give the same .clu text as clustering the raw data.
        assertEquals(PLANTED, clusters("r.clu", "x.gct", "-r", "-K", "2", "-m3", "s.odf"));
        clusters("t.clu", "x.gct", "-r", "-K", "2", "-m1", "s.txt");
        String raw = Programs.read(new File(dir, "r.clu"));
        assertEquals(PLANTED, clusters("a.clu", "s.odf", "-h3", "-K", "2"));
        assertEquals(PLANTED, clusters("b.clu", "s.txt", "-h1", "-K", "2"));
        assertEquals(raw, Programs.read(new File(dir, "a.clu")));
        assertEquals(raw, Programs.read(new File(dir, "b.clu")));
    }

    @Test
    public void sortWritesOdfMatrixInGroupedOrder() throws Exception {
        dir = tmp.getRoot();
        // This is a symmetric matrix over A, D, B, E, C. High values (.85, .82, .8) link A, B and
        // C, .85 links D and E, and every other pair is .14.
        String[] rows = {"1\t.14\t.85\t.14\t.8", ".14\t1\t.14\t.85\t.14", ".85\t.14\t1\t.14\t.82",
            ".14\t.85\t.14\t1\t.14", ".8\t.14\t.82\t.14\t1"};
        String names = "ADBEC", odf = "ODF 1.0\nHeaderLines=4\nModel=Dataset\nDataLines=5\n"
            + "COLUMN_NAMES:Name\tDescription\tA\tD\tB\tE\tC\nCOLUMN_TYPES:String\tString\tfloat\tfloat\tfloat\tfloat\tfloat\n";
        for (int i = 0; i < 5; i++) odf += names.charAt(i) + "\t\t" + rows[i] + "\n";
        Programs.write(new File(dir, "m.odf"), odf);
        Programs.Run run = Programs.run(dir, GW, "m.odf", "-h3", "-sort", "-o", "s.odf");
        assertEquals(run.output, 0, run.status);
        String[] lines = Programs.read(new File(dir, "s.odf")).split("\n");
        // The fifth line is the COLUMN_NAMES header, which must now list D and E first, then C, A
        // and B.
        assertEquals("COLUMN_NAMES:Name\tDescription\tD\tE\tC\tA\tB", lines[4]);
        // row A, column C
        assertEquals("A\t\t0.14\t0.14\t0.8\t0.85\t0.85", lines[9]);
    }

    @Test
    public void som() throws Exception {
        dir = tmp.getRoot();
        Programs.groups(dir, "x.gct", 8, 6);
        // With -K 2, SOM must find the planted groups.
        assertEquals(PLANTED, clusters("som.clu", "x.gct", "-r", "-t", "SOM", "-K", "2", "-@5"));
        // more clusters than samples: some stay empty
        String many = clusters("many.clu", "x.gct", "-r", "-t", "SOM", "-K", "8", "-@5");
        // Counting the letter s counts sample names across all clusters: all six must appear even
        // when eight clusters are asked for.
        assertEquals(many, 6, many.split("s").length - 1);
    }

    @Test
    public void heatMap() throws Exception {
        dir = tmp.getRoot();
        // This is a symmetric 3x3 matrix with 1 on the diagonal and 0, 0.5 and 0.95 off it. The
        // program is given no arguments and writes TestHeatMapProducer.gif in the same folder.
        Programs.write(new File(dir, "TestHeatMapProducer.gct"), "#1.2\n3\t3\nName\tDescription\ta\tb\tc\n"
            + "a\ta\t1\t0\t0.5\nb\tb\t0\t1\t0.95\nc\tc\t0.5\t0.95\t1\n");
        Programs.Run run = Programs.run(dir, "edu.mit.wi.genome.geneweaver.test.TestHeatMapProducer");
        assertEquals(run.output, 0, run.status);
        BufferedImage image = ImageIO.read(new File(dir, "TestHeatMapProducer.gif"));
        // 3 cells of 20 pixels and a 1 pixel black frame; cell (row, col) at x = 1+20*col
        assertEquals(62, image.getWidth());
        assertEquals(62, image.getHeight());
        // The frame pixels, at the corner and on the right edge at x 61, are opaque black.
        assertEquals(0xff000000, image.getRGB(0, 0));
        assertEquals(0xff000000, image.getRGB(61, 30));
        // Pixel (10,10) lies in cell (0,0), value 1; (30,10) in cell (0,1), value 0, white;
        // (50,10) in cell (0,2), value 0.5; (50,30) in cell (1,2), value 0.95, which has the same
        // colour as value 1.
        assertEquals(0xffd70000, image.getRGB(10, 10));
        assertEquals(0xffffffff, image.getRGB(30, 10));
        assertEquals(0xffff9696, image.getRGB(50, 10));
        assertEquals(0xffd70000, image.getRGB(50, 30));
    }
}
