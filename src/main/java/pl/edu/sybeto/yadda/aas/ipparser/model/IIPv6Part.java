package pl.edu.sybeto.yadda.aas.ipparser.model;

/**
 * IPv6 network address tree; the remaining part is the groups after this node.
 */
public interface IIPv6Part extends IPart {
}
