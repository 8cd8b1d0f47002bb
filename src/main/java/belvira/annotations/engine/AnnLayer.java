/*
 * A named, nestable layer holding its own child-layer collection and an object collection; both
 * are built by the no-argument constructor, which the other constructor and create(name) both
 * reach.
 */
package belvira.annotations.engine;

public class AnnLayer {
	public static AnnLayer create(String name) {
		return new AnnLayer(name);
	}

	private String layerId;


	private boolean visible;
	private MyLayerObjectCollection children = null;
	private AnnLayerCollection layers = null;
	private String name;
	private AnnLayer parent;


	public String getLayerId() {
		return this.layerId;
	}

	public String getName() {
		return this.name;
	}

	public AnnLayer getParent() {
		return this.parent;
	}

	public AnnLayerCollection getLayers() {
		return layers;
	}

	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Starts visible; parent and layerId stay null until their setters are called, since nothing
	 * here links the layer to a parent.
	 */
	public AnnLayer() {
		super();

		this.visible = true;
		this.layers = new AnnLayerCollection(this);
		this.children = MyLayerObjectCollection.Create(this);
	}

	public void setLayerId(String value) {
		this.layerId = value;
	}

	/**
	* Gets whether this layer is currently visible.
	*/
	public boolean isVisible() {
		return this.visible;
	}

	public void setParent(AnnLayer value) {
		this.parent = value;
	}

	public void setVisible(boolean value) {
		this.visible = value;
	}

	public AnnLayer(String name) {
		this();

		this.setName(name);
	}

	/**
	 * Returns the same collection built in the constructor, typed as AnnObjectCollection.
	 */
	public AnnObjectCollection getChildren() {
		return this.children;
	}
}
