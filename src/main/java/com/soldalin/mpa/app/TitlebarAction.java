package com.soldalin.mpa.app;

/**
 * The right-hand action of a title bar; the web screens create one with no action set.
 */
public class TitlebarAction {

	private String text;
	private Runnable onClick;

	public static TitlebarAction create() {
		return new TitlebarAction();
	}

	public TitlebarAction setText(String text) {
		this.text = text;
		return this;
	}

	public String getText() {
		return text;
	}

	public TitlebarAction setOnClick(Runnable onClick) {
		this.onClick = onClick;
		return this;
	}

	public Runnable getOnClick() {
		return onClick;
	}
}
