/*
 * Sets the log level from the first argument, 4 by default, prints it and builds an instance whose
 * constructor does nothing, so no data file is read.
 */
package edu.mit.wi.genome.geneweaver.test;

import edu.mit.wi.genome.geneweaver.basic.Log;

import java.io.IOException;

class TestHierarchyTree {

    public static void main (String[] args) throws IOException, Exception {
        if (args.length > 0) Log.setLevel (Integer.parseInt (args[0]));
        else                 Log.setLevel (4);
        System.out.println ("Setting log level to " + Log.getLevel());
        TestHierarchyTree instance = new TestHierarchyTree();
    }

    public TestHierarchyTree() throws IOException, Exception {
    }

    
    private final String _fileName = "TestHierarchyTree.dat";

}
