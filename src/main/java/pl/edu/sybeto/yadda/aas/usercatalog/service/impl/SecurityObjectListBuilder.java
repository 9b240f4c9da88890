/*
 * Turns a list of user, group and role DTOs into model objects, dispatching each element on its
 * runtime subtype to a per-type converter. Each converter copies only non-blank string fields,
 * trimmed, and splits CSV fields with Spring's tokenizer, which trims tokens and drops empty ones.
 * Attribute strings go through convertAttributes, which splits comma-separated key=value pairs
 * into a map. Elements that are null or have a blank name are skipped by shouldBeConverted before
 * any conversion.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

import pl.edu.sybeto.yadda.aas.usercatalog.model.Group;
import pl.edu.sybeto.yadda.aas.usercatalog.model.NamedObject;
import pl.edu.sybeto.yadda.aas.usercatalog.model.Role;
import pl.edu.sybeto.yadda.aas.usercatalog.model.User;

/**
 * <p>
 * Converts role, group and user DTOs into the corresponding model objects.
 * </p>
 *
 */
public class SecurityObjectListBuilder {
    /**
     * The tokenizer reads both delimiters as sets of characters, so names and values can never
     * contain a comma, and attribute keys and values can never contain an equals sign.
     */
    public static final String DEFAULT_CSV_DELIMITER = ",";
    public static final String DEFAULT_ATTRS_DELIMITER = "=";
    
    
    /**
     * Returns null for a null list, otherwise a new list in input order with one model object per
     * accepted element; an unsupported subtype aborts the whole call with a RuntimeException.
     */
    public static List<NamedObject> convert(List<SecObjDTO> secObjects) {
        if (secObjects != null) {
            List<NamedObject> result = new ArrayList<NamedObject>();
            
            Iterator<SecObjDTO> it = secObjects.iterator();
            
            while (it.hasNext()) {
                SecObjDTO secObjDTO = it.next();
                
                if (shouldBeConverted(secObjDTO)) { //null or blank name is INVALID!
                
                // Convert Users
                if (secObjDTO instanceof UserDTO) {
                    result.add(convertUser((UserDTO)secObjDTO));
                } else if (secObjDTO instanceof GroupDTO) {
                    result.add(convertGroup((GroupDTO)secObjDTO));
                } else if (secObjDTO instanceof RoleDTO) {
                    result.add(convertRole((RoleDTO)secObjDTO));
                } else {
                    throw new RuntimeException("unsupported security object DTOinstance: " + secObjDTO.getClass().getName());
                }}
            }
            
            return result;
        } else {
            return null;
        }
    }
    
    /**
     * Users always come out activated and not deleted. Group and role names are collected into
     * sets, so "a, b,a" becomes {a, b}.
     */
    protected static User convertUser(UserDTO userDTO) {
        User user = new User();
        user.setActivated(true);
        user.setDeleted(false);
        
        if (userDTO.name != null && userDTO.name.trim().length() > 0) {
            user.setName(userDTO.name.trim());
        }
        
        if (userDTO.attrsCSV != null && userDTO.attrsCSV.trim().length() > 0) {
            user.setAttributes(convertAttributes(userDTO.attrsCSV));
        }
        
        if (userDTO.email != null && userDTO.email.trim().length() > 0) {
            user.setEmail(userDTO.email.trim());
        }
        
        if (userDTO.password != null && userDTO.password.trim().length() > 0) {
            user.setPassword(userDTO.password.trim());
        }
        
        if (userDTO.groupsCSV != null && userDTO.groupsCSV.trim().length() > 0) {
            user.setGroups(new HashSet(Arrays.asList(StringUtils.tokenizeToStringArray(userDTO.groupsCSV, DEFAULT_CSV_DELIMITER))));
        }
        
        if (userDTO.rolesCSV != null && userDTO.rolesCSV.trim().length() > 0) {
            user.setRoles(new HashSet(Arrays.asList(StringUtils.tokenizeToStringArray(userDTO.rolesCSV, DEFAULT_CSV_DELIMITER))));
        }
        
        return user;
    }
    
    /**
     * Groups always come out active; owners and roles are split into sets the same way as a user's
     * groups.
     */
    protected static Group convertGroup(GroupDTO groupDTO) {
        Group group = new Group();
        group.setActive(true);
        
        if (groupDTO.name != null && groupDTO.name.trim().length() > 0) {
            group.setName(groupDTO.name.trim());
        }
        
        if (groupDTO.attrsCSV != null && groupDTO.attrsCSV.trim().length() > 0) {
            group.setAttributes(convertAttributes(groupDTO.attrsCSV));
        }
        
        if (groupDTO.description != null && groupDTO.description.trim().length() > 0) {
            group.setDescription(groupDTO.description.trim());
        }
        
        if (groupDTO.ownersCSV != null && groupDTO.ownersCSV.trim().length() > 0) {
            group.setOwners(new HashSet(Arrays.asList(StringUtils.tokenizeToStringArray(groupDTO.ownersCSV, DEFAULT_CSV_DELIMITER))));
        }
        
        if (groupDTO.rolesCSV != null && groupDTO.rolesCSV.trim().length() > 0) {
            group.setRoles(new HashSet(Arrays.asList(StringUtils.tokenizeToStringArray(groupDTO.rolesCSV, DEFAULT_CSV_DELIMITER))));
        }
        
        return group;
    }
    
    /**
     * Only name and attributes are copied, as RoleDTO adds no fields.
     */
    protected static Role convertRole(RoleDTO roleDTO) {
        Role role = new Role();
        
        if (roleDTO.name != null && roleDTO.name.trim().length() > 0) {
            role.setName(roleDTO.name.trim());
        }
        
        if (roleDTO.attrsCSV != null && roleDTO.attrsCSV.trim().length() > 0) {
            role.setAttributes(convertAttributes(roleDTO.attrsCSV));
        }
        
        return role;
    }
    
    
    /**
     * Example: "a=1, b ,c=2" gives {a=1, b=null, c=2}; a later duplicate key overwrites the
     * earlier value, and "a=1=2" yields three tokens and throws.
     */
    protected static Map<String, String> convertAttributes(String attrsCSV) {
        Map<String, String> attrsMap = new HashMap<String, String>();
        
        String[] attrsPairs = StringUtils.tokenizeToStringArray(attrsCSV, DEFAULT_CSV_DELIMITER);
        
        for (String currentPair : attrsPairs) {
            String[] tokenized = StringUtils.tokenizeToStringArray(currentPair, DEFAULT_ATTRS_DELIMITER);
            int lenght = tokenized.length;
            
            // A pair made only of delimiters and spaces, such as " = ", yields no tokens and is
            // skipped; "=x" yields just "x", stored as key x with a null value.
            if (lenght > 0) { // defend against all delimiters
                if (lenght > 2) {
                    throw new RuntimeException("invalid attribute key=value syntax: " + currentPair);
                } else {
                    attrsMap.put(tokenized[0], lenght > 1 ? tokenized[1] : null); // key, value or key, null
                }
            }
        }
        
        return attrsMap;
    }
    
    /**
     * Whitespace-only names count as blank, so "  " is skipped like null.
     */
    protected static boolean shouldBeConverted(SecObjDTO secObjDTO) {
        return secObjDTO != null && secObjDTO.name != null && secObjDTO.name.trim().length() > 0;
    }
    
    /**
     * Because the tokenizer drops empty tokens, splitting "=" yields none and the loop prints
     * nothing.
     */
    public static void main(String[] args) {
        String attrsCSV = "=";
        
        for (String token : StringUtils.tokenizeToStringArray(attrsCSV, DEFAULT_ATTRS_DELIMITER)) {
            System.out.println(token);
        }
        
        Map<String, String> attrsMap = new HashMap();
        
        attrsMap.put("xxx", null);
        
    }
    
}
