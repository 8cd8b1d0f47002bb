/*
 * Wraps one annotation container. dispose clears its children and drops the reference, so
 * getContainer then returns null.
 */
package belvira.annotations.automation;

import belvira.annotations.engine.AnnContainer;

class Node{

	private AnnContainer container;
	
	public void dispose(){
		if(container != null){
			container.getChildren().clear();
			 container = null;
		}
	}
	
	public Node(AnnContainer container){
	    this.container = container;
	}
	
	public AnnContainer getContainer(){
		return container;
	}
}
