/*
 * Mutable bean carrying what to share. target is a public string that the platforms read directly.
 */
package com.webapp.share;

import java.util.List;

public class ShareParams {

	private String title;
	private String content;
	private String url;
	private List<String> images;
	/**
	 * qq/qqzone; session/timeline
	 */
	public String target;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * ShareQQ and ShareWeibo read element 0 without checks, so callers must pass a list with at
	 * least one image for those platforms.
	 */
	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
