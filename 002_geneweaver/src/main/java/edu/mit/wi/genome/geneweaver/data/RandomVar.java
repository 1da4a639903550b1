package edu.mit.wi.genome.geneweaver.data;

/**
 * Represents a random variable.
 */
public final class RandomVar {

  /**
   * The universe supplies the name and type, so renaming its descriptor changes what getName
   * reports.
   */
  private VarUniverse /*@ immutable @*/ _universe;
  /**
   * Stored as a short, so the index round-trips only for universes of at most 32767 vars.
   */
  private /*@ spec_public invariant 0 <= _index && _index < _universe.size()@*/ short _index;

  /** creates new var that is bound to given universe */
  //@ requires univ != null;
  /*@ requires 0 <= i && i < univ.size();@*/
  public RandomVar(VarUniverse univ, int i) {
    _universe = univ;
    _index = (short)i;
  }

  /** 
   * returns var's universe 
   */
  //@ ensures \result == _universe;
  public /*@ pure @*/ VarUniverse getUniverse() {
    return  _universe;
  }

  /** 
   * returns var's index in its universe 
   */
  //@ ensures \result == _index;
  public /*@ pure @*/ int getIndex() {
    return _index;
  }

  /**
   * return the name of a given var
   */
  //@ ensures \result==_universe.descriptor(_index).getName();
  public  /*@ pure @*/  String getName() { 
    // Looked up on every call rather than cached, so it always reflects the descriptor's current
    // name.
    return  _universe.descriptor(_index).getName();
  }

  /**
   * return the type of a RandomVar
   */
  //@ ensures \result==_universe.descriptor(_index).getType();
  public /*@ pure @*/ short getType() {
    return  _universe.descriptor(_index).getType();
  }
  
  /**
   * print out a RandomVar 
   */
  //@ ensures \result == getName() + "[" + _index + "]";
  public /*@ pure @*/ String toString() {
    // For example, a var named var3 at index 2 prints as "var3[2]".
    return getName() + "[" + getIndex() + "]";
  }

}
