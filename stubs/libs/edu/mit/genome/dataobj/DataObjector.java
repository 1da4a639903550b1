// Stands in for the outside library class edu.mit.genome.dataobj.DataObjector.
package edu.mit.genome.dataobj;

/**
 * An object read from a file, which tells its kind by its data model.
 */
public interface DataObjector {

	String getDataModel();
}
