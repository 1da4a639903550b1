package edu.mit.wi.genome.geneweaver.data;

import edu.mit.wi.genome.geneweaver.basic.Assert;

import java.util.TreeSet;

/**
 * Represents a set of random variables
 */

class RandomVarSet extends TreeSet {

  private VarUniverse _universe;
  private int _size;
  private short _set[];
    
  /**
   * The set takes room for up to capacity indices; a fresh set is empty.
   */
  public RandomVarSet(VarUniverse univ, int capacity) {
    Assert.notNull(univ);
    _universe = univ;
    _set = new short[capacity];
    _size = 0;
  }

  public RandomVarSet(VarUniverse univ) {
    // Sized to the universe, so it can hold every var of it.
    this(univ, univ.size());
  }
    
  public RandomVarSet(RandomVarSet s) {
    _universe = s._universe;
    _set = new short[_size=s.size()];
    for (int i=0 ; i<_size ; i++)  
      _set[i] = s._set[i];
  }

    
  /*@ also
    @ ensures \result == _universe;
    @ pure
    @*/
  public  VarUniverse getUniverse() { 
    return _universe;
  }
    
  /**
   * Returns the size of the set
   */
  public int size() {
    return _size;
  }

  /**
   * Minimum
   */
  public Object first() {
    // An empty set reports -1 instead of throwing as TreeSet does, so callers must test for -1.
    if(_size == 0) return new Integer(-1);
    return new Integer(_set[0]);
  }

  /**
   * Maximum
   */
  public Object last() {
    if(_size == 0) return new Integer(-1);
    return new Integer(_set[_size-1]);
  }


  /**
   * gets the var with the given index in this set's universe
   */
    public RandomVar var(int i) {
      // Builds a new RandomVar each call and does not check that i is in this set.
      return new RandomVar(_universe, i);
    } 


    public boolean contains(int e) {
      for (int i=0 ; i<_size ; i++)
        if (_set[i] == e) return true;
      return false;
    } 
  

  public void insert(int e) {
    Assert.check(false);
  }
    

  //@  requires v.getUniverse() == _universe;
  public void insert(RandomVar v) {
    // Vars are identified only by index, so mixing universes would confuse unrelated vars.
    Assert.check(v.getUniverse() == _universe);
    insert(v.getIndex());
  }
    

  //@  requires s.getUniverse() == _universe;
  /** 
   * This method adds a RandomVarSet's elements to the set
   */
  public void insert(RandomVarSet s) {
    Assert.check(s.getUniverse() == _universe);

    for (int i = 0; i<s.size(); i++)
      insert(s._set[i]);
  }

  /**
   * This method removes an element from a set
   */
  public void remove(int i) {
    Assert.check(false);
  }

  public void remove(RandomVar v) {
    Assert.check(v.getUniverse() == _universe);
    remove(v.getIndex());
  }

  public void remove(RandomVarSet s) {
    Assert.check(s.getUniverse() == _universe);
    for (int i=0 ; i< s.size() ; i++) 
      remove(s._set[i]);
  }

  /**
   * Returns a new set with all elements of s1 union s2
   */
  public RandomVarSet union(RandomVarSet s) {
    // Works on a copy, so this set and s are left unchanged.
    RandomVarSet u = new RandomVarSet(this);
    u.insert(s);
    return  u;
  }

  /**
   * Returns a new set with all elements of s1 minus s2
   */
  public RandomVarSet difference(RandomVarSet s) {
    // Works on a copy, so this set is left unchanged.
    RandomVarSet u = new RandomVarSet(this);
    u.remove(s);
    return  u;
  }

  /**
   * Returns a new set with all elements common to s1, s2
   */
  public RandomVarSet intersection(RandomVarSet s) {
    return  difference(difference(s));
  }

}
