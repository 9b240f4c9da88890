/*
 * Adds no members to SecObjDTO; SecurityObjectListBuilder turns each one into a Role.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.service.impl;

public class RoleDTO extends SecObjDTO { 
}
