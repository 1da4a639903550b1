/*
 * Swaps a list of items for freshly numbered substitute items and translates back: create fills an
 * array from position to original item and builds one new item per input, and map resolves each
 * new item through the index it reports.
 */
package edu.mit.wi.genome.geneweaver.clustering;

import edu.mit.wi.genome.geneweaver.basic.Assert;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

class ItemMap {
	private NodeInfo[] _new2old;
	private List _newItems;
	private List _oldItems;
	
	ItemMap(List items) {
		_new2old=null;
		_newItems=null;
		_oldItems=null;
		if (items!=null) {
			create(items);
		}
	}
	
	ItemMap() {
		this(null);
	}
	NodeInfo map(NodeInfo n) {
		// create must run first, since the array stays null until then; the index must fall in
		// 0..size-1.
		return _new2old[n.getIndex()];
	}
	
	List map(List newItems) {
		List oldItems = new LinkedList();
		ListIterator iter = newItems.listIterator();
		while(iter.hasNext()) {
			oldItems.add(map((NodeInfo)iter.next()));
		}
		return oldItems;
	}
	
	List getNewItems() {
		return _newItems;
	}
	
	List getOldItems() {
		return _oldItems;	
	}

	
	void create(List items) {
	    Assert.check(items.size()>0, "items.size()>0");
	    _new2old = new NodeInfo[items.size()];
	    _newItems = new LinkedList();
	    _oldItems = items;
	    for (int i=0; i<items.size(); i++) {
	    	_new2old[i]=(NodeInfo)items.get(i);
	    	// Indices are zero-based but labels one-based, so the third item gets index 2 and
	    	// label item3.
	    	_newItems.add(new ClusterInfo(i, "item"+(i+1)));
	    }
	}
}
