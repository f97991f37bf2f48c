/*
 * Gives the direction of a page turn, where Unknown means none is set; reverse swaps Forward and
 * Back and keeps Unknown.
 */
package com.lornevan.enote.notepad.editor.turnpage.components;

public enum TurnPageDir {
	Unknown, Forward, Back;

	public boolean isForward() {
		return this == Forward;
	}

	public boolean isBack() {
		return this == Back;
	}

	public boolean isPresent() {
		return this != Unknown;
	}

	public TurnPageDir reverse() {
		if (this == Back)
			return Forward;
		else if (this == Forward)
			return Back;
		else
			return Unknown;
	}
}
