/*
 * Empty base that gives subclasses Serializable and the IProguard.ProtectMembers marker interface.
 */
package com.telsadex.hexinlvxing.entity;

import java.io.Serializable;

import elmero.proguard.IProguard;

public class ImModel implements Serializable,IProguard.ProtectMembers {
	private static final long serialVersionUID = -7412952479205604340L;
}
