/*
 * Switches the password field between shown and masked text when the show-password checkbox
 * changes, then moves the cursor to the end of the text.
 */
package com.velmevan.smartconfig.lib;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener
{
    PasswordVisibilityListener(SmartConfigActivity self)
    {
        mSelf = self;
    }

    final SmartConfigActivity mSelf;

    @Override public final void onCheckedChanged(CompoundButton btuShowPwd, boolean show){
        mSelf.pwdEt.setInputType(show ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The input type set in this if/else, the text class combined with a password variation,
        // is the one left in effect.
        if(show==true)
            mSelf.pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            mSelf.pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Editable editable = mSelf.pwdEt.getText();
        Selection.setSelection(editable, editable.length());
    }
}
