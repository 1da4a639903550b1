package edu.mit.wi.genome.geneweaver.data;

import edu.mit.wi.genome.geneweaver.basic.Assert;

import java.io.PrintStream;

/**
 * A named table of descriptors for a set of random variables
 */

public final class VarUniverse {

  private String /*@ immutable @*/ _name;
  /**
   * Slot i describes var i; entries stay null until filled, as generate does.
   */
  private VarDescriptor[] /*@ immutable @*/ _tab;

  
  //@  ensures \result == _name;
  /*@ pure @*/  public String getName() {
    return _name;
  }
  

  /**
   * return number of var descriptors
   */
  //@  ensures \result == _tab.length ;  
  public /*@ pure @*/ int size() {
    return  _tab.length;
  }

  /**
   * returns the ith variable descriptor
   */
  //@  requires 0 <= i && i < _tab.length;
  //@  ensures  \result == _tab[i];
  //@ pure helper 
  public  VarDescriptor descriptor(int i) {
    return  _tab[i];
  }


  /* returns a new universe with given capacity */
  public VarUniverse(String name, int size) {
    _name = name;
    // Every slot is null until assigned, so descriptor(i) may return null on a universe built this
    // way.
    _tab = new VarDescriptor[size];
  }

  
  /**
   * Read universe
   */
  public static VarUniverse read(String f) {
    Assert.check(false);//This method isn't implemented yet
    return  null;
  }

  /**
   * Creates a universe of size vars, each a copy of dsc named var1, var2, ...
   */
  //@  requires size > 0;
  public /*@ pure @*/ static VarUniverse generate(String name, int size, VarDescriptor dsc) {
    Assert.check(size > 0);
    VarUniverse univ = new VarUniverse(name, size);
    for (int i = 0; i < size; i++) {
      // Each var gets its own clone; without it setName below would rename one shared descriptor.
      univ._tab[i] = (VarDescriptor)dsc.clone();
      // Names are 1-based: size 3 gives var1, var2, var3.
      univ._tab[i].setName("var" + (i + 1));
    }
    return  univ;
  }


  /*@  requires out!=null;
    @
    @*/

  /**
   * Print out a universe
   */
  public void print(PrintStream out) {
    // Header line, then one line per descriptor.
    out.println(getName() + ": " + size() + " elements");
    for (int i = 0; i < size(); i++) {
      _tab[i].print(out);// prints the descriptor's name, type, and numVals
      out.println();
    }
  }


}
