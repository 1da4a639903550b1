package edu.mit.wi.genome.geneweaver.data;

import edu.mit.wi.genome.geneweaver.basic.Assert;

import java.io.EOFException;
import java.io.InputStream;

/**
 * A class that represents an assignment of values for a universe's random 
 * variables, i.e. one row of data. 
 */

class ValueAssignment {
  
  /**
   * The universe the values belong to; slot i holds the value of the universe's var i.
   */
  VarUniverse /*@ spec_public @*/ _universe;
  float[] /*@ spec_public @*/ _values;
  
  //@ invariant _universe != null;
  
  //@  ensures \result == _values.length ;
  //@ pure
  public int size() {
    // Fixed at the universe's size when constructed.
    return  _values.length;
  }

  public float getVal(int i) {
    // Out-of-range i throws ArrayIndexOutOfBoundsException.
    return  _values[i];
  }

  //////////////////////////////////////////////////////////////////////////////
  // true if both have the same size and equal values at every index
  //@ pure
  public boolean equals(ValueAssignment val) {
    if (size() != val.size())
      return  false;
    for (int i = 0; i < size(); i++) {
      if (_values[i] != val._values[i])
        return  false;
    }
    return  true;
  }

  public void setVal(int i, float val) {
    _values[i] = val;
  }

  ValueAssignment(VarUniverse u, float init) {
    Assert.notNull(u);
    _universe = u;
    // One slot per var, so size() equals univ.size() at construction.
    _values = new float[u.size()];
    for (int i = 0; i < _values.length; )
      _values[i++] = init; // initialization with init 
  }

  ValueAssignment(VarUniverse u) {
    this(u, 0);
  }

 
  public boolean read(InputStream in) throws EOFException, Exception {
    return false;
  }

  ////////////////////////////////////////////////////////////////////////////
 public /*@ pure */String toString(){
    // Each value is followed by a space, so two values print as "1.0 2.0 ".
    String out = "";
    for(int i = 0; i < size(); ){
      out = out + _values[i++] + " ";
    }
    return out;
  }
  
}
