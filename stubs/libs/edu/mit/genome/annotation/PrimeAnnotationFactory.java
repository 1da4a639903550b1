// Stands in for the outside library class edu.mit.genome.annotation.PrimeAnnotationFactory.
package edu.mit.genome.annotation;

/**
 * Annotation from parallel arrays of names and descriptions.
 */
public class PrimeAnnotationFactory implements AnnotationFactory {

	public static AnnotationFactory createAnnotationFactory(String[] names, String[] descriptions) {
		return new PrimeAnnotationFactory(descriptions);
	}

	private PrimeAnnotationFactory(String[] descriptions) { _descriptions = descriptions; }

	public String getDescription(int i) { return _descriptions[i]; }

	private final String[] _descriptions;
}
