/*
 * Mutable holder for one row of the merge-matrix CSV, with six independent string fields that each
 * have a plain getter and setter. No setter checks its input. Each getter returns what the last
 * call to its setter stored, or null before any call. No field depends on another, so the setters
 * can be called in any order.
 */
package com.selmero.generator;

/**
 * One record of the merge matrix CSV, filled by GenerateReport.prepareCSVBean.
 */
public class CSVBean {
	private String action;
	private String clientAction;
	private String modules;
	private String menuNavigation;
	private String object;
	private String objectType;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getClientAction() {
		return clientAction;
	}

	public void setClientAction(String clientAction) {
		this.clientAction = clientAction;
	}

	public String getModules() {
		return modules;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}

	public String getMenuNavigation() {
		return menuNavigation;
	}

	public void setMenuNavigation(String menuNavigation) {
		this.menuNavigation = menuNavigation;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
}
