/*
 * Declares a package-private class that has no fields, constructors or methods.
 */
package edu.mit.wi.genome.geneweaver.clustering;

class EuclideanScore {



}
