/*
 * Prints ten Integers counting down from 10, then the same array sorted ascending by Arrays.sort.
 * Finally it prints the unsorted values copied back from a LinkedList.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import java.util.Arrays;
import java.util.LinkedList;

class ArraysTest {


  public static void main (String args []) {
    Integer toadd[] = new Integer [10];
    LinkedList list = new LinkedList();
    for (int i=0;i<10;i++) {
      toadd[i] = new Integer(10-i);
      list.add(toadd[i]);
      System.out.print(toadd[i] +" ");
    }
    System.out.println();
    Arrays.sort(toadd);
    for (int i=0;i<10;i++) {
      System.out.print(toadd[i] +" ");
    }
    System.out.println();
    Integer list2array[] = new Integer [list.size()];
    // The array has exactly the list's size, so toArray fills it in place.
    list.toArray(list2array);
    for (int i=0;i<list2array.length;i++) {
      System.out.print(list2array[i] +" ");
    }
    System.out.println();
    
  }
}
