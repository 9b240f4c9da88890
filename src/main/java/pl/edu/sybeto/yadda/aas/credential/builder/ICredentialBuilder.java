package pl.edu.sybeto.yadda.aas.credential.builder;

import pl.edu.sybeto.yadda.aas.builder.IGenericBuilder;

/**
 * Builds credentials of type C from a {@link CredentialDTO}.
 */
public interface ICredentialBuilder<C> extends IGenericBuilder<CredentialDTO, C> {
}
