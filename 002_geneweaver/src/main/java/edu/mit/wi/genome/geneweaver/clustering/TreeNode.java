/*
 * Node of a binary tree whose leaves carry NodeInfo items and whose inner nodes join two subtrees
 * with a score. Depth is fixed at construction from the children, and compareTo orders nodes by
 * score and by leaf content. The traversal helpers walk the subtree with an explicit stack, left
 * child first. Every inner node must have both children, since the traversals dereference each
 * one.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.MathLib;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

public final class TreeNode implements Comparable 
{ public TreeNode(){ this(null, null, null, 0.0f); }
  public TreeNode(NodeInfo i){ this(i, null, null, 0.0f); }  
  public TreeNode(NodeInfo i, TreeNode l, TreeNode r)
    { this(i, l, r, 0.0f); }
  public TreeNode
  (NodeInfo i, TreeNode l, TreeNode r, float s) 
  { _info = i; _left = l; _right = r; _score =s;
    // A leaf has depth 1 and an inner node one more than its deeper child, computed once here.
    _depth = 1; if(l!=null) _depth=l._depth+1;
    if(r!=null && r._depth>=_depth) _depth=r._depth+1;
  }
  public boolean  isLeaf()
    { return _left==null && _right==null;
    }
  //Tree interface operations:
  public NodeInfo getInfo() {Assert.check(_info != null);return (_info);}
  public TreeNode getLeft() {return (_left);}
  public TreeNode getRight(){return (_right);}
  
  public float getScore()
    { return (_score); }
  //Tree extras: 
  public int    getDepth()
    { return (_depth); }
  //Comparable interface: 
  public int compareTo(Object obj) 
  { Assert.notNull(obj);
    TreeNode n=(TreeNode)obj;
    if(!isLeaf() && !n.isLeaf())
    { int s=-MathLib.sign(getScore()-n.getScore());
      if(s==0)return(-1);  
      return(s); }
    else if(isLeaf() && n.isLeaf())
    { return(getInfo().compareTo(n.getInfo())); }
    //here we will always have a proper subset ordering:
    if(n.isLeaf()) return(1);
    return(-1);
  } 
  //extra functionality:
  List getLeaves()
  { LinkedList leaves = new LinkedList();
    Stack nodes = new Stack();
    nodes.push(this);
    // Right is pushed before left, so the left subtree is popped first and leaves come out left to
    // right.
    while(!(nodes.empty()))
    { TreeNode n = (TreeNode)nodes.pop();
      Assert.notNull(n);
      if(n.isLeaf()) leaves.add(n);
      else
      { nodes.push(n.getRight()); nodes.push(n.getLeft()); } }
    return(leaves); }
    
  int countLeaves()
  { int cnt=0;
    Stack nodes = new Stack();
    nodes.push(this);
    while(!(nodes.empty()))
    { TreeNode n = (TreeNode)nodes.pop();
      Assert.notNull(n);
      if(n.isLeaf()) cnt++;
      else
      { nodes.push(n.getRight()); nodes.push(n.getLeft()); } }
    return(cnt); }

  /**
   * Builds a preorder list: this node, then all of the left subtree, then all of the right.
   */
  List getAllNodes()
  { ArrayList list = new ArrayList();
    if(isLeaf())
    { list.add(this);
      return(list); }
    list.add(this);
    list.addAll(getLeft().getAllNodes());
    list.addAll(getRight().getAllNodes());
    return(list); }
    
  public String toString(){return (getInfo().toString());}
  void printLeaves(PrintStream out)
  { Stack nodes = new Stack();
    nodes.push(this);
    while(!(nodes.empty()))
    { TreeNode n = (TreeNode)nodes.pop();
      Assert.notNull(n);
      if(n.isLeaf())
      { out.print(n.getInfo()+"\n"); } 
      else { nodes.push(n.getRight()); nodes.push(n.getLeft()); } } }
  /**
   * Inner nodes print as [info(left,right{score})], with the score to three decimals.
   */
  void print(PrintStream out)
  { if(isLeaf())out.print(_info);
    else
    { out.print("["); _info.print(out);
      out.print("("); getLeft().print(out);
      out.print(","); getRight().print(out); 
      out.print("{"+myFormat.format(_score)+"}"+")"); out.print("]"); } }
  // every leaf order reachable by swapping the children of inner nodes
  public static List genAllOrders(TreeNode n)
  { LinkedList orders = new LinkedList();
    // A leaf yields a single one-element order holding its NodeInfo.
    if(n.isLeaf())
    { List single = new LinkedList();
      single.add(n.getInfo());
      orders.add(single);
      return(orders); }
    List leftOrd  = genAllOrders(n.getLeft());
    List rightOrd = genAllOrders(n.getRight());
    // Each left order is joined with each right order in both sequences, giving 2*|L|*|R| orders;
    // ((a,b),c) yields abc, cab, bac, cba, and k leaves give 2^(k-1) orders.
    ListIterator iterL = leftOrd.listIterator();
    while(iterL.hasNext())
    { List l = (List)iterL.next(); 
      ListIterator iterR = rightOrd.listIterator();
      while(iterR.hasNext())
      { List r = (List)iterR.next();
        LinkedList order = new LinkedList();
        order.addAll(l); order.addAll(r); orders.add(order);
        order = new LinkedList();
        order.addAll(r); order.addAll(l); orders.add(order);  
      }
    }
    return(orders); }
  //member data
  private NodeInfo  _info;
  private TreeNode  _left;
  private TreeNode  _right;
  private float _score;
  private int   _depth;
  
//for print
private static DecimalFormat myFormat = new DecimalFormat("0.000"); 
private static final int width  = 5;
private static final String indent = "     ";
private static final String arrow  = "---> ";
private static final String edge  = "-----";
}
