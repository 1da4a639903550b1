/*
 * Declares an empty SingleLink class with just a no-argument constructor.
 */
package edu.mit.wi.genome.geneweaver.clustering;

public class SingleLink {
  public SingleLink() {
  }
}
