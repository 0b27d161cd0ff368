/*
 * A flat entry holding a type, a current flag and en, zh and from strings.
 */
package com.soldalin.mpa.model;

public class EmployTextModel {

	public String type;
	public boolean isCurrent;
	public String en;
	public String zh;
	public String from;
}
