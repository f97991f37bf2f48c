/*
 * Holds one text string; the two-argument constructor keeps only defaultText, and no hint is
 * stored.
 */
package com.nj.wellsign.young.quill;

public class NoteInfo {
	
	private String text;
	
	public NoteInfo() {
	}
	
	public NoteInfo(String hint, String defaultText) {
		text = defaultText;
	}
	
	public String getText(){
		return text;
	}
	
	public void setText(String text){
		this.text = text;
	}

	public void setHint(String hint) {
		
	}

}
