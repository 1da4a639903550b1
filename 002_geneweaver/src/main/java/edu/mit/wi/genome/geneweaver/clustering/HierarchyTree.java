package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Log;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * This class represents a hierarchy tree.  
 * The intermediate nodes represent clusters, while the leaves 
 * represent the original items used to create the tree, described
 * in objects of class <code>NodeInfo</code>.  No unary tree is admitted:
 * <code>n.isLeaf()</code> || 
 * <code>(n.getLeft()!=null && n.getRight()!=null)</code> for every 
 * node <code>n</code> in the tree.
 */
public class HierarchyTree {

	public static final int FORMATGWT = 0;
	public static final int FORMATDCHIP = 1;

	private LinkedList _roots; // list of roots (a single value produces a hierarchy, 
							   // multiple values produce nested partitions)
	private LinkedList _items; // list of items in the hierarchy

	private int _size; // total size of the tree (i.e. number of items in the leaves) 
	
	/**
	 * Selects the Distance column in printGenesDChip: EUCLIDEAN prints the negated node score,
	 * PEARSON prints 1 minus the score, and any other value leaves the column empty.
	 */
	private int _dist;

	// merge steps in order: merged node, first child, second child
	TreeNode[][] mergeOrder;

    /**
     * Create a new hierarchy tree with a single root.
     */
    public HierarchyTree(TreeNode root, List items, int dist) {
		// Every item must end up as exactly one leaf under the roots, so the leaf count has to
		// match the item list size.
		Assert.notNull(root, "root");
		_dist = dist;
        _roots = new LinkedList();
        _roots.add(root);
        _items = new LinkedList(items);
        _size = countLeaves();
        Assert.check(_size == items.size(), "_size==items.size()");
    }

    /**
     * Create a new hierarchy tree with roots given by l.
	 * @param l list of roots (the tree topology is defined by pointers)
     */
    public HierarchyTree(LinkedList l, List items, int dist) {
	    Assert.check(l.size() > 0);
		_dist = dist;
		_roots = new LinkedList(l);
		_items = new LinkedList(items);
        _size = countLeaves();
        Assert.check(_size == items.size(), "_size==items.size()");
	}

	/**
	 * Sort list via hierarchical clustering.
	 */
	public static List sort(SimilarityMeasure S) {
		// One class means all candidates merge under a single root, so get(0) is the whole
		// hierarchy.
		HierarchyTree T = build(
					S.getItems(), S, new AcceptCriterion(), 1);
			TreeNode root=(TreeNode)T.getRoots().get(0);
			List order=root.getLeaves();
			return order;
		 }

	/**
	 * Create permuted copy of Similarity Matrix based on clustering
	 */
	public static SimilarityMatrix sortMatrix(SimilarityMatrix S) {
		List order=sort(S);
		return S.order(order);
       }

    /**
     * Build a new hierarchy.  This algorithm starts creating local clusters
     * among active subtrees (containing the original input elements), until
     * the number of clusters (candidates) is reduced to a specified total
     * number of classes.  Classes are members of a local cluster that features
     * a (locally) maximum similarity score.  The creation of new clusters 
     * (and joining of subtrees) is not accepted by default: a new cluster 
     * will be created only if it satisfies the criterion specified by an 
     * instance of class <code>AcceptCriterion</code>.
     * The actual score value of each local cluster needs to be provided by an
     * instance of class <code>SimilarityMeasure</code> as well.  
     * The output will be another instance of <code>HierarchyTree</code>.  This 
     * tree will contain <code>nclasses</code> roots (more where merges were
     * rejected), each representing a different
     * cluster/partition.  The leaves underneath the same root are assumed to be
     * in the same cluster.  
     */
    public static HierarchyTree build(List items, 
				      SimilarityMeasure similarity, AcceptCriterion accept,
				      int nclasses) {
	    // argument check
	    Assert.check(items.size()>0, "items.size()>0");
	    Assert.check(nclasses>0, "nclasses>0");
	    Assert.check(nclasses<=items.size(), "nclasses<items.size()");
	    
	    // open a similarity measure
	    if (!similarity.open()) {
		ErrorHandler.exit("the similarity measure was already open");
	    }

	    // create a hashtable to hold failures and allocate a new list of candidate items
	    NestedHashSet failures = new NestedHashSet();
	    LinkedList candidates = new LinkedList();	    

	    // initialize the list of candidates
	    Log.out(4, "Initialize list of candidates (" 
		      + items.size() + " items) ..\n\t");
	    ListIterator iter = items.listIterator();
	    while (iter.hasNext()) {
		NodeInfo obj = (NodeInfo)iter.next();
		TreeNode leaf = new TreeNode(obj);
		// addFirst stores the candidates in reverse input order, so later items are scanned first.
		candidates.addFirst(new NodePair(leaf));
		Log.out(4, leaf.getInfo() + " ");
	    }
	    Log.out(4, "\ndone.\n");
	    
	    // start agglomerative clustering
	    ListIterator iterIn, iterOut;
	    NodePair pair, bestPair=null;
	    TreeNode node, child1=null, child2=null;
	    boolean outFound = false, inFound = false;
	    int tries=0, successes=0, numFailures=0;
	    float score;
	    // Scratch pair used only as the lookup key for indexOf when merged nodes are removed.
	    NodePair workingPair = new NodePair(new TreeNode());
	    // n leaves need at most n-1 merges to reach one root; with 5 items and nclasses 2, only
	    // rows 0 to 2 get filled and row 3 stays null.
	    TreeNode[][] mergeOrder=new TreeNode[items.size()-1][3];
	    
	    Log.out(3, "Starting clustering (" + nclasses + " classes) ..\n");
	    // Each accepted merge removes two candidates and adds one, so the count drops by exactly
	    // one per success. A rejection leaves it unchanged.
	    while (candidates.size()>nclasses) {
		tries++;
		Log.out(3, ">> Try number " + tries 
			  + " (candidates left: " + candidates.size() + ")\n");
		
		// find the best pair of classes: each candidate in the outer loop
		// is compared with every candidate following it in the list, and
		// the pair with the best score found so far is kept.
		outFound = false;
		// for each cluster in the candidates' list
		for(iterOut=candidates.listIterator(); iterOut.hasNext();) { 
		    // skip the 'best cluster partner' computing if 
		    // failureCounter is >= # of remaining candidates
		    if (numFailures>=candidates.size()) {
				Log.out(1, "Max number of failed attempts reached: "
					   + candidates.size()+"\n");
				break;
		    }
		    pair = (NodePair)iterOut.next();

		    // retrieve the best partner matching for the current item
		    node = pair.getPartner();  
		    
		    // break the outer-loop if this is the last candidate (no items
		    // left to be clustered together with it)
		    if (!iterOut.hasNext())
			break;
		    Log.out(4, "\tfinding partner for " + (pair.getNode().getInfo()));
		    Log.out(4, " (current similarity: "+pair.getSimilarity()+")\n");
		    
		    // if there already exist a partner for the item
		    // check if it can be reused [if not, recompute it]
		    if (node!=null && node!=child1 && node!=child2) {
			Log.out(4, "\tbest partner unchanged: " + 
				  pair.getPartner().getInfo() + 
				  " (score: "+pair.getSimilarity()+")\n");
			inFound = true;
			outFound = true;  
		    } else {
			// find the best match among the following candidates,
			// reset the old dist/partner info in any case
			pair.resetPartner();
			iterIn=candidates.listIterator(iterOut.nextIndex());
			inFound = false;
			while (iterIn.hasNext()) {
			    node = ((NodePair)iterIn.next()).getNode();
			    Assert.check(pair.getNode()!=node, "pair.getNode()!=partner");

			    // skip this class if it was already tried in the past ..
			    if (failures.contains(pair.getNode(),node))
				continue;
			    
			    // retrieve or compute the score associated with this similarity
			    score = similarity.compute(pair.getNode().getInfo(), node.getInfo());

			    // check if these two clusters are the closest encountered so far
			    // when updating the partnership, make sure ties are broken on the 
			    // base of name lexicographic order:  this guarantees that each time
			    // we run the clustering algorithm we get the same result
			    if (score>pair.getSimilarity() || 
				 (pair.getPartner()!=null && 
				   score==pair.getSimilarity() && 
				   node.getInfo().compareTo(pair.getPartner().getInfo())<=0)) {
				inFound = true;
				outFound = true;
				pair.setSimilarity(score);
				pair.setPartner(node);
			    } 
			    Log.out(4, "\t\ttrying " + node.getInfo() + ": " + score + "\n");
			}
			if (pair.getPartner()!=null) {
			    Log.out(4, "\tnew best partner:       " + 
				      pair.getPartner().getInfo() + 
				    " (score: "+pair.getSimilarity()+")\n");
			}
		    }
		    
		    // keep the best pair found so far
		    if (inFound) {
			// The pair that sorts first in NodePair order is kept as the best pair.
			if (bestPair==null || pair.compareTo(bestPair)<0) {
			    // update the best pair
			    bestPair = pair;
			    Log.out(4, "\tnew best pair: " + bestPair + "\n");
			}
		    }
		}
		// if no more clusters can be compared to, break out loop
		if (!outFound)
		    break;
		
		// before performing the merge, check the criterion is satisfied 
		Assert.notNull(bestPair); Assert.notNull(bestPair.getNode());
		Assert.notNull(bestPair.getPartner());
		child1 = bestPair.getNode(); child2 = bestPair.getPartner();
		Log.out(3, "   best pair: "+bestPair+" ("+numFailures+" failures)");
		// A rejected pair is stored as (node, partner) and skipped in later scans. The partner is
		// reset so that node recomputes its partner. The candidate list is not changed, so the
		// next pass counts as another try.
		if (!accept.ok(bestPair, similarity)) {
		    Log.out(3, "\t(rejected)\n");
		    failures.add(bestPair.getNode(), bestPair.getPartner());
			bestPair.resetPartner();
			bestPair=null; child2=null; child1=null; 
			numFailures++;
		    continue;
		} else {
		    // reset the failure counter
		    numFailures=0;
		}
		
		// merge the classes: remove both merged classes, and create a 
		// unique node with links to the two subclasses, as to create the
		// next level.
		successes++;
		Log.out(3, "\t(accepted)\n");
		// The merged info is computed from the original child order, before createNode may swap
		// the children.
		NodeInfo info = similarity.merge(child1, child2, accept.getScore(bestPair));
		TreeNode newNode = createNode(info, child1, child2, bestPair.getSimilarity());
		// Rows are filled in acceptance order, so row k holds the (k+1)-th merge.
		mergeOrder[successes-1][0]=newNode;
		mergeOrder[successes-1][1]=child1;
		mergeOrder[successes-1][2]=child2;

		Log.out(4, "\tnew merged node: " + newNode + "\n");
		
		// remove the two items from the list, add the resulting cluster and
		// reset the failures recorded for the merged items ...
		candidates.remove(candidates.indexOf(workingPair.copy(child1)));
		candidates.remove(candidates.indexOf(workingPair.copy(child2)));
		// The new cluster goes to the front, so on the next pass it is compared with every other
		// candidate.
		candidates.addFirst(new NodePair(newNode));
		// Only the failure sets keyed by the merged nodes are dropped. Entries naming them as
		// second key remain but can no longer match a live candidate.
		failures.reset(child1); failures.reset(child2); 

		// reset the best pair
		bestPair=null;
	    }
	    // Assert that the following asserts reflects the actual status of
	    // affairs at the end of clustering
	    Assert.check(candidates.size()>=nclasses, 
			 candidates.size() + " != " + nclasses);

	    Log.out(3, " clustering completed:\n");
	    Log.out(3, "\t"+tries+" merge(s) considered\n");
	    Log.out(3, "\t"+successes+" merge(s) successfull\n");
	    	
	    // transform the list of roots into a proper hierarchy tree ...
	    Assert.check(candidates.size()>=1, "candidates.size()>=1");
	    Assert.notNull(candidates.get(0), "candidates.get(0)");
	    // collect the node of each remaining candidate as a root
	    LinkedList roots = new LinkedList();
	    ListIterator iter1=candidates.listIterator();
	    while(iter1.hasNext()) {
		NodePair p=(NodePair)iter1.next();
		Assert.notNull(p);//assures the type is NodePair
		Assert.notNull(p.getNode());
		// addFirst reverses the candidate order again when the roots are collected.
		roots.addFirst(p.getNode());
	    }
	    HierarchyTree ht=new HierarchyTree(roots, items, similarity.getDist());
		ht.mergeOrder=mergeOrder;
		return ht;
	    
	}

	/**
	 * Get the leaves rooted by the given node.
	 */
	public static List getLeaves(TreeNode n) {
		Assert.notNull(n);
		return n.getLeaves();
	}
    
    /**
     * Generate all combinations of leaves supported by the tree and
     * enumerate them.
     */
    public static List genAllOrders(HierarchyTree ht) {
	// Orders are enumerated only for a single, non-leaf root.
	Assert.check(ht.getRoots().size()==1, "ht.getRoots().size()==1");
	TreeNode root = (TreeNode)ht.getRoots().getFirst();
	Assert.check(!root.isLeaf(), "!root.isLeaf()");
	return TreeNode.genAllOrders(root);
    }

    /**
     * Get the roots of this hierarchy tree
     */
    public LinkedList getRoots() {
	return _roots;
    }

    /**
     * Get the size of this hierarchy tree.  This is number of items contained 
	 * in the tree.
     */
    public int getSize() {
	return _size;
    }

    /**
     * Get a copy of the item list used as input to this tree.
     */
    public List getItems() {
	// Returns the internal list itself, so changes made by the caller show up in this tree.
	return _items;
    }

    /**
     * Sort the input items of this tree, using the leaf ordering
     * as computed in the hierarchy.
     */
    public List sort() {
	LinkedList items = new LinkedList();
	Stack nodes = new Stack();
	TreeNode n;
	ListIterator iter = getRoots().listIterator();
	while(iter.hasNext()) {
			// reset the traversal stack
			nodes.push(iter.next());
			// traverse the trees
			while(!nodes.empty()) {
			    n = ((TreeNode)nodes.pop());
			    Assert.notNull(n);
				if(n.isLeaf())
			    	items.add(n.getInfo());				    
				else {
			    	// Right is pushed before left so the left subtree is popped first, giving
			    	// leaves left to right for each root in list order.
			    	nodes.push(n.getRight());
				    nodes.push(n.getLeft());					
				}
			}
	}
	Assert.check(items.size()==getSize());
	return items;
    }

    /**
     * Get a new node with children <code>n1</code> and <code>n2</code>, in this
     * order only if <code>n1</code> strictly 'precedes' <code>n2</code> when 
     * ordered.  Swap them if otherwise.
     */
    private static TreeNode createNode(NodeInfo info, TreeNode n1, TreeNode n2, float sim) {
	Assert.notNull(n1); Assert.notNull(n2);
	// n1 becomes the left child only when it strictly precedes n2; on a tie n2 goes left.
	if (n1.compareTo(n2)<0) {
	    return new TreeNode(info, n1, n2, sim);
	} else {
	    return new TreeNode(info, n2, n1, sim);
	}
    }
   
    /**
     * Print this hierarchy tree, in GWT format or DCHIP format, whatever is 
     * specified 
     */
    public void print(PrintStream out, int format) {
	// Any format value other than FORMATDCHIP falls back to GWT output.
	if (format==FORMATDCHIP) {
	    printGenesDChip(out);
	} else {
	    printGWT(out);
	}
    }
   
    /**
     * Print this hierarchy tree, in GWT format
     */
    public void printGWT(PrintStream out) {
	if (_roots.size()==0) {
	    out.print("(Empty)");
	    return;
	}

	int cnt = 1;
	ListIterator iter = _roots.listIterator();
	while(iter.hasNext()) {
	    out.print((cnt++) + ": ");
	    ((TreeNode)iter.next()).print(out);
	    out.println();  
	}
    }

    /**
     * Print this hierarchy as a flat list of genes, using the GTR format 
     * defined by DChip.  The columns have the following meaning:
     * <p>
     * <ol><li> the gene name </li>
     * <li> the (progressive) gene number </li>
     * <li> the parent node in the hierarchy tree.  (This number defines the 
     * next level in the hierarchy) </li>
     * <li> the first child of this node (it may be a gene or an intermediate 
     * node). </li>
     * <li> the second child of this node (it may be a gene or an intermediate 
     * node). </li>
     * <li> the cluster size (how many leaves are rooted by this node) </li>
     * <li> the dist/score of this node. </li></ol>
     * <p>
     * The output has a header describing the size of the hierarchy tree
     * (this would be the number of genes in the gene list)
     */
    public void printGenesDChip(PrintStream out) {
		HashMap parents = new HashMap();
		ArrayList list = new ArrayList();

		// initialize reordered list
		HashSet set = new HashSet();
		ListIterator iter = _roots.listIterator();
		while(iter.hasNext()) {
				List cluster = ((TreeNode)iter.next()).getAllNodes();
							
				set.addAll(cluster);	
		}
	
		list.addAll(set);
	
		//Now reorder the list so all the leaves are at the front of the list
		int leaves = 0;
		// Moves internal nodes to the end until _size leaves lead the list; i-- re-checks the slot
		// the removal shifted into. For [A, X, B] with 2 leaves, X moves to the end and B is then
		// seen at index 1. This needs exactly _size leaves in the list, or i runs past its end.
		for(int i = 0; leaves < _size; i++) { 
        if(!((TreeNode)list.get(i)).isLeaf()) { 
			TreeNode t = (TreeNode) list.remove(i--);
			list.add(t);
		}
		else {
			leaves++;
		}
		}

		// initialize parent array
		for (int i=0; i<list.size(); i++) {
	    	TreeNode node = (TreeNode)list.get(i);
				
	    	if (node.isLeaf())
				continue;
	    	TreeNode child = node.getLeft();
		if (child != null) parents.put(child, node);
		child = node.getRight();
		if (child != null) parents.put(child, node);
		}

		// print GTR file
		out.print("TREE_FILE"
				+"\t"+_size
				+"\t"+1
				+"\n");
		out.print("Name\tNumber\tParent\tChild1\tChild2\tWeight\tDistance\n");

		for(int i = 0; i < list.size(); i++) {
		
			TreeNode node=(TreeNode)list.get(i);
			TreeNode parent=(TreeNode)parents.get(node);
			TreeNode child1=node.getLeft();
			TreeNode child2=node.getRight();
			String score = "";
			
			if(_dist == SimilarityMeasure.EUCLIDEAN) {
		  score = Float.toString(-1 * node.getScore());
			} else if (_dist == SimilarityMeasure.PEARSON) {
				score = Float.toString(1.0f - node.getScore());
			}

			out.print(((node.isLeaf())?node.getInfo().toString():"SUPER_GENE")+
				  "\t"+i+
				  "\t"+((parent==null)?-1:list.indexOf(parent))+
				  "\t"+((child1==null)?-1:list.indexOf(child1))+
				  "\t"+((child2==null)?-1:list.indexOf(child2))+
				  "\t"+node.getLeaves().size()+
				  "\t"+score+
				  "\t"+"\n");
		}
    }

    // print to $out$ the list of items belonging to different clusters (the 
    // cluster are implicit in the root definition).  If only one root exists, 
    // no extra output is produced (1,2,3,...).
    public void printMembership(PrintStream out) {
	List roots = getRoots();
	int c=0;
	ListIterator iter = roots.listIterator();
	while (iter.hasNext()) {
	    TreeNode n = (TreeNode)iter.next();
	    // Cluster numbers are printed only when there is more than one root.
	    if (roots.size()>1) out.print((++c)+":\n");
	    n.printLeaves(out);
	    out.println();
	}
    }

    // print to $out$ the list of items belonging to different clusters.
    public void printMembership(PrintStream out, List clusters) {
	int c=0;
	ListIterator iter = clusters.listIterator();
	while (iter.hasNext()) {
	    List leaves = (List)iter.next();
	    if (clusters.size()>1) out.print((++c)+":\n");
	    ListIterator iterIn = leaves.listIterator();
	    while (iterIn.hasNext()) {
		out.println(iterIn.next());
	    }
	    out.println();
	}
    }

    /**
     * Count the total number of leaves represented in this hierarchy tree.  
     * Notice this value needs to coincide with the size of the items list 
     */
    private int countLeaves() {
	int cnt=0;
	ListIterator iter = getRoots().listIterator();
	while(iter.hasNext()) {
	    cnt = cnt + ((TreeNode)iter.next()).countLeaves();
	}
	return cnt;
    }

    /**
     * Stores directed pairs: each key1 maps to the set of key2 values recorded with it, so (a,b)
     * does not imply (b,a).
     */
    static class NestedHashSet {

	// double-hash table
	Hashtable _hash;
	
	NestedHashSet() {
	    _hash = new Hashtable();
	}

	NestedHashSet(int capacity) {
	    _hash = new Hashtable(capacity);
	}

	// check whether we have a match for this pair key1%key2, or not.
	boolean contains(Object key1, Object key2) {
	    Assert.notNull(key1);
	    HashSet inHash = (HashSet)_hash.get(key1);
	    if (inHash==null) {
		return false;
	    } 

	    // look for key2 in the set stored under key1
	    Assert.notNull(key2);
	    return inHash.contains(key2);
	}

	// add the pair key1%key2
	boolean add(Object key1, Object key2) {
	    Assert.notNull(key1);
	    Assert.notNull(key2);
	    HashSet inHash = (HashSet)_hash.get(key1);
	    if (inHash==null) {
		inHash = new HashSet();
		_hash.put(key1, inHash);
	    } 

	    // store the new item
	    Assert.notNull(inHash);
	    return inHash.add(key2);
	}

	// remove the set, if any, stored under the given key
	void reset(Object key) {
	    // Only pairs whose first key is this key are removed.
	    _hash.remove(key);
	}
    }
}
