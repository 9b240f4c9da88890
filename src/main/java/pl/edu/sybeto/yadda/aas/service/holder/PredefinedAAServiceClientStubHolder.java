/*
 * Returns the single injected IAAService for every identifier, local or remote, without looking at
 * the identifier. setAaService is marked @Required, so Spring can reject a definition that leaves
 * it unset.
 */
package pl.edu.sybeto.yadda.aas.service.holder;

import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.service2.aas.IAAService;

public class PredefinedAAServiceClientStubHolder implements IServiceClientStubHolder<IAAService> {

	protected IAAService aaService;
	
	@Override
	public IAAService getInstance(String identifier) {
		return aaService;
	}

	@Override
	public IAAService getLocalInstance(String identifier) {
		return aaService;
	}

	@Required
	public void setAaService(IAAService aaService) {
		this.aaService = aaService;
	}

	
}
