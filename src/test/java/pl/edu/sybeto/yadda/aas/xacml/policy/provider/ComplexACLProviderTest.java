/*
 * Tests the provider that asks its child providers in list order and merges their ACLs under one
 * combining algorithm. The children are lambdas over String keys. assertAcl is shared with the
 * catalog provider tests.
 */
package pl.edu.sybeto.yadda.aas.xacml.policy.provider;

import static org.junit.Assert.*;

import java.net.URI;
import java.util.List;

import org.junit.Test;

import com.thoughtworks.xstream.XStream;

import pl.edu.sybeto.yadda.service2.aas.acl.*;

public class ComplexACLProviderTest {

	private static final URI ALG = URI.create("urn:first-applicable");

	/** The ACL types have no accessors: compare their serialized form. */
	static void assertAcl(IACLObject expected, IACLObject actual) {
		XStream xstream = new XStream();
		assertEquals(xstream.toXML(expected), xstream.toXML(actual));
	}

	/**
	 * The combining algorithm and the providers are set before any provideACL call.
	 */
	@SafeVarargs
	private static ComplexACLProvider<String> provider(IACLProvider<String>... providers) {
		ComplexACLProvider<String> p = new ComplexACLProvider<String>();
		p.setCombAlgorithm(ALG);
		p.setAclProviders(List.of(providers));
		return p;
	}

	@Test
	public void combinesProvidersAclsInTheirOrder() throws Exception {
		// The middle provider's null is dropped and the order is kept, so x1 comes before x2.
		IACLObject acl = provider(s -> new SingleACLObject(s + "1"), s -> null, s -> new SingleACLObject(s + "2")).provideACL("x");

		assertAcl(new MultipleACLObject(ALG, new IACLObject[] { new SingleACLObject("x1"), new SingleACLObject("x2") }), acl);
	}

	@Test
	public void singleAclIsReturnedAsItIsNoneGivesNullFailurePropagates() throws Exception {
		IACLObject only = new SingleACLObject("a");
		// With just one non-null result, that same instance is returned without a wrapper. With no
		// result at all, the answer is null.
		assertSame(only, provider(s -> null, s -> only).provideACL("x"));
		assertNull(provider(s -> null).provideACL("x"));
		ACLProviderException failure = new ACLProviderException("down");
		try {
			// The second provider's exception must come out as the very same object, not wrapped.
			provider(s -> only, s -> { throw failure; }).provideACL("x");
			fail();
		} catch (ACLProviderException e) {
			assertSame(failure, e);
		}
	}
}
