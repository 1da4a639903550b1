package edu.mit.wi.genome.geneweaver.data;

import edu.mit.wi.genome.geneweaver.basic.Assert;

import java.io.PrintStream;

/**
 * This class describes a random variable
 * The class implements the cloneable interface
 */

public final class VarDescriptor implements Cloneable {

  /**
   * Type codes used as _type.
   */
  public static final short ORDINAL    = 0;
  public static final short NOMINAL    = 1;
  public static final short CONTINUOUS = 2;
  public static final short ID         = 4;

  // member fields
  private String _name; // var's name
  private short /*@ immutable @*/ _type;   // var's type
  private short /*@ immutable @*/ _numV;   // var's number of values (ordinal attributes use numV)
  
  // invariants 
  //@ private invariant _name != null;
  //@ private invariant _type == ORDINAL ==> _numV > 0;

  //@  ensures  \result == _name;
  /*@ pure @*/ public String getName() {
    return _name; 
  }
  //@  ensures  \result == _type;
  /*@ pure @*/  public short getType() {
    return _type; 
  }
  // number of values for ordinal vars, 1 otherwise
  /*@ pure @*/ public int getNumV() {
    // Non-ordinal vars always count as one value, whatever _numV holds.
    return _type==ORDINAL ? _numV : 1;
  }
  
  //@  requires n != null;
  //@  ensures  n == _name;
  public void setName(String n) {
    _name = n;
  }


  public  VarDescriptor(String n, short t, short numV) {
    // NOMINAL is refused here, so only ordinal, continuous and id descriptors can exist.
    Assert.check(t==ORDINAL || t==CONTINUOUS || t==ID);
    _name = n;
    _type = t;
    _numV = numV;
  }
  
  public  VarDescriptor(String n, short t) {
    // Passes numV 0; the check below then refuses ORDINAL, whose invariant needs numV > 0.
    this(n, t, (short)0);
    Assert.check(t==CONTINUOUS || t==ID);
  }
  
  /**
   * creates a continuous var
   */
  public  VarDescriptor(String n) {
    this(n, CONTINUOUS, (short)0);
  }


  /** 
   * write a VarDescriptor Var(name, type, numV) to a PrintStream
   */
  //@  requires out != null;
  //@  ensures  (\old)getName() == getName() && (\old)getType() == getType() && (\old)getNumV() == getNumV();          
  public void print(PrintStream out) {
    // Prints no trailing newline; callers such as VarUniverse.print add it.
    out.print(_name + "\t");
    if (_type==ORDINAL) {
      out.print("ordinal\t" + _numV);
    } else if (_type==CONTINUOUS) {
      out.print("continuous");
    } else if (_type==ID) {
      out.print("id");
    } else Assert.check(false);
  }
  
  /** 
   * clone method 
   */
  public Object clone()
  {
    // A shallow copy; the name string is shared, but setName only swaps the reference, so renaming
    // a clone leaves the original as it was.
    try { return  super.clone(); }
    catch (CloneNotSupportedException e) { return null; }
  }
}
