/*
 * Stands in for the host program's interface Constants, which HapMapDataDialog implements. The
 * dialog uses none of its values.
 */
package edu.mit.wi.haploview;

public interface Constants {
}
