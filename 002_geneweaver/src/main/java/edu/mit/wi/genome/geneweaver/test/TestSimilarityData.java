/*
 * Loads the same .gct file twice as Euclidean similarity data, once with the flag true and once
 * false, labelled non-transposed and transposed, and prints each followed by one permutation of
 * it. The log level defaults to 3 here.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityData;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMeasure;

import java.io.IOException;

class TestSimilarityData {

    public static void main (String[] args) throws IOException, Exception {
        if (args.length > 0) Log.setLevel (Integer.parseInt (args[0]));
        else Log.setLevel (3);
        TestSimilarityData instance = new TestSimilarityData();
    }

    public TestSimilarityData() throws IOException, Exception {
        // The reading message and its done are printed before any file is opened; the actual reads
        // happen below.
        System.out.print( "Reading file '" + _fileName + "' ... ");
        System.out.flush();
        System.out.println( "done." );
        System.out.println( "Non-transposed data:" );
        SimilarityData Dbygene = new SimilarityData( _fileName, true, SimilarityMeasure.EUCLIDEAN );
        Dbygene.print (System.out, true);
        SimilarityData D1 = (SimilarityData) Dbygene.permute(false, 111);
        System.out.println( "1st permutation:" );
        D1.print( System.out, true );

        System.out.println( "Transposed data:" );
        SimilarityData Dbyexpt = new SimilarityData( _fileName, false, SimilarityMeasure.EUCLIDEAN );
        Dbyexpt.print( System.out, true );
        // D1 is reused to hold the permutation of the transposed data.
        D1 = (SimilarityData) Dbyexpt.permute(false, 222);
        System.out.println( "1st permutation:" );
        D1.print( System.out, true );
    }

    
    private final String _fileName = "TestSimilarityData.gct";

}
