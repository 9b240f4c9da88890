package pl.edu.sybeto.yadda.elsevier.container;

import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser;

/**
 * Holds the parsed Elsevier title groups.
 */
public interface IElsevierTitleGroupContainer {

	/** @return the entries of the known ones among the given title group names */
	ElsevierTitleGroupParser.TitleGroupEntry[] getEntries(String[] titleGroupNames);
}
