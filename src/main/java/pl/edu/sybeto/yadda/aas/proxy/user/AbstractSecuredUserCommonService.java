package pl.edu.sybeto.yadda.aas.proxy.user;

import pl.edu.sybeto.yadda.aas.proxy.AbstractBackendAuthorizerAware;

/**
 * Base of the secured user services.
 */
public abstract class AbstractSecuredUserCommonService extends AbstractBackendAuthorizerAware {
}
