/*
 * Wraps a ten-element Integer array, all null, in a fixed-size list view.
 */
package edu.mit.wi.genome.geneweaver.clustering;

class tst {
    public static void main (String[] args) {
        int N = 10;
        Integer[] array = new Integer [N];
        java.util.List list = java.util.Arrays.asList (array);
    }
}
