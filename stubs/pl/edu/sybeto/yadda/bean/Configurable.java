// Stand-in for the bean life-cycle contract of YADDA (outside code): only what this library calls.
package pl.edu.sybeto.yadda.bean;

/**
 * A bean that is prepared before use and destroyed after.
 */
public interface Configurable {

	void prepare() throws Exception;

	/** @return the problems that keep the bean from working */
	Problem[] isPrepared();

	void destroy() throws Exception;
}
