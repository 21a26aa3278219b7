/*
 * Holds one group of search keywords: a category id string and its list of keyword strings, with
 * plain getters and setters.
 */
package com.quadatec.hd.activity.search;

import java.util.List;

/**
 * 一组搜索关键字：所属分类id及其关键字列表
 */
public class Search {
	private String category;
	private List<String> name;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<String> getName() {
		return name;
	}

	public void setName(List<String> name) {
		this.name = name;
	}
}
