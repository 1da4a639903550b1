// Stands in for the outside library class edu.mit.genome.gp.algorithms.learning.unsupervised.Initialization.
package edu.mit.genome.gp.algorithms.learning.unsupervised;

/**
 * How SomAlg places its first centroids; only at randomly chosen data rows.
 */
public final class Initialization {

	public static final int RANDOM_DATAPOINTS = 0;
}
