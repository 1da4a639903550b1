package edu.mit.wi.genome.geneweaver.clustering;

/**
 * Placeholder for clustering statistics; it has no members.
 */
class ClusterStatistics {
}
