/*
 * Declares a count-label setter and a background setter, matching EditTowButtonDialog's static
 * method names.
 */
package com.example.administrator.vipguser.widget.dialog.editdialog;

public interface EditDialogAction_TwoButton {
    void setButtonNum(String num);

    void setButtonBackgroudCorlor(int background);
}
