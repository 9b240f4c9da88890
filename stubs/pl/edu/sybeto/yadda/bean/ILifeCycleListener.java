// Stand-in for the life-cycle listener of YADDA beans (outside code): only what this library calls.
package pl.edu.sybeto.yadda.bean;

/**
 * Told about life-cycle events of its container.
 */
public interface ILifeCycleListener {

	void handleLifeCycleEvent(LifeCycleEvent event);
}
