package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The list of groups and their associated roles and the list of users and their membership within the inside the container in cases where annotations collaboration is supported. By default, no user groups are defined.
 * 
 */
public class AnnGroupsRoles {
    private ArrayList<AnnGenerateRoleEventListener> generateRoleListeners = new ArrayList<AnnGenerateRoleEventListener>();	
	
	private String currentUser = "";

	/**
	 * Insertion order is kept, so getUserGroup lists groups in the order they were added.
	 */
	Map<String, ArrayList<String>> _groupUsers = new LinkedHashMap<String, ArrayList<String>>();
	
	/**
	 * Define the list of users and their corresponding group.
	 * the key of the Map is the id of the group. the value is the list users id belong to the group.
	 */
	public Map<String, ArrayList<String>> getGroupUsers() {
		return _groupUsers;
	}

	private Map<String, AnnRoles> groupRoles = new LinkedHashMap<String, AnnRoles>();

	/**
	 * Define the list of user defined groups and their corresponding roles. the list contains the id of the group name and the associated roles
	 * the key of the Map is the id of the group. the value is the list of roles for the group. By default, no user groups are defined.
	 */
	public Map<String, AnnRoles> getGroupRoles() {
		return groupRoles;
	}
	
	/**
	 * Return all roles for user.
	 * If the user belongs to exactly one group, the roles of that group are returned;
	 * otherwise the union of the roles of all the user's groups.
	 */
	public AnnRoles getUserRoles(String user) {
		// For one group with roles this is the map's own AnnRoles instance. Otherwise it is a new
		// merged set without duplicates, e.g. groups ["View"] and ["View","Edit"] give
		// ["View","Edit"].
		AnnRoles roles;
		List<String> userGroups = getUserGroup(user);
		if (userGroups.size() == 1 && getGroupRoles().get(userGroups.get(0)) != null) {  // single group
			roles = getGroupRoles().get(userGroups.get(0));
		} else {		
			roles = new AnnRoles();
			for (String groupId : userGroups) {			
				if (getGroupRoles().containsKey(groupId)) {
					for (String role : getGroupRoles().get(groupId)) {
						if (!roles.contains(role)) {
							roles.add(role);
						}
					}
				}
			}			
		}
		return roles;
	}	
	
	
	/**
	 * A listener may set the role. A null or empty result falls back to "View" for rendering and
	 * "Edit" for any other operation.
	 */
	protected String onGenerateRole(AnnOperationInfoEvent e) {
		String role = "";
		if (generateRoleListeners != null) {
			fireGenerateRole(e);
			role = e.getRole();
		}

		if (Utils.isNullOrEmpty(role)) {			
			switch (e.getType()) {
				case RENDERING_OBJECTS:
					role = "View";
					break;	
					
				default:
					role = "Edit";
					break;
			}
		}
		
		return role;
	}
	
	
	/*
	 * This method checks the object operation if suitable with user authorization.
	 * Any clickable object only check if the user have role to 'View' or 'Edit' the object 
	 * that he own
	 */
	public boolean isUserInRole(String user,AnnOperationInfoEvent e) {
		String userId;
		// An empty user is denied only when groups are defined. With no groups, checking continues
		// with an empty role set.
		if (Utils.isNullOrEmpty(user) && getGroupUsers().size() > 0) {
			return false;
		}
		
		AnnRoles userRole = getUserRoles(user);		
		if (userRole.contains("Full Control")) {
			return true;
		}		
		
		// Shortcuts: "View All" or "Edit All" allow rendering, and "Edit All" allows create and
		// edit. Plain "View" or "Edit" applies only when user owns the object.
		if (e.getType() == AnnOperationType.RENDERING_OBJECTS) {
			if (userRole.contains("View All") || userRole.contains("Edit All")) {
				return true;
			} else if (userRole.contains("View") && Objects.equals(user, e.getAnnObject().getUserId())) {
				return true;
			}
		} else if (e.getType() == AnnOperationType.CREATE_OBJECTS || e.getType() == AnnOperationType.EDIT_OBJECTS) {
			if (userRole.contains("Edit All")) {
				return true;
			}
			else if (userRole.contains("Edit") && Objects.equals(user, e.getAnnObject().getUserId())) {
				return true;
			}				
		}
		
		
		// The owner is compared with user. Objects without a user id, or events with
		// IgnoreUserCheck, pass.
		if (userRole != null) {
			String role;
			if (e != null && e.getAnnObject() != null)
				userId = e.getAnnObject().getUserId();
			else
				userId = "";
			
			role = onGenerateRole(e);			
	
			if ("View".equals(role) && userRole.contains("View All")) {
				return true;
			}
			
			if ("Edit".equals(role) && userRole.contains("Edit All")) {
				return true;
			}

			return userRole.contains(role) && (e.getIgnoreUserCheck() || Utils.isNullOrEmpty(userId) || Objects.equals(userId, user));		
		}

		return false;
	}

	/**
	 * The current user authorization to operate on the container object.
	 */
	public void setCurrentUser(String value) {
		currentUser = value;
	}

	/**
	 * Returns the user authorization.
	 */
	public String getCurrentUser() {
		return currentUser;
	}
		
	/**
	 * Returns all list of groups the user belong to.
	 */
	public List<String> getUserGroup(String user) {		
		List<String> result = new ArrayList<String>();
		
		// A user may appear in several groups. All of them are returned.
		for (String group : getGroupUsers().keySet()) {
			if (getGroupUsers().get(group).contains(user)) {
				result.add(group);
			}							
		}				
			
		return result;
	}
	
	/**
	 * This method checks the object operation if suitable with current authorization.
	 */
	public boolean isCurrentUserInRole(AnnOperationInfoEvent e) {
		return isUserInRole(getCurrentUser(), e);
	}
	
	private void fireGenerateRole(AnnOperationInfoEvent e) {
		for (AnnGenerateRoleEventListener listener : generateRoleListeners) {
			listener.onAnnGenerateRoleEvent(e);
		}
	}
	
	
	public void addGenerateRoleListener(AnnGenerateRoleEventListener listener) {
		// Duplicate registrations are ignored.
		if (!generateRoleListeners.contains(listener)) {
			generateRoleListeners.add(listener);
		}		
	}
	
	public void removeGenerateRoleListener(AnnGenerateRoleEventListener listener) {
		if (generateRoleListeners.contains(listener)) {
			generateRoleListeners.remove(listener);
		}			
	}
}
