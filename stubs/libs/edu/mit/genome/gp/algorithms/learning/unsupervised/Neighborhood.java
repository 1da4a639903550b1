// Stands in for the outside library class edu.mit.genome.gp.algorithms.learning.unsupervised.Neighborhood.
package edu.mit.genome.gp.algorithms.learning.unsupervised;

/**
 * Which grid neighbours of the winning centroid SomAlg moves; only the bubble (all within the
 * radius, moved alike).
 */
public final class Neighborhood {

	public static final int BUBBLE = 0;
}
