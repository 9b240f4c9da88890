package pl.edu.sybeto.yadda.aas.ipparser.model;

/**
 * IPv4 address tree; the remaining part is the octets after this node, e.g. "2.3.4".
 */
public interface IIPv4Part extends IPart {
}
