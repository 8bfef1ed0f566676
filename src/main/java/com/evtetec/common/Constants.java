package com.evtetec.common;

public class Constants {
	// The share targets that share and logoutConnection take.
	public enum shareTarget {}
}
