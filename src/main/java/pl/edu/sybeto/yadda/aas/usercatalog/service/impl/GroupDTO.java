package pl.edu.sybeto.yadda.aas.usercatalog.service.impl;

/**
 * <p>
 * Strings are used to transport key-value attributes, owners and roles.
 * </p>
 *
 */
public class GroupDTO extends SecObjDTO {
    protected String description;
    /**CSV with list of users which should be owners of this group*/
    protected String ownersCSV;
    /**CSV with roles (names)*/
    protected String rolesCSV;
    
    public void setDescription(String description) {
        this.description = description;
    }
    public void setOwnersCSV(String ownersCSV) {
        this.ownersCSV = ownersCSV;
    }
    public void setRolesCSV(String rolesCSV) {
        this.rolesCSV = rolesCSV;
    }
}
