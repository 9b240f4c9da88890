package pl.edu.sybeto.yadda.aas.usercatalog.service.impl;

/**
 * Security object as configured: name and "key=value" attributes separated by commas.
 */
public abstract class SecObjDTO {

	protected String name;

	protected String attrsCSV;

	public void setName(String name) {
		this.name = name;
	}

	public void setAttrsCSV(String attrsCSV) {
		this.attrsCSV = attrsCSV;
	}
}
