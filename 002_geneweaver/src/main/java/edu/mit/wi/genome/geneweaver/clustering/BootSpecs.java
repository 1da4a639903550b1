package edu.mit.wi.genome.geneweaver.clustering;

/**
 * Placeholder for bootstrap clustering settings; it has no members.
 */
class BootSpecs {
}
