/*
 * Extends the error-aware result with a list of XACML obligations attached to the outcome. The
 * list reference is stored as given, and the error stays null when the two-argument constructor is
 * used.
 */
package pl.edu.sybeto.yadda.aas.client;

import java.util.List;

import org.opensaml.lite.xacml.policy.ObligationType;

import pl.edu.sybeto.yadda.service2.YaddaError;

public class YaddaObligationsAwareResult<Data> extends YaddaErrorAwareResult<Data> {

    private List<ObligationType> obligations;

    public YaddaObligationsAwareResult(Data data, YaddaError error, List<ObligationType> obligations) {
        super(data, error);
        this.obligations = obligations;
    }

    public YaddaObligationsAwareResult(Data data, List<ObligationType> obligations) {
        super(data);
        this.obligations = obligations;
    }

    public List<ObligationType> getObligations() {
        return obligations;
    }

}
