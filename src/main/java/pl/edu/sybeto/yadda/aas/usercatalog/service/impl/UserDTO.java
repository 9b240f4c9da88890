/*
 * Setter-only configuration bean for a user that adds e-mail, password and comma-separated group
 * and role names to the inherited name and attribute CSV, all kept as raw strings in protected
 * fields.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.service.impl;

/**
 * User as configured; groups and roles are comma-separated names.
 */
public class UserDTO extends SecObjDTO {

	protected String email;

	protected String password;

	protected String groupsCSV;

	protected String rolesCSV;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setGroupsCSV(String groupsCSV) {
		this.groupsCSV = groupsCSV;
	}

	public void setRolesCSV(String rolesCSV) {
		this.rolesCSV = rolesCSV;
	}
}
