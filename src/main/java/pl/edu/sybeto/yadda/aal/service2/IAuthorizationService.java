package pl.edu.sybeto.yadda.aal.service2;

/**
 * Authorization service: answers role and resource questions about a session.
 */
public interface IAuthorizationService {

	BooleanResponse hasAll(HasRoleRequest request);

	BooleanResponse hasAny(HasRoleRequest request);

	BooleanResponse hasNone(HasRoleRequest request);

	BooleanResponse isAuthorized(AuthorizeResourceRequest request);
}
