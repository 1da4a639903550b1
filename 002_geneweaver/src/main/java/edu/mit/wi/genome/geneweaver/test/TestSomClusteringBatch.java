/*
 * Declares an empty package-private class with no members or entry point.
 */
package edu.mit.wi.genome.geneweaver.test;

class TestSomClusteringBatch {
}
