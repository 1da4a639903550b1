/*
 * Declares an empty class with no fields or methods.
 */
package edu.mit.wi.genome.geneweaver.clustering;

public class SomClusteringBatch
{
}
