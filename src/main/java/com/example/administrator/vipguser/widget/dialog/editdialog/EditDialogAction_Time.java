/*
 * Declares callbacks to confirm with a date string or to cancel; createTowButtonDialog passes an
 * empty string to clickOk.
 */
package com.example.administrator.vipguser.widget.dialog.editdialog;

public interface EditDialogAction_Time {
	public abstract void clickOk(String date);
	public abstract void clickCancle();
}
