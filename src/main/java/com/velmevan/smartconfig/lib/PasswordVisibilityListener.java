package com.velmevan.smartconfig.lib;

import android.text.Editable;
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
        mSelf.pwdEt.setInputType(show ? 1 : 128);
        if(show==true)
            mSelf.pwdEt.setInputType(145);
        else
            mSelf.pwdEt.setInputType(129);
        Editable editable = mSelf.pwdEt.getText();
        Selection.setSelection(editable, editable.length());
    }
}
