// Stands in for the outside library interface edu.mit.genome.dataobj.Dataset.
package edu.mit.genome.dataobj;

/**
 * A matrix of floats with a name and a description for each row and a name for each column.
 */
public interface Dataset extends DataObjector {

	String DATA_MODEL = "Dataset";

	int getRowCount();
	int getColumnCount();
	float getElement(int row, int column);

	String[] getRowNames();
	String[] getRowDescriptions();
	String[] getColumnNames();
}
