/*
 * Reads six similarity data files, one after another, and for each prints how four small clusters
 * compare when taken alone and when paired. For every file, a fresh SimilarityData, four
 * ClusterInfo/TreeNode pairs and a BayesCriterion are built. Four pairs are then checked: g1 with
 * g2, g3 with g4, g1 with g4, and g2 with g3. For each pair, the sum of the two single
 * marginalLike values is printed first, then the joint value. The yes/no result of bc.ok for that
 * pair follows on the same line.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;
import edu.mit.wi.genome.geneweaver.clustering.BayesCriterion;
import edu.mit.wi.genome.geneweaver.clustering.ClusterInfo;
import edu.mit.wi.genome.geneweaver.clustering.NodePair;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityData;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMeasure;
import edu.mit.wi.genome.geneweaver.clustering.TreeNode;

import java.io.IOException;

public class TestBayesCriterion
{
    
    //
    // Main method:
    //    Create a TestBayesCriterion object to perform the necessary steps,
    //    then exit.
    //
    public static void main(String arg[])
        throws IOException, Exception
    {
        // The log level is set before the constructor runs, so it already applies while the files
        // are read.
        Log.setLevel(3);

        new TestBayesCriterion();
    }
    
    //
    // Constructor:
    //    Read the similarity data and create a SimilarityData object,
    //    create a BayesCriterion object, calculate the probabilities for
    //    each small example with each cluster and pairs of these clusters
    //    (thus four calculations in total).
    //
    public TestBayesCriterion()
        throws IOException, Exception
    {
        // Each name is built by string concatenation, for example "TestBayesCriterion" + 50 +
        // ".gct" gives "TestBayesCriterion50.gct", and is opened relative to the working
        // directory.
        String fnames[] = new String[6];
        fnames[0] = "TestBayesCriterion" + 50 + ".gct";
        fnames[1] = "TestBayesCriterion" + 100 + ".gct";
        fnames[2] = "TestBayesCriterion" + 200 + ".gct";
        fnames[3] = "TestBayesCriterion" + 300 + ".gct";
        fnames[4] = "TestBayesCriterion" + 400 + ".gct";
        fnames[5] = "TestBayesCriterion" + 500 + ".gct";
        for (int i=0; i<fnames.length; i++) {
	    System.out.print("Reading file '" + fnames[i] + "' ... ");
	    // The prompt has no newline, so flushing makes it show before a possibly slow read.
	    System.out.flush();

	    // Read the similarity data:
	    SimilarityData c = new SimilarityData(fnames[i], true, SimilarityMeasure.EUCLIDEAN);
	    System.out.print("done.\n");

	    // Create some cluster nodes:
	    ClusterInfo g1 = new ClusterInfo(0, "g1");
	    // Each ClusterInfo gets a distinct index from 0 to 3. The bare ClusterInfo goes to
	    // marginalLike, while its TreeNode wrapper goes into the NodePair given to bc.ok.
	    TreeNode    n1 = new TreeNode(g1);
	    ClusterInfo g2 = new ClusterInfo(1, "g2");
	    TreeNode    n2 = new TreeNode(g2);
	    ClusterInfo g3 = new ClusterInfo(2, "g3");
	    TreeNode    n3 = new TreeNode(g3);
	    ClusterInfo g4 = new ClusterInfo(3, "g4");
	    TreeNode    n4 = new TreeNode(g4);
	      
        
	    // Create a BayesCriterion object:
	    BayesCriterion bc = new BayesCriterion();
	    // Every if/else below overwrites this, so the empty start value is never printed.
	    String         better = "";
	    
	    // Print some data:
	    System.out.print("P(g1)+p(g2): " + (c.marginalLike(g1)+c.marginalLike(g2))+"\n"); 
	    // The joint value ends with a tab rather than a newline, so the verdict printed next lands
	    // on the same line.
	    System.out.print("P(g1,g2):    " + c.marginalLike(g1,g2)+"\t"); 
	    if (bc.ok(new NodePair(n1,n2),c)) better = "yes";
	    else                              better = "no";
	    System.out.println("better ? " + better);
	    
	    System.out.print("P(g3)+p(g4): " + (c.marginalLike(g3)+c.marginalLike(g4))+"\n"); 
	    System.out.print("P(g3,g4):    " + c.marginalLike(g3,g4)+"\t"); 
	    if (bc.ok(new NodePair(n3,n4),c)) better = "yes";
	    else                              better = "no";
	    System.out.println("better ? " + better);

	    // These last two pairs mix clusters across the first two pairs.
	    System.out.print("P(g1)+p(g4): " + (c.marginalLike(g1)+c.marginalLike(g4))+"\n"); 
	    System.out.print("P(g1,g4):    " + c.marginalLike(g1,g4)+"\t"); 
	    if (bc.ok(new NodePair(n1,n4),c)) better = "yes";
	    else                              better = "no";
	    System.out.println("better ? " + better);

	    System.out.print("P(g2)+p(g3): " + (c.marginalLike(g2)+c.marginalLike(g3))+"\n"); 
	    System.out.print("P(g2,g3):    " + c.marginalLike(g2,g3)+"\t"); 
	    if (bc.ok(new NodePair(n2,n3),c)) better = "yes";
	    else                              better = "no";
	    System.out.println("better ? " + better);
	    
	}
    }
    
}
