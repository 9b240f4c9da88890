package pl.edu.sybeto.yadda.aas.client;

import java.io.Serializable;
import java.util.Map;

import pl.edu.sybeto.yadda.aas.client.session.GroupIdentity;
import pl.edu.sybeto.yadda.aas.client.session.LicenseAuthority;
import pl.edu.sybeto.yadda.aas.client.session.RoleAuthority;
import pl.edu.sybeto.yadda.aas.client.session.SecurityAuthority;

/**
 * Security state of one user session: attributes, authorities (roles, licenses, groups) and
 * timing. The interval is in seconds.
 */
public interface ISecuritySession extends Serializable {

	Object getAttribute(String name) throws IllegalStateException;

	void setAttribute(String name, Object value) throws IllegalStateException;

	void removeAttribute(String name) throws IllegalStateException;

	long getCreationTime();

	long getLastAccessedTime();

	int getMaxInactiveInterval();

	void setMaxInactiveInterval(int interval);

	String getSecuritySessionId();

	/** Returns the previous id. */
	String setSecuritySessionId(String identifier);

	String getHttpSessionId();

	/** Returns the previous id. */
	String setHttpSessionId(String identifier);

	void invalidate() throws IllegalStateException;

	boolean isInvalidated();

	void touch() throws IllegalStateException;

	/** Invalidates the session when it was inactive too long; true when it did. */
	boolean invalidateOnTimeout() throws IllegalStateException;

	boolean isAthenticated() throws IllegalStateException;

	void setAuthorities(Map<String, SecurityAuthority> authorities);

	void setAuthorities(SecurityAuthority authority);

	SecurityAuthority getAuthorities(String name);

	void setIPAddress(String ipAddress);

	String getIPAddress();

	boolean hasLicense(String license);

	void removeLicense(String license);

	void addLicense(String license);

	boolean hasRole(String role);

	void removeRole(String role);

	void addRole(String role);

	RoleAuthority getRoles();

	LicenseAuthority getLicenses();

	GroupIdentity getGroups();
}
