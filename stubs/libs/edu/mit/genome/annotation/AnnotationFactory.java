// Stands in for the outside library interface edu.mit.genome.annotation.AnnotationFactory.
package edu.mit.genome.annotation;

/**
 * Gives the description of the i-th labelled item.
 */
public interface AnnotationFactory {

	String getDescription(int i);
}
