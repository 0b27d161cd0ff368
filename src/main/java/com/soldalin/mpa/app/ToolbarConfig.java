package com.soldalin.mpa.app;

/**
 * What the title bar of a BaseTitlebarActivity shows; left empty, the screen has no title bar.
 */
public class ToolbarConfig {

	private String title;
	private boolean showBack;
	private TitlebarAction action;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}

	public boolean isShowBack() {
		return showBack;
	}

	public void setAction(TitlebarAction action) {
		this.action = action;
	}

	public TitlebarAction getAction() {
		return action;
	}
}
