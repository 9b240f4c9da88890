/*
 * Pairs a result payload with an optional YaddaError; the one-argument constructor records no
 * error (null). Both fields are fixed at construction.
 */
package pl.edu.sybeto.yadda.aas.client;

import pl.edu.sybeto.yadda.service2.YaddaError;

public class YaddaErrorAwareResult<Data> {

    private Data data;

    private YaddaError error;

    public YaddaErrorAwareResult(Data data) {
        this.data = data;
        this.error = null;
    }

    public YaddaErrorAwareResult(Data data, YaddaError error) {
        this.data = data;
        this.error = error;
    }

    public Data getData() {
        return data;
    }

    public YaddaError getError() {
        return error;
    }

}
