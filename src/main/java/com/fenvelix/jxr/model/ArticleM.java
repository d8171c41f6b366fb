package com.fenvelix.jxr.model;

/**
 * A news article as /detail sends it; content holds its HTML.
 */
public class ArticleM extends BasicModel {

	private String author;
	private String content;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
