package edu.mit.wi.genome.geneweaver.clustering;

/**
 * Placeholder for bootstrap clustering results; it has no members.
 */
class BootClustering {
}
