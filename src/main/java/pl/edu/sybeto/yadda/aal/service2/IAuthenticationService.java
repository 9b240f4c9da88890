package pl.edu.sybeto.yadda.aal.service2;

/**
 * Authentication service: starts and refreshes authenticated sessions.
 */
public interface IAuthenticationService {

	AuthenticateResponse authenticate(NewAuthenticationRequest request);

	AuthenticateResponse refresh(RefreshAuthenticationRequest request);
}
