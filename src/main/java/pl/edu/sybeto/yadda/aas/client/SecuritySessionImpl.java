/*
 * Holds the security state of one user session: free-form attributes, a map of ordinary
 * authorities, a separate map of permanent authorities, the session ids, the IP address and timing
 * data. Each constructor sets ids and IP, then calls init to register four fresh authority
 * objects. invalidate() empties the attributes and ordinary authorities but leaves the permanent
 * map and sessionId alone. After that, the attribute accessors, invalidate and invalidateOnTimeout
 * throw IllegalStateException. Lookups by name check the ordinary map first and then the permanent
 * map. The role, license and group helpers create and register a missing authority on demand.
 */
package pl.edu.sybeto.yadda.aas.client;

import java.util.HashMap;
import java.util.Map;

import org.opensaml.lite.saml2.core.Assertion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.client.session.GroupIdentity;
import pl.edu.sybeto.yadda.aas.client.session.LicenseAuthority;
import pl.edu.sybeto.yadda.aas.client.session.LoginIdentity;
import pl.edu.sybeto.yadda.aas.client.session.PermanentSecurityAuthority;
import pl.edu.sybeto.yadda.aas.client.session.RoleAuthority;
import pl.edu.sybeto.yadda.aas.client.session.SecurityAuthority;

public class SecuritySessionImpl implements ISecuritySession {
	private static final long serialVersionUID = 230058739394675624L;
	private static final Logger log = LoggerFactory.getLogger(SecuritySessionImpl.class);
	
	/**
	 * Replaced by a new empty map in invalidate(), so references obtained earlier no longer see
	 * later changes.
	 */
	private Map<String,Object> attributes = new HashMap<String,Object>();
	/**
	 * Keyed by SecurityAuthority.getName(); invalidate() swaps in an empty map, and
	 * setAuthorities(Map) can replace it wholesale.
	 */
	private Map<String,SecurityAuthority> authorities = new HashMap<String,SecurityAuthority>();
	/**
	 * Only setAuthorities(SecurityAuthority) fills this map, and invalidate() never clears it, so
	 * entries here outlive invalidation.
	 */
	private Map<String,PermanentSecurityAuthority> permAuthorities = new HashMap<String,PermanentSecurityAuthority>();
	/**
	 * A null value makes isAthenticated() return false, for example after the two-string
	 * constructor or the no-argument constructor.
	 */
	private String sessionId = null;
	private String httpSessionId = null;
	private String ipAddress=null;
    private boolean invalidated=false;
    private long creationTime=System.currentTimeMillis();
    /**
     * Starts equal to creationTime, so a session that is never touched times out counting from its
     * creation.
     */
    private long touch=creationTime;
    /**
     * Measured in seconds: 30*60 = 1800 s, that is 30 minutes, compared against whole seconds in
     * invalidateOnTimeout().
     */
    private int maxInactiveInterval=30*60;   
    
    public SecuritySessionImpl(Assertion assertion, String ipAddress) { 
    	// The SAML assertion's ID becomes the security session id, which is what makes the session
    	// count as authenticated.
    	this.sessionId=assertion.getID();
    	this.ipAddress=ipAddress;
    	init();
    }
    
    public SecuritySessionImpl(Assertion assertion,String httpSessionId, String ipAddress){
		this.sessionId = assertion.getID();
		this.httpSessionId = httpSessionId;
		this.ipAddress = ipAddress;
		init();
	}

	/**
	 * No sessionId is set here, so the session stays unauthenticated until setSecuritySessionId
	 * supplies one.
	 */
	public SecuritySessionImpl(String httpSessionId, String ipAddress) {
		this.httpSessionId=httpSessionId;
		this.ipAddress = ipAddress;
		init();
    }
    
    public SecuritySessionImpl(String sessionId, String httpSessionId, String ipAddress) {
    	this.sessionId=sessionId;
		this.httpSessionId = httpSessionId;
		this.ipAddress = ipAddress;
		init();
    }
	
	public SecuritySessionImpl() {
		init();
	}

    /**
     * Each object is routed by setAuthorities(SecurityAuthority) into one of the two maps under
     * its own name; a later registration with the same name replaces it.
     */
    private void init() {
    	setAuthorities(new LoginIdentity());
    	setAuthorities(new GroupIdentity());
    	setAuthorities(new RoleAuthority());
    	setAuthorities(new LicenseAuthority());
    }
    
    
    @Override
    public Object getAttribute(String name) throws IllegalStateException {
    	if (invalidated)
    		throw new IllegalStateException("SecuritySession id='"+sessionId+"' and httpSessionId='"+httpSessionId+"' is invalidated!");
    	return attributes.get(name);
    }


	@Override
	public long getCreationTime() {
		return creationTime;
	}

	@Override
	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	@Override
	public String getSecuritySessionId() {
		return sessionId;
	}

	@Override
	public void invalidate() throws IllegalStateException {
		if (invalidated)
			throw new IllegalStateException("SecuritySession id='"+sessionId+"' and httpSessionId='"+httpSessionId+"' is invalidated!");
		// sessionId is deliberately not cleared, so the log line and later exception messages
		// still name the session.
		log.info("invalidate() invalidating sessionId="+sessionId+", httpSessionId="+httpSessionId);
		invalidated=true;
		attributes=new HashMap<String,Object>();
		authorities=new HashMap<String,SecurityAuthority>();
		httpSessionId=null;
		ipAddress=null;
	}

	@Override
	public boolean isInvalidated() {
		return invalidated;
	}

	@Override
	public void removeAttribute(String name) throws IllegalStateException {
    	if (invalidated)
    		throw new IllegalStateException("SecuritySession id='"+sessionId+"' and httpSessionId='"+httpSessionId+"' is invalidated!");
    	synchronized(attributes) {
    		attributes.remove(name);
    	}
	}

	@Override
	public void setAttribute(String name, Object value) throws IllegalStateException {
    	if (invalidated)
    		throw new IllegalStateException("SecuritySession id='"+sessionId+"' and httpSessionId='"+httpSessionId+"' is invalidated!");
    	synchronized(attributes) {
    		attributes.put(name,value);
    	}
	}

	@Override
	public void setMaxInactiveInterval(int interval) {
		maxInactiveInterval = interval;		
	}

	@Override
	public String setSecuritySessionId(String identifier) {
		// Returns the previous id, which is null if none was set before.
		String res = sessionId;
		sessionId=identifier;
		return res;
	}

	@Override
	public String getHttpSessionId() {
		return httpSessionId;
	}

	@Override
	public String setHttpSessionId(String identifier) {
		String res = httpSessionId;
		httpSessionId=identifier;
		return res;
	}

	@Override
	public long getLastAccessedTime() {
		return touch;
	}

	@Override
	public void touch() throws IllegalStateException {
		// No invalidated check, so touching an invalidated session only updates the timestamp.
		touch=System.currentTimeMillis();
	}

	@Override
	public boolean invalidateOnTimeout() throws IllegalStateException {
    	if (invalidated)
    		throw new IllegalStateException("SecuritySession id='"+sessionId+"' and httpSessionId='"+httpSessionId+"' is invalidated!");
		// Integer division truncates to whole seconds and the test is strict. With interval 1800
		// and 1,800,999 ms idle: 1800 > 1800 is false. With 1,801,000 ms idle: 1801 > 1800, so the
		// session is invalidated and true is returned.
		if (((System.currentTimeMillis()-touch)/1000)>maxInactiveInterval) {
			invalidate();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isAthenticated() throws IllegalStateException {
		// Returns false rather than throwing for an invalidated session.
		if (invalidated) return false;
		return sessionId!=null;
	}

	@Override
	public void setAuthorities(Map<String, SecurityAuthority> authorities) {
		// Replaces every ordinary authority, including those seeded by init(); permanent
		// authorities remain reachable through getAuthorities(String).
		this.authorities=authorities;
	}

	@Override
	public SecurityAuthority getAuthorities(String name) {
		// The ordinary map wins on a name clash. Because containsKey is used, a key mapped to null
		// in the ordinary map hides a permanent entry of the same name.
		return authorities.containsKey(name) ? authorities.get(name) : permAuthorities.get(name);
	}
	
	@Override
	public void setAuthorities(SecurityAuthority authority) {
		// Permanent authorities go to the map that survives invalidate(); all others go to the
		// ordinary map.
		if (authority instanceof PermanentSecurityAuthority)
			permAuthorities.put(authority.getName(), (PermanentSecurityAuthority)authority);
		else 
			authorities.put(authority.getName(), authority);
	}

	@Override
	public void setIPAddress(String ipAddress) {
		this.ipAddress=ipAddress;
	}

	@Override
	public String getIPAddress() {
		return ipAddress;
	}
	
	@Override
	public boolean hasLicense(String license) {
		// Returns false when nothing is registered under "LICENSE" in either map.
		SecurityAuthority authority =  getAuthorities("LICENSE");
		if (authority == null) {
			return false;
		}
		return authority.hasAuthority(license);
	}

	@Override
	public void removeLicense(String license) {
		SecurityAuthority authority = getAuthorities("LICENSE");
		if (authority == null) {
			return;
		}
		// An entry under "LICENSE" that is not a LicenseAuthority is left untouched without
		// notice.
		if (authority instanceof LicenseAuthority) {
			((LicenseAuthority)authority).remove(license);
		}
	}

	@Override
	public void addLicense(String license) {
		SecurityAuthority authority = getAuthorities("LICENSE");
		if (authority == null) {
			// The new authority is registered under its own getName(); later lookups find it only
			// if that name is "LICENSE".
			authority = new LicenseAuthority();
			setAuthorities(authority);
		}
		if (authority instanceof LicenseAuthority) {
			((LicenseAuthority)authority).add(license);
		}
	}
	
	@Override
	public boolean hasRole(String role) {
		SecurityAuthority authority = getAuthorities("ROLE");
		if (authority==null) return false;
		return authority.hasAuthority(role);
	}

	@Override
	public void removeRole(String role) {
		SecurityAuthority authority = getAuthorities("ROLE");
		if (authority==null) return;
		if (authority instanceof RoleAuthority)
			((RoleAuthority)authority).remove(role);
	}

	@Override
	public void addRole(String role) {
		SecurityAuthority authority = getAuthorities("ROLE");
		if (authority==null) { 
			authority=new RoleAuthority();
			setAuthorities(authority);
		}
		// As in addLicense, a non-RoleAuthority entry under "ROLE" is ignored.
		if (authority instanceof RoleAuthority)
			((RoleAuthority)authority).add(role);
	}
	
	@Override
	public RoleAuthority getRoles() {
		// A direct cast, unlike addRole/removeRole: a non-RoleAuthority entry under "ROLE" raises
		// ClassCastException here.
		RoleAuthority ra = (RoleAuthority) getAuthorities("ROLE");
		if (ra==null) {
			ra = new RoleAuthority();
			setAuthorities(ra);
		}
		return ra;
	}

	@Override
	public LicenseAuthority getLicenses() {
		LicenseAuthority la = (LicenseAuthority) getAuthorities("LICENSE");
		if (la==null) {
			la = new LicenseAuthority();
			setAuthorities(la);
		}
		return la;
	}

	@Override
	public GroupIdentity getGroups() {
		// The same pattern under key "GROUP": an entry of another type causes a
		// ClassCastException, and a missing entry is created and registered.
		GroupIdentity gi = (GroupIdentity) getAuthorities("GROUP");
		if (gi==null) {
			gi = new GroupIdentity();
			setAuthorities(gi);
		}
		return gi;
	}

}
