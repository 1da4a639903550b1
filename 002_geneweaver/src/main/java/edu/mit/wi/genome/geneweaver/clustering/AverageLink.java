package edu.mit.wi.genome.geneweaver.clustering;

/**
   Placeholder for computing the average link between two clusters.
   It has no implementation.
*/
public class AverageLink {
}
