/*
 * Declares click callbacks for the four item rows built by EditTowButtonDialog.create.
 */
package com.example.administrator.vipguser.widget.dialog.editdialog;

public interface EditDialogAction {
	void clickItem1();
	void clickItem2();
	void clickItem3();
	void clickItem4();
}
