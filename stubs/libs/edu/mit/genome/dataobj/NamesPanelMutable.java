// Stands in for the outside library class edu.mit.genome.dataobj.NamesPanelMutable.
package edu.mit.genome.dataobj;

import edu.mit.genome.annotation.AnnotationFactory;

import java.util.List;

/**
 * The labels of the rows (or columns) of a dataset, with their descriptions taken from an
 * annotation by position.
 */
public class NamesPanelMutable {

	public NamesPanelMutable(List labels, AnnotationFactory annotation) {
		_labels     = labels;
		_annotation = annotation;
	}

	public String[] getNames() {
		return (String[])_labels.toArray(new String[_labels.size()]);
	}

	public String[] getDescriptions() {
		String[] descriptions = new String[_labels.size()];
		for (int i=0; i<descriptions.length; i++)
			descriptions[i] = _annotation.getDescription(i);
		return descriptions;
	}

	private final List              _labels;
	private final AnnotationFactory _annotation;
}
