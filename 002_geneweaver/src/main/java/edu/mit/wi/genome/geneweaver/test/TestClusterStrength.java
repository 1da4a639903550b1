/*
 * Loads a ClusterStrength from a fixed .dat file through the static read method and prints it to
 * standard output.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.clustering.ClusterStrength;

import java.io.IOException;

class TestClusterStrength 
{

    public static void main(String arg[])
        throws IOException, Exception
    {
        Log.setLevel(3);
        new TestClusterStrength();
    }
    
    /**
     * Reads the cluster strength data file and prints the result.
     */
    public TestClusterStrength()
        throws IOException, Exception
    {
        
	    System.out.print("Reading file '" + _fileName + "' ... ");
	    System.out.flush();
        
	    ClusterStrength c = ClusterStrength.read(_fileName, true);
	    System.out.println("done, printing result:");
	    c.print(System.out);
        
	}
    
    /**
     * The field is initialized before the constructor body runs, so the constructor sees this
     * name.
     */
    private final String _fileName = "TestClusterStrength.dat";
    
}
