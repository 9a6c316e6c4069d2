/*
 * Serializable record of what a repeated upload needs: an action name, a file parameter name, a
 * list of parameter strings, a list of file URL strings and a list of name-to-File maps. Each
 * getter returns its stored value directly, null until set.
 */
package com.example.administrator.vipguser.beans;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

//保存上传重发的必要
public class UpLoadFailRepeat implements Serializable{
	/**
	 * Fixed ID so serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String FileParamName;
	private String ActionName;
	private List<String> paramsList;
	private List<String> filesUrlList;
	private List<Map<String, File>> filesList;
	public String getFileParamName() {
		return FileParamName;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the assignment
	 * reaches the field without this.
	 */
	public void setFileParamName(String fileParamName) {
		FileParamName = fileParamName;
	}
	public String getActionName() {
		return ActionName;
	}
	public void setActionName(String actionName) {
		ActionName = actionName;
	}
	public List<String> getParamsList() {
		return paramsList;
	}
	public void setParamsList(List<String> paramsList) {
		this.paramsList = paramsList;
	}
	public List<String> getFilesUrlList() {
		return filesUrlList;
	}
	public void setFilesUrlList(List<String> filesUrlList) {
		this.filesUrlList = filesUrlList;
	}
	public List<Map<String, File>> getFilesList() {
		return filesList;
	}
	public void setFilesList(List<Map<String, File>> filesList) {
		this.filesList = filesList;
	}

	
}
