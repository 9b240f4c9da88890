/*
 * Shared base for secured search proxies. Subclasses get the wrapped search service and the
 * license facade through setters, and getFeatures passes the call straight to the backend. search
 * must be set before getFeatures is called.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import org.slf4j.Logger;

import pl.edu.sybeto.yadda.aas.client.authz.lic.LicensingAuthorizationFacade;
import pl.edu.sybeto.yadda.aas.proxy.token.TokenAwareSecuredService;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.search.ISearchService;

/**
 * Base of the secured search services: holds the search backend and the license facade.
 */
public abstract class AbstractSecuredSearchService<T, C> extends TokenAwareSecuredService<T, C> implements ISearchService {

	protected ISearchService search;

	protected LicensingAuthorizationFacade licAuthzFacade;

	/**
	 * Features of the backend, marked as requiring authorization.
	 */
	@Override
	public GetFeaturesResponse getFeatures(GetFeaturesRequest request) {
		GetFeaturesResponse resp = search.getFeatures(request);
		if (resp != null) {
			// The flag is added to the list the backend's response returns, and a null response is
			// returned as is.
			resp.getFeatures().add("REQUIRES_AUTHORIZATION");
		}
		return resp;
	}

	/**
	 * Each subclass supplies its own logger.
	 */
	protected abstract Logger getLogger();

	public void setSearch(ISearchService search) {
		this.search = search;
	}

	public void setLicAuthzFacade(LicensingAuthorizationFacade licAuthzFacade) {
		this.licAuthzFacade = licAuthzFacade;
	}
}
