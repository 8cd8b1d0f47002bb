package belvira.annotations.engine;

import java.util.ArrayList;

// The available roles for controlling the general access on the container.
public class AnnRoles
	extends ArrayList<String>
{
	// The role to provide full control of the container. The user can edit, draw and change settings.
	public static final String FULL_CONTROL = "Full Control";
	// The role to provide just a view only access to the container. The user cannot edit,
	// only view and save.
	public static final String VIEW = "View";
	// The role to provide edit access to the container.
	public static final String EDIT = "Edit";
	// The role to provide edit access to all the objects in the container and just view access to load
	// and save operations.
	public static final String EDIT_ALL = "Edit All";
	// The role to provide just view access to all contents of the container.
	public static final String VIEW_ALL = "View All";

	/**
	 * ArrayList is Serializable, so the class carries an explicit version id. Roles are plain
	 * strings, so the list can also hold names other than these constants.
	 */
	private static final long serialVersionUID = 6329140082913260288L;
}
