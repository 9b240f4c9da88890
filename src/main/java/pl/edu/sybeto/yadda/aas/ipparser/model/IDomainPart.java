package pl.edu.sybeto.yadda.aas.ipparser.model;

/**
 * Domain name tree, read from the last label; the remaining part is the labels before this node, e.g. "a.b".
 */
public interface IDomainPart extends IPart {
}
