/*
 * Reads TestHeatMapProducer.gct into a similarity matrix with the HEADGC and AVG_LINK options,
 * then writes a LARGE, REDWHITE heat map of it to TestHeatMapProducer.gif. Log and verbose levels
 * are fixed, and no command-line arguments are read.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.basic.Verbose;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMatrix;
import edu.mit.wi.genome.geneweaver.graphics.HeatMapProducer;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TestHeatMapProducer {

    public static void main (String[] args) throws IOException, Exception {
        Log.setLevel (3);
        Verbose.setLevel (1);
        TestHeatMapProducer instance = new TestHeatMapProducer();
    }

    public TestHeatMapProducer() throws IOException, 
            EOFException, Exception {
        Verbose.out ("Reading similarity matrix .. ");
        SimilarityMatrix M = new SimilarityMatrix ("TestHeatMapProducer.gct", 
                                                   SimilarityMatrix.HEADGC,
                                                   SimilarityMatrix.AVG_LINK);
        Verbose.out ("done.\n");
        // Opening the stream this way replaces any existing file of this name in the working
        // directory.
        OutputStream out = new FileOutputStream ("TestHeatMapProducer.gif");
        HeatMapProducer.createMap (M, 
                                   out, 
                                   HeatMapProducer.LARGE,
                                   HeatMapProducer.REDWHITE, 
                                   false);
        // The caller opened the stream, so it closes it here once createMap has written the image
        // into it.
        out.close();
    }
}
