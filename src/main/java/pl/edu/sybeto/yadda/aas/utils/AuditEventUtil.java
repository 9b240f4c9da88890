package pl.edu.sybeto.yadda.aas.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.springframework.web.context.WebApplicationContext;

import pl.edu.sybeto.yadda.service2.audit.Event;
import pl.edu.sybeto.yadda.service2.audit.EventResult;
import pl.edu.sybeto.yadda.service2.audit.IAuditServiceFacade;

/**
 * Auxiliary class for logging events in an easier way.<br /> Logs info about events in {@link EventResult} parameter.<br />  The list of event types ({@link AuditEventType}) and event result codes ({@link AuditEventCode}) can easily be extended.
 */
public class AuditEventUtil {
	
	public static final String AUDIT_SERVICE_FACADE_BEAN_ID = "simpleAuditFacade";
	
	public static final String SYSTEM_CONFIGURATION_BEAN_ID = "SystemConfiguration";
	
	public static final String DEFAULT_START_CODE = "no info";
	
	public static final String DEFAULT_END_CODE = "0";
	
	
	
	 /**
	 * Possible types of event to be registered with AuditService.
	 */

	public enum AuditEventType {
		// event types:
		USER_LOGIN_ATTEMPT("user login"),
		USER_LOGOUT("user logout"),
		SESSION_TIMEOUT("session timeout"),
		SESSION_CREATE("session create"),
		AUTHENTICATION("authentication attempt"),
		HTTP_SESSION("http session check"),
		CATALOG_ACCESS("catalog access");
		  
		private String description;
		
		AuditEventType(String description) {
		    this.description = description;
		}
		
		@Override
		public String toString () {
		    return description;
		}			
	}
	
	/**
	 * Possible result codes for event registered  with AuditService.
	 */
	public enum AuditEventCode {
		// result codes:
		OK("ok"),
		ERROR("error"),
		NO_ACCESS_RIGHTS("no access rights"),
		INVALID("invalid session"),
		ACTIVE("session is active"),
		CLOSED("session is closed");
		
		private String code;
		
		AuditEventCode(String desc) {
		    code = desc;
		}
		
		@Override
		public String toString () {
		    return code;
		}			
	}
	
	
	
	private class Comment {
		private String comment = null;
		private Long time = null;
		
		public Comment(String comment) {
			// A null comment becomes placeholder text, so the trim in toString never meets null.
			if(comment!=null)
				this.comment = comment;
			else
				this.comment = "no info given";
			time = System.currentTimeMillis();
		}
		
		public Date getDate() {
			return new Date(time);
		}
		
		@Override
		public String toString() {
			return getDate() + ": " + comment.trim();
		}
	}
	
	private static IAuditServiceFacade auditFacade = null;
	
	private EventResult result = null;
	private List<Comment> comments = null;
	private String eventId = null;
	private Long startTime = null;
	private boolean closed = false;
	
	private static Boolean enabled = null;
	
	
	
	/**
	 * Instantiates new auditing object. 
	 * @param type {@link AuditEventType}
	 */
	public AuditEventUtil(AuditEventType type) {
		this(type.toString());
	}
	
	/**
	 * Instantiates new auditing object. Constructor takes in parameters:
	 * @param type {@link AuditEventType}
	 * @param comment
	 */
	public AuditEventUtil(AuditEventType type, String comment) {
		this(type.toString());
		addComment(comment);
	}
	
	/**
	 * Instantiates new auditing object. Constructor takes in parameters:
	 * @param details - description of the event.
	 */
	public AuditEventUtil(String details) {
		// The flag is static, so the features bundle is read only on the first construction and
		// the result is shared by every instance. Boolean.valueOf gives true only for "true",
		// ignoring case.
		if(enabled==null) {
			try {
				ResourceBundle features = ResourceBundle.getBundle("pl/edu/sybeto/yadda/config/ui/features");
				enabled = Boolean.valueOf(features.getString("features.audit.events.enable"));
			}catch( MissingResourceException mre) { /* auditing stays disabled */ }
			catch( NumberFormatException nfe ) { /* auditing stays disabled */ }
			catch( ClassCastException cce ) { /* auditing stays disabled */ }
			// A failed lookup settles the flag to false, so later constructions do not retry the
			// bundle.
			if(enabled==null)
				enabled = false;
		}
		// When auditing is disabled, result and startTime stay null. Every other method tests
		// enabled first, so they are never dereferenced.
		if(enabled) {
			result = new EventResult();
			result.setSingleResultDetail(details!=null?details:DEFAULT_START_CODE);
			startTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Stores event in auditing facade. If the object has been previously closed returns <i>null</i>. 
	 * @return registered event result
	 */
	public EventResult closeEvent() {
		// The cast picks the String overload; a null code becomes DEFAULT_END_CODE.
		return closeEvent((String)null);
	}
	
	/**
	 * @see {@link #closeEvent(String)}
	 * @param code - choose one value of {@link AuditEventCode}
	 */
	public EventResult closeEvent(AuditEventCode code) {
		return closeEvent(code.toString());
	}	
	
	/**
	 * Stores event in auditing facade. If the object has been previously closed the comment is ignored and <i>null</i> is returned.
	 * @param code - choose one value of {@link AuditEventCode}
	 * @param comment - event specific description
	 */
	public EventResult closeEvent(AuditEventCode code, String comment) {
		if(!closed)
			addComment(comment);
		return closeEvent(code.toString());
	}
	
	
	/**
	 * Stores event in auditing facade. If the object has been previously closed returns <i>null</i>.
	 * @param code - choose one value of {@link AuditEventCode} or simply choose your own name.
	 */
	public EventResult closeEvent(String code) {
		// Only the first close records anything. Later calls, and all calls while disabled, return
		// null.
		if(enabled && !closed) {
			result.setResultCode(code!=null ? code : DEFAULT_END_CODE);
			result.setExecutionTime(System.currentTimeMillis() - startTime);
			
			// The joined comments follow the constructor's details, e.g.
			// "<details>\ncomments:\n<date>: first\n<date>: second".
			if(comments!=null && comments.size()>0) {
				StringBuffer textBuffer = new StringBuffer(result.getSingleResultDetail() + "\ncomments:");
				for(Comment comment : comments) {
					textBuffer.append('\n');
					textBuffer.append(comment.toString());
				}
				
				result.setSingleResultDetail(textBuffer.toString());
			}
			
			// Without a facade the result is still built, returned and marked closed, but nothing
			// is registered.
			if(auditFacade!=null) {
				Event event = new Event();
				event.setTimestamp(new Date(startTime));
				eventId = auditFacade.registerEvent(event);
				auditFacade.registerEventResult(eventId, result, true); 
			}
			closed = true;
			return result;
		}
		return null;
	}
	
	/**
	 * Adds comment to the registered information. Comments added after {@link #closeEvent()} has been called are not registered.
	 * @param comment - event specific description
	 */
	public void addComment(String comment) {
		// While disabled, comments are dropped rather than stored.
		if(enabled) {
			if(comments == null)
				comments = new ArrayList<Comment>();
			comments.add(new Comment(comment));
		}
	}
	
	/**
	 * Initializes {@link IAuditServiceFacade} with facade stored in web application context of application root. 
	 * Use this method if you want to make audits with bean named {@link #AUDIT_SERVICE_FACADE_BEAN_ID}.
	 * @param context
	 */
	public static void initAuditFacade(WebApplicationContext context) {
		auditFacade = (IAuditServiceFacade)context.getBean(AUDIT_SERVICE_FACADE_BEAN_ID);
	}
	
	/**
	 * Use this method to set your own facade.
	 * @param af
	 */
	public static void setAuditFacade(IAuditServiceFacade af) {
		auditFacade = af;
	}
}
