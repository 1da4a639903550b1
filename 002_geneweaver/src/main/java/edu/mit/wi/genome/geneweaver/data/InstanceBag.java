/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package edu.mit.wi.genome.geneweaver.data;

class InstanceBag {

}
